// Stand-in for the SimpleSearchView library, which no registry here serves: a small search bar
// written from this app's calls. It starts closed, opens from its menu item, and tells its
// listener of each text change, of the keyboard's search action and of a cleared text.
package com.ferfalk.simplesearchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

class SimpleSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String): Boolean
        fun onQueryTextCleared(): Boolean
    }

    private val backButton = ImageButton(context)
    private val clearButton = ImageButton(context)
    val searchEditText = EditText(context)
    var isSearchOpen = false
        private set
    private var keepQuery = false
    private var listener: OnQueryTextListener? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        backButton.setBackgroundColor(0)
        clearButton.setBackgroundColor(0)
        searchEditText.setSingleLine()
        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        addView(backButton)
        addView(searchEditText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clearButton)
        visibility = GONE

        backButton.setOnClickListener { closeSearch() }
        clearButton.setOnClickListener { searchEditText.setText("") }
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // In this stub an empty text, whether typed away or cleared by the clear button,
                // reaches the listener only as onQueryTextCleared and never as
                // onQueryTextChange(""), unlike SimpleSearchView, which reports every text change,
                // the empty one included, and calls onQueryTextCleared from its clear button.
                if (text.isEmpty()) listener?.onQueryTextCleared() else listener?.onQueryTextChange(text)
            }
        })
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_ACTION_SEARCH &&
                listener?.onQueryTextSubmit(searchEditText.text.toString()) == true
        }
    }

    fun setMenuItem(menuItem: MenuItem) {
        menuItem.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    /**
     * This stub shows the bar at once, with no reveal animation, unlike SimpleSearchView, which
     * animates its opening by default.
     */
    private fun showSearch() {
        visibility = VISIBLE
        isSearchOpen = true
        searchEditText.requestFocus()
        inputMethodManager().showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeSearch() {
        if (!isSearchOpen) return
        if (!keepQuery) searchEditText.setText("")
        searchEditText.clearFocus()
        inputMethodManager().hideSoftInputFromWindow(windowToken, 0)
        isSearchOpen = false
        visibility = GONE
    }

    fun setKeepQuery(keepQuery: Boolean) {
        this.keepQuery = keepQuery
    }

    fun setBackIconAlpha(alpha: Float) {
        backButton.alpha = alpha
    }

    fun setIconsAlpha(alpha: Float) {
        clearButton.alpha = alpha
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        this.listener = listener
    }

    private fun inputMethodManager() =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
