/*
 * Drives each account screen inside CommonActivity through TestSupport.open against BackendServer,
 * which is reset before every test. A test types into the EditTexts, ticks the agreement through
 * Account.agree, then clicks. It waits on the main looper for the saved user, a toast, or an
 * activity the screen started. Account holds the shared steps. smsFlow goes through the captcha
 * dialog to the code screen, and follow builds the next CommonActivity from the intent the
 * previous screen started, since Robolectric does not launch it on its own.
 */
package com.meldara.famouscarassociation.account

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.view.activityfragments.CodeInputFragment
import com.meldara.famouscarassociation.view.activityfragments.ImproveInformationFragment
import com.meldara.famouscarassociation.view.activityfragments.PassLoginFragment
import com.meldara.famouscarassociation.view.activityfragments.RegisterFragment
import com.meldara.famouscarassociation.view.activityfragments.ResetPwdFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.wxapi.WXEntryActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

/** Jobs 11-15: WeChat, password and SMS-code login, registering, resetting the login password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Resets the server's state and logs out, so a token saved by one test never carries into the
     * next.
     */
    @Before
    fun start() = TestSupport.startBackend()

    @Test
    fun passwordLoginSavesTokenAndProfile() {
        val screen = TestSupport.open(PassLoginFragment::class.java)
        Account.agree(screen)
        Account.type(screen, R.id.et_username, "13800000001")
        Account.type(screen, R.id.et_pwd, "123456")
        screen.findViewById<View>(R.id.tv_login).performClick()
        // The answer arrives on OkHttp threads, so the test polls; a nickname appears only once
        // the profile has been saved after the token.
        assertTrue(TestSupport.waitUntil { Account.nickname() == "名车联小助手" })
        assertTrue(screen.isFinishing)
        // a later token keeps the profile saved with the login
        UserManager.getInstance().saveToken(UserManager.getInstance().userInfo.token)
        assertEquals("名车联小助手", Account.nickname())
    }

    @Test
    fun readingOnlyTheServiceAgreementIsNoConsent() {
        val screen = TestSupport.open(PassLoginFragment::class.java)
        // Clicking the agreement text, unlike the image_selectedcircle box that Account.agree
        // taps, must leave consent unset.
        screen.findViewById<View>(R.id.tv_agree).performClick()
        Account.type(screen, R.id.et_username, "13800000001")
        Account.type(screen, R.id.et_pwd, "123456")
        screen.findViewById<View>(R.id.tv_login).performClick()
        // Checked at once, with no wait, because the refusal happens on the click before any
        // request.
        assertEquals("请先阅读本平台《服务协议》和《隐私政策》", TestSupport.lastToast())
        assertTrue(UserManager.getInstance().userInfo.token.isNullOrEmpty())
    }

    @Test
    fun wrongPasswordIsRefusedWithTheBackendsMessage() {
        val screen = TestSupport.open(PassLoginFragment::class.java)
        Account.agree(screen)
        Account.type(screen, R.id.et_username, "13800000001")
        Account.type(screen, R.id.et_pwd, "654321")
        screen.findViewById<View>(R.id.tv_login).performClick()
        // The toast text is the message from the server's answer, so this confirms the error is
        // passed through unchanged.
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "账号或密码错误" })
        assertTrue(UserManager.getInstance().userInfo.token.isNullOrEmpty())
    }

    @Test
    fun passwordLoginWithoutPasswordSendsNothing() {
        val screen = TestSupport.open(PassLoginFragment::class.java)
        Account.agree(screen)
        Account.type(screen, R.id.et_username, "13800000001")
        screen.findViewById<View>(R.id.tv_login).performClick()
        assertEquals("请输入密码", TestSupport.lastToast())
        // Lets 300 ms of looper time pass; an unchanged toast shows that no request went out and
        // answered later.
        TestSupport.waitUntil(300) { false }
        assertEquals("请输入密码", TestSupport.lastToast())
        assertTrue(UserManager.getInstance().userInfo.token.isNullOrEmpty())
    }

    @Test
    fun weChatLoginOfABoundUserLogsIn() {
        // Binds WeChat code "wx3" to user 3 through the API while logged in as that user, then
        // logs out so the screen starts with nobody logged in.
        TestSupport.login("13800000003")
        TestSupport.ask("user/third_bind", "type" to "1", "code" to "wx3")
        UserManager.getInstance().logout()
        val screen = TestSupport.open(WxLoginFragment::class.java)
        screen.findViewById<View>(R.id.ll_wx).performClick()
        // The first tap, before agreeing, must be refused without starting WeChat.
        assertEquals("请先阅读本平台《服务协议》和《隐私政策》", TestSupport.lastToast())
        Account.agree(screen)
        screen.findViewById<View>(R.id.ll_wx).performClick()
        Account.weChatAnswers("wx3")
        assertTrue(TestSupport.waitUntil { Account.nickname() == "越野老张" })
        assertTrue(screen.isFinishing)
    }

    @Test
    fun weChatLoginOfANewUserLeadsToRegistration() {
        val screen = TestSupport.open(WxLoginFragment::class.java)
        Account.agree(screen)
        screen.findViewById<View>(R.id.ll_wx).performClick()
        Account.weChatAnswers("newwx")
        // An unbound code ends in a started activity, the registration screen, instead of a login.
        assertTrue(TestSupport.waitUntil { shadowOf(screen).peekNextStartedActivity() != null })
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(RegisterFragment::class.java.name, next.getStringExtra("fragmentName"))
        assertEquals(3, next.getIntExtra("type", 0))
        // The openId the server returns for "newwx" travels to registration as an intent extra.
        assertEquals("onewwx", next.getStringExtra("openId"))
    }

    @Test
    fun smsCodeLogin() {
        val code = Account.smsFlow(0, "13800000002")
        assertEquals(CodeInputFragment::class.java.name, code.intent.getStringExtra("fragmentName"))
        val sms = BackendServer.smsCode("13800000002")
        // Flips the last digit so the code is always wrong: "123450" is typed as "123451", and
        // "123457" as "123450".
        Account.typeCode(code, sms.dropLast(1) + (if (sms.last() == '0') '1' else '0'))
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "验证码错误" })
        // Counts the toasts so far, so the end of the test can prove no further error toast
        // appeared.
        val tried = ShadowToast.shownToastCount()
        // the right last digit typed into the full fifth box moves on to the sixth, and only that code is sent
        Account.type(code, R.id.et_five, sms.substring(4))
        assertTrue(TestSupport.waitUntil { Account.nickname() == "车友阿杰" })
        assertTrue(code.isFinishing)
        // After success, 500 ms pass with the count unchanged, which shows no second request with
        // the wrong code produced another error.
        TestSupport.waitUntil(500) { false }
        assertEquals(tried, ShadowToast.shownToastCount())
    }

    @Test
    fun smsCodeLoginWithoutPhoneSendsNothing() {
        // In these tests RegisterFragment type 0 is the SMS-code login, 1 the password reset and 2
        // registration.
        val screen = TestSupport.open(RegisterFragment::class.java, Bundle().apply { putInt("type", 0) })
        Account.agree(screen)
        screen.findViewById<View>(R.id.tv_next).performClick()
        assertEquals("请输入手机号", TestSupport.lastToast())
        // Seven digits pass the empty check but fail the phone-number format check.
        Account.type(screen, R.id.et_number, "1380000")
        screen.findViewById<View>(R.id.tv_next).performClick()
        assertEquals("请输入正确的手机号", TestSupport.lastToast())
        // No captcha dialog was ever shown, so no code was requested.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun registerThenLogInWithTheChosenPassword() {
        val code = Account.smsFlow(2, "13900000009")
        Account.typeCode(code, BackendServer.smsCode("13900000009"))
        val improve = Account.follow(code)
        assertEquals(ImproveInformationFragment::class.java.name, improve.intent.getStringExtra("fragmentName"))
        // Done without a password is refused before any request.
        improve.findViewById<View>(R.id.tv_done).performClick()
        assertEquals("请输入密码", TestSupport.lastToast())
        Account.type(improve, R.id.et_pwd, "abc12345")
        // tv_nv is the only tap between the two done clicks, and the saved sex of 2 is checked
        // afterwards.
        improve.findViewById<View>(R.id.tv_nv).performClick()
        improve.findViewById<View>(R.id.tv_done).performClick()
        assertTrue(TestSupport.waitUntil { Account.nickname() == "车友0009" })
        assertEquals(2, UserManager.getInstance().userInfo.userMessageBean.user_info.sex)
        UserManager.getInstance().logout()
        // login reads the token from the answer's data and throws if it is missing, so this fails
        // the test unless the chosen password was stored.
        TestSupport.login("13900000009", "abc12345")
    }

    @Test
    fun resetPasswordWorksAtTheNextLogin() {
        val code = Account.smsFlow(1, "13800000003")
        Account.typeCode(code, BackendServer.smsCode("13800000003"))
        val reset = Account.follow(code)
        assertEquals(ResetPwdFragment::class.java.name, reset.intent.getStringExtra("fragmentName"))
        // An empty new password is refused on the click.
        reset.findViewById<View>(R.id.tv_resetpwd).performClick()
        assertEquals("请输入新密码", TestSupport.lastToast())
        Account.type(reset, R.id.et_pwd, "newpass1")
        reset.findViewById<View>(R.id.tv_resetpwd).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "密码设置成功" })
        assertTrue(reset.isFinishing)
        // Logging in with the new password confirms the server kept it.
        TestSupport.login("13800000003", "newpass1")
    }
}

/** What the account tests share: typing, the agreement, the next screen, WeChat's answer, the stand-in's state. */
object Account {
    /**
     * setText fires the field's TextWatchers the way typing does, which the code boxes rely on to
     * move focus.
     */
    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    fun agree(screen: Activity) = screen.findViewById<View>(R.id.image_selectedcircle).performClick()

    fun nickname(): String? = UserManager.getInstance().userInfo.userMessageBean?.user_info?.nickname

    /** Opens the screen [from] started last, as the system would. */
    fun follow(from: Activity): CommonActivity {
        // The start may follow an answer from the network, so the test waits; nextStartedActivity
        // then consumes that intent, so each follow takes one screen.
        assertTrue(TestSupport.waitUntil { shadowOf(from).peekNextStartedActivity() != null })
        return Robolectric.buildActivity(CommonActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    /** The WeChat app hands its SendAuth answer with [code] back to the app's entry activity. */
    fun weChatAnswers(code: String) {
        // errCode 0 is the WeChat SDK's success code, so the entry activity treats this as a
        // granted login.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(SendAuth.Resp().apply { errCode = 0; this.code = code })
    }

    /** RegisterFragment of [type] with [mobile] typed, through the captcha, to the code screen (which asks for an SMS). */
    fun smsFlow(type: Int, mobile: String): CommonActivity {
        val screen = TestSupport.open(RegisterFragment::class.java, Bundle().apply { putInt("type", type) })
        agree(screen)
        type(screen, R.id.et_number, mobile)
        screen.findViewById<View>(R.id.tv_next).performClick()
        // The captcha dialog appears only after a request, so the test waits until a dialog with
        // et_code exists.
        assertTrue(TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_code) != null })
        val dialog = ShadowDialog.getLatestDialog()
        // Typing the captcha the server last issued lets the confirm go through.
        dialog.findViewById<EditText>(R.id.et_code).setText(BackendServer.lastCaptcha())
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        val code = follow(screen)
        // Waits until the server has recorded an SMS code for this mobile, so callers can read it
        // with BackendServer.smsCode.
        assertTrue(TestSupport.waitUntil { BackendServer.smsCode(mobile) != null })
        return code
    }

    /**
     * Types one character per box in order, so the code needs at least six characters, or code[i]
     * throws.
     */
    fun typeCode(screen: Activity, code: String) {
        listOf(R.id.et_one, R.id.et_two, R.id.et_three, R.id.et_four, R.id.et_five, R.id.et_six)
            .forEachIndexed { i, id -> type(screen, id, code[i].toString()) }
    }

    /** Logs in through the password screen, as a user would, so the profile is saved too. */
    fun loginThroughScreen(mobile: String, password: String = "123456") {
        val screen = TestSupport.open(PassLoginFragment::class.java)
        agree(screen)
        type(screen, R.id.et_username, mobile)
        type(screen, R.id.et_pwd, password)
        screen.findViewById<View>(R.id.tv_login).performClick()
        // Waits on the saved mobile rather than a nickname, so this works for any seeded user.
        assertTrue(TestSupport.waitUntil { UserManager.getInstance().userInfo.userMessageBean?.user_info?.mobile == mobile })
    }

    /** The gallery: answers the picker [screen] opened last with a small PNG written here; returns that file. */
    fun pickPhoto(screen: Activity): File {
        // Takes and consumes the intent the screen started for a result, so the answer goes back
        // under its request code.
        val asked = shadowOf(screen).nextStartedActivityForResult
        // System.nanoTime keeps the file name unique across calls in one run.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked${System.nanoTime()}.png")
        file.writeBytes(Base64.getDecoder().decode(PNG))
        // cutPath points at the same file and isCut is set, so code reading either the cropped or
        // the original path gets this image.
        val media = LocalMedia().apply { path = file.path; cutPath = file.path; isCut = true; mimeType = "image/png" }
        // putIntentResult packs the list into the result intent the way the picker library returns
        // a selection.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        return file
    }

    /**
     * Base64 bytes that pickPhoto writes out as the picked image.
     */
    private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

}
