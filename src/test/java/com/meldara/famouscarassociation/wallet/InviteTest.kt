/*
 * Tests the invitation, team, medal and sponsor screens under Robolectric against the local
 * backend, which is started before each test; each test logs in itself, some as a newly registered
 * user. Data the screens must list is set up first with direct backend calls, such as
 * StandIn.register or an order marked paid, then the screen is opened and polled until its texts
 * appear. Month filters are tested by opening the month picker, choosing the month of the seeded
 * data with pickSeedMonth, and checking that the lists and totals switch to it.
 */
package com.meldara.famouscarassociation.wallet

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import backend.BackendServer
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.view.activityfragments.AddRecommendFragment
import com.meldara.famouscarassociation.view.activityfragments.InvitationFriendsFragment
import com.meldara.famouscarassociation.view.activityfragments.MedalCenterFragment
import com.meldara.famouscarassociation.view.activityfragments.MyTeamFragment
import com.meldara.famouscarassociation.view.activityfragments.SponsorUsFragment
import com.meldara.famouscarassociation.view.activityfragments.SponsorUsPayFragment
import com.meldara.famouscarassociation.view.activityfragments.UsageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar

/** Jobs 70-74: invitations and the referrer, my team, the medal centre, sponsoring. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    @Before
    fun start() = TestSupport.startBackend()

    /**
     * Polls until every given text is somewhere in the screen's view tree.
     */
    private fun shows(a: CommonActivity, vararg t: String) = TestSupport.waitUntil { TestSupport.texts(a.window.decorView).containsAll(t.toList()) }

    private fun text(a: CommonActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Picks, in the month picker just shown, the month the seed users joined in (90 days ago). */
    private fun pickSeedMonth(): Calendar {
        // Ninety days back can fall in an earlier year, so both the year and the month wheel are
        // set from this date.
        val month = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -90) }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val wheels = mutableListOf<NumberPicker>()
        // Walks the dialog's views depth-first and keeps each NumberPicker in the order met; the
        // lines below take the first as the year and the second as the month.
        fun collect(v: View) { if (v is NumberPicker) wheels.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(dialog.window!!.decorView)
        wheels[0].value = month[Calendar.YEAR]
        // Calendar months count from 0 and the wheel from 1: a date in March has MONTH 2 and sets
        // the wheel to 3.
        wheels[1].value = month[Calendar.MONTH] + 1
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition is never true, so this waits out the full 500 while the screen reloads for
        // the picked month.
        TestSupport.waitUntil(500) { false }
        return month
    }

    @Test
    fun invitationStatsListThisMonthAndThePickedMonth() {
        // The new user joins this month under referrer 13800000001, which gives the invitation
        // list the this-month entry checked next.
        StandIn.register("13900000009", "13800000001")
        TestSupport.login()
        val a = TestSupport.open(InvitationFriendsFragment::class.java)
        assertTrue(shows(a, "车友0009"))
        assertTrue(TestSupport.waitUntil { text(a, R.id.tv_people) == "3" && text(a, R.id.tv_num) == "5" })
        a.findViewById<View>(R.id.tv_timeselected).performClick()
        val month = pickSeedMonth()
        assertEquals("${month[Calendar.MONTH] + 1}月", text(a, R.id.tv_timeselected))
        assertTrue(shows(a, "越野老张"))
        // The picked month lists just the two seeded entries, and this month's new user no longer
        // shows.
        assertEquals(2, a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcy_property).adapter!!.itemCount)
        assertFalse(TestSupport.texts(a.window.decorView).contains("车友0009"))
    }

    @Test
    fun bindingAReferrerShowsItAndBlocksAnother() {
        // A newly registered user has no referrer yet, so the binding row can still open the add
        // screen.
        StandIn.register("13900000008")
        TestSupport.login("13900000008")
        val a = TestSupport.open(InvitationFriendsFragment::class.java)
        assertTrue(shows(a, "0"))
        a.findViewById<View>(R.id.re_end_time).performClick()
        val add = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(AddRecommendFragment::class.java.name, add.intent.getStringExtra("fragmentName"))
        TestSupport.clickText(add.window.decorView, "保存")
        // Saving with an empty number is refused with a toast.
        assertEquals("请输入推荐人手机号码", TestSupport.lastToast())
        add.findViewById<EditText>(R.id.edit_phone).setText("13800000001")
        TestSupport.clickText(add.window.decorView, "保存")
        assertTrue(TestSupport.waitUntil { add.isFinishing })
        assertEquals("绑定成功", TestSupport.lastToast())
        // Once the add screen closes, the invitation screen reloads and shows the bound referrer's
        // number and name.
        assertTrue(TestSupport.waitUntil { text(a, R.id.tv_top) == "我的推荐人：13800000001   名车联小助手" })
        a.findViewById<View>(R.id.re_end_time).performClick()
        // With a referrer bound, the row starts no screen, so a second referrer cannot be set from
        // here.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun myTeamShowsTheRebatesOfTheMonth() {
        TestSupport.login("13800000002")
        // Another user's store order of 100, marked paid directly on the backend without the
        // payment screens, gives the default login a rebate in the current month.
        val sn = TestSupport.call("order/create_store_order", "store_id" to "101", "money" to "100").asJsonObject["order_sn"].asString
        BackendServer.markPaid(sn)
        TestSupport.login()
        val a = TestSupport.open(MyTeamFragment::class.java)
        assertTrue(shows(a, "车友阿杰"))
        val rebate = text(a, R.id.tv_two)
        // The rebate text is the failure message, so a failing run shows the value that was not
        // above zero.
        assertTrue(rebate, rebate.toDouble() > 0)
        // tv_three follows the picked month while tv_two does not: both match now, and after the
        // seed month is picked tv_three drops to 0.00 while tv_two keeps its value.
        assertEquals(rebate, text(a, R.id.tv_three))
        a.findViewById<View>(R.id.tv_time).performClick()
        val month = pickSeedMonth()
        // The team screen labels the month with its year and the 1-based month.
        assertEquals("${month[Calendar.YEAR]}年${month[Calendar.MONTH] + 1}月", text(a, R.id.tv_time))
        assertTrue(TestSupport.waitUntil { text(a, R.id.tv_three) == "0.00" })
        assertEquals(rebate, text(a, R.id.tv_two))
    }

    @Test
    fun medalCentreShowsTheMedalsAndWhoHoldsThem() {
        TestSupport.login()
        val a = TestSupport.open(MedalCenterFragment::class.java)
        // The first argument prints every screen text if the medals do not show.
        assertTrue(TestSupport.texts(a.window.decorView).toString(), shows(a, "总会会长", "车友会总会会长勋章", "名车联小助手"))
    }

    @Test
    fun sponsoringShowsTotalsDonatesAndListsUsage() {
        TestSupport.login()
        val a = TestSupport.open(SponsorUsFragment::class.java)
        assertTrue(TestSupport.waitUntil { text(a, R.id.tv_you) == "您已赞助 1000.00 元" })
        assertTrue(text(a, R.id.tv_message).contains("1150.00"))
        assertEquals("名车联小助手，", text(a, R.id.tv_name))
        // Row 0 of the scrolling sponsor list names another sponsor, in quotes.
        assertEquals("“越野老张”", a.findViewById<ViewGroup>(R.id.vertical_view).getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
        a.findViewById<View>(R.id.tv_usage).performClick()
        val usage = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(UsageFragment::class.java.name, usage.intent.getStringExtra("fragmentName"))
        assertTrue(shows(usage, "500.00元", "200.00元"))
        a.findViewById<View>(R.id.tv_support).performClick()
        val give = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(SponsorUsPayFragment::class.java.name, give.intent.getStringExtra("fragmentName"))
        give.findViewById<View>(R.id.tv_sure).performClick()
        // An empty amount is refused with a toast before any order is made.
        assertEquals("请输入捐助金额", TestSupport.lastToast())
        give.findViewById<EditText>(R.id.et_money).setText("20")
        give.findViewById<EditText>(R.id.et_memo).setText("加油")
        give.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(TestSupport.waitUntil { shadowOf(give).peekNextStartedActivity() != null })
        // The donation of 20 goes through the same confirm-payment screen as a recharge; inType 9
        // marks it as a sponsor order, where the recharge test sees 10.
        val done = StandIn.payWithBalance(shadowOf(give).nextStartedActivity, "¥20.00")
        assertEquals(9, (done.getSerializableExtra("commonOrder") as CommonOrderBean).inType)
        val again = TestSupport.open(SponsorUsFragment::class.java)
        // Reopening the screen reads the total again: the 1000.00 from before plus 20 gives
        // 1020.00.
        assertTrue(TestSupport.waitUntil { text(again, R.id.tv_you) == "您已赞助 1020.00 元" })
    }
}
