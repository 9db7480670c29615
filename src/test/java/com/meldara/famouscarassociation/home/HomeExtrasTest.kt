/*
 * Robolectric tests that drive the home-area extra screens against the backend that TestSupport
 * starts, each test starting logged in: daily check-in, daily tasks, keyword search, sharing a
 * store, inviting through WeChat and the personal message list. Every test opens a screen through
 * TestSupport.open and acts on views by id or by visible text. It then polls with waitUntil,
 * because answers and view updates arrive asynchronously. The private helpers turn an image into
 * the resource id it came from, wait for texts under a view and fetch the latest showing popup
 * that holds a given view, so the assertions check what the user would see.
 */
package com.meldara.famouscarassociation.home

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.TestSupport.lastToast
import com.meldara.famouscarassociation.TestSupport.texts
import com.meldara.famouscarassociation.TestSupport.waitUntil
import com.meldara.famouscarassociation.view.activityfragments.ActivitySearchFragment
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.BusinessSearchFragment
import com.meldara.famouscarassociation.view.activityfragments.EveryDayWorkFragment
import com.meldara.famouscarassociation.view.activityfragments.MessageDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.PersonalMessageListFragment
import com.meldara.famouscarassociation.view.activityfragments.SearchFragment
import com.meldara.famouscarassociation.view.activityfragments.SignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 27-31: daily check-in, daily tasks, search, sharing, messages. */
@RunWith(RobolectricTestRunner::class)
class HomeExtrasTest {

    /**
     * Each test starts from a running backend and a logged-in account, set up in that order.
     */
    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    /**
     * Uses the ImageView's drawable when the view is an ImageView with a drawable, and the
     * background otherwise, then returns the resource id that drawable was created from so it can
     * be compared with mipmap ids.
     */
    private fun art(view: View) = shadowOf((view as? ImageView)?.drawable ?: view.background).createdFromResId

    /**
     * Returns false once waitUntil gives up, which is why callers wrap it in assertTrue.
     */
    private fun shows(root: View, vararg all: String) = waitUntil { texts(root).containsAll(all.toList()) }

    /** The popup now showing that holds [id]. */
    private fun popupWith(id: Int): Dialog {
        // The latest dialog must both be showing and contain the view; an older or dismissed popup
        // fails the poll instead of being returned.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(id) != null } == true })
        return ShadowDialog.getLatestDialog()
    }

    /**
     * The button image tells the state: sign_ok before the click, then sign_un together with
     * clickable false once the check-in is no longer offered.
     */
    @Test
    fun checkingInOnceADayFillsTheFirstDayAndIsNotOfferedAgain() {
        val screen = TestSupport.open(SignInFragment::class.java)
        assertTrue(shows(screen.window.decorView, "第1天", "第7天", "5"))
        val button = screen.findViewById<ImageView>(R.id.img_sig)
        assertEquals(R.mipmap.sign_ok, art(button))
        button.performClick()
        assertTrue(waitUntil { lastToast() == "签到成功，获得1张油票" })
        assertTrue(waitUntil { art(button) == R.mipmap.sign_un })
        assertFalse(button.isClickable)
        // getChildAt(0) is the first laid-out row, which is day one while the list sits at the
        // top.
        val firstDay = screen.findViewById<RecyclerView>(R.id.rcy_sign).getChildAt(0)
        assertEquals(R.mipmap.sign_su, art(firstDay.findViewById(R.id.imgs)))
    }

    /**
     * Every reward and status label is awaited at once, and on failure the message shows the texts
     * that were actually found.
     */
    @Test
    fun dailyTasksShowTheirRewardsAndLeadToTheCheckIn() {
        val screen = TestSupport.open(EveryDayWorkFragment::class.java)
        assertTrue(texts(screen.window.decorView).toString(),
            shows(screen.window.decorView, "+1", "去签到", "+5", "已完成", "+3", "去绑定", "+2", "已设置", "去邀请"))
        // The claim button starts a screen whose fragmentName extra names SignInFragment, the same
        // extra the other tests use to tell which screen was opened.
        screen.findViewById<View>(R.id.bt_claim).performClick()
        assertEquals(SignInFragment::class.java.name, shadowOf(screen).nextStartedActivity.getStringExtra("fragmentName"))
    }

    @Test
    fun aFinishedTaskOnlySaysSo() {
        val screen = TestSupport.open(EveryDayWorkFragment::class.java)
        assertTrue(shows(screen.window.decorView, "已完成"))
        // rr_auth is the row of a task that is already finished, so a click should only toast and
        // start nothing, which leaves nextStartedActivity null.
        screen.findViewById<View>(R.id.rr_auth).performClick()
        assertEquals("已完成任务", lastToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aKeywordFiltersStoresAndActivities() {
        val screen = TestSupport.open(SearchFragment::class.java)
        // single() fails the test if the activity holds no SearchFragment or more than one.
        val search = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        // Returns the root view of the store or activity results page; requireView throws if that
        // page has no view yet.
        fun page(c: Class<*>) = search.childFragmentManager.fragments.single { c.isInstance(it) }.requireView()
        // Types a keyword and presses the search label, the same path a user takes.
        fun find(word: String) {
            screen.findViewById<EditText>(R.id.edit_search).setText(word)
            screen.findViewById<View>(R.id.tv_search).performClick()
        }
        assertTrue(shows(page(BusinessSearchFragment::class.java), "名车联洗车美容中心", "阿杰汽修快修店"))
        // a load-more lost with the network is asked for again at the next one
        val stores = search.childFragmentManager.fragments.filterIsInstance<BusinessSearchFragment>().single()
        // A pageIndex of 1 after the failed load-more means the counter was not moved past the
        // page that never arrived.
        TestSupport.failLoadingMore { stores.onLoadMore() }
        assertEquals(1, stores.pageIndex)
        find("汽修")
        // The check needs the matching store present and the other store absent; checking presence
        // alone would also pass with no filtering.
        assertTrue(waitUntil { texts(page(BusinessSearchFragment::class.java)).let { "阿杰汽修快修店" in it && "名车联洗车美容中心" !in it } })
        screen.findViewById<EditText>(R.id.edit_search).setText("") // clearing searches again with no keyword
        assertTrue(shows(page(BusinessSearchFragment::class.java), "名车联洗车美容中心", "阿杰汽修快修店"))
        // Switches to the activity results by their tab label before searching there.
        TestSupport.clickText(screen.window.decorView, "活动")
        find("自驾")
        // Both matching activities must stay and the non-matching one must be gone.
        assertTrue(waitUntil { texts(page(ActivitySearchFragment::class.java)).let { "海南环岛自驾" in it && "川西环线自驾游" in it && "周末车友茶话会" !in it } })
    }

    @Test
    fun sharingAStoreCopiesItsLink() {
        // Opens store 101, whose id the copied link must end with.
        val screen = TestSupport.open(BusinessDetailFragment::class.java, Bundle().apply { putInt("storeId", 101) })
        screen.findViewById<View>(R.id.rl_right).performClick()
        // rl_right opens the share popup, and popupWith waits until the dialog holding the
        // copy-link view is showing before that view is clicked.
        popupWith(R.id.tv_copy_link).findViewById<View>(R.id.tv_copy_link).performClick()
        assertTrue(waitUntil { lastToast() == "已复制" })
        // The !! fails the test if nothing was placed on the clipboard.
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // Only the suffix is compared, so the check holds whatever base address the backend is
        // served at.
        assertTrue(clip.toString(), clip.endsWith("/web/share/store.html?id=101"))
    }

    @Test
    fun invitingFriendsHandsTheShareToWeChatAndFinishesTheTask() {
        val app = RuntimeEnvironment.getApplication()
        // The WeChat app is the host's part: installed with the signature the served SDK checks.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        // The fake package gets the signature read by reflection from the SDK's own constant,
        // which keeps it matching without copying the value into the test.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature)) })
        val screen = TestSupport.open(EveryDayWorkFragment::class.java)
        assertTrue(shows(screen.window.decorView, "去邀请"))
        screen.findViewById<View>(R.id.bt_share).performClick()
        // The popup is found by its close view img_clear, and then the Moments option is clicked.
        popupWith(R.id.img_clear).findViewById<View>(R.id.tv_wechat_moments).performClick()
        // The SDK starts its activity in a way the application's shadow records, so the
        // application is polled instead of the screen.
        assertTrue(waitUntil { shadowOf(app).peekNextStartedActivity() != null })
        val sent: Intent = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.component?.className)
        assertEquals("名车联", sent.getStringExtra("_wxobject_title"))
        assertTrue(sent.getStringExtra("_wxwebpageobject_webpageUrl")!!.endsWith("/web/share/invite.html?referrer=13800000001"))
        // The scene extra must be 1 after choosing Moments, and the default -1 would show that the
        // extra is missing.
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        // After the share the invite task shows as invited.
        assertTrue(shows(screen.window.decorView, "已邀请"))
    }

    @Test
    fun messagesOpenAndTheLongPressMenuPinsMarksReadAndDeletes() {
        val screen = TestSupport.open(PersonalMessageListFragment::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads the title of each row that is currently attached, in display order.
        fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        // Long-presses a row, then picks a menu item by its text inside the popup recognised by
        // its cancel view.
        fun menu(row: Int, item: String) {
            list.getChildAt(row).performLongClick()
            TestSupport.clickText(popupWith(R.id.tv_cancel).window!!.decorView, item)
        }
        // This is the starting order from the backend, and the failure message lists the titles
        // seen.
        assertTrue(titles().toString(), waitUntil { titles() == listOf("油票使用说明", "欢迎加入名车联") })
        // Pinning the second message moves it to the top, so the two titles swap.
        menu(1, "置顶")
        assertTrue(waitUntil { titles() == listOf("欢迎加入名车联", "油票使用说明") })
        assertEquals("操作成功", lastToast())
        // Marking the top row read hides its unread dot.
        menu(0, "标为已读")
        assertTrue(waitUntil { list.getChildAt(0).findViewById<View>(R.id.uread_point).visibility == View.GONE })
        // Deleting row 1 removes the unpinned message and leaves only the pinned one.
        menu(1, "删除")
        assertTrue(waitUntil { titles() == listOf("欢迎加入名车联") })
        list.getChildAt(0).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(MessageDetailFragment::class.java.name, next.getStringExtra("fragmentName"))
        // Builds CommonActivity from the very intent that was started, so the detail screen is
        // shown exactly as the app would host it.
        val detail = Robolectric.buildActivity(CommonActivity::class.java, next).setup().get()
        assertTrue(shows(detail.window.decorView, "欢迎加入名车联"))
    }
}
