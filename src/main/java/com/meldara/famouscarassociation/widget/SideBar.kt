/*
 * setLetters drops duplicates and clears the highlight. onDraw splits the height into equal rows,
 * one per letter, and onTouchEvent maps the touch y to a row the same way. choose is the
 * highlighted row, or -1 for none. It changes, and the listener fires, only when the finger enters
 * a new valid row, and it resets on release or cancel.
 */
package com.meldara.famouscarassociation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical index of letters (setLetters); touching or sliding over it reports the letter under the
 * finger, once per change, and highlights it.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    private var letters: Array<String> = emptyArray()
    private var choose = -1
    private var listener: OnTouchingLetterChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    /** Letters are shown once each, in the given order. */
    fun setLetters(letters: Array<String>) {
        this.letters = letters.distinct().toTypedArray()
        choose = -1
        requestLayout()
        invalidate()
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Each row is height / count tall; for example, 26 letters in 520 px give 20 px rows.
        val singleHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == choose) Color.parseColor("#0055FE") else Color.parseColor("#666666")
            paint.typeface = if (i == choose) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centred on the row middle.
            val y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, width / 2f, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no letters, touches are not consumed and go to the views below.
        if (letters.isEmpty()) return false
        // Same row maths as onDraw: y = 250 with 26 letters in 520 px gives 12.5, truncated to row
        // 12. Past the bottom the index is at least the count and is ignored, while a y just above
        // the top truncates to 0.
        val index = (event.y / height * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                invalidate()
            }
            else -> if (index != choose && index in letters.indices) {
                choose = index
                listener?.onTouchingLetterChanged(letters[index])
                invalidate()
            }
        }
        // Returning true claims the whole gesture, so move events keep arriving here.
        return true
    }
}
