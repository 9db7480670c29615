/*
 * Robolectric tests of the supply-and-demand screens. They cover the hall's lists in
 * CheckAllFragment, a post's detail, its comments and paid contact, the owner's manage menu,
 * publishing in PublishDemandFragment and the user's own posts. The account that logs in decides
 * the role: the default login owns post 403, while the account passed to login by mobile only
 * views it. Publishing runs publisher, pick and submit in that order, and picked files answer the
 * picker through Robolectric's activity results. BackendServer.review approves or refuses a post,
 * and TestSupport.call reads a post back to check what was stored.
 */
package com.meldara.famouscarassociation.supply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.TestSupport
import com.meldara.famouscarassociation.TestSupport.clickText
import com.meldara.famouscarassociation.TestSupport.lastToast
import com.meldara.famouscarassociation.TestSupport.waitUntil
import com.meldara.famouscarassociation.adapter.SupplyAndDemandDetailImageAdapter
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.lib_common.adapter.GridImageAdapter
import com.meldara.famouscarassociation.view.activityfragments.CheckAllFragment
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import com.meldara.famouscarassociation.view.activityfragments.MyDemandFragment
import com.meldara.famouscarassociation.view.activityfragments.PassLoginFragment
import com.meldara.famouscarassociation.view.activityfragments.PayStateFragment
import com.meldara.famouscarassociation.view.activityfragments.PublishDemandFragment
import com.meldara.famouscarassociation.view.activityfragments.PublishResultFragment
import com.meldara.famouscarassociation.view.activityfragments.SupplyAndDemandDescFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/** Jobs 57-63: the supply and demand hall, a post, its comments and contact, my posts, publishing. */
@RunWith(RobolectricTestRunner::class)
class SupplyTest {

    /**
     * Only the backend is started here, and each test logs in itself with the account its role
     * needs.
     */
    @Before
    fun start() = TestSupport.startBackend()

    private fun Activity.texts() = TestSupport.texts(window.decorView)
    private fun Activity.shows(vararg t: String) = waitUntil { texts().containsAll(t.toList()) }
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Unlike Shop.click, this does not idle the looper, so results that come later are awaited
     * with waitUntil or shows.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * CommonActivity names its fragment in the fragmentName extra. A null intent gives null, so
     * the equality check fails instead of throwing.
     */
    private fun screenOf(next: Intent?) = next?.getStringExtra("fragmentName")
    private fun detail(id: Int) = TestSupport.open(SupplyAndDemandDescFragment::class.java, Bundle().apply { putInt("supply_id", id) })
    private fun dialogTexts() = TestSupport.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun allPostsOfACategoryOpenAPost() {
        TestSupport.login()
        val all = TestSupport.open(CheckAllFragment::class.java, Bundle().apply { putInt("type", 1) })
        // The screen's texts serve as the failure message, so a failing run shows what was listed.
        assertTrue(all.texts().toString(), all.shows("自用宝马3系转让", "名车联会员专享洗车券"))
        // This is checked only after shows passed, so the list has loaded when the demand post is
        // found missing.
        assertFalse(all.texts().contains("求购普拉多原厂轮毂"))
        clickText(all.window.decorView, "自用宝马3系转让")
        val next = shadowOf(all).nextStartedActivity
        assertEquals(SupplyAndDemandDescFragment::class.java.name, screenOf(next))
        assertEquals(401, next.getIntExtra("supply_id", 0))
    }

    @Test
    fun postShowsItsImagesCommentsAndStatus() {
        TestSupport.login("13800000003")
        val d = detail(401)
        assertTrue(d.texts().toString(), d.shows("自用宝马3系转让", "2019年上牌，里程3万公里，无事故，价格面议。", "车友阿杰",
            "车还在吗？", "还在，欢迎看车", "全部评论·2", "进行中", "59人感兴趣"))
        val images = d.findViewById<RecyclerView>(R.id.recyclerView).adapter as SupplyAndDemandDetailImageAdapter
        assertEquals(2, images.itemCount)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tv_chckmobile).visibility)
    }

    /** Logs in through the password login screen, which also keeps the profile the comment screen reads. */
    private fun loginThroughScreen(mobile: String) {
        val login = TestSupport.open(PassLoginFragment::class.java)
        login.click(R.id.image_selectedcircle)
        login.type(R.id.et_username, mobile)
        login.type(R.id.et_pwd, "123456")
        login.click(R.id.tv_login)
        // Waits until UserManager holds the typed mobile, and the safe calls keep it polling while
        // no profile is stored.
        assertTrue(waitUntil { UserManager.getInstance().userInfo.userMessageBean?.user_info?.mobile == mobile })
    }

    @Test
    fun commentThenReplyToAComment() {
        loginThroughScreen("13800000003")
        val d = detail(401)
        assertTrue(d.shows("全部评论·2"))
        d.click(R.id.tv_add)
        // An empty comment is refused with a toast.
        assertEquals("请输入评论意见", lastToast())
        d.type(R.id.et_input, "周末能看车吗")
        d.click(R.id.tv_add)
        // The count goes from 2 to 3 as the new comment appears.
        assertTrue(d.texts().toString(), d.shows("周末能看车吗", "全部评论·3"))
        // Tapping the first comment makes the next one a reply, and the input hint then names that
        // comment's author.
        d.findViewById<RecyclerView>(R.id.recycler_discuss).getChildAt(0).performClick()
        assertEquals("回复越野老张:", d.findViewById<EditText>(R.id.et_input).hint.toString())
        d.type(R.id.et_input, "自己顶一下")
        d.click(R.id.tv_add)
        assertTrue(d.texts().toString(), d.shows("自己顶一下", "全部评论·4"))
        // The stand-in kept both: a fresh screen shows them in place.
        val again = detail(401)
        // A new detail screen reloads from the backend, so both comments must have been stored
        // there, with the count at 4.
        assertTrue(again.shows("周末能看车吗", "自己顶一下", "全部评论·4"))
    }

    @Test
    fun unlockAContactWithGasTickets() {
        TestSupport.login("13800000003")
        val d = detail(401)
        assertTrue(d.shows("自用宝马3系转让"))
        d.click(R.id.rl_checkreal)
        // The dialog shows the cost of 2 tickets against a balance of 3.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("2油票", "油票余额：3张")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // After confirming, the detail shows the contact's name and number.
        assertTrue(d.texts().toString(), d.shows("联系人：李杰\n联系方式：13800000002"))
    }

    @Test
    fun unlockIsRefusedWhenTheTicketsDoNotCoverIt() {
        TestSupport.login("13800000003")
        val d = detail(403)
        assertTrue(d.shows("名车联会员专享洗车券"))
        d.click(R.id.rl_checkreal)
        // Post 403's contact costs more tickets than this account holds, so confirming only
        // toasts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("油票不足，请先充值", lastToast())
        // No text starting with 联系人 means the contact stayed hidden. This is checked straight
        // after the toast.
        assertFalse(d.texts().any { it.startsWith("联系人") })
    }

    @Test
    fun ownerEndsAPostUnderWay() {
        TestSupport.login()
        val d = detail(403)
        // 管理 appears because the default login owns post 403.
        assertTrue(d.shows("名车联会员专享洗车券", "管理"))
        clickText(d.window.decorView, "管理")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "结束")
        assertTrue(waitUntil { d.isFinishing })
        assertEquals("操作成功", lastToast())
        // A fresh detail screen shows the ended status as read from the backend.
        assertTrue(detail(403).shows("已结束"))
    }

    @Test
    fun ownerEditsARefusedPostAndAddsAPictureAfterTheKeptOne() {
        TestSupport.login()
        val edit = editor(403)
        assertEquals("名车联会员专享洗车券", edit.findViewById<EditText>(R.id.edit_title).text.toString())
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_provide).isChecked)
        val kept = (edit.findViewById<RecyclerView>(R.id.rcy_img).adapter as GridImageAdapter).data[0]
        // The new picture is added after the kept one, so the stored img array must hold the kept
        // path first and the upload second.
        pick(edit, kept, media(edit, "added.png", png, "image/png"))
        val img = submit(edit, 403)["img"].asJsonArray
        assertEquals(kept.path, img[0].asString)
        // The second entry is downloaded and compared byte for byte with png, which proves the
        // upload itself.
        assertArrayEquals(png, TestSupport.download(img[1].asString))
    }

    /** A 1x1 PNG, the picture the gallery hands back. */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")

    /** Opens the publisher, waits for its prices, and when [pick] answers its picker with [png] written to a file. */
    private fun publisher(pick: Boolean): Activity {
        val p = TestSupport.open(PublishDemandFragment::class.java)
        // ¥9.90 is awaited as the sign that the prices have loaded before anything is picked.
        assertTrue(p.texts().toString(), p.shows("发布", "¥9.90"))
        if (pick) {
            pick(p, media(p, "pick.png", png, "image/png"))
            // There are two grid items: the picked picture and the add tile, which pick taps as
            // the grid's last child.
            assertEquals(2, p.findViewById<RecyclerView>(R.id.rcy_img).adapter!!.itemCount)
        }
        return p
    }

    /** A file of [bytes] as the gallery hands it back. */
    private fun media(a: Activity, name: String, bytes: ByteArray, type: String): LocalMedia {
        // The bytes are written to a real file in the cache dir, so the app can read path and
        // realPath as it would a gallery result.
        val file = File(a.cacheDir, name).apply { writeBytes(bytes) }
        return LocalMedia().apply { path = file.path; realPath = file.path; mimeType = type }
    }

    /** Taps the add tile of [p]'s grid and answers its picker with [picked]. */
    private fun pick(p: Activity, vararg picked: LocalMedia) {
        val grid = p.findViewById<RecyclerView>(R.id.rcy_img)
        // the picker ignores taps less than 0.8 s after the last one (an earlier test's included)
        assertTrue(TestSupport.waitUntil { clickable(grid.getChildAt(grid.childCount - 1))!!.performClick(); shadowOf(p).peekNextStartedActivityForResult() != null })
        val picker = shadowOf(p).nextStartedActivityForResult
        // Robolectric records the picker both as started for result and as started. Taking the
        // plain entry too keeps later nextStartedActivity checks from finding the picker.
        assertEquals(picker.intent, shadowOf(p).nextStartedActivity)
        // receiveResult delivers RESULT_OK to the screen's onActivityResult, with the picked media
        // packed by PictureSelector.putIntentResult.
        shadowOf(p).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(*picked)))
    }

    /** The owner's editor of post [id], opened from its detail once the review refused it. */
    private fun editor(id: Int): Activity {
        // A review with a reason refuses the post, and the detail then shows the reason together
        // with the manage menu.
        BackendServer.review(id.toString(), "图片不清晰")
        val d = detail(id)
        assertTrue(d.texts().toString(), d.shows("图片不清晰", "管理"))
        clickText(d.window.decorView, "管理")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "编辑")
        val next = shadowOf(d).nextStartedActivity
        assertEquals(PublishDemandFragment::class.java.name, screenOf(next))
        // The editor is opened with the extras that the detail put in its intent, as the real
        // start would be.
        val edit = TestSupport.open(PublishDemandFragment::class.java, next.extras!!)
        assertTrue(edit.shows("编辑"))
        return edit
    }

    /** Sends [p] and waits for it to close; returns the post as the stand-in keeps it. */
    private fun submit(p: Activity, id: Int): JsonObject {
        p.click(R.id.tv_submit)
        assertTrue(waitUntil { p.isFinishing })
        // The post is read back through supply_detail, so the test checks what was stored and not
        // what the screen showed.
        return TestSupport.call("supply/supply_detail?supply_id=$id").asJsonObject
    }

    @Test
    fun editingAVideoPostKeepsItsVideo() {
        TestSupport.login()
        val p = publisher(pick = false)
        pick(p, media(p, "clip.mp4", byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112), "video/mp4"))
        p.findViewById<RadioButton>(R.id.rb_demand).isChecked = true
        p.type(R.id.edit_title, "周末自驾视频")
        p.type(R.id.edit_content, "武隆一日游")
        p.click(R.id.tv_submit)
        assertTrue(waitUntil { p.isFinishing })
        // The result intent's commonOrder carries the new post's id in order_goods_id.
        val id = (shadowOf(p).nextStartedActivity.getSerializableExtra("commonOrder") as CommonOrderBean).order_goods_id
        val video = TestSupport.call("supply/supply_detail?supply_id=$id").asJsonObject["video"].asString
        assertTrue(video, video.endsWith(".mp4"))
        // Editing without touching the video must submit the same stored video value.
        assertEquals(video, submit(editor(id), id)["video"].asString)
    }

    /**
     * Searches depth first: a view with a click listener is returned itself, otherwise the first
     * such descendant in child order, or null if none has one.
     */
    private fun clickable(v: View): View? = if (v.hasOnClickListeners()) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    @Test
    fun publishAPostFindItInTheHallAndInMyPosts() {
        TestSupport.login()
        val p = publisher(pick = true)
        p.findViewById<RadioButton>(R.id.rb_demand).isChecked = true
        p.type(R.id.edit_title, "求购一套雪地胎")
        p.type(R.id.edit_content, "225/55 R17，九成新以上")
        p.click(R.id.tv_submit)
        assertTrue(waitUntil { p.isFinishing })
        // A demand post by the default account goes straight to PayStateFragment. The other
        // account is sent to payment or to the publish result in the tests below.
        val paid = shadowOf(p).nextStartedActivity
        assertEquals(PayStateFragment::class.java.name, screenOf(paid))
        val order = paid.getSerializableExtra("commonOrder") as CommonOrderBean
        // inType is 5 for this publish order, where the goods order in OrderPayTest carries 2.
        assertEquals(5, order.inType)
        // The owner sees the post under review, its picture uploaded to the stand-in.
        val mine = detail(order.order_goods_id)
        assertTrue(mine.texts().toString(), mine.shows("求购一套雪地胎"))
        // single() throws unless exactly one image is listed, so the post holds only the picked
        // picture.
        val url = (mine.findViewById<RecyclerView>(R.id.recyclerView).adapter as SupplyAndDemandDetailImageAdapter).data.single()
        assertArrayEquals(png, TestSupport.download(url))

        // The post is reviewed with no reason, unlike editor's refusal, and it then appears in the
        // hall.
        BackendServer.review(order.order_goods_id.toString(), null)
        val hall = TestSupport.open(CheckAllFragment::class.java, Bundle().apply { putInt("type", 2) })
        // With type 2, the hall lists the new post together with the demand post that type 1 left
        // out.
        assertTrue(hall.texts().toString(), hall.shows("求购一套雪地胎", "求购普拉多原厂轮毂"))
        val my = TestSupport.open(MyDemandFragment::class.java)
        assertTrue(my.texts().toString(), my.shows("225/55 R17，九成新以上", "进行中"))
    }

    @Test
    fun publishingChecksTheTitleFirst() {
        TestSupport.login()
        val p = publisher(pick = false)
        p.type(R.id.edit_content, "内容")
        p.click(R.id.tv_submit)
        // The content is filled but the title is empty, and the title is what the toast names.
        assertEquals("请输入标题", lastToast())
        assertNull(shadowOf(p).nextStartedActivity)
        // The post is refused in place: nothing is started and the screen stays open.
        assertFalse(p.isFinishing)
    }

    @Test
    fun aSupplyPostAsksForPayment() {
        TestSupport.login("13800000003")
        val p = publisher(pick = true)
        p.findViewById<RadioButton>(R.id.rb_provide).isChecked = true
        p.type(R.id.edit_title, "出售行车记录仪")
        p.type(R.id.edit_content, "全新未拆封")
        p.click(R.id.tv_submit)
        assertTrue(waitUntil { p.isFinishing })
        val next = shadowOf(p).nextStartedActivity
        assertEquals(ConfirmPaymentFragment::class.java.name, screenOf(next))
        // A supply post from this account goes to ConfirmPaymentFragment, with need_pay 1 in its
        // order bean.
        assertEquals(1, (next.getSerializableExtra("orderBean") as CommonOrderBean).need_pay)
    }

    @Test
    fun aRefusedDemandOpensThePublishResult() {
        TestSupport.login("13800000003")
        val p = publisher(pick = true)
        p.findViewById<RadioButton>(R.id.rb_demand).isChecked = true
        p.type(R.id.edit_title, "求购脚垫")
        p.type(R.id.edit_content, "普拉多脚垫一套")
        p.click(R.id.tv_submit)
        // The test waits for a started screen, not for the publisher to finish.
        assertTrue(waitUntil { shadowOf(p).peekNextStartedActivity() != null })
        val next = shadowOf(p).nextStartedActivity
        assertEquals(PublishResultFragment::class.java.name, screenOf(next))
        // The ticket shortfall reaches the result screen as its reason extra.
        assertEquals("油票不足，请先充值", next.getStringExtra("reason"))
    }

    @Test
    fun myPostsAndThePostsITookPartIn() {
        TestSupport.login("13800000003")
        val my = TestSupport.open(MyDemandFragment::class.java)
        assertTrue(my.texts().toString(), my.shows("需要17寸原厂轮毂一套，成色八成新以上。"))
        // ll_two switches to the second list, which shows post 401's description for this account.
        my.click(R.id.ll_two)
        assertTrue(my.texts().toString(), my.shows("2019年上牌，里程3万公里，无事故，价格面议。"))
    }
}
