/*
 * Robolectric tests of the order list, an order's detail, cancelling, deleting, tracking and
 * confirming receipt, each against a backend started afresh in the @Before step. Orders are placed
 * and paid through the Shop helpers. MyOrderFragment or OrderDetailFragment is then opened in
 * CommonActivity and checked by its visible texts and button visibility. rows finds order rows by
 * walking the window's view tree, and shown counts those rows with a given button visible.
 */
package com.meldara.famouscarassociation.shop

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.view.activityfragments.CheckLogisticsFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import com.meldara.famouscarassociation.view.activityfragments.MyOrderFragment
import com.meldara.famouscarassociation.view.activityfragments.OrderDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.RechargeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 40-47: my orders, an order's detail, cancelling, deleting, confirming receipt and tracking it. */
@RunWith(RobolectricTestRunner::class)
class MyOrdersTest {

    /**
     * The steps run in this order: backend, login, then an address. Shop.order waits for the saved
     * name-and-mobile line on the confirm screen, so every order placed here relies on that
     * address.
     */
    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
        Shop.addAddress("张三")
    }

    /** The buttons of the shown rows with [id] that are visible (the remind/cancel ones never are, job 47). */
    private fun shown(a: Activity, id: Int) = rows(a).count { it.findViewById<View>(id).visibility == View.VISIBLE }

    /**
     * Walks every view under the decor view and keeps the RecyclerViews with id recyclerView that
     * are currently shown, so lists that are not shown add no rows. Their attached children are
     * then flattened.
     */
    private fun rows(a: Activity): List<View> {
        val lists = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView && v.id == R.id.recyclerView && v.isShown) lists.add(v)
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(a.window.decorView)
        // Only children holding a tv_pay view count as order rows, so rows(a)[0] is the first
        // laid-out order row.
        return lists.flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }.filter { it.findViewById<View>(R.id.tv_pay) != null }
    }

    @Test
    fun goodsOrdersAreListedByStatus() {
        Shop.payFromBalance(Shop.order(201, "1", "2011"))
        Shop.order(202, "1", "")
        val orders = TestSupport.open(MyOrderFragment::class.java)
        assertTrue(Shop.shows(orders, "商品订单", "油票订单", "全部", "待付款", "镀晶养护", "应付：399.00", "立即付款"))
        assertEquals(View.VISIBLE, rows(orders)[0].findViewById<View>(R.id.tv_pay).visibility)
        // Adding the two counts checks in one assertion that neither the remind button nor the
        // delete button shows on any row.
        assertEquals(0, shown(orders, R.id.tv_warnsending) + shown(orders, R.id.tv_deleteorder))
        // the unpaid row's holder, recycled for the paid order below it, no longer counts down
        val list = rows(orders)[0].parent as RecyclerView
        val holder = list.getChildViewHolder(rows(orders)[0])
        list.adapter!!.bindViewHolder(holder, 1)
        // After the holder of row 0 is rebound to the paid order at position 1, two seconds on the
        // main looper give a countdown left from the unpaid binding time to tick and rewrite
        // tv_orderstyle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val status = holder.itemView.findViewById<TextView>(R.id.tv_orderstyle).text.toString()
        assertFalse(status, status.startsWith("待付款"))
        TestSupport.clickText(orders.window.decorView, "待发货")
        assertTrue(Shop.shows(orders, "精致洗车套餐", "实付：39.90"))
    }

    @Test
    fun gasOrdersHaveTheirOwnTab() {
        val recharge = TestSupport.open(RechargeFragment::class.java)
        assertTrue(Shop.shows(recharge, "10张油票"))
        TestSupport.clickText(recharge.window.decorView, "10张油票")
        Shop.click(recharge, R.id.tv_Recharge)
        // The payment screen is started asynchronously, so the test waits until Robolectric
        // records a started activity before following it.
        assertTrue(TestSupport.waitUntil { shadowOf(recharge).peekNextStartedActivity() != null })
        Shop.payFromBalance(Shop.next(recharge, ConfirmPaymentFragment::class.java))
        val orders = TestSupport.open(MyOrderFragment::class.java)
        TestSupport.clickText(orders.window.decorView, "油票订单")
        assertTrue(Shop.shows(orders, "10张油票", "实付：¥10.00"))
        TestSupport.clickText(orders.window.decorView, "实付：¥10.00")
        // getIntExtra falls back to 0, so a missing type extra fails here just as a wrong one
        // does.
        assertEquals(3, Shop.next(orders, OrderDetailFragment::class.java).intent.getIntExtra("type", 0))
    }

    @Test
    fun anUnpaidOrderIsCancelledWithAReasonThenDeleted() {
        Shop.order(202, "1", "")
        val orders = TestSupport.open(MyOrderFragment::class.java)
        assertTrue(Shop.shows(orders, "镀晶养护"))
        rows(orders)[0].performClick()
        val detail = Shop.next(orders, OrderDetailFragment::class.java)
        assertTrue(Shop.shows(detail, "待付款", "张三    13912345678", "¥399.00"))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_warnship).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.tv_onceagain).visibility)
        Shop.click(detail, R.id.tv_cancelorder)
        // Confirming before a reason is picked must only toast. A reason is then picked in the
        // latest dialog and confirmed again.
        Shop.dialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请选择取消理由", TestSupport.lastToast())
        TestSupport.clickText(Shop.dialog(), "不想要了")
        Shop.dialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(Shop.toasted("取消成功"))
        assertTrue(Shop.shows(detail, "交易关闭"))
        Shop.click(detail, R.id.tv_delete)
        TestSupport.clickText(Shop.dialog(), "确定")
        assertTrue(Shop.toasted("删除成功"))
        // Deleting closes the detail screen, and waitUntil polls until it is finishing.
        assertTrue(TestSupport.waitUntil { detail.isFinishing })
    }

    @Test
    fun aShippedOrderIsTrackedAndReceived() {
        val pay = Shop.order(201, "1", "2011")
        // The order number is read from the payment screen's order bean before paying, because
        // BackendServer.ship needs it afterwards.
        val sn = (pay.intent.getSerializableExtra("orderBean") as CommonOrderBean).order_sn
        Shop.payFromBalance(pay)
        BackendServer.ship(sn)
        val orders = TestSupport.open(MyOrderFragment::class.java)
        // The list loads asynchronously, so the rows are awaited before the first row's logistics
        // button is tapped.
        assertTrue(TestSupport.waitUntil { rows(orders).isNotEmpty() })
        rows(orders)[0].findViewById<View>(R.id.tv_checklogistics).performClick()
        val track = Shop.next(orders, CheckLogisticsFragment::class.java)
        // The tracking screen fills in later, so the test waits for a line starting with the
        // receiving address saved in start.
        assertTrue(TestSupport.waitUntil { TestSupport.texts(track.window.decorView).any { it.startsWith("[收货地址]重庆市重庆市渝中区解放碑1号") } })
        rows(orders)[0].findViewById<View>(R.id.tv_surereceived).performClick()
        assertTrue(Shop.toasted("确认收货成功"))
        assertTrue(Shop.shows(orders, "已完成", "删除订单"))
    }
}
