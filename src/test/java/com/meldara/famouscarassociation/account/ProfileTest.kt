/*
 * Robolectric tests of the user's own profile, profile editing, another user's homepage, logging
 * out and the agreement web page, all run against a local backend started before each test. Each
 * test either logs in through the login screen or opens a screen directly with TestSupport.open.
 * It then taps views by id or by visible text and waits with TestSupport.waitUntil. Results are
 * checked twice: on screen and in the backend's own data, read through TestSupport.ask or
 * TestSupport.download, so a change that only shows locally fails. The expected names and figures
 * come from the backend's seeded accounts, such as users 1 and 2.
 */
package com.meldara.famouscarassociation.account

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.view.activityfragments.OthersPersonalHomepageFragment
import com.meldara.famouscarassociation.view.activityfragments.PassLoginFragment
import com.meldara.famouscarassociation.view.activityfragments.PersonalHomePagesFragment
import com.meldara.famouscarassociation.view.activityfragments.SettingFragment
import com.meldara.famouscarassociation.view.webacitivity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs 21-24 and 6: my profile on the Mine tab, editing it, another user's homepage, logging out, web pages. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Runs before every test, so each test starts with the backend up.
     */
    @Before
    fun start() = TestSupport.startBackend()

    /**
     * Returns the waitUntil result instead of asserting, so callers can wrap it in assertTrue with
     * the screen's texts as the failure message. All given texts must appear somewhere in root's
     * tree, in any order.
     */
    private fun shows(root: View, vararg texts: String) =
        TestSupport.waitUntil { TestSupport.texts(root).containsAll(texts.toList()) }

    @Test
    fun mineTabShowsMyProfile() {
        Account.loginThroughScreen("13800000001")
        // Edits the profile on the backend after login but before MainActivity is built, so the
        // Mine tab can only show these values by fetching them from the server.
        TestSupport.ask("user/update_user_info", "nickname" to "小助手", "intro" to "新的签名")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.clickText(main.window.decorView, "我的")
        // Advances the main looper's clock by 600 ms so delayed work posted by the tab runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Besides the edited nickname and signature, the tab must show the two figures the backend
        // holds for this account.
        assertTrue(TestSupport.texts(main.window.decorView).toString(), shows(main.window.decorView, "小助手", "新的签名", "200.00", "50"))
        // Each of the three badges must be visible for this account.
        for (badge in listOf(R.id.image_huizhang, R.id.image_carauth, R.id.image_vip)) assertEquals(View.VISIBLE, main.findViewById<View>(badge).visibility)
    }

    @Test
    fun editMyProfileWithANewAvatar() {
        Account.loginThroughScreen("13800000001")
        val screen = TestSupport.open(PersonalHomePagesFragment::class.java)
        // The nickname starts at the backend's seeded value, before this test changes it.
        assertEquals("名车联小助手", screen.findViewById<TextView>(R.id.nick_name).text.toString())
        Account.type(screen, R.id.nick_name, "阿明")
        screen.findViewById<View>(R.id.user_image_heads).performClick()
        // pickPhoto answers the picker opened by the avatar tap and returns the chosen file, which
        // is later compared with what the backend stored.
        val photo = Account.pickPhoto(screen)
        screen.findViewById<View>(R.id.tv_sex).performClick()
        // Picks the woman option in the dialog that the sex row opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_woman).performClick()
        // The birthday row is tapped but no date is picked, which is why the saved birthday is
        // expected to be "保密".
        screen.findViewById<View>(R.id.tv_set_birth).performClick()
        TestSupport.clickText(screen.window.decorView, "保存")
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "保存成功" })
        // A successful save also closes the screen.
        assertTrue(screen.isFinishing)
        // Reads user 1 back from the backend, the account logged in above, so the saved fields are
        // checked on the server and not only in the app.
        val me = TestSupport.ask("user/other_user_info?user_id=1")
        assertTrue(me, me.contains("\"nickname\":\"阿明\"") && me.contains("\"sex\":\"女\"") && me.contains("\"birthday\":\"保密\""))
        // Captures the avatar URL up to the next quote; the !! fails the test when no avatar field
        // is present.
        val avatar = Regex("\"avatar\":\"([^\"]+)\"").find(me)!!.groupValues[1]
        // Byte-for-byte equality shows the upload carried the picked photo unchanged.
        assertTrue(photo.readBytes().contentEquals(TestSupport.download(avatar)))
    }

    @Test
    fun anotherUsersHomepage() {
        // No login here: the homepage is opened for user 2 with the id passed as a string extra.
        val screen = TestSupport.open(OthersPersonalHomepageFragment::class.java, Bundle().apply { putString("user_id", "2") })
        assertTrue(TestSupport.texts(screen.window.decorView).toString(),
            shows(screen.window.decorView, "车友阿杰", "周末自驾爱好者", "男", "1993-08-12", "未婚", "大众帕萨特认证车主", "大众帕萨特车友会分会会长"))
    }

    @Test
    fun logOut() {
        Account.loginThroughScreen("13800000001")
        // Keeps the token from before logout so it can be replayed against the backend at the end.
        val token = UserManager.getInstance().userInfo.token
        val screen = TestSupport.open(SettingFragment::class.java)
        screen.findViewById<View>(R.id.tv_logout).performClick()
        // The logout tap opens a confirmation dialog, and only its window is searched for the
        // prompt and the confirm button.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(TestSupport.texts(dialog).contains("确定退出？"))
        TestSupport.clickText(dialog, "确定")
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "退出成功" })
        // The app's stored token must be cleared.
        assertTrue(UserManager.getInstance().userInfo.token.isNullOrEmpty())
        assertTrue(screen.isFinishing)
        // Puts the old token back so user/main is sent with it; the expected code 100007 shows the
        // server also ended the session, not just the client.
        UserManager.getInstance().saveToken(token)
        assertTrue(TestSupport.ask("user/main").contains("\"code\":100007"))
    }

    @Test
    fun agreementLinkOpensTheServedPage() {
        // No login is needed to reach the login screen's agreement link.
        val login = TestSupport.open(PassLoginFragment::class.java)
        login.findViewById<View>(R.id.tv_agree).performClick()
        // The tap only records the started intent; nothing is launched until the activity is built
        // from it below.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(WebActivity::class.java.name, next.component?.className)
        val url = next.getStringExtra("loadUrl")!!
        // The page is served by the local test backend on port 18080.
        assertEquals("http://127.0.0.1:18080/article/detail?type=agreement", url)
        // Builds WebActivity from the same intent so it receives the loadUrl extra.
        val web = Robolectric.buildActivity(WebActivity::class.java, next).setup().get()
        val view = findWebView(web.findViewById(R.id.fl_content))!!
        // Robolectric's WebView shadow records the requested URL without loading it, so the page
        // content is fetched separately on the next line.
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        assertTrue(String(TestSupport.download(url)).contains("<title>用户服务协议</title>"))
    }

    /**
     * Depth-first search: returns v itself if it is a WebView, otherwise the first match among its
     * children in order, and null for other leaf views. The lazy sequence stops at the first hit.
     */
    private fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findWebView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
