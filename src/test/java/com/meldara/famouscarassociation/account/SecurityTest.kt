/*
 * Robolectric tests of the account and security screens: binding and unbinding WeChat, changing
 * the phone number, setting and then changing the pay password, ID card verification and car model
 * certification. Most tests log in as 13800000002 through the login screen, open the security
 * screen, and use Account.follow to step into each screen a tap starts. Steps that need an SMS
 * code first wait until the in-process BackendServer has recorded one for the number, then type it
 * in. Validation toasts are read straight after the click, while server results are waited for.
 * Each flow ends by checking the backend's data or the app's cached UserManager info.
 */
package com.meldara.famouscarassociation.account

import android.app.Activity
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.view.activityfragments.AccountsAndSecurityFragment
import com.meldara.famouscarassociation.view.activityfragments.ModelCertificationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 16-20 (and 9, the picked photos' upload): account and security, ID card and car model certification. */
@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    /**
     * Runs before every test, so each test starts with the backend up.
     */
    @Before
    fun start() = TestSupport.startBackend()

    /**
     * Current text of the TextView with the given id, as a String.
     */
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Logs in through the login screen as the given number, then opens the account and security
     * screen.
     */
    private fun security(mobile: String): Activity {
        Account.loginThroughScreen(mobile)
        return TestSupport.open(AccountsAndSecurityFragment::class.java)
    }

    @Test
    fun bindAndUnbindWeChat() {
        // This account starts with no WeChat binding, so the row shows just "微信".
        val screen = security("13800000002")
        assertEquals("微信", text(screen, R.id.tv_wx))
        // The same row toggles: the first tap binds, and once bound a second tap unbinds.
        screen.findViewById<View>(R.id.rr_wx_bind).performClick()
        // Supplies the WeChat answer with code wx22; the bound name expected below is built from
        // that code.
        Account.weChatAnswers("wx22")
        assertTrue(TestSupport.waitUntil { text(screen, R.id.tv_wx) == "已绑定微信  微信用户wx22" })
        assertEquals("绑定成功", TestSupport.lastToast())
        screen.findViewById<View>(R.id.rr_wx_bind).performClick()
        assertTrue(TestSupport.waitUntil { text(screen, R.id.tv_wx) == "微信" })
        assertEquals("解绑成功", TestSupport.lastToast())
        // Unbinding must also reset the binding status in the app's cached user info, not only the
        // label.
        assertEquals(0, UserManager.getInstance().userInfo.userMessageBean.user_info.third_bind_status)
    }

    @Test
    fun changePhone() {
        // follow returns the screen started by the tap; the phone check screen opens prefilled
        // with the current number.
        val auth = Account.follow(security("13800000002").apply { findViewById<View>(R.id.ll_phoneauth).performClick() })
        assertEquals("13800000002", text(auth, R.id.et_mobile))
        auth.findViewById<View>(R.id.submit).performClick()
        // Submitting without a code is refused at once; the toast is read without waiting, so no
        // server round trip is involved.
        assertEquals("请输入验证码", TestSupport.lastToast())
        auth.findViewById<View>(R.id.tv_getcode).performClick()
        // The code is only known once the backend has recorded an SMS for this number, so the test
        // waits for it before typing.
        assertTrue(TestSupport.waitUntil { BackendServer.smsCode("13800000002") != null })
        Account.type(auth, R.id.et_code, BackendServer.smsCode("13800000002"))
        auth.findViewById<View>(R.id.submit).performClick()
        // A correct code leads on to the screen for entering the new number.
        val change = Account.follow(auth)
        Account.type(change, R.id.et_mobile, "13900000002")
        change.findViewById<View>(R.id.tv_getcode).performClick()
        assertTrue(TestSupport.waitUntil { BackendServer.smsCode("13900000002") != null })
        Account.type(change, R.id.et_code, BackendServer.smsCode("13900000002"))
        change.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "修改成功" })
        // The app's cached user info must carry the new number.
        assertEquals("13900000002", UserManager.getInstance().userInfo.userMessageBean.user_info.mobile)
        TestSupport.login("13900000002")
    }

    @Test
    fun setThenChangeThePayPassword() {
        val screen = security("13800000002")
        // "设置" means this account has no pay password yet.
        assertEquals("设置", text(screen, R.id.tv_payset))
        screen.findViewById<View>(R.id.ll_resetpaypwd).performClick()
        val set = Account.follow(screen)
        Account.type(set, R.id.edit_pwd, "112233")
        // The second entry differs by one digit, so the form must refuse before any request is
        // sent.
        Account.type(set, R.id.edit_pwdtwo, "112234")
        set.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("两次输入密码不一致", TestSupport.lastToast())
        Account.type(set, R.id.edit_pwdtwo, "112233")
        set.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "支付密码设置成功" })
        // A successful set closes the form.
        assertTrue(set.isFinishing)
        val main = TestSupport.ask("user/main")
        // The backend itself must now report that a pay password exists.
        assertTrue(main, main.contains("\"pay_pass_status\":true"))
        // Reopened so the screen reflects the new state and labels the row "修改".
        val again = TestSupport.open(AccountsAndSecurityFragment::class.java)
        assertEquals("修改", text(again, R.id.tv_payset))
        again.findViewById<View>(R.id.ll_resetpaypwd).performClick()
        // Changing an existing pay password requires an SMS check first, unlike setting the first
        // one.
        val auth = Account.follow(again)
        auth.findViewById<View>(R.id.tv_getcode).performClick()
        assertTrue(TestSupport.waitUntil { BackendServer.smsCode("13800000002") != null })
        Account.type(auth, R.id.et_code, BackendServer.smsCode("13800000002"))
        auth.findViewById<View>(R.id.submit).performClick()
        val change = Account.follow(auth)
        // The password form opened after the check is in change mode, so its button reads "确定修改".
        assertEquals("确定修改", text(change, R.id.tv_submit))
        Account.type(change, R.id.edit_pwd, "445566")
        Account.type(change, R.id.edit_pwdtwo, "445566")
        change.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "支付密码修改成功" })
    }

    @Test
    fun idCardVerificationUploadsThePhoto() {
        // The ID card form is reached from the ll_auth row of the security screen.
        val card = Account.follow(security("13800000002").apply { findViewById<View>(R.id.ll_auth).performClick() })
        card.findViewById<View>(R.id.tv_done).performClick()
        // An empty form is refused on the name first.
        assertEquals("请输入您的姓名", TestSupport.lastToast())
        Account.type(card, R.id.et_name, "李阿杰")
        Account.type(card, R.id.et_code, "510107199308120012")
        card.findViewById<View>(R.id.tv_upload).performClick()
        // tv_upload opens the picker; pickPhoto answers it and returns the file for the later byte
        // comparison.
        val photo = Account.pickPhoto(card)
        card.findViewById<View>(R.id.tv_done).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "认证成功" })
        assertTrue(card.isFinishing)
        // Reads the stored card record and takes the front-photo URL; the !! fails the test if the
        // field is missing.
        val front = Regex("\"id_card_front\":\"([^\"]+)\"").find(TestSupport.ask("user/card_info"))!!.groupValues[1]
        // The stored image must be byte-identical to the picked photo.
        assertTrue(photo.readBytes().contentEquals(TestSupport.download(front)))
    }

    @Test
    fun carModelCertification() {
        // Uses a different account, 13800000003, from the rest of this class.
        Account.loginThroughScreen("13800000003")
        val cert = TestSupport.open(ModelCertificationFragment::class.java)
        // The submit button only becomes visible once the screen has loaded, so the first tap
        // waits for it.
        assertTrue(TestSupport.waitUntil { cert.findViewById<View>(R.id.btn_submit).isShown })
        cert.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting with nothing filled in is refused on the licence photo first.
        assertEquals("请选择行驶证正本", TestSupport.lastToast())
        cert.findViewById<View>(R.id.ll_modelselected).performClick()
        // The model row starts a screen for a result; the test takes that request and plays the
        // chosen-model side itself.
        val asked = shadowOf(cert).nextStartedActivityForResult
        // The model list is built from the same intent as a CommonActivity.
        val list = Robolectric.buildActivity(com.example.base.CommonActivity::class.java, asked.intent).setup().get()
        assertTrue(TestSupport.waitUntil { TestSupport.texts(list.window.decorView).containsAll(listOf("A", "B", "奔驰")) })
        TestSupport.clickText(list.window.decorView, "奔驰")
        assertTrue(list.isFinishing)
        // Hands the list's result code and data back to the certification screen, as the system
        // would on return.
        shadowOf(cert).receiveResult(asked.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals("奔驰", text(cert, R.id.tv_carname))
        cert.findViewById<View>(R.id.ll_xingshi).performClick()
        Account.pickPhoto(cert)
        Thread.sleep(800) // PictureSelector opens no second picker within 800 ms
        cert.findViewById<View>(R.id.ll_jiashi).performClick()
        Account.pickPhoto(cert)
        cert.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "认证成功" })
        val info = TestSupport.ask("user/car_auth_info")
        // Besides the model name, exactly two card-front fields must hold URLs starting with http
        // and ending in png.
        assertTrue(info, info.contains("\"name\":\"奔驰\"") && Regex("\"(travel|drive)_card_front\":\"http[^\"]+png\"").findAll(info).count() == 2)
        val again = TestSupport.open(ModelCertificationFragment::class.java)
        // A fresh screen must load the saved model and keep ll_one hidden.
        assertTrue(TestSupport.waitUntil { text(again, R.id.tv_carname) == "奔驰" && !again.findViewById<View>(R.id.ll_one).isShown })
    }
}
