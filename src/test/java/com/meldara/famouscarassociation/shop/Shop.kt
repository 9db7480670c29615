package com.meldara.famouscarassociation.shop

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.TestSupport
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the shop tests share: following the app from screen to screen, typing, and its dialogs. */
object Shop {
    fun bundleOf(vararg kv: Pair<String, Any>) = android.os.Bundle().apply {
        for ((k, v) in kv) when (v) {
            is Int -> putInt(k, v)
            is String -> putString(k, v)
            else -> putSerializable(k, v as java.io.Serializable)
        }
    }

    /** The screen [from] started next, checked to be [screen] in CommonActivity, now opened. */
    fun next(from: Activity, screen: Class<*>): CommonActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        assertEquals(screen.name, intent.getStringExtra("fragmentName"))
        return Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The root of the latest dialog (XPopup's popups, the pickers, confirm dialogs). */
    fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    fun shows(a: Activity, vararg texts: String) = TestSupport.waitUntil(30_000) { TestSupport.texts(a.window.decorView).containsAll(texts.toList()) }

    fun toasted(text: String) = TestSupport.waitUntil(30_000) { TestSupport.lastToast() == text }
}
