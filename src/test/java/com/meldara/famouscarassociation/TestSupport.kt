package com.meldara.famouscarassociation

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.example.base.CommonActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.alibaba.fastjson.JSON
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.lib_net.HttpBuilder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import java.net.URI

/** What the tests and the start share: the backend stand-in, and waiting for the app's answers. */
object TestSupport {

    /** Starts the backend stand-in at the port of the manifest's HOST, with its seed state, and nobody logged in. */
    fun startBackend() {
        BackendServer.start(URI(host()).port)
        BackendServer.reset()
        UserManager.getInstance().logout()
    }

    /**
     * Logs in as a user of the stand-in's seed (user 1 by default) as the password login screen does: the token is
     * kept, then the profile of user/main is saved with it.
     */
    fun login(mobile: String = "13800000001", password: String = "123456") {
        val token = call("user/login_pass", "mobile" to mobile, "password" to password).asJsonObject["token"].asString
        UserManager.getInstance().saveToken(token)
        val profile = call("user/main").toString()
        UserManager.getInstance().saveUser(UserInfo().apply {
            this.token = token
            userMessageBean = JSON.parseObject(profile, UserMessageBean::class.java)
        })
    }

    /** The stand-in's answer at [path] as the logged-in user: a GET, or a POST of [form] (set-up and checks of its state). */
    fun ask(path: String, vararg form: Pair<String, String>): String {
        val request = Request.Builder().url(host() + path)
        if (form.isNotEmpty()) request.post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build())
        return String(download(request))
    }

    /** The `data` of [ask]'s answer. */
    fun call(path: String, vararg form: Pair<String, String>): JsonElement =
        JsonParser.parseString(ask(path, *form)).asJsonObject["data"]

    /** What the stand-in serves back at [url]. */
    fun download(url: String): ByteArray = download(Request.Builder().url(url))

    private fun download(request: Request.Builder): ByteArray = OkHttpClient().newCall(
        request.header("X-Header-Token", UserManager.getInstance().userInfo.token ?: "").build()
    ).execute().body!!.bytes()

    /** Opens [screen] in CommonActivity as TurnToActivityUtil does, with [extras] merged into the intent. */
    fun open(screen: Class<out Fragment>, extras: Bundle = Bundle()): CommonActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonActivity::class.java)
            .putExtra("fragmentName", screen.name).putExtras(extras)
        return Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
    }

    /** Runs [block] with the app's requests going to a closed port, as when the network drops. */
    fun offline(block: () -> Unit) {
        HttpBuilder.initHttp(false, "http://127.0.0.1:9/")
        try { block() } finally { HttpBuilder.initHttp(false, host()) }
    }

    /** Loads more through [loadMore] while the network is down, and waits for the error's toast. */
    fun failLoadingMore(loadMore: () -> Unit) {
        ShadowToast.reset()
        offline { loadMore(); assertTrue(waitUntil { lastToast() == "连接失败，请检查网络" }) }
    }

    private fun host(): String {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData.getString("HOST")!!
    }

    /** Runs the main looper until [done] holds (answers arrive from OkHttp's threads); false after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Taps the shown text [text] under [root] as a user would: the nearest clickable view holding it. */
    fun clickText(root: View, text: String) {
        var view: View? = findText(root, text) ?: throw AssertionError("no '$text' on screen: ${texts(root)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun findText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The text of the latest toast (the app's toasts carry their own TextView). */
    fun lastToast(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    /** The texts of the shown TextViews under [view], in drawing order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
