/*
 * Two Keyboard layouts are loaded from XML and swapped on one KeyboardView by useKeyboard. Key
 * presses reach onKey, which edits the EditText at its cursor: delete removes the character before
 * it, cancel hides the view, and any other code is inserted as a character. Callers use
 * hideSoftInputMethod so the system keyboard stays shut, then toggle the view with showKeyboard
 * and hideKeyboard. Without a keyboard_view, or with a null activity, every view call is skipped
 * and no keys arrive.
 */
package com.meldara.famouscarassociation.widget

import android.app.Activity
import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.meldara.famouscarassociation.R

/**
 * Licence plate keyboard for one EditText, drawn in the screen's KeyboardView (id keyboard_view):
 * it starts on the province abbreviations and switches to digits/letters once the first character
 * is typed, back again when the text is deleted to empty. "完成" hides it.
 */
@Suppress("DEPRECATION")
class KeyboardUtil(activity: Activity?, private val editText: EditText) {

    private val keyboardView: KeyboardView? = activity?.findViewById(R.id.keyboard_view)
    private val provinceKeyboard = Keyboard(editText.context, R.xml.keyboard_province)
    private val lettersKeyboard = Keyboard(editText.context, R.xml.keyboard_letters)

    private val actionListener = object : KeyboardView.OnKeyboardActionListener {
        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            val editable = editText.text
            // selectionStart is -1 when the EditText has no cursor, so it is clamped and input
            // goes to the start.
            val start = editText.selectionStart.coerceAtLeast(0)
            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> {
                    if (start > 0) editable.delete(start - 1, start)
                    if (editable.isEmpty()) useKeyboard(provinceKeyboard)
                }
                Keyboard.KEYCODE_CANCEL -> hideKeyboard()
                else -> {
                    // The key code is used as the character itself, so the XML layouts must use
                    // Unicode code points: code 65 inserts "A".
                    editable.insert(start, primaryCode.toChar().toString())
                    useKeyboard(lettersKeyboard)
                }
            }
        }

        override fun onPress(primaryCode: Int) {}
        override fun onRelease(primaryCode: Int) {}
        override fun onText(text: CharSequence?) {}
        override fun swipeLeft() {}
        override fun swipeRight() {}
        override fun swipeDown() {}
        override fun swipeUp() {}
    }

    init {
        keyboardView?.apply {
            isEnabled = true
            isPreviewEnabled = false
            setOnKeyboardActionListener(actionListener)
        }
    }

    private fun useKeyboard(keyboard: Keyboard) {
        // Compared by identity, so a keystroke on the letters layout leaves the view's keyboard as
        // it is.
        if (keyboardView?.keyboard !== keyboard) keyboardView?.keyboard = keyboard
    }

    /** Keeps the system input method away from the EditText. */
    fun hideSoftInputMethod() {
        // Turning off showSoftInputOnFocus stops focus from raising the system keyboard. The hide
        // call closes one that is already open.
        editText.showSoftInputOnFocus = false
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun showKeyboard() {
        useKeyboard(if (editText.text.isEmpty()) provinceKeyboard else lettersKeyboard)
        keyboardView?.visibility = View.VISIBLE
    }

    fun hideKeyboard() {
        keyboardView?.visibility = View.GONE
    }

    fun isShow(): Boolean = keyboardView?.visibility == View.VISIBLE
}
