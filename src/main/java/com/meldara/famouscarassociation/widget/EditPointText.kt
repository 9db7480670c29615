/*
 * Trims decimal input in onTextChanged: it cuts extra fraction digits, turns a lone point into
 * "0." and reduces a leading zero not followed by a point to "0". The digit limit starts at 6 and
 * is overridden from the edit_digits styleable only by the two constructors that receive
 * attributes.
 */
package com.meldara.famouscarassociation.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.meldara.famouscarassociation.R

class EditPointText : AppCompatEditText, TextWatcher {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {

            var typedArray = context.obtainStyledAttributes(attrs, R.styleable.edit_digits)
            // Each view keeps the digits of its own attributes.
            decimalDigits = typedArray.getInt(0, decimalDigits)
            typedArray.recycle()
        }

    }

    private var decimalDigits = 6 //小數點後的位數
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var s = s
        //截斷超出的小數位數
        if (s.toString().contains(".")) {
            // Counts characters after the point: "1.1234567" gives 9 - 1 - 1 = 7, above 6, so the
            // text becomes subSequence(0, 1 + 6 + 1), which is "1.123456", with the cursor at its
            // end.
            if (s.length - 1 - s.toString().indexOf(".") > decimalDigits) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + decimalDigits + 1)
                this.setText(s)
                this.setSelection(s.length)
            }
        }
        //只輸入小數點 自動補全0 ps:. ->0.
        if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
            s = "0$s"
            this.setText(s)
            this.setSelection(2)
        }
        //0開頭 盡取一位 0123 ->0
        if (s.toString().startsWith("0") && s.toString().trim { it <= ' ' }.length > 1) {
            // "0.5" is kept, but "0123" has "1" at index 1, so the field becomes "0" and the
            // method returns.
            if (s.toString().substring(1, 2) != ".") {
                this.setText(s.subSequence(0, 1))
                this.setSelection(1)
                return
            }
        }

    }

}
