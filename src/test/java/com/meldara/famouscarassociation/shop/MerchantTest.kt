/*
 * Robolectric tests of a merchant's pages, run logged in against the started backend. They cover
 * the store detail and shop pages with the walking distance and a phone call, paying in store with
 * the member discount, sorting and searching the goods, and choosing a spec and count before an
 * order. Screens are opened by fragment class with extras through TestSupport.open and followed to
 * the next started screen with Shop.next, so each test walks the path a user would. titles reads
 * the goods list in display order for the sorting checks.
 */
package com.meldara.famouscarassociation.shop

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.shop.Shop.bundleOf
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmOrderFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import com.meldara.famouscarassociation.view.activityfragments.MoreCommodityFragment
import com.meldara.famouscarassociation.view.activityfragments.OrderDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.ProductDetailsFragment
import com.meldara.famouscarassociation.view.activityfragments.ShopDetailFragment
import com.meldara.lib_map.LocationUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 34-37: a merchant, its shop page, paying it in store, its goods, a product and its spec. */
@RunWith(RobolectricTestRunner::class)
class MerchantTest {

    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    @Test
    fun merchantAndShopPagesShowTheStoreDistanceAndCallIt() {
        // Location is started and awaited first, so a successful fix exists before the distance
        // labels are checked.
        LocationUtil.start()
        assertTrue(TestSupport.waitUntil { LocationUtil.getLocationDetail()?.isSuccess == true })
        val store = TestSupport.open(BusinessDetailFragment::class.java, bundleOf("storeId" to 101))
        assertTrue(Shop.shows(store, "名车联洗车美容中心", "送油票2张", "精致洗车套餐", "免费WiFi"))
        // Only the prefix is checked, because the number depends on the fix.
        assertTrue(store.findViewById<TextView>(R.id.tv_distance).text.startsWith("距您步行"))
        Shop.click(store, R.id.tv_title)
        val shop = Shop.next(store, ShopDetailFragment::class.java)
        assertTrue(Shop.shows(shop, "名车联洗车美容中心", "进口蜡品"))
        assertTrue(shop.findViewById<TextView>(R.id.tv_buxin).text.startsWith("距您步行"))
        // Granting CALL_PHONE up front keeps the call from stopping at a permission request; the
        // positive button of the confirm dialog then places it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        Shop.click(shop, R.id.tv_dial_phone)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the confirmation before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val call = shadowOf(shop).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:023-61234567", call.dataString)
    }

    @Test
    fun payingInStoreChargesTheMemberDiscountThatTheDetailShows() {
        val store = TestSupport.open(BusinessDetailFragment::class.java, bundleOf("storeId" to 101))
        assertTrue(Shop.shows(store, "名车联洗车美容中心"))
        Shop.click(store, R.id.tv_confirm_payment)
        // With no amount entered, confirming only toasts.
        assertEquals("请输入金额", TestSupport.lastToast())
        Shop.type(store, R.id.edit_amount, "100")
        Shop.click(store, R.id.tv_confirm_payment)
        // The order is made through the backend first, so the test waits until the payment screen
        // has been started.
        assertTrue(TestSupport.waitUntil { shadowOf(store).peekNextStartedActivity() != null })
        val pay = Shop.next(store, ConfirmPaymentFragment::class.java)
        // The order carried to the payment screen is read back for its inType and, later, its
        // order_id.
        val order = pay.intent.getSerializableExtra("orderBean") as CommonOrderBean
        assertEquals(1, order.inType)
        // An amount of 100 at the 9.0折 member rate, that is 90 percent, comes to 90.00.
        assertTrue(TestSupport.texts(pay.window.decorView).toString(), Shop.shows(pay, "¥90.00"))
        Shop.payFromBalance(pay)
        // Opening the detail of the same order with type 1 must show the discount line and the
        // same paid amount.
        val detail = TestSupport.open(OrderDetailFragment::class.java, bundleOf("order_id" to order.order_id, "type" to 1))
        assertTrue(TestSupport.texts(detail.window.decorView).toString(), Shop.shows(detail, "钻石会员折扣", "9.0折", "实付", "¥90.00"))
    }

    @Test
    fun goodsAreSearchedAndSorted() {
        val goods = TestSupport.open(MoreCommodityFragment::class.java, bundleOf("storeId" to 101))
        assertTrue(Shop.shows(goods, "精致洗车套餐", "镀晶养护"))
        // The first click on price orders the list one way and the second click reverses it, so
        // the two titles swap each time.
        Shop.click(goods, R.id.ll_price)
        assertTrue(TestSupport.waitUntil { titles(goods) == listOf("镀晶养护", "精致洗车套餐") })
        Shop.click(goods, R.id.ll_price)
        assertTrue(TestSupport.waitUntil { titles(goods) == listOf("精致洗车套餐", "镀晶养护") })
        Shop.type(goods, R.id.et_input, "镀晶")
        Shop.click(goods, R.id.tv_search)
        // The keyword leaves only the matching item.
        assertTrue(TestSupport.waitUntil { titles(goods) == listOf("镀晶养护") })
    }

    @Test
    fun choosingASpecAndCountOpensTheOrder() {
        val product = TestSupport.open(ProductDetailsFragment::class.java, bundleOf("storeId" to 101, "goodsId" to 201))
        assertTrue(Shop.shows(product, "精致洗车套餐", "已售210件"))
        Shop.click(product, R.id.tv_attr)
        // Choosing SUV and pressing plus once gives a count of 2; the order screen receives both
        // the count and the spec id as strings.
        TestSupport.clickText(Shop.dialog(), "SUV")
        Shop.dialog().findViewById<TextView>(R.id.tv_plus).performClick()
        Shop.dialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(TestSupport.waitUntil { shadowOf(product).peekNextStartedActivity() != null })
        val order = Shop.next(product, ConfirmOrderFragment::class.java)
        assertEquals("2", order.intent.getStringExtra("num"))
        assertEquals("2012", order.intent.getStringExtra("specId"))
    }

    /**
     * Reads the title of each row that is currently laid out in the goods list, in display order.
     */
    private fun titles(a: android.app.Activity): List<String> {
        val list = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcy_commodity)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_commodity_title).text.toString() }
    }
}
