/*
 * Robolectric tests of placing a goods order on ConfirmOrderFragment and paying it on
 * ConfirmPaymentFragment by balance, WeChat Pay and Alipay. Every test starts the backend and logs
 * in, and all tests but the no-address one add an address before ordering. A success is read from
 * the PayStateFragment screen that the payment screen starts, and a failure from a toast. WeChat's
 * answer is played by building WXPayEntryActivity and calling its onResp once
 * BackendServer.markPaid has marked the order paid.
 */
package com.meldara.famouscarassociation.shop

import android.view.View
import android.widget.TextView
import com.example.base.CommonActivity
import backend.BackendServer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.shop.Shop.bundleOf
import com.meldara.famouscarassociation.view.activityfragments.ConfirmOrderFragment
import com.meldara.famouscarassociation.view.activityfragments.PayStateFragment
import com.meldara.famouscarassociation.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 38-39, 7 (pay) and 8: placing a goods order and paying it by balance, WeChat Pay and Alipay. */
@RunWith(RobolectricTestRunner::class)
class OrderPayTest {

    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    @Test
    fun placingAnOrderShowsItsTotalAndOpensPayment() {
        Shop.addAddress("张三")
        // Two of spec 2012 with free postage must come to ¥99.80, and the payment screen has to
        // repeat that amount.
        val confirm = TestSupport.open(ConfirmOrderFragment::class.java, bundleOf("goodsId" to 201, "num" to "2", "specId" to "2012"))
        assertTrue(Shop.shows(confirm, "张三    13912345678", "精致洗车套餐", "SUV", "x2", "免邮费", "¥99.80"))
        Shop.type(confirm, R.id.et_note, "周末送")
        Shop.click(confirm, R.id.tv_confirm)
        assertTrue(TestSupport.waitUntil { shadowOf(confirm).peekNextStartedActivity() != null })
        // The activity is built here instead of through Shop.next so that its controller is kept
        // and the screen can be paused and resumed below.
        val screen = Robolectric.buildActivity(CommonActivity::class.java, shadowOf(confirm).nextStartedActivity).setup()
        val pay = screen.get()
        assertEquals(2, (pay.intent.getSerializableExtra("orderBean") as CommonOrderBean).inType)
        // (可用200.00元) is the balance before any payment, and the balance test below expects it to
        // be lower after paying.
        assertTrue(Shop.shows(pay, "¥99.80", "（可用200.00元）"))
        // back in the app before confirming: the reload shows the same total
        screen.pause().resume()
        assertTrue(TestSupport.waitUntil { pay.findViewById<View>(R.id.ll_payment).visibility == View.VISIBLE })
        assertEquals("¥99.80", pay.findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    @Test
    fun orderingWithoutAnAddressIsRefused() {
        // No address is added in this test, so the confirm screen shows its prompt and placing the
        // order must be refused.
        val confirm = TestSupport.open(ConfirmOrderFragment::class.java, bundleOf("goodsId" to 202, "num" to "1", "specId" to ""))
        assertTrue(Shop.shows(confirm, "请选择收货地址", "镀晶养护"))
        Shop.click(confirm, R.id.tv_confirm)
        assertEquals("请选择地址", TestSupport.lastToast())
        assertNull(shadowOf(confirm).nextStartedActivity)
    }

    @Test
    fun payingFromTheBalanceNeedsThePasswordAndPays() {
        Shop.addAddress("张三")
        val pay = Shop.order(201, "1", "2011")
        assertTrue(TestSupport.waitUntil { pay.findViewById<View>(R.id.ll_wxpay).visibility == View.VISIBLE })
        Shop.click(pay, R.id.cb_balance)
        // With the balance box ticked, the amount left to pay shows as ¥0.
        assertTrue(Shop.shows(pay, "¥0"))
        Shop.click(pay, R.id.cb_balance)  // not from the balance after all: a method is needed
        Shop.click(pay, R.id.tv_confirm_payment)
        assertEquals("请选择支付方式", TestSupport.lastToast())
        Shop.click(pay, R.id.cb_balance)
        Shop.click(pay, R.id.tv_confirm_payment)
        assertEquals("请输入支付密码", TestSupport.lastToast())
        // The box is still ticked, so payFromBalance leaves it as it is and only types the
        // password and confirms.
        val result = Shop.payFromBalance(pay)
        assertTrue(Shop.shows(result, "支付成功"))
        assertTrue(pay.isFinishing)
        val again = Shop.order(202, "1", "")
        // The balance drops by the 39.90 of the first order: 200.00 − 39.90 = 160.10.
        assertTrue(Shop.shows(again, "（可用160.10元）"))
    }

    @Test
    fun weChatPayWaitsForWeChatsAnswer() {
        Shop.addAddress("张三")
        val pay = Shop.order(202, "1", "")
        assertTrue(TestSupport.waitUntil { pay.findViewById<View>(R.id.ll_wxpay).visibility == View.VISIBLE })
        Shop.click(pay, R.id.tv_confirm_payment)
        assertEquals("请选择支付方式", TestSupport.lastToast())
        Shop.click(pay, R.id.ll_wxpay)
        Shop.click(pay, R.id.tv_confirm_payment)
        // The test waits for the latest dialog to close. No result screen may have been started by
        // then, since the payment waits for WeChat's answer.
        assertTrue(TestSupport.waitUntil { !ShadowDialog.getLatestDialog().isShowing })
        assertNull(shadowOf(pay).peekNextStartedActivity())
        val sn = (pay.intent.getSerializableExtra("orderBean") as CommonOrderBean).order_sn
        // markPaid runs before onResp, so the backend already holds the order as paid when
        // WeChat's answer reaches the app.
        BackendServer.markPaid(sn)
        // errCode 0 is the WeChat SDK's success code.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get().onResp(PayResp().apply { errCode = 0 })
        assertTrue(TestSupport.waitUntil { shadowOf(pay).peekNextStartedActivity() != null })
        assertTrue(Shop.shows(Shop.next(pay, PayStateFragment::class.java), "支付成功"))
    }

    @Test
    fun alipayAnsweringUnpaidShowsAFailure() {
        Shop.addAddress("张三")
        val pay = Shop.order(202, "1", "")
        assertTrue(TestSupport.waitUntil { pay.findViewById<View>(R.id.ll_alipay).visibility == View.VISIBLE })
        Shop.click(pay, R.id.ll_alipay)
        Shop.click(pay, R.id.tv_confirm_payment)
        // Nothing marks this order paid, so the Alipay path ends in 支付失败 and starts no result
        // screen.
        assertTrue(Shop.toasted("支付失败"))
        assertNull(shadowOf(pay).peekNextStartedActivity())
    }
}
