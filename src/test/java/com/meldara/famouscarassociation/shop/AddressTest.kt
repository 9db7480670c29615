/*
 * Robolectric tests of the delivery address screens, run logged in against the started backend.
 * They use the Shop helpers to add an address, type, click and wait for texts. The key extra given
 * to AddressManageFragment selects between managing the list (0) and picking an address that is
 * handed back to the caller (1). Edits and deletions go through the edit screen, which finishes
 * itself once the backend answers.
 */
package com.meldara.famouscarassociation.shop

import android.app.Activity
import android.widget.TextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.view.activityfragments.AddressEditFragment
import com.meldara.famouscarassociation.view.activityfragments.AddressManageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.meldara.famouscarassociation.shop.Shop.bundleOf

/** Jobs 32-33: delivery addresses. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {

    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    @Test
    fun addingAnAddressPicksItsRegionAndListsIt() {
        // The address added here must then be listed with its phone, its region and street joined
        // into one line, and the default tag.
        Shop.addAddress("张三")
        val list = TestSupport.open(AddressManageFragment::class.java, bundleOf("key" to 0))
        assertTrue(Shop.shows(list, "张三", "13912345678", "重庆市重庆市渝中区解放碑1号", "默认"))
    }

    @Test
    fun pickingAnAddressReturnsItToTheOrder() {
        Shop.addAddress("张三")
        // key 1 opens the list in picking mode.
        val list = TestSupport.open(AddressManageFragment::class.java, bundleOf("key" to 1))
        assertTrue(Shop.shows(list, "张三"))
        TestSupport.clickText(list.window.decorView, "张三")
        // Picking sets RESULT_OK, puts the full address string in the result extra and finishes
        // the list.
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals("重庆市重庆市渝中区解放碑1号", shadowOf(list).resultIntent.getStringExtra("address"))
        assertTrue(list.isFinishing)
    }

    @Test
    fun editingThenDeletingAnAddress() {
        Shop.addAddress("张三")
        val list = TestSupport.open(AddressManageFragment::class.java, bundleOf("key" to 0))
        assertTrue(Shop.shows(list, "张三"))
        // image_edit on the only row opens the edit screen, already filled with the stored name.
        list.findViewById<android.view.View>(R.id.image_edit).performClick()
        val edit = Shop.next(list, AddressEditFragment::class.java)
        assertEquals("张三", edit.findViewById<TextView>(R.id.et_name).text.toString())
        Shop.type(edit, R.id.et_name, "李四")
        Shop.click(edit, R.id.tv_sure)
        assertTrue(TestSupport.waitUntil { edit.isFinishing })
        assertEquals("修改成功", TestSupport.lastToast())
        // A new list screen is opened to see the saved name, rather than relying on the old one to
        // refresh.
        val list2 = TestSupport.open(AddressManageFragment::class.java, bundleOf("key" to 0))
        assertTrue(Shop.shows(list2, "李四"))

        list2.findViewById<android.view.View>(R.id.image_edit).performClick()
        val again = Shop.next(list2, AddressEditFragment::class.java)
        // Delete first asks for confirmation in a dialog, and only after confirming does the toast
        // appear and the edit screen finish.
        TestSupport.clickText(again.window.decorView, "删除")
        TestSupport.clickText(Shop.dialog(), "确认")
        assertTrue(Shop.toasted("删除成功"))
        assertTrue(again.isFinishing)
    }

    @Test
    fun savingWithoutARegionIsRefused() {
        // type 0 opens an empty form; saving with a name but no region picked is refused at once
        // with a toast, so no wait is needed.
        val edit = TestSupport.open(AddressEditFragment::class.java, bundleOf("type" to 0))
        Shop.type(edit, R.id.et_name, "张三")
        Shop.click(edit, R.id.tv_sure)
        assertEquals("请选择区域", TestSupport.lastToast())
    }
}
