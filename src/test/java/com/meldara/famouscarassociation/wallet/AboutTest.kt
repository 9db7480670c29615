/*
 * Drives the about-us, update and feedback screens under Robolectric against the local backend,
 * logging in before each test. Clicks on the about screen are checked through the intents they
 * start, and some of those intents are then built into running CommonActivity instances so the
 * opened screen loads too. The update test follows its dialogs in order: first the offer, then the
 * download progress, then the installer intent and the file written to the cache.
 */
package com.meldara.famouscarassociation.wallet

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.view.activityfragments.AboutUsFragment
import com.meldara.famouscarassociation.view.activityfragments.BusinessQualificationFragment
import com.meldara.famouscarassociation.view.activityfragments.CustomerFeedbackFragment
import com.meldara.famouscarassociation.view.activityfragments.ReportMessageFragment
import com.meldara.famouscarassociation.view.webacitivity.WebActivity
import com.meldara.lib_net.HttpBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 75, 4 (the manual check and the download) and 76: about us, the update, feedback. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    @Test
    fun aboutUsOpensQualificationsReportAndPolicies() {
        val a = TestSupport.open(AboutUsFragment::class.java)
        // The label shows the app's own version, 1.0.0, against which the update test below is
        // offered the newer V1.1.0.
        assertEquals("当前版本：1.0.0", a.findViewById<TextView>(R.id.tv_verson).text.toString())
        a.findViewById<View>(R.id.ll_businessqualificaion).performClick()
        // Builds the started intent into a running CommonActivity, so the qualification screen
        // itself loads and not just its intent is checked.
        val papers = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(BusinessQualificationFragment::class.java.name, papers.intent.getStringExtra("fragmentName"))
        // The content arrives over the network, so this polls until ll_content is visible instead
        // of checking once.
        assertTrue(TestSupport.waitUntil { papers.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE })
        a.findViewById<View>(R.id.ll_reportmessage).performClick()
        assertEquals(ReportMessageFragment::class.java.name, shadowOf(a).nextStartedActivity.getStringExtra("fragmentName"))
        a.findViewById<View>(R.id.tv_ys).performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The privacy link is the backend base address plus the article path with type
        // privacy_user_android.
        assertEquals("http://127.0.0.1:18080/article/detail?type=privacy_user_android", web.getStringExtra("loadUrl"))
    }

    @Test
    fun aWebScreenWithoutAPageClosesOnBack() {
        val web = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        // No page was ever loaded, so the web view has nothing to go back to; the back key and
        // then the back button together must leave the screen finishing.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        web.findViewById<View>(R.id.back_rl).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun manualCheckDownloadsTheUpdateAndHandsItToTheInstaller() {
        val a = TestSupport.open(AboutUsFragment::class.java)
        a.findViewById<View>(R.id.ll_checkversion).performClick()
        // The version check runs over the network, so this waits until the latest dialog is the
        // offer with its update button.
        assertTrue(TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_update) != null })
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("V1.1.0", offer.findViewById<TextView>(R.id.tv_version).text.toString())
        offer.findViewById<View>(R.id.tv_update).performClick()
        // Tapping update puts up a new dialog, so the latest dialog is now the progress one and no
        // longer the offer.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(TestSupport.waitUntil { progress.findViewById<TextView>(R.id.tv_progress)?.text.toString() == "100/100" })
        // The installer intent starts only after the download ends, so a second wait is needed.
        assertTrue(TestSupport.waitUntil { shadowOf(a).peekNextStartedActivity() != null })
        val install = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Falls back to the internal cache dir when there is no external one.
        val apk = File(a.externalCacheDir ?: a.cacheDir, "apk/zhihuiyun.apk")
        // An APK is a ZIP archive, whose first byte is the 'P' of its PK signature, so this shows
        // the downloaded archive landed at that path.
        assertEquals('P'.code, apk.readBytes()[0].toInt())
    }

    @Test
    fun manualCheckOnTheLatestVersionSaysSo() {
        // With the app reporting 1.1.0, the same version the backend offers, the check finds
        // nothing newer and only shows the toast.
        HttpBuilder.setVersion("1.1.0")
        val a = TestSupport.open(AboutUsFragment::class.java)
        a.findViewById<View>(R.id.ll_checkversion).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "已是最新版本，无需更新..." })
    }

    @Test
    fun feedbackCountsUpToAHundredCharactersAndSubmits() {
        val a = TestSupport.open(CustomerFeedbackFragment::class.java)
        val input = a.findViewById<EditText>(R.id.et_input)
        input.setText("车".repeat(100))
        assertEquals("100", a.findViewById<TextView>(R.id.tv_num).text.toString())
        // A 101st character is refused: the text stays at the 100 set above, which the counter
        // already showed.
        input.append("多")
        assertEquals("车".repeat(100), input.text.toString())
        TestSupport.clickText(a.window.decorView, "提交")
        assertEquals("提交成功", TestSupport.lastToast())
        // A successful submit also closes the screen.
        assertTrue(a.isFinishing)
    }
}
