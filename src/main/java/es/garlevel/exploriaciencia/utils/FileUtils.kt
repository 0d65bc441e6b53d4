/*
 * Stores and looks up PDFs in a pdf folder under the app cache directory, each named fileName plus
 * .pdf. Saving decodes Base64 text, creates the folder if it is missing, and overwrites any
 * existing file. Lookup returns the path only if the file exists, otherwise null.
 */
package es.garlevel.exploriaciencia.utils

import android.content.Context
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    private const val PDF_PATH = "/pdf/"

    fun getDownloadedPdf(context: Context, fileName: String): String? {
        val path = context.cacheDir.path + PDF_PATH

        val pdfFile = File("${path}$fileName.pdf")

        return when {
            pdfFile.exists() -> pdfFile.path
            else -> null
        }
    }

    @Throws(IOException::class)
    fun saveDownloadedPdf(context: Context, fileName: String, base64Text: String): String {
        val path = context.cacheDir.path + PDF_PATH

        val dir = File(path)
        val pdfFile = File("${dir.path}/$fileName.pdf")

        // Decoding happens before any file is touched, so malformed Base64 throws
        // IllegalArgumentException without creating anything.
        val pdfAsBytes = Base64.decode(base64Text, Base64.DEFAULT)

        if (!dir.exists()) dir.mkdir()

        FileOutputStream(pdfFile, false).use { fileOutputStream ->
            fileOutputStream.write(pdfAsBytes)
            fileOutputStream.flush()
        }

        return pdfFile.path
    }
}
