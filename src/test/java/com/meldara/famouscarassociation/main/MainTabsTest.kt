/*
 * Robolectric tests of MainActivity, built fresh before each test with the backend started and
 * nobody logged in. They cover the home content, moving between tabs, the publish button's route
 * to login, pressing back twice to exit, the update offer at launch, surviving recreation, and
 * paging after a failed load-more or a login. The controller is kept so a test can recreate the
 * activity, and main and root are getters so they always point at the current instance. Texts are
 * matched by polling, since data arrives asynchronously.
 */
package com.meldara.famouscarassociation.main

import android.view.KeyEvent
import android.view.View
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.account.Account
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.view.fragments.ActivityFragment
import com.meldara.famouscarassociation.view.fragments.HomeFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.widget.NoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Jobs 3, 4 (the launch check), 21 logged out, 25, 26, 34, 48, 56: the main screen and what its tabs show. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    /**
     * The controller is kept rather than the activity so that recreate can replace the instance.
     */
    private lateinit var screen: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after screen.recreate() it returns the new activity.
     */
    private val main: MainActivity get() = screen.get()
    private val root: View get() = main.window.decorView

    @Before
    fun start() {
        TestSupport.startBackend()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Returns false if waitUntil gives up before every text appears under the current decor view.
     */
    private fun showsAll(vararg texts: String) =
        TestSupport.waitUntil { TestSupport.texts(root).containsAll(texts.toList()) }

    @Test
    fun homeShowsTheBackendsActivitiesSupplyAndStores() {
        assertTrue(TestSupport.texts(root).toString(), showsAll("海南环岛自驾", "周末车友茶话会", "会员专享洗车券，限量供应。", "名车联洗车美容中心", "车品优选用品店"))
    }

    /**
     * Each tab label must move the pager to its index, with home at 0, and then that page's data
     * must show.
     */
    @Test
    fun tabsSwitchPagesAndShowTheirData() {
        val pager = main.findViewById<NoScrollViewPager>(R.id.viewpager)
        TestSupport.clickText(root, "商家")
        assertEquals(1, pager.currentItem)
        assertTrue(TestSupport.texts(root).toString(), showsAll("汽车美容", "汽车维修", "中油江北加油站"))
        TestSupport.clickText(root, "活动")
        assertEquals(2, pager.currentItem)
        assertTrue(TestSupport.texts(root).toString(), showsAll("川西环线自驾游", "海南环岛自驾", "往期回顾", "新春车友年会"))
        TestSupport.clickText(root, "供需")
        assertEquals(3, pager.currentItem)
        assertTrue(TestSupport.texts(root).toString(), showsAll("寻找周末自驾同伴", "2019年上牌，里程3万公里，无事故，价格面议。"))
        TestSupport.clickText(root, "我的")
        assertEquals(4, pager.currentItem)
        // The last tab, index 4, shows only login prompts because this class never logs in.
        assertTrue(TestSupport.texts(root).toString(), showsAll("点击登录", "登录后查看更多"))
    }

    @Test
    fun publishingWithoutLoginOpensWeChatLogin() {
        // With nobody logged in, publish routes to the WeChat login screen, hosted by
        // CommonActivity and named in fragmentName.
        main.findViewById<View>(R.id.tv_publish).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(CommonActivity::class.java.name, next.component?.className)
        assertEquals(WxLoginFragment::class.java.name, next.getStringExtra("fragmentName"))
    }

    @Test
    fun backTwiceExits() {
        // The first back press only toasts and keeps the activity open; the second press finishes
        // it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", TestSupport.lastToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun launchCheckOffersTheNewVersion() {
        // The launch check counts as shown once some dialog carrying the tv_update view appears.
        assertTrue(TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_update) != null })
    }

    @Test
    fun aTurnedScreenStillLoadsThroughItsKeptViewModels() {
        // getShownDialogs keeps earlier dialogs, so each activity instance adds one update offer:
        // 1 before recreate and 2 after.
        fun updateOffers() = ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.tv_update) != null }
        assertTrue(TestSupport.waitUntil { updateOffers() == 1 } && showsAll("名车联洗车美容中心"))
        // recreate destroys and rebuilds the activity; the new instance must still get its data.
        screen.recreate()
        assertTrue(TestSupport.waitUntil { updateOffers() == 2 })
        assertTrue(TestSupport.texts(root).toString(), showsAll("海南环岛自驾", "名车联洗车美容中心"))
    }

    /**
     * reified lets filterIsInstance use T at runtime, and single fails if the tab fragment is
     * missing or present twice.
     */
    private inline fun <reified T> tab(): T = main.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun aFailedLoadMoreAsksForTheSamePageAgain() {
        assertTrue(showsAll("名车联洗车美容中心"))
        val home = tab<HomeFragment>()
        // After a failed load-more, both the home list and the activity list keep pageIndex at 1.
        TestSupport.failLoadingMore { home.onLoadMore() }
        assertEquals(1, home.pageIndex)
        TestSupport.clickText(root, "活动")
        assertTrue(showsAll("新春车友年会"))
        val activities = tab<ActivityFragment>()
        TestSupport.failLoadingMore { activities.onLoadMore() }
        assertEquals(1, activities.pageIndex)
    }

    @Test
    fun aLoginReloadsTheHomeStoresFromTheFirstPage() {
        assertTrue(showsAll("名车联洗车美容中心"))
        val home = tab<HomeFragment>()
        // The counter is moved past 1 by hand so that a reset back to 1 is visible.
        home.pageIndex = 3  // as after two more pages of a longer list
        Account.loginThroughScreen("13800000001")
        // The result of this wait is ignored, and the assertion below does the checking.
        TestSupport.waitUntil(2_000) { home.pageIndex != 1 }
        assertEquals(1, home.pageIndex)
        // Both stores from the first page show again after the reload.
        assertTrue(showsAll("名车联洗车美容中心", "车品优选用品店"))
    }
}
