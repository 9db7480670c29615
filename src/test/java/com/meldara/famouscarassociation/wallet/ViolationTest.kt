/*
 * Tests the violation query flow under Robolectric against the local backend, logging in before
 * the test. The single test walks the form through its validation toasts, the plate-type dialog
 * and the plate keyboard, then builds the started intent into the records screen and checks the
 * listed violation. The query also saves the car, which the saved-cars screen then lists, queries
 * again with the same extras, and deletes.
 */
package com.meldara.famouscarassociation.wallet

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.view.activityfragments.CheckViolationFragment
import com.meldara.famouscarassociation.view.activityfragments.CheckViolationsFragment
import com.meldara.famouscarassociation.view.activityfragments.ViolationRecordsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 77: the violation form with its plate keyboard, the records, and the saved cars. */
@RunWith(RobolectricTestRunner::class)
class ViolationTest {

    @Before
    fun start() {
        TestSupport.startBackend()
        TestSupport.login()
    }

    /**
     * Polls until all the given texts appear on the screen.
     */
    private fun shows(a: CommonActivity, vararg t: String) = TestSupport.waitUntil { TestSupport.texts(a.window.decorView).containsAll(t.toList()) }

    @Test
    fun queryShowsTheRecordsAndSavesTheCar() {
        val form = TestSupport.open(CheckViolationFragment::class.java)
        form.findViewById<View>(R.id.tv_inquire).performClick()
        // Querying before a plate type is chosen is refused first.
        assertEquals("请选择车牌号码", TestSupport.lastToast())
        form.findViewById<View>(R.id.rr_license_plate).performClick()
        TestSupport.clickText(ShadowDialog.getLatestDialog().window!!.decorView, "新能源小型汽车")
        // Waits for the chosen type to show on the form before the plate field is touched.
        TestSupport.waitUntil { TestSupport.texts(form.window.decorView).contains("新能源小型汽车") }
        val plate = form.findViewById<EditText>(R.id.tv_plate)
        plate.setText("渝A12345")  // filled before any touch, as restored text is: no keyboard yet
        val t = SystemClock.uptimeMillis()
        // A touch on the plate field brings up the custom keyboard in ll_bottom, as the next
        // assertion checks.
        plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.ll_bottom).visibility)
        // Setting the text again while the keyboard is up hides it, as the assertion after it
        // checks.
        plate.setText("渝A12345")
        assertEquals(View.GONE, form.findViewById<View>(R.id.ll_bottom).visibility)
        form.findViewById<EditText>(R.id.tv_engineno).setText("E123456")
        form.findViewById<View>(R.id.tv_inquire).performClick()
        // The engine number alone is not enough: the frame number is asked for next.
        assertEquals("请输入车架号", TestSupport.lastToast())
        form.findViewById<EditText>(R.id.tv_classno).setText("LFV123456789")
        form.findViewById<View>(R.id.tv_inquire).performClick()
        val next = shadowOf(form).nextStartedActivity
        assertEquals(ViolationRecordsFragment::class.java.name, next.getStringExtra("fragmentName"))
        // The new-energy small car type picked in the dialog travels to the records screen as
        // car_type 2.
        assertEquals(2, next.getIntExtra("car_type", 0))
        val records = Robolectric.buildActivity(CommonActivity::class.java, next).setup().get()
        // The first argument prints the screen texts on failure; the records are the backend's for
        // this plate.
        assertTrue(TestSupport.texts(records.window.decorView).toString(),
            shows(records, "渝A12345", "渝中区解放碑", "违反禁止标线指示", "罚款200元 记3分 滞纳金0元"))

        val cars = TestSupport.open(CheckViolationsFragment::class.java)
        assertTrue(shows(cars, "渝A12345"))
        // Querying a saved car starts the records screen with its saved frame number and type.
        cars.findViewById<View>(R.id.tv_inquire).performClick()
        val again = shadowOf(cars).nextStartedActivity
        assertEquals("LFV123456789", again.getStringExtra("classno"))
        assertEquals(2, again.getIntExtra("car_type", 0))
        cars.findViewById<View>(R.id.tv_clear).performClick()
        // Clearing deletes the saved car on the backend, so this waits for the toast.
        assertTrue(TestSupport.waitUntil { TestSupport.lastToast() == "删除成功" })
        // The add button opens a new query form.
        cars.findViewById<View>(R.id.btn_inquire).performClick()
        assertEquals(CheckViolationFragment::class.java.name, shadowOf(cars).nextStartedActivity.getStringExtra("fragmentName"))
    }
}
