/*
 * Before every draw, a horizontal LinearGradient is set as the paint's shader. It spans from the
 * left compound padding to the end of the measured text, so it follows text changes.
 */
package com.meldara.famouscarassociation.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text painted with a left-to-right gradient (orange to red) across the text's width.
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val startColor = Color.parseColor("#FF9A2E")
    private val endColor = Color.parseColor("#F73A3A")

    override fun onDraw(canvas: Canvas) {
        val textWidth = paint.measureText(text.toString())
        val left = compoundPaddingLeft.toFloat()
        // With empty text the width is 0 and the shader is removed instead of built with zero
        // span. CLAMP paints anything beyond the measured width in the end colour.
        paint.shader = if (textWidth > 0) {
            LinearGradient(left, 0f, left + textWidth, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        } else null
        super.onDraw(canvas)
    }
}
