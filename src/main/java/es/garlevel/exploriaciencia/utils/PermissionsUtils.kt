/*
 * Declares an empty singleton object that holds no members.
 */
package es.garlevel.exploriaciencia.utils

object PermissionsUtils
