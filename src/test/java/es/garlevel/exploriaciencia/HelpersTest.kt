/*
 * Robolectric tests of the app's small helper objects: field validation, cached PDF files, the
 * loader dialog, the error snackbar, the keyboard and status bar helpers, the double-tap guard, dp
 * conversion, the Gson extension, number formatting and logging. An activity built directly serves
 * as the context and view host for every test.
 */
package es.garlevel.exploriaciencia

import android.content.Context
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import es.garlevel.exploriaciencia.AppFlow.idle
import es.garlevel.exploriaciencia.presentation.activities.MathsMapActivity
import es.garlevel.exploriaciencia.presentation.utils.StatusbarUtils
import es.garlevel.exploriaciencia.presentation.utils.ValidateUtils
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.utils.FileUtils
import es.garlevel.exploriaciencia.utils.PrintUtils
import es.garlevel.exploriaciencia.utils.StringUtils
import es.garlevel.exploriaciencia.utils.from
import fr.castorflex.android.circularprogressbar.CircularProgressBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    /**
     * Built without the splash and main flow; it only provides a themed context, a window and a
     * content view.
     */
    private val activity = Robolectric.buildActivity(MathsMapActivity::class.java).setup().get()

    /**
     * Each call returns a new field, so errors set in one check do not carry over to the next.
     */
    private fun field(text: String = "") = TextInputEditText(activity).apply { setText(text) }

    /**
     * Wrapping the field in a TextInputLayout lets the validators that take a layout put their
     * error on it.
     */
    private fun inLayout(field: TextInputEditText) = TextInputLayout(activity).apply { addView(field) }

    @Test
    fun requiredSetsThenClearsTheErrorOfAFieldOrItsLayout() {
        val message = activity.getString(R.string.required_field)
        val alone = field()
        // An empty field fails, and the error goes on the field itself when no layout is given.
        assertFalse(ValidateUtils.required(alone))
        assertEquals(message, alone.error)
        alone.setText("Elena")
        assertTrue(ValidateUtils.required(alone))
        assertNull(alone.error)

        // Three spaces count as empty, so this field fails as well.
        val inLayout = field("   ")
        val layout = inLayout(inLayout)
        assertFalse(ValidateUtils.required(inLayout, layout))
        assertEquals(message, layout.error)
        inLayout.setText("Elena")
        assertTrue(ValidateUtils.required(inLayout, layout))
        assertNull(layout.error)
        // With validate set to false the check passes even for an empty field.
        assertTrue(ValidateUtils.required(field(), validate = false))
    }

    @Test
    fun equalsMobileAndEmailRules() {
        val second = field("b")
        val layout = inLayout(second)
        // When the texts differ, the mismatch message goes on the layout of the second field.
        assertFalse(ValidateUtils.equals(field("a"), second, layout))
        assertEquals(activity.getString(R.string.no_matching_text), layout.error)
        assertTrue(ValidateUtils.equals(field("b"), second, layout))
        // validate = false skips the comparison and answers true.
        assertTrue(ValidateUtils.equals(field("a"), second, layout, validate = false))

        // A nine-digit number starting with 5 is rejected, eight digits are rejected, and
        // surrounding spaces around a nine-digit number starting with 6 are ignored.
        val mobile = field("512345678")
        assertFalse(ValidateUtils.isMobile(mobile))
        assertEquals(activity.getString(R.string.incorrect_mobile_format), mobile.error)
        assertFalse(ValidateUtils.isMobile(field("61234567")))
        mobile.setText(" 612345678 ")
        assertTrue(ValidateUtils.isMobile(mobile))
        assertNull(mobile.error)

        // Text with no @ fails. An empty field also fails, as the last check shows.
        val email = field("elena.example.es")
        val emailLayout = inLayout(email)
        assertFalse(ValidateUtils.isEmail(email, emailLayout))
        assertEquals(activity.getString(R.string.error_email), emailLayout.error)
        email.setText("elena@example.es")
        assertTrue(ValidateUtils.isEmail(email, emailLayout))
        assertNull(emailLayout.error)
        assertFalse(ValidateUtils.isEmail(field()))
    }

    @Test
    fun aSavedPdfIsFoundAgainInTheCache() {
        // Before any save there is no file, so the lookup answers null.
        assertNull(FileUtils.getDownloadedPdf(activity, "guia"))
        val bytes = "%PDF-1.4 guía".toByteArray()
        // The helper takes Base64 text, writes the decoded bytes to pdf/<name>.pdf under the cache
        // directory and returns that path; the byte comparison checks the decoding.
        val path = FileUtils.saveDownloadedPdf(activity, "guia", Base64.encodeToString(bytes, Base64.DEFAULT))
        assertEquals(File(activity.cacheDir, "pdf/guia.pdf").path, path)
        assertEquals(path, FileUtils.getDownloadedPdf(activity, "guia"))
        assertArrayEquals(bytes, File(path).readBytes())
    }

    @Test
    fun screenHelpersShowTheLoaderAndTheErrorSnackbar() {
        // The loader is returned already showing, and its window holds a CircularProgressBar
        // somewhere in the view tree.
        val loader = ViewUtils.showLoader(activity)
        assertTrue(loader.isShowing)
        assertNotNull(loader.window!!.decorView.findProgress())
        loader.dismiss()

        var completed = false
        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        // The callback runs only when the snackbar's OK action is tapped.
        ViewUtils.showSnackbarError(container) { completed = true }
        // The snackbar is shown through the looper, so its views exist only after idling.
        idle(400)
        val ok = container.findViewById<Button>(com.google.android.material.R.id.snackbar_action)
        assertEquals(activity.getString(android.R.string.ok), ok.text.toString())
        assertEquals(activity.getString(R.string.error), container.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text)
        ok.performClick()
        assertTrue(completed)

        val input = EditText(activity)
        container.addView(input)
        // The shadowed InputMethodManager records whether the soft keyboard was asked to show or
        // hide.
        val keyboard = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        ViewUtils.showKeyboard(activity, input)
        assertTrue(keyboard.isSoftInputVisible)
        ViewUtils.hideKeyboard(activity)
        assertFalse(keyboard.isSoftInputVisible)

        StatusbarUtils.setTransparentNavigation(activity)
        assertEquals(Color.TRANSPARENT, activity.window.navigationBarColor)
    }

    /**
     * Depth-first search that returns the first CircularProgressBar found, or null when there is
     * none.
     */
    private fun View.findProgress(): CircularProgressBar? = when (this) {
        is CircularProgressBar -> this
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findProgress() }.firstOrNull()
        else -> null
    }

    @Test
    fun smallHelperRules() {
        var runs = 0
        // Each guarded call is timed on the looper's clock: a call at t runs, one at t + 999 ms is
        // dropped and one at t + 1000 ms runs again.
        idle(1000)
        ViewUtils.preventDoubleAction { runs++ }
        idle(999)
        ViewUtils.preventDoubleAction { runs++ }
        assertEquals(1, runs)
        idle(1)
        ViewUtils.preventDoubleAction { runs++ }
        assertEquals(2, runs)

        val density = activity.resources.displayMetrics.density
        // dpToPx rounds: at density 1.5, 10 dp gives 15 px.
        assertEquals(Math.round(10 * density), ViewUtils.dpToPx(activity, 10))

        // The Gson extension answers null for malformed JSON instead of throwing.
        assertEquals("Elena", Gson().from<Map<String, String>>("{\"name\":\"Elena\"}")!!["name"])
        assertNull(Gson().from<Map<String, String>>("{no json"))
        // Grouping with commas and two decimals: 1234567.891 becomes 1,234,567.89.
        assertEquals("1,234,567.89", StringUtils.decimalFormat.format(1234567.891))

        // PrintUtils logs under the tag LOG, which ShadowLog captures.
        PrintUtils.print("impreso")
        assertTrue(ShadowLog.getLogsForTag("LOG").any { it.msg == "impreso" })
    }
}
