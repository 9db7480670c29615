package com.meldara.famouscarassociation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.meldara.famouscarassociation.view.activities.GuideActivity
import com.meldara.famouscarassociation.view.activities.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start (README): Robolectric is the app's host here. Boots the manifest's Application and its launcher
 * activity with the backend stand-in running, taps "agree" on the first-launch agreement as a user would, then
 * prints what MainActivity shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        TestSupport.startBackend()
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        val root = main.window.decorView
        TestSupport.waitUntil { TestSupport.texts(root).size > 20 }
        TestSupport.waitUntil(2_000) { false } // the remaining answers of the tabs
        println("SCREEN: " + TestSupport.texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(540, 1140, Bitmap.Config.ARGB_8888)
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1140, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 540, 1140)
        root.draw(Canvas(bitmap))
        val png = File("target/screenshots/main.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PICTURE: " + png.absolutePath)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
