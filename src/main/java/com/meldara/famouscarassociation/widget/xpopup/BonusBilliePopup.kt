/*
 * Asks for a whole number of points and hands a valid entry to the open confirm hook after the
 * popup has closed; cancel just dismisses.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.util.isNullString

import java.util.regex.Pattern

import unnamed.toast

//输入积分数值弹窗
open class BonusBilliePopup(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_bonus_billie
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { //关闭
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { //确定按钮
            val input = findViewById<EditText>(R.id.edit_column).text.toString()
            // Rejecting a leading 0 removes 0 and padded values such as 05, so the regex below,
            // which alone accepts 0 to 100, leaves 1 to 100: 100 passes, 101 fails.
            if (isNullString(input)||input.startsWith("0")){
                toast("请输入0~100的正整数")
                return@setOnClickListener
            }
            val compile = Pattern.compile("^(100|[1-9]\\d|\\d)\$");
            val matcher = compile.matcher(input);
            if (matcher.find() || "" == input) {
                //合法数字
                dismissWith { //完成输入，回传回调
                    confirm(input)
                }
            } else {
                //无效字符
                toast("请输入0~100的正整数")
            }

        }
    }

    open fun confirm(inputContent:String){

    }
}
