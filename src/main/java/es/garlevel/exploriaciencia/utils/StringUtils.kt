/*
 * Shares one mutable format that groups thousands, turning 1234567.891 into 1,234,567.89 in an
 * English locale.
 */
package es.garlevel.exploriaciencia.utils

import java.text.DecimalFormat

object StringUtils {
    var decimalFormat: DecimalFormat = DecimalFormat("###,###,###.##")
}
