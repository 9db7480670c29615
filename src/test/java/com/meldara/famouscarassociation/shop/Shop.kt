package com.meldara.famouscarassociation.shop

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.app.AlertDialog
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.view.activityfragments.AddressEditFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmOrderFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import com.meldara.famouscarassociation.view.activityfragments.PayStateFragment
import org.junit.Assert.assertTrue
import android.view.View
import android.widget.EditText
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.TestSupport
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the shop tests share: following the app from screen to screen, typing, and its dialogs. */
object Shop {
    fun bundleOf(vararg kv: Pair<String, Any>) = android.os.Bundle().apply {
        for ((k, v) in kv) when (v) {
            is Int -> putInt(k, v)
            is String -> putString(k, v)
            else -> putSerializable(k, v as java.io.Serializable)
        }
    }

    /** The screen [from] started next, checked to be [screen] in CommonActivity, now opened. */
    fun next(from: Activity, screen: Class<*>): CommonActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        assertEquals(screen.name, intent.getStringExtra("fragmentName"))
        return Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The root of the latest dialog (XPopup's popups, the pickers, confirm dialogs). */
    fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    fun shows(a: Activity, vararg texts: String) = TestSupport.waitUntil(30_000) { TestSupport.texts(a.window.decorView).containsAll(texts.toList()) }

    fun toasted(text: String) = TestSupport.waitUntil(30_000) { TestSupport.lastToast() == text }

    /** Adds an address through the add screen, the region through its picker (first entries: 重庆市 重庆市 渝中区). */
    fun addAddress(name: String) {
        val edit = TestSupport.open(AddressEditFragment::class.java, bundleOf("type" to 0))
        type(edit, R.id.et_name, name)
        type(edit, R.id.et_mobile, "13912345678")
        type(edit, R.id.et_address_detail, "解放碑1号")
        click(edit, R.id.tv_selected)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        click(edit, R.id.tv_sure)
        assertTrue(TestSupport.waitUntil(30_000) { edit.isFinishing })
        assertEquals("修改成功", TestSupport.lastToast())
    }

    /** Orders [goodsId] ([num] of spec [specId]) on the confirm screen (the default address) and returns the payment screen. */
    fun order(goodsId: Int, num: String, specId: String): CommonActivity {
        val confirm = TestSupport.open(ConfirmOrderFragment::class.java, bundleOf("goodsId" to goodsId, "num" to num, "specId" to specId))
        assertTrue(shows(confirm, "张三    13912345678"))
        click(confirm, R.id.tv_confirm)
        assertTrue(TestSupport.waitUntil { shadowOf(confirm).peekNextStartedActivity() != null })
        return next(confirm, ConfirmPaymentFragment::class.java)
    }

    /** Pays on the payment screen [pay] from the balance with the seed pay password; returns the result screen. */
    fun payFromBalance(pay: CommonActivity): CommonActivity {
        assertTrue(TestSupport.waitUntil { pay.findViewById<View>(R.id.ll_wxpay).visibility == View.VISIBLE })
        if (!pay.findViewById<android.widget.CheckBox>(R.id.cb_balance).isChecked) click(pay, R.id.cb_balance)
        type(pay, R.id.edit_pay_pwd, "123456")
        click(pay, R.id.tv_confirm_payment)
        assertTrue(TestSupport.waitUntil { shadowOf(pay).peekNextStartedActivity() != null })
        return next(pay, PayStateFragment::class.java)
    }
}
