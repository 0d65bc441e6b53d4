/*
 * Checks Material text inputs for four things: being filled, two fields matching, mobile-number
 * format and email format. Each check shows or clears an error message and returns true when the
 * input passes, so callers can AND results together. The error goes on the surrounding
 * TextInputLayout when one is passed, otherwise on the field itself. The public required and
 * equals overloads load a default message from resources and delegate to the private or
 * five-argument versions. A validate flag of false skips the check and reports success without
 * touching any error.
 */
package es.garlevel.exploriaciencia.presentation.utils

import android.util.Patterns
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.utils.PrintUtils

object ValidateUtils {

    /**
     * Matches nine digits starting with 6 or 7: 612345678 passes, while 512345678 and 61234567
     * fail. Regex.matches tests the whole input, so extra trailing characters also fail.
     */
    private val MOBILE_REGEX = "^[67][0-9]{8}".toRegex()

    /**
     * Whitespace-only input such as three spaces counts as empty. With validate false this returns
     * true and leaves any error already shown in place.
     */
    private fun required(field: TextInputEditText, message: String, validate: Boolean, fieldInputLayout: TextInputLayout? = null): Boolean {
        return if(validate) {
            // A null Editable counts as empty because of the == true comparison.
            val hasText = field.text?.trim()?.isNotEmpty() == true
            PrintUtils.print("Validation done for ${field.text} and did $hasText")
            if (!hasText) {
                if (fieldInputLayout != null) {
                    with(fieldInputLayout) {
                        // Error display is enabled before the message is set. On success only the
                        // message is cleared, and error display stays enabled.
                        this.isErrorEnabled = true
                        this.error = message
                        this.refreshDrawableState()
                    }
                } else {
                    field.error = message
                    field.refreshDrawableState()
                }
            } else {
                if (fieldInputLayout != null) {
                    with(fieldInputLayout) {
                        this.error = null
                        this.refreshDrawableState()
                    }
                } else {
                    field.error = null
                    field.refreshDrawableState()
                }
            }
            hasText
        } else true
    }

    /**
     * Applies the same rules to an autocomplete dropdown field, so a selection left blank fails
     * the same way as empty text.
     */
    private fun required(field: MaterialAutoCompleteTextView, message: String, validate: Boolean, fieldInputLayout: TextInputLayout? = null): Boolean {
        return if(validate) {
            val hasText = field.text?.trim()?.isNotEmpty() == true
            PrintUtils.print("Validation done for ${field.text} and did $hasText")
            if (!hasText) {
                if (fieldInputLayout != null) {
                    with(fieldInputLayout) {
                        this.isErrorEnabled = true
                        this.error = message
                        this.refreshDrawableState()
                    }
                } else {
                    field.error = message
                    field.refreshDrawableState()
                }
            } else {
                if (fieldInputLayout != null) {
                    with(fieldInputLayout) {
                        this.error = null
                        this.refreshDrawableState()
                    }
                } else {
                    field.error = null
                    field.refreshDrawableState()
                }
            }
            hasText
        } else true
    }

    /**
     * This and the next two overloads always validate with the required_field message. Without a
     * layout, the error shows on the field itself.
     */
    fun required(field: TextInputEditText): Boolean {
        val message = field.context.getString(R.string.required_field)
        return required(field, message, true)
    }

    fun required(field: TextInputEditText, fieldInputLayout: TextInputLayout): Boolean {
        val message = field.context.getString(R.string.required_field)
        return required(field, message, true, fieldInputLayout)
    }

    fun required(field: MaterialAutoCompleteTextView, fieldInputLayout: TextInputLayout): Boolean {
        val message = field.context.getString(R.string.required_field)
        return required(field, message, true, fieldInputLayout)
    }

    fun required(field: TextInputEditText, validate: Boolean): Boolean {
        val message = field.context.getString(R.string.required_field)
        return required(field, message, validate)
    }

    /**
     * Compares the raw text of both fields without trimming, so "abc" and "abc " differ. Only
     * fieldB's layout gets or loses the error, and fieldA is left untouched.
     */
    fun equals(fieldA: TextInputEditText, fieldB: TextInputEditText, fieldBInputLayout: TextInputLayout, message: String, validate: Boolean): Boolean {
        return if(validate) {
            val equals = fieldA.text.toString() == fieldB.text.toString()
            PrintUtils.print("Validation done for $fieldA.text == $fieldB.text and did $validate.toString()")
            if (!equals) {
                fieldBInputLayout.error = message
            } else {
                fieldBInputLayout.error = null
            }
            equals
        } else true
    }

    /**
     * Default-message forms of equals using no_matching_text. The first always validates and the
     * second passes the caller's flag through.
     */
    fun equals(fieldA: TextInputEditText, fieldB: TextInputEditText, fieldBInputLayout: TextInputLayout): Boolean {
        val message = fieldA.context.getString(R.string.no_matching_text)
        return equals(fieldA, fieldB, fieldBInputLayout, message, true)
    }

    fun equals(fieldA: TextInputEditText, fieldB: TextInputEditText, fieldBInputLayout: TextInputLayout, validate: Boolean): Boolean {
        val message = fieldA.context.getString(R.string.no_matching_text)
        return equals(fieldA, fieldB, fieldBInputLayout, message, validate)
    }

    /**
     * Takes no validate flag, so it always checks. An empty field fails the regex and gets the
     * incorrect_mobile_format error rather than the required one.
     */
    fun isMobile(field: TextInputEditText, fieldInputLayout: TextInputLayout? = null): Boolean {
        // For a null Editable, trim() yields null and toString() turns it into the text "null",
        // which fails the regex.
        val matches = MOBILE_REGEX.matches(field.text?.trim().toString())
        if (!matches) {
            if(fieldInputLayout != null) {
                with(fieldInputLayout) {
                    this.isErrorEnabled = true
                    this.error = field.context.getString(R.string.incorrect_mobile_format)
                    this.refreshDrawableState()
                }
            } else {
                field.error = field.context.getString(R.string.incorrect_mobile_format)
                field.refreshDrawableState()
            }
        } else {
            if(fieldInputLayout != null) {
                with(fieldInputLayout) {
                    this.error = null
                    this.refreshDrawableState()
                }
            } else {
                field.error = null
                field.refreshDrawableState()
            }
        }
        return matches
    }

    /**
     * Empty or whitespace-only input returns false without setting or clearing any error. The
     * field therefore keeps whatever message an earlier check left.
     */
    fun isEmail(field: TextInputEditText, fieldInputLayout: TextInputLayout? = null): Boolean {
        return if (field.text?.trim().toString().isNotEmpty()) {
            // Uses Android's built-in email pattern on the trimmed text, so surrounding spaces do
            // not cause a failure.
            val matches = Patterns.EMAIL_ADDRESS.matcher(field.text?.trim().toString()).matches()
            if (!matches) {
                if(fieldInputLayout != null) {
                    with(fieldInputLayout) {
                        this.isErrorEnabled = true
                        this.error = field.context.getString(R.string.error_email)
                        this.refreshDrawableState()
                    }
                } else {
                    field.error = field.context.getString(R.string.error_email)
                    field.refreshDrawableState()
                }
            } else {
                if(fieldInputLayout != null) {
                    with(fieldInputLayout) {
                        this.error = null
                        this.refreshDrawableState()
                    }
                } else {
                    field.error = null
                    field.refreshDrawableState()
                }
            }
            matches
        } else false
    }
}
