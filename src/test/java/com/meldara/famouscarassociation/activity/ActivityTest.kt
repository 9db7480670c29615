/*
 * Robolectric tests of device location, the activity tab, activity detail, sign-up and payment,
 * the user's activities and navigation to an activity's venue. Most screens are opened as
 * fragments hosted by CommonActivity and are told apart by the "fragmentName" extra of the intent
 * that starts them. nextScreen reads those intents from the application shadow and removes each
 * one as it is read, so every test checks starts in the order they happen. Sign-up flows depend on
 * backend state set up earlier in the same test, such as a WeChat binding or an order marked paid.
 * Location is cleared before each test because LocationUtil keeps it for the whole process.
 */
package com.meldara.famouscarassociation.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.view.activityfragments.ActivityDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import com.meldara.famouscarassociation.view.activityfragments.MyActivityFragment
import com.meldara.famouscarassociation.view.activityfragments.PerfectRegistrationInformationFragment
import com.meldara.famouscarassociation.view.activityfragments.SignedUpDetailFragment
import com.meldara.famouscarassociation.view.fragments.ActivityFragment
import com.meldara.lib_map.LocationHelperBean
import com.meldara.lib_map.LocationUtil
import org.junit.Assert.assertEquals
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

/** Jobs 5, 48-52: device location, the activity tab, activity detail, sign-up, my activities, navigation. */
@RunWith(RobolectricTestRunner::class)
class ActivityTest {

    @Before
    fun start() {
        TestSupport.startBackend()
        // The location fix is process state: start each test without one.
        LocationUtil.unregister()
        LocationUtil.setLocationDetail(LocationHelperBean())
    }

    /**
     * Builds a Bundle holding each pair as a string extra.
     */
    private fun extras(vararg pairs: Pair<String, String>) = Bundle().apply { pairs.forEach { putString(it.first, it.second) } }

    /**
     * Reads from the application's shadow, so starts from any activity or fragment in the test are
     * seen. Each call removes the intent it returns and gives null once none are left.
     */
    private fun nextScreen(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Unlike a plain wait, this asserts, and on failure it reports the texts that were on screen.
     */
    private fun shows(root: View, vararg texts: String) =
        assertTrue(TestSupport.texts(root).toString(), TestSupport.waitUntil { TestSupport.texts(root).containsAll(texts.toList()) })

    /**
     * Opens the detail for the given activity id and waits until the name is filled, so callers
     * act on loaded data. The wait's result is ignored, and a slow load shows up in the caller's
     * own checks.
     */
    private fun detail(id: String): CommonActivity {
        val screen = TestSupport.open(ActivityDetailFragment::class.java, extras("activity_id" to id))
        TestSupport.waitUntil { screen.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        return screen
    }

    @Test
    fun activityTabOpensDetailAndSignUp() {
        // Binds WeChat on the backend, then logs in a second time so the user info the app holds
        // is fetched after the binding.
        TestSupport.login()
        // signing up asks for a bound WeChat account
        TestSupport.ask("user/third_bind", "type" to "1", "code" to "wx1")
        TestSupport.login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.clickText(main.window.decorView, "活动")
        // Takes the view of the ActivityFragment among the main activity's fragments; requireView
        // throws if that view does not exist.
        val tab = main.supportFragmentManager.fragments.first { it is ActivityFragment }.requireView()
        shows(tab, "川西环线自驾游", "召集中", "356人已阅读", "往期回顾", "新春车友年会")
        tab.findViewById<View>(R.id.tv_detail).performClick()
        // The detail is opened through a host screen whose intent names ActivityDetailFragment and
        // carries activity 301.
        var next = nextScreen()!!
        assertEquals(ActivityDetailFragment::class.java.name, next.getStringExtra("fragmentName"))
        assertEquals("301", next.getStringExtra("activity_id"))
        // The tab's own register button leads to the sign-up form for the same activity, passed
        // under the extra key "activityId".
        tab.findViewById<View>(R.id.tv_register).performClick()
        next = nextScreen()!!
        assertEquals(PerfectRegistrationInformationFragment::class.java.name, next.getStringExtra("fragmentName"))
        assertEquals("301", next.getStringExtra("activityId"))
        // a row of the first type (自驾游): its 立即报名 button
        val row = tab.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        row.findViewById<View>(R.id.tv_register).performClick()
        // The list row's button gives the same activity id as the tab's button.
        assertEquals("301", nextScreen()!!.getStringExtra("activityId"))
    }

    @Test
    fun signUpWithoutWeChatBoundAsksToBindFirst() {
        TestSupport.login()
        // This test does no WeChat binding, so signing up must stop at the binding prompt.
        val screen = detail("301")
        screen.findViewById<View>(R.id.tv_bottom).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(TestSupport.texts(dialog.window!!.decorView).toString(), TestSupport.texts(dialog.window!!.decorView).contains("请先绑定微信！"))
        // No screen may be started when the prompt is shown.
        assertNull(nextScreen())
    }

    @Test
    fun detailShowsTheActivityAndWhoSignedUp() {
        TestSupport.login()
        val screen = detail("301")
        // Expected title, status, adult and child prices, places and address as held by the
        // backend for activity 301.
        shows(screen.window.decorView, "川西环线自驾游", "召集中", "3", "1280.00元/人", "680.00元/人", "30人", "10人",
            "四川省成都市武侯区天府广场", "立即报名")
        // The middle row opens the list of users who signed up.
        screen.findViewById<View>(R.id.ll_middle).performClick()
        val next = nextScreen()!!
        assertEquals(SignedUpDetailFragment::class.java.name, next.getStringExtra("fragmentName"))
        val list = Robolectric.buildActivity(CommonActivity::class.java, next).setup().get()
        shows(list.window.decorView, "已报名车友", "越野老张")
    }

    @Test
    fun signingUpMakesAnOrderAndOncePaidShowsEnrolled() {
        TestSupport.login()
        val form = TestSupport.open(PerfectRegistrationInformationFragment::class.java, extras("activityId" to "301"))
        // Adult price ¥1280.00, child price ¥680.00 and the child age range.
        shows(form.window.decorView, "¥1280.00", "¥680.00", "6-12岁")
        // Two adult taps and one child tap give a total of 2 × 1280.00 + 680.00 = 3240.00, the
        // amount the payment screen must show.
        form.findViewById<View>(R.id.img_add).performClick()
        form.findViewById<View>(R.id.img_add).performClick()
        form.findViewById<View>(R.id.img_add_child).performClick()
        form.findViewById<View>(R.id.btn_submit).performClick()
        // Once the order is created the form closes and the payment screen is started.
        assertTrue(TestSupport.waitUntil { form.isFinishing })
        val next = nextScreen()!!
        assertEquals(ConfirmPaymentFragment::class.java.name, next.getStringExtra("fragmentName"))
        // The order travels to the payment screen as a serialized extra, and its inType is
        // checked.
        val order = next.getSerializableExtra("orderBean") as CommonOrderBean
        assertEquals(11, order.inType)
        val pay = Robolectric.buildActivity(CommonActivity::class.java, next).setup().get()
        shows(pay.window.decorView, "¥3240.00")
        BackendServer.markPaid(order.order_sn)  // paid through WeChat
        // A fresh detail is opened so it reads the paid order's state from the backend.
        val screen = detail("301")
        assertTrue(TestSupport.waitUntil { screen.findViewById<TextView>(R.id.tv_bottom).text == "已报名" })
        // Expects 6 on the bottom count after this order of two adults and one child.
        assertEquals("6", screen.findViewById<TextView>(R.id.tv_num_bottom).text)
    }

    @Test
    fun signingUpNobodyIsRefusedByTheBackend() {
        TestSupport.login()
        val form = TestSupport.open(PerfectRegistrationInformationFragment::class.java, extras("activityId" to "301"))
        shows(form.window.decorView, "¥1280.00")
        // Submitting with no people selected is refused, and the toast is waited for, not read at
        // once.
        form.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "请选择报名人数" })
        assertNull(nextScreen())
    }

    @Test
    fun myActivitiesListsTheOnesPaidFor() {
        // Account 13800000003 has a paid sign-up in the backend data, listed as waiting to attend.
        TestSupport.login("13800000003")
        val screen = TestSupport.open(MyActivityFragment::class.java)
        shows(screen.window.decorView, "我的活动", "川西环线自驾游", "待参会")
    }

    @Test
    fun guideOpensTheWebNavigationOrAnInstalledMapApp() {
        TestSupport.login()
        val screen = detail("301")
        // With no map app installed, the guide opens a Baidu web route to the venue's coordinates.
        screen.findViewById<View>(R.id.ll_guide).performClick()
        var next = nextScreen()!!
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertTrue(next.dataString, next.dataString!!.startsWith("https://api.map.baidu.com/direction?"))
        assertTrue(next.dataString, next.dataString!!.contains("destination=latlng:30.657,104.066"))
        // Registers a package with the AMap name in the shadow package manager, so the next tap
        // targets that app instead.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        screen.findViewById<View>(R.id.ll_guide).performClick()
        next = nextScreen()!!
        assertEquals("com.autonavi.minimap", next.`package`)
        // The AMap route carries the destination address percent-encoded in dname.
        assertTrue(next.dataString, next.dataString!!.startsWith("amapuri://route/plan/?dname=%E5%9B%9B%E5%B7%9D"))
    }

    @Test
    fun grantedLocationGivesTheStoreDistance() {
        // Permission is granted before MainActivity starts, so the activity can begin locating at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for a successful fix; the latitude must equal 29.56 exactly.
        assertTrue(TestSupport.waitUntil { LocationUtil.getLocationDetail()!!.isSuccess })
        assertEquals(29.56, LocationUtil.getLocationDetail()!!.latitude, 0.0)
        val store = TestSupport.open(BusinessDetailFragment::class.java, Bundle().apply { putInt("storeId", 101) })
        // The distance text must give 2600 to 2699 metres and a walk of 30 to 39 minutes.
        assertTrue(TestSupport.waitUntil { store.findViewById<TextView>(R.id.tv_distance).text.matches(Regex("距您步行26\\d\\dm,需要3\\d分钟")) })
    }
}
