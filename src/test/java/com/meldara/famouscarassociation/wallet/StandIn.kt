package com.meldara.famouscarassociation.wallet

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The wallet tests' own calls to the backend stand-in as the logged-in user: to set up state and read it back. */
object StandIn {
    /** A field of the logged-in user's profile as the stand-in now holds it. */
    fun me(field: String): String = TestSupport.call("user/main").asJsonObject["user_info"].asJsonObject[field].asString

    /** Registers [mobile] (password 123456) as the register screens do, optionally under [referrer]. */
    fun register(mobile: String, referrer: String? = null) {
        TestSupport.call("message/verification", "mobile" to mobile, "scene" to "1")
        val code = backend.BackendServer.smsCode(mobile)
        val sign = TestSupport.call("message/validate", "mobile" to mobile, "code" to code).asJsonObject["valid_sign"].asString
        val form = mutableListOf("mobile" to mobile, "code" to code, "password" to "123456", "valid_sign" to sign)
        if (referrer != null) form.add("referrer" to referrer)
        TestSupport.call("user/register", *form.toTypedArray())
    }

    /** Opens the confirm-payment screen [toPay] names, pays all with the balance and returns the result screen's intent. */
    fun payWithBalance(toPay: Intent, amount: String): Intent {
        val pay = Robolectric.buildActivity(CommonActivity::class.java, toPay).setup().get()
        assertEquals(ConfirmPaymentFragment::class.java.name, toPay.getStringExtra("fragmentName"))
        assertTrue(TestSupport.waitUntil { TestSupport.texts(pay.window.decorView).contains(amount) })
        pay.findViewById<CheckBox>(R.id.cb_balance).isChecked = true
        pay.findViewById<EditText>(R.id.edit_pay_pwd).setText("123456")
        pay.findViewById<View>(R.id.tv_confirm_payment).performClick()
        assertTrue(TestSupport.waitUntil { shadowOf(pay).peekNextStartedActivity() != null })
        return shadowOf(pay).nextStartedActivity
    }
}
