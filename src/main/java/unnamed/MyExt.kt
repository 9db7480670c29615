/*
 * Top-level helpers for number formatting, boolean branching, router navigation and toasts. yes,
 * no and invoke turn a Boolean into a WithData holding the block's result, or into Otherwise;
 * otherwise then unwraps the data or runs its fallback, so a chain reads as one expression. The
 * startRout overloads build an ARouter route and navigate at once. Both toast entry points end in
 * Context.toast, which draws on ActivityCollector's current activity.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.example.base.R
import com.example.base.utils.ActivityCollector
import com.example.base.utils.ResourcesUtil
import java.io.Serializable
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

val Double.two: Double
    get() {
        val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.FLOOR
        return df.format(this).toDouble()
    }
/**
 * Always shows two decimals with the default rounding and the device locale's symbols, e.g. 2.5 →
 * "2.50".
 */
val Double.twoStr: String
    get() {
        val df = DecimalFormat("0.00")
        return df.format(this)
    }
fun log(msg: String) {
}
inline operator fun <T> Boolean.invoke(block: () -> T) =
        when {
            this -> WithData(block())
            else -> Otherwise
        }
inline infix fun <T> Boolean.yes(block: () -> T) =
        when {
            this -> WithData(block())
            else -> Otherwise
        }
inline infix fun <T> Boolean.no(block: () -> T) =
        when {
            this -> Otherwise
            else -> WithData(block())
        }
/**
 * Returns the held data for WithData, otherwise runs block, e.g. (n > 0).yes { "pos" } otherwise {
 * "neg" }.
 */
inline infix fun <T> BooleanExt<T>.otherwise(block: () -> T) =
        when (this) {
            is Otherwise -> block()
            is WithData -> this.data
            else -> throw IllegalAccessException()
        }
fun startRout(path:String){
    ARouter.getInstance().build(path).navigation()
}
fun startRout(path:String,bundle:Bundle){
    ARouter.getInstance().build(path).with(bundle).navigation()
}
fun startRout(path:String, key:String, value:Any){
    ARouter.getInstance().build(path).apply {
        // Int and Boolean are matched before Serializable so they go as typed extras; a value of
        // any other type adds no extra.
        when (value) {
            is CharSequence -> this.withString(key, "$value")
            is Int -> this.withInt(key,value)
            is Boolean -> this.withBoolean(key, value)
            is Serializable -> this.withSerializable(key, value)
        }
    }.navigation()
}

fun Context.toast(msg: String) {
    ActivityCollector.run {
        // The toast and its view are built on currentActivity(), not on the receiver Context.
        Toast(currentActivity())
                .also { toast->
                    val tv = TextView(currentActivity())
                    tv.setPadding(ResourcesUtil.dip2px(10F), ResourcesUtil.dip2px(5F),
                            ResourcesUtil.dip2px(10F), ResourcesUtil.dip2px(5F)
                    )
                    toast.duration = Toast.LENGTH_SHORT
                    toast.setGravity(Gravity.CENTER, 0, ResourcesUtil.dip2px(100F))
                    tv.setBackgroundColor(ResourcesUtil.getColor(R.color.toast_black))
                    tv.setTextColor(ResourcesUtil.getColor(R.color.white))
                    tv.text = msg
                    toast.view = tv
                    toast
                }
    }.show()
}

@JvmName("toastText")
fun String.toast() = toast(this)

fun toast(msg:String){
    ActivityCollector.run {
        currentActivity().toast(msg)
    }
}
