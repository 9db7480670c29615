/*
 * Tests the wallet screens (recharge, balance and gas history, withdrawal, withdrawal records,
 * bank cards) under Robolectric against the local backend, logging in before each test. Helpers
 * set state up by calling the backend directly: addCard saves a card, and withdraw adds one and
 * requests a withdrawal on it. Each test then opens a screen, taps through it, and checks both its
 * texts and, through me and call, what the backend holds afterwards. Screens started by intent are
 * built with reopen, and picker results are handed back by hand with receiveResult, since
 * Robolectric does not deliver them on its own.
 */
package com.meldara.famouscarassociation.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.view.activityfragments.AddBankCardFragment
import com.meldara.famouscarassociation.view.activityfragments.BankCardsSelectedFragment
import com.meldara.famouscarassociation.view.activityfragments.MyBalanceAndGasFragment
import com.meldara.famouscarassociation.view.activityfragments.MyBankCardsFragment
import com.meldara.famouscarassociation.view.activityfragments.PayStateFragment
import com.meldara.famouscarassociation.view.activityfragments.RechargeFragment
import com.meldara.famouscarassociation.view.activityfragments.WithdrawalFragment
import com.meldara.famouscarassociation.view.activityfragments.WithdrawalRecordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 64-69: gas tickets, balance history, withdrawal, bank cards. */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Backend call as the logged-in user, returning the JSON the tests read with asJsonObject and
     * asJsonArray.
     */
    private fun call(path: String, vararg form: Pair<String, String>) = TestSupport.call(path, *form)
    private fun me(field: String) = StandIn.me(field)

    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    /**
     * Bank id 2 is the bank the screens show as 中国建设银行; the default card ends in 1234, shown as
     * 尾号1234.
     */
    private fun addCard(card: String = "6222020000001234") = call("user/add_user_bank", "bank_id" to "2", "card" to card, "deposit" to "渝中支行", "real_name" to "王小明", "phone" to "13800000001")

    /**
     * Adds a card first so the bank list has one, then requests the withdrawal on the first listed
     * card with pay password 123456.
     */
    private fun withdraw(money: String) = addCard().let {
        call("user/withdraw_add", "client_id" to "1", "money" to money, "pay_pass" to "123456", "bank_id" to call("user/bank_list").asJsonArray[0].asJsonObject["id"].asString)
    }

    private fun shows(a: Activity, vararg t: String) = TestSupport.waitUntil { TestSupport.texts(a.window.decorView).containsAll(t.toList()) }

    /**
     * Takes and removes the next started intent, so each call sees a new one.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * Builds the intent into a running CommonActivity so the screen it names loads.
     */
    private fun reopen(intent: Intent): CommonActivity = Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()

    @Test
    fun rechargeBuysAPackageAndPaysWithTheBalance() {
        val a = TestSupport.open(RechargeFragment::class.java)
        assertTrue(shows(a, "10张油票", "48.00元"))
        a.findViewById<View>(R.id.tv_Recharge).performClick()
        // Recharging with no package picked is refused before any order.
        assertEquals("请选择充值金额", TestSupport.lastToast())
        TestSupport.clickText(a.window.decorView, "10张油票")
        a.findViewById<View>(R.id.tv_Recharge).performClick()
        assertTrue(TestSupport.waitUntil { shadowOf(a).peekNextStartedActivity() != null })
        // The 10-ticket package costs ¥10, paid from the balance.
        val state = StandIn.payWithBalance(next(a), "¥10.00")
        assertEquals(PayStateFragment::class.java.name, state.getStringExtra("fragmentName"))
        assertEquals(10, (state.getSerializableExtra("commonOrder") as CommonOrderBean).inType)
        // Gas tickets go from 50 to 60 and the balance from 200.00 to 190.00, the starting values
        // the other tests see.
        assertEquals("60", me("gas_count"))
        assertEquals("190.00", me("user_money"))
    }

    @Test
    fun balanceHistoryShowsIncomeAndSpendingTabs() {
        // The withdrawal of 20 gives the spending list a -20.00 entry.
        withdraw("20")
        val a = TestSupport.open(MyBalanceAndGasFragment::class.java, android.os.Bundle().apply { putInt("type", 0) })
        assertEquals("200.00", a.findViewById<TextView>(R.id.tv_num).text.toString())
        assertTrue(shows(a, "-20.00"))
        TestSupport.clickText(a.window.decorView, "收入")
        // Tapping the income tab moves the pager to page 1.
        assertEquals(1, a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pagers).currentItem)
        a.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(WithdrawalFragment::class.java.name, next(a).getStringExtra("fragmentName"))
    }

    @Test
    fun gasTicketsShowTheirCountAndOpenRecharge() {
        // type 1 shows gas tickets instead of the balance, with 50 as the count.
        val a = TestSupport.open(MyBalanceAndGasFragment::class.java, android.os.Bundle().apply { putInt("type", 1) })
        assertEquals("50", a.findViewById<TextView>(R.id.tv_num).text.toString())
        assertEquals("油票", a.findViewById<TextView>(R.id.tv_title).text.toString())
        a.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(RechargeFragment::class.java.name, next(a).getStringExtra("fragmentName"))
    }

    @Test
    fun withdrawalLowersTheBalanceAfterThePayPassword() {
        addCard()
        val a = TestSupport.open(WithdrawalFragment::class.java)
        // The added card is preselected, shown by bank name and last four digits.
        assertTrue(shows(a, "中国建设银行(尾号1234)"))
        a.findViewById<View>(R.id.tv_widthdrawal).performClick()
        assertEquals("请输入金额", TestSupport.lastToast())
        a.findViewById<View>(R.id.ll_bank).performClick()
        val pickIntent = next(a)
        val pick = reopen(pickIntent)
        assertEquals(MyBankCardsFragment::class.java.name, pick.intent.getStringExtra("fragmentName"))
        assertTrue(shows(pick, "尾号1234"))
        TestSupport.clickText(pick.window.decorView, "尾号1234")
        assertTrue(pick.isFinishing)
        // Blanking the label makes the check below prove it is filled from the picker's result and
        // not left over from before.
        a.findViewById<TextView>(R.id.tv_bank).text = ""
        // Hands the picker's result to the withdrawal screen, as if returning from it.
        shadowOf(a).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("中国建设银行(尾号1234)", a.findViewById<TextView>(R.id.tv_bank).text.toString())
        a.findViewById<View>(R.id.tv_checkall).performClick()
        // Withdraw-all fills in the whole balance, 200.00.
        assertEquals("200.00", a.findViewById<EditText>(R.id.et_money).text.toString())
        a.findViewById<EditText>(R.id.et_money).setText("50")
        a.findViewById<View>(R.id.tv_widthdrawal).performClick()
        // Confirming the password dialog while empty is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入支付密码", TestSupport.lastToast())
        a.findViewById<View>(R.id.tv_widthdrawal).performClick()
        // The second attempt puts up a new dialog, so the latest one is looked up again.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_pwd).setText("123456")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(TestSupport.waitUntil { a.isFinishing })
        assertEquals("申请成功", TestSupport.lastToast())
        // The balance drops by exactly the 50 asked: 200.00 to 150.00.
        assertEquals("150.00", me("user_money"))
    }

    @Test
    fun withdrawalWithoutACardAsksForOne() {
        val a = TestSupport.open(WithdrawalFragment::class.java)
        // The fee rate line shows once the screen's data has loaded, which this waits for.
        assertTrue(shows(a, "手续费：0.6%"))
        a.findViewById<EditText>(R.id.et_money).setText("50")
        a.findViewById<View>(R.id.tv_widthdrawal).performClick()
        // Without a saved card, an amount alone is refused.
        assertEquals("请选择银行卡", TestSupport.lastToast())
    }

    @Test
    fun withdrawalRecordsListTheRequests() {
        withdraw("30")
        val a = TestSupport.open(WithdrawalRecordFragment::class.java)
        // The request of 30 is listed with its amount inside a longer text and with the
        // under-review status.
        assertTrue(TestSupport.waitUntil { TestSupport.texts(a.window.decorView).let { t -> t.any { it.contains("30.00") } && t.contains("审核中") } })
    }

    @Test
    fun bankCardsAreListedPickedAndDeleted() {
        addCard("6222020000002222")
        addCard("6222020000004444")
        val a = TestSupport.open(MyBankCardsFragment::class.java)
        // Both cards share the bank and branch set by addCard and differ only in their last four
        // digits.
        assertTrue(shows(a, "中国建设银行", "渝中支行", "尾号2222", "尾号4444"))
        TestSupport.clickText(a.window.decorView, "编辑")
        // Looked up afresh on each call, since the delete icon appears only after edit mode
        // redraws the rows.
        val second = { a.findViewById<RecyclerView>(R.id.ry_one).getChildAt(1)?.findViewById<View>(R.id.image_delete) }
        TestSupport.waitUntil { second()?.visibility == View.VISIBLE }
        second()!!.performClick()
        val sure = ShadowDialog.getLatestDialog().window!!.decorView
        // The confirm dialog names the card by its last four digits, 4444 for the second row.
        assertTrue(TestSupport.texts(sure).contains("确认删除银行卡(4444)"))
        TestSupport.clickText(sure, "确认")
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "删除成功" })
        assertTrue(TestSupport.waitUntil { !TestSupport.texts(a.window.decorView).contains("尾号4444") })
        // The backend keeps only the first card.
        assertEquals(listOf("2222"), call("user/bank_list").asJsonArray.map { it.asJsonObject["card"].asString })
        assertTrue(TestSupport.texts(a.window.decorView).contains("尾号2222"))
    }

    @Test
    fun addingACardPicksTheBankAndChecksEachField() {
        val cards = TestSupport.open(MyBankCardsFragment::class.java)
        cards.findViewById<View>(R.id.tv_addbankcard).performClick()
        assertEquals(AddBankCardFragment::class.java.name, next(cards).getStringExtra("fragmentName"))
        // The add screen is opened on its own; the intent above is only checked for its target.
        val a = TestSupport.open(AddBankCardFragment::class.java)
        a.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("请选择银行卡", TestSupport.lastToast())
        a.findViewById<View>(R.id.tv_selectebankcards).performClick()
        val pickIntent = next(a)
        val pick = reopen(pickIntent)
        assertEquals(BankCardsSelectedFragment::class.java.name, pick.intent.getStringExtra("fragmentName"))
        assertTrue(shows(pick, "中国工商银行", "中国建设银行"))
        TestSupport.clickText(pick.window.decorView, "完成")
        // Finishing with no bank chosen is refused.
        assertEquals("请选择银行卡", TestSupport.lastToast())
        TestSupport.clickText(pick.window.decorView, "中国建设银行")
        TestSupport.clickText(pick.window.decorView, "完成")
        assertTrue(pick.isFinishing)
        shadowOf(a).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("中国建设银行", a.findViewById<TextView>(R.id.tv_selectebankcards).text.toString())
        a.findViewById<View>(R.id.tv_commit).performClick()
        // With the bank set, the holder's name is the next field checked.
        assertEquals("请输入开户人姓名", TestSupport.lastToast())
        a.findViewById<EditText>(R.id.et_username).setText("王小明")
        a.findViewById<EditText>(R.id.et_code).setText("6222020000005678")
        a.findViewById<EditText>(R.id.et_bank).setText("解放碑支行")
        a.findViewById<EditText>(R.id.et_mobile).setText("13800000001")
        a.findViewById<View>(R.id.tv_commit).performClick()
        assertTrue(TestSupport.waitUntil { a.isFinishing })
        assertEquals("添加成功", TestSupport.lastToast())
        // The only card saved in this test is first in the list, ending in 5678.
        assertEquals("5678", call("user/bank_list").asJsonArray[0].asJsonObject["card"].asString)
    }
}
