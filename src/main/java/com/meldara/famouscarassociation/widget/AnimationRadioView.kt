package com.meldara.famouscarassociation.widget

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * Tab icon that is a Lottie animation from assets (setAnimation("shouye.json")): checked plays the
 * animation through to its last frame, unchecked shows the first frame.
 */
class AnimationRadioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    fun setChecked(checked: Boolean) {
        if (checked) {
            progress = 0f
            playAnimation()
        } else {
            cancelAnimation()
            progress = 0f
        }
    }
}
