package com.meldara.famouscarassociation.net

import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.view.activityfragments.PersonalMessageListFragment
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.HttpBuilder
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack
import com.meldara.lib_upgrade.bean.UpdateBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException

/** The rules every job rests on: lib_net's envelope parsing and error mapping, and the list paging of the screens. */
@RunWith(RobolectricTestRunner::class)
class HttpResultTest {

    private class Recorder : CallBack {
        var result: ReturnModel? = null
        var error: Pair<Int, String>? = null
        override fun onNext(result: BaseResult) { this.result = result.result as ReturnModel }
        override fun onError(errorCode: Int, error: String) { this.error = errorCode to error }
    }

    private fun parse(json: String, cl: Class<*>) = Recorder().also { HttpBuilder.operateResult(json, cl, it) }

    @Test
    fun codeZeroParsesDataAsObjectOrList() {
        val one = parse("""{"code":0,"message":"ok","data":{"need_update":true,"version":"1.2.0"}}""", UpdateBean::class.java)
        assertEquals("1.2.0", (one.result!!.data as UpdateBean).version)
        val list = parse("""{"code":0,"message":"ok","data":[{"id":101,"name":"A"},{"id":102,"name":"B"}]}""", StoreListBean::class.java)
        assertEquals(2, (list.result!!.data as List<*>).size)
        assertTrue((list.result!!.data as List<*>)[1] is StoreListBean)
    }

    @Test
    fun otherCodesAndBrokenAnswersBecomeErrors() {
        assertEquals(100007 to "请先登录", parse("""{"code":100007,"message":"请先登录","data":null}""", UpdateBean::class.java).error)
        assertEquals(-2 to "解析错误", parse("<html>502</html>", UpdateBean::class.java).error)
        val offline = Recorder().also { HttpBuilder.requestHandle(ConnectException(), it) }
        assertEquals(-3 to "连接失败，请检查网络", offline.error)
    }

    @Test
    fun showListDataPagesTheList() {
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
