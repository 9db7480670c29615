/*
 * Robolectric tests of GuideActivity's launch. On first launch, agreeing in the dialog stores
 * isAgree and opens MainActivity, while declining finishes the guide with nothing stored. A stored
 * isAgree skips the dialog.
 */
package com.meldara.famouscarassociation.start

import android.os.Looper
import android.view.View
import com.example.base.utils.PreferenceUtils
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.view.activities.GuideActivity
import com.meldara.famouscarassociation.view.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** Jobs 1-2: the launch, and the service agreement on first launch. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Idling the main looper for one second runs any work posted with a delay of up to a second,
     * so the dialog or the next activity exists before the checks.
     */
    private fun launch(): GuideActivity {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        return guide
    }

    @Test
    fun agreeingOpensMainAndIsRemembered() {
        val guide = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        // PreferenceUtils is read with default false, so only a stored true passes.
        assertTrue(PreferenceUtils.getValue(guide, "isAgree", false))
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun decliningClosesWithoutSaving() {
        val guide = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_notinuse).performClick()
        assertTrue(guide.isFinishing)
        assertNull(shadowOf(guide).nextStartedActivity)
        assertFalse(PreferenceUtils.getValue(guide, "isAgree", false))
    }

    @Test
    fun onceAgreedTheNextLaunchGoesStraightOn() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The value is stored before launch so that the guide finds it when it starts.
        PreferenceUtils.setValue(app, "isAgree", true)
        val guide = launch()
        // A null latest dialog means no dialog was shown at all in this test.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
    }
}
