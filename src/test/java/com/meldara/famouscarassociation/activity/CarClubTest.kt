/*
 * Robolectric tests of the car club screens: finding clubs and searching them, the detail of the
 * user's own club, and creating a club with its pictures and car model. Screens are opened as
 * fragments hosted by CommonActivity, and the intent each tap starts is read from the application
 * shadow. openNext builds that intent into a live screen. Screens the form opens for a result,
 * such as the photo picker and the model list, are answered by answer. picture writes small PNG
 * files for answer to hand back as picked media, and the backend's records are then checked for
 * the created club.
 */
package com.meldara.famouscarassociation.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.base.CommonActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.mvvm.bean.CarDescBean
import com.meldara.famouscarassociation.view.activityfragments.CheYouHuiDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.CreateCheYouHuiFragment
import com.meldara.famouscarassociation.view.activityfragments.FindCheYouHuiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 53-55: find car clubs and my club, a club's detail, creating a club. */
@RunWith(RobolectricTestRunner::class)
class CarClubTest {

    @Before
    fun start() = TestSupport.startBackend()

    /**
     * Declared non-null, so a call fails with an exception when nothing was started; each call
     * removes the intent it returns.
     */
    private fun nextScreen(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Builds and starts a CommonActivity from the most recently queued start intent.
     */
    private fun openNext(): CommonActivity = Robolectric.buildActivity(CommonActivity::class.java, nextScreen()).setup().get()

    /**
     * Asserts that all texts appear, and on failure reports what the screen did show.
     */
    private fun shows(root: View, vararg texts: String) =
        assertTrue(TestSupport.texts(root).toString(), TestSupport.waitUntil { TestSupport.texts(root).containsAll(texts.toList()) })

    /**
     * Taps [button] on [screen] (again while the picker ignores taps less than 0.8 s apart), then answers the screen
     * it opens for a result, as the picker or the model list would.
     */
    private fun answer(screen: Activity, button: View, data: Intent) {
        // Clears earlier starts so an old request is not mistaken for the one this tap makes.
        shadowOf(screen).clearNextStartedActivities()
        var request: ShadowActivity.IntentForResult? = null
        // Each poll taps again and looks for a started-for-result request, so a tap the picker
        // ignored is simply retried.
        assertTrue(TestSupport.waitUntil { button.performClick(); request = shadowOf(screen).nextStartedActivityForResult; request != null })
        // Delivers RESULT_OK with the given data back to the screen, as the picker or list would
        // on return.
        shadowOf(screen).receiveResult(request!!.intent, Activity.RESULT_OK, data)
        TestSupport.waitUntil { true }
    }

    /**
     * Writes an 8×8 PNG into the app's cache directory and wraps it as picked media with its path
     * and image/png type.
     */
    private fun picture(name: String): LocalMedia {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return LocalMedia().apply { path = file.absolutePath; mimeType = "image/png" }
    }

    @Test
    fun findClubsSearchAndOpenMyClub() {
        TestSupport.login("13800000002")
        val list = TestSupport.open(FindCheYouHuiFragment::class.java)
        shows(list.window.decorView, "找车友会", "重庆宝马车友会", "广州越野车友会", "审核成功", "会长：阿杰")
        assertEquals(View.GONE, list.findViewById<View>(R.id.rl_right).visibility)  // has a club: no create icon
        list.findViewById<View>(R.id.re_my_car).performClick()
        val mine = nextScreen()
        assertEquals(CheYouHuiDetailFragment::class.java.name, mine.getStringExtra("fragmentName"))
        // The user's own club opens as club 501 with the myCar flag set.
        assertEquals(501, mine.getIntExtra("cyId", 0))
        assertTrue(mine.getBooleanExtra("myCar", false))
        // The second right-hand icon opens the search screen.
        list.findViewById<View>(R.id.rl_righttwo).performClick()
        val search = openNext()
        search.findViewById<EditText>(R.id.edit_search).setText("广州")
        search.findViewById<View>(R.id.tv_search).performClick()
        shows(search.window.decorView, "广州越野车友会")
        assertFalse(TestSupport.texts(search.window.decorView).contains("重庆宝马车友会"))
        // a load-more lost with the network leaves the page ahead; a new search, by keyboard or button, starts at page 1
        val finder = search.supportFragmentManager.fragments.filterIsInstance<FindCheYouHuiFragment>().single()
        // Calls load-more while offline and waits for a failure text starting with "连接失败", leaving
        // the list one page ahead.
        fun loseLoadMore() = TestSupport.offline {
            finder.onLoadMore()
            assertTrue(TestSupport.waitUntil { TestSupport.texts(search.window.decorView).any { it.startsWith("连接失败") } })
        }
        loseLoadMore()
        // A search started from the keyboard action must start again from the first page and find
        // the Chongqing club.
        search.findViewById<EditText>(R.id.edit_search).apply { setText("重庆"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        shows(search.window.decorView, "重庆宝马车友会")
        loseLoadMore()
        // A search started from the button, after another failed load-more, must also start from
        // page 1.
        search.findViewById<EditText>(R.id.edit_search).setText("广州")
        search.findViewById<View>(R.id.tv_search).performClick()
        shows(search.window.decorView, "广州越野车友会")
    }

    @Test
    fun myClubDetailShowsQrActivitiesAndOffersEditing() {
        TestSupport.login("13800000002")
        // Opens club 501 as the user's own club, with a review state of 1 and a gas value of "20".
        val extras = Bundle().apply { putInt("cyId", 501); putInt("reviewState", 1); putBoolean("myCar", true); putString("gas", "20") }
        val screen = TestSupport.open(CheYouHuiDetailFragment::class.java, extras)
        shows(screen.window.decorView, "车友会详情", "重庆宝马车友会", "会长：阿杰", "128人", "重庆地区宝马车主交流组织，定期组织自驾和聚会。",
            "川西环线自驾游", "周末车友茶话会", "新春车友年会", "修改申请")
        // The QR image loads after the texts, so it is waited for separately.
        assertTrue(TestSupport.waitUntil { screen.findViewById<ImageView>(R.id.img_qr_code).drawable != null })
        screen.findViewById<View>(R.id.rl_right).performClick()
        val edit = nextScreen()
        assertEquals(CreateCheYouHuiFragment::class.java.name, edit.getStringExtra("fragmentName"))
        // The edit screen receives the club as a CarDescBean with the same id, 501.
        assertEquals(501, (edit.getSerializableExtra("carMyBen") as CarDescBean).id)
    }

    @Test
    fun createAClubWithItsPictures() {
        // The default account has no club yet, so the create icon must become visible.
        TestSupport.login()
        val list = TestSupport.open(FindCheYouHuiFragment::class.java)
        assertTrue(TestSupport.waitUntil { list.findViewById<View>(R.id.rl_right).visibility == View.VISIBLE })
        list.findViewById<View>(R.id.rl_right).performClick()
        val form = openNext()
        val root = form.window.decorView
        shows(root, "创建车友会", "20", "（可用50张）")
        form.findViewById<View>(R.id.tv_create_now).performClick()
        // An empty form is refused on the club name first, at once, without a server round trip.
        assertEquals("请输入车友会名称", TestSupport.lastToast())
        form.findViewById<EditText>(R.id.edit_title).setText("渝北奔驰车友会")
        form.findViewById<EditText>(R.id.edit_name).setText("王小明")
        form.findViewById<EditText>(R.id.edit_people).setText("30")
        form.findViewById<EditText>(R.id.edit_memo).setText("奔驰车主交流")
        form.findViewById<View>(R.id.tv_address).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(TestSupport.waitUntil { form.findViewById<TextView>(R.id.tv_address).text.toString() == "重庆市重庆市渝中区" })
        // The first cell of the QR image grid opens the picker, answered with a one-item result
        // built by PictureSelector.putIntentResult.
        answer(form, form.findViewById<RecyclerView>(R.id.rcy_img_qr).getChildAt(0).findViewById(R.id.fiv), PictureSelector.putIntentResult(arrayListOf(picture("qr.png"))))
        answer(form, form.findViewById<RecyclerView>(R.id.rcy_img_cover).getChildAt(0).findViewById(R.id.fiv), PictureSelector.putIntentResult(arrayListOf(picture("cover.png"))))
        // The car model screen is answered with a model name and id as extras, as the model list
        // would return them.
        answer(form, form.findViewById(R.id.ll_bind), Intent().putExtra("carName", "奔驰C级").putExtra("carId", "7101"))
        assertEquals("奔驰C级", form.findViewById<TextView>(R.id.tv_carnames).text.toString())
        form.findViewById<View>(R.id.tv_create_now).performClick()
        assertTrue(TestSupport.waitUntil { form.isFinishing })
        assertEquals("创建成功", TestSupport.lastToast())
        // The backend's gas_count must read 30 after creation; call returns parsed JSON, while ask
        // elsewhere returns raw text.
        assertEquals("30", TestSupport.call("user/main").asJsonObject["user_info"].asJsonObject["gas_count"].asString)
        val again = TestSupport.open(FindCheYouHuiFragment::class.java)
        // A reopened list shows the new club as under review, with the president's name from the
        // form.
        shows(again.window.decorView, "渝北奔驰车友会", "审核中", "会长：王小明")
    }
}
