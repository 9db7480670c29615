/*
 * Unit tests of the networking layer and list paging. HttpBuilder.operateResult turns a JSON
 * envelope into either a ReturnModel or an error code with a message, and requestHandle maps a
 * connection failure to an error. NetDialog must attach to whichever activity asks for it, and
 * BaseRepository must not report an upload failure that happens after it was disposed.
 * showListData must replace or extend a shown list by page number. Recorder captures whichever
 * callback fires, so each test asserts on one field.
 */
package com.meldara.famouscarassociation.net

import android.app.Activity
import android.content.ContextWrapper
import com.example.base.BaseRepository
import com.example.base.bean.SignUrl
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.view.activityfragments.PersonalMessageListFragment
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.HttpBuilder
import com.meldara.lib_net.NetDialog
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack
import com.meldara.lib_upgrade.bean.UpdateBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket

/** The rules every job rests on: lib_net's envelope parsing and error mapping, and the list paging of the screens. */
@RunWith(RobolectricTestRunner::class)
class HttpResultTest {

    /**
     * Keeps the last onNext result, cast to ReturnModel, or the last error as a code-message pair;
     * both stay null if neither callback ran.
     */
    private class Recorder : CallBack {
        var result: ReturnModel? = null
        var error: Pair<Int, String>? = null
        override fun onNext(result: BaseResult) { this.result = result.result as ReturnModel }
        override fun onError(errorCode: Int, error: String) { this.error = errorCode to error }
    }

    /**
     * Parses into a fresh Recorder; cl is the type that data is read as, both for a single object
     * and for each element of an array.
     */
    private fun parse(json: String, cl: Class<*>) = Recorder().also { HttpBuilder.operateResult(json, cl, it) }

    @Test
    fun codeZeroParsesDataAsObjectOrList() {
        val one = parse("""{"code":0,"message":"ok","data":{"need_update":true,"version":"1.2.0"}}""", UpdateBean::class.java)
        assertEquals("1.2.0", (one.result!!.data as UpdateBean).version)
        // Array data becomes a List whose elements are of the given class, here two items.
        val list = parse("""{"code":0,"message":"ok","data":[{"id":101,"name":"A"},{"id":102,"name":"B"}]}""", StoreListBean::class.java)
        assertEquals(2, (list.result!!.data as List<*>).size)
        assertTrue((list.result!!.data as List<*>)[1] is StoreListBean)
    }

    @Test
    fun otherCodesAndBrokenAnswersBecomeErrors() {
        // A non-zero code passes through with the server's message, text that is not JSON maps to
        // -2, and a ConnectException maps to -3.
        assertEquals(100007 to "请先登录", parse("""{"code":100007,"message":"请先登录","data":null}""", UpdateBean::class.java).error)
        assertEquals(-2 to "解析错误", parse("<html>502</html>", UpdateBean::class.java).error)
        val offline = Recorder().also { HttpBuilder.requestHandle(ConnectException(), it) }
        assertEquals(-3 to "连接失败，请检查网络", offline.error)
    }

    @Test
    fun theLoadingDialogShowsOnTheActivityThatAsks() {
        // One NetDialog is reused across two activities. After the first dialog is cancelled and
        // its activity destroyed, the next showLoading must show a dialog whose base context is
        // the second activity.
        val loading = NetDialog()
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        loading.showLoading("加载中...", first.get())
        ShadowDialog.getLatestDialog().cancel()  // backed out of, then the screen closes
        first.pause().stop().destroy()
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        loading.showLoading("加载中...", next)
        assertTrue(ShadowDialog.getLatestDialog().run { isShowing && (context as ContextWrapper).baseContext === next })
        // Hides the dialog so none is left showing after the test.
        loading.hideLoading()
    }

    @Test
    fun anUploadFailingAfterItsScreenClosedIsDropped() {
        val dropped = mutableListOf<Throwable>()
        // Errors that RxJava cannot deliver land here, so an empty list at the end means the late
        // upload failure was not reported anywhere.
        RxJavaPlugins.setErrorHandler { dropped.add(it) }
        // A loopback socket with a backlog of 1 accepts the upload but never answers, so the
        // request hangs until the socket closes; the 10 000 ms accept timeout keeps the test from
        // waiting forever.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            server.soTimeout = 10_000
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "up.png").apply { writeBytes(byteArrayOf(1)) }
            val slot = SignUrl().apply { url = "http://127.0.0.1:${server.localPort}/files/up.png"; headers = SignUrl.Headers().apply { content_type = "image/png" } }
            val repository = BaseRepository()
            // putData starts the upload of the file to the slot's URL with its headers.
            repository.putData(file.path, slot, String::class.java, Recorder())
            val upload = server.accept()
            repository.disposable()  // the screen closes while the upload is under way
            upload.close()           // and then it fails
            // Gives the failure time to come through before the handler is checked and removed.
            Thread.sleep(500)
        }
        // Clears the global handler so it does not carry over into other tests.
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), dropped)
    }

    @Test
    fun showListDataPagesTheList() {
        // Worked case: page 1 replaces [a, b] with [c] and returns 1, page 2 appends d and returns
        // 2, an empty page 3 changes nothing and returns 2, and an empty page 1 clears the list
        // and returns 1.
        val screen = PersonalMessageListFragment()
        val shown = arrayListOf("a", "b")
        assertEquals(1, screen.showListData(null, 1, arrayListOf("c"), shown))
        assertEquals(listOf("c"), shown)
        assertEquals(2, screen.showListData(null, 2, arrayListOf("d"), shown))
        assertEquals(listOf("c", "d"), shown)
        assertEquals(2, screen.showListData(null, 3, arrayListOf<String>(), shown))
        assertEquals(listOf("c", "d"), shown)
        assertEquals(1, screen.showListData(null, 1, arrayListOf<String>(), shown))
        assertTrue(shown.isEmpty())
    }
}
