/*
 * Sends signed HTTP requests through RxHttp and turns their JSON replies into callback events.
 * Shared companion state, filled by initHttp and the setters, supplies the base URL, token and
 * device fields. Each send method first stamps timeStamp, builds headers from that state, observes
 * on the main thread and toggles one shared NetDialog. A string body goes to operateResult, which
 * unwraps the ReturnModel envelope and re-parses its data into the caller's class. Any failure
 * goes to requestHandle, which maps exception types to error codes. initHttp must run before
 * sending so that baseUrl and the OkHttp client are set.
 */
package com.meldara.lib_net

import android.annotation.SuppressLint
import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.parser.Feature
import com.google.gson.JsonParseException
import com.meldara.lib_net.interface_.CallBack
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import rxhttp.RxHttp
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.exception.ParseException

@SuppressLint("CheckResult")
class HttpBuilder {

    companion object {

        /**
         * Created on the first getDialog call and reused by every request, so overlapping requests
         * share one loading dialog.
         */
        private var netDialog: NetDialog? = null
        private var baseUrl: String = ""
        private var token: String = ""
        private var channel: String = ""
        private var version: String = ""
        private var ANDROID_ID: String = ""
        private var MODEL: String = ""
        /**
         * Gates response logging in operateResult and stays true until initHttp sets it.
         */
        private var isDebug = true
        /**
         * Overwritten at the start of each send method and read by both signMap and initHeader, so
         * the signed fields and the sent header carry the same value for that request.
         */
        private var timeStamp: String = ""


        /**
         * Builds the string to sign: entries sorted by key, joined as key=value with &, then a
         * fixed key entry appended. For example, {b=2, a=1} gives a=1&b=2 followed by the key
         * entry. signMap's keys sort as Channel, Did, Model, Timestamp, Type, Version. An empty
         * map would make substring(0, -1) throw, but signMap always has six entries.
         */
        private fun getFormatParams(params: Map<String, String>): String {
            val entries = ArrayList(params.entries)
            entries.sortWith(Comparator { o1, o2 ->
                o1.key.compareTo(o2.key)
            })
            var formatParams = ""
            for (entry in entries) {
                val key = entry.key
                val value = entry.value
                formatParams = "${formatParams}${key}=${value}&"
            }
            // Drops the trailing & left by the loop.
            formatParams = formatParams.substring(0, formatParams.length - 1)
            formatParams = "${formatParams}&key=SIGN_KEY_PLACEHOLDER"
            return formatParams
        }

        /**
         * Sends the six signMap fields plus the signature over them and the token; the token
         * itself is not part of the signed string.
         */
        private fun initHeader(): HashMap<String, String> {
            return HashMap<String, String>().apply {
                put("X-Header-Type", "android")
                put("X-Header-Channel", channel)
                put("X-Header-Version", version)
                put("X-Header-Model", MODEL)
                put("X-Header-Did", ANDROID_ID)
                put("X-Header-Timestamp", timeStamp)
                put("X-Header-Sign", Md5Util.getMD5(getFormatParams(signMap())))
                put("X-Header-Token", token)
            };
        }

        private fun signMap(): HashMap<String, String> {
            return HashMap<String, String>().apply {
                put("X-Header-Type", "android")
                put("X-Header-Channel", channel)
                put("X-Header-Version", version)
                put("X-Header-Model", MODEL)
                put("X-Header-Did", ANDROID_ID)
                put("X-Header-Timestamp", timeStamp)
            }
        }

        fun getDialog(): NetDialog {
            if (netDialog == null) {
                netDialog = NetDialog()
            }
            return netDialog!!
        }

        //初始化http
        fun initHttp(isDebug: Boolean, baseUrl: String) {
            // Installs the 20-second-timeout client for all RxHttp requests and switches RxHttp's
            // own logging on or off.
            RxHttpPlugins.init(initOkHttpClient()).setDebug(isDebug)
            HttpBuilder.baseUrl = baseUrl
            HttpBuilder.isDebug = isDebug
        }

        fun initOkHttpClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()
            return builder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
        }

        //处理返回结果
        fun operateResult(response: String?, cl: Class<*>, callBack: CallBack) {
            try {
                if (isDebug) {
                    PrintJsonUtil.printJson("==http==响应", response, "")
                }
                // OrderedField keeps the JSON field order when parsing the envelope.
                val returnModel = JSON.parseObject(response, ReturnModel::class.java, Feature.OrderedField)
                var dataJson = ""
                // Null data leaves dataJson as the empty string.
                if (null != returnModel.data) {
                    // The template turns the parsed data value back into text so that it can be
                    // parsed again against cl.
                    dataJson = "${returnModel.data}"
                }
                val code = returnModel.code
                if (code == 0) {
                    // A leading [ selects a list of cl and anything else a single cl object; the
                    // result replaces returnModel.data.
                    val data: Any? = if (dataJson.startsWith("[")) {
                        JSON.parseArray(dataJson, cl)
                    } else {
                        JSON.parseObject(dataJson, cl, Feature.OrderedField)
                    }
                    returnModel.data = data
                    val baseResult = BaseResult()
                    // BaseResult carries cl's simple name, so a shared callback can tell which
                    // model it received.
                    baseResult.className = cl.simpleName
                    baseResult.result = returnModel
                    callBack.onNext(baseResult)
                } else {
                    // Any non-zero code is passed on with the server's message.
                    callBack.onError(code, returnModel.message)
                }
            } catch (e: Throwable) {
                // Parse failures and exceptions thrown by the callback itself also end up here.
                requestHandle(e, callBack) //错误处理
            }
        }

        //错误处理
        fun requestHandle(e: Throwable, callBack: CallBack) {
            // Checked in order, and the first match wins: HttpException gives -1, ResultException
            // its own code and message, parse errors -2, connection errors -3,
            // NumberFormatException -4, and everything else -5.
            if (e is HttpException) {
                callBack.onError(-1, "网络连接错误，请检查网络。")
                return
            }
            if (e is ResultException) {
                callBack.onError(e.code, e.message ?: "")
                return
            }
            if (e is JsonParseException || e is JSONException || e is ParseException) {
                callBack.onError(-2, "解析错误")
            } else if (e is ConnectException || e is SocketTimeoutException || e is UnknownHostException) {
                callBack.onError(-3, "连接失败，请检查网络")
            } else if (e is NumberFormatException) {
                callBack.onError(-4, "数字格式化异常")
            } else {
                callBack.onError(-5, "请求失败")
            }
        }

        fun sendFile(
            url: String,
            maps: HashMap<String, Any>,
            cl: Class<*>,
            callBack: CallBack,
            context: Context,
            isShowProgress: Boolean = false,
            showText: String = "正在上传...",
            isCancel: Boolean = true
        ): Disposable {
            // Stamped before signMap and initHeader run, so both use this request's time.
            timeStamp = "${System.currentTimeMillis()}"
            return RxHttp.postEncryptForm("$baseUrl$url", signMap(), token)
                .addFiles(maps)
                .addAllHeader(initHeader())
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The dialog only appears when isShowProgress is set, but doFinally hides it
                    // either way, whether the call succeeds, fails or is disposed.
                    if (isShowProgress) {
                        getDialog().showLoading(showText, context, isCancel)
                    }
                }
                .doFinally { getDialog().hideLoading() }
                .subscribe(
                    { operateResult(it, cl, callBack) },
                    { requestHandle(it, callBack) }
                )
        }

        fun sendGet(
            url: String,
            maps: HashMap<String, Any>,
            cl: Class<*>,
            callBack: CallBack,
            context: Context,
            isShowProgress: Boolean = false,
            showText: String = "加载中...",
            isCancel: Boolean = true
        ): Disposable {
            timeStamp = "${System.currentTimeMillis()}"
            // maps become request parameters, and initHeader supplies the signed headers including
            // the token.
            return RxHttp.get("$baseUrl$url")
                .addAll(maps)
                .addAllHeader(initHeader())
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    if (isShowProgress) {
                        getDialog().showLoading(showText, context, isCancel)
                    }
                }
                .doFinally { getDialog().hideLoading() }
                .subscribe(
                    { operateResult(it, cl, callBack) },
                    { requestHandle(it, callBack) }
                )
        }

        fun sendPost(
            url: String,
            maps: HashMap<String, Any>,
            cl: Class<*>,
            callBack: CallBack,
            context: Context,
            isShowProgress: Boolean = false,
            showText: String = "加载中...",
            isCancel: Boolean = true
        ): Disposable {
            timeStamp = "${System.currentTimeMillis()}"
            // The headers here are signMap's six fields only, without the signature header, and
            // the token is handed to postEncryptForm.
            return RxHttp.postEncryptForm("$baseUrl$url", signMap(), token)
                .addAllHeader(signMap())
                .addAll(maps)
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    if (isShowProgress) {
                        getDialog().showLoading(showText, context, isCancel)
                    }
                }
                .doFinally {
                    // Hides the dialog only when this call showed it.
                    if (isShowProgress) {
                        getDialog().hideLoading()
                    }
                }
                .subscribe(
                    { operateResult(it, cl, callBack) },
                    { requestHandle(it, callBack) }
                )
        }

        /**
         * 下载文件
         * downloadUrl : 下载地址
         * destPath : 下载路径
         * progress : 进度
         * success : 下载结果，文件路径
         * fail : 下载失败
         * */
        fun downloadFile(downloadUrl:String,destPath:String,progress:(Int)->Unit,success:(String?)->Unit,fail:(String)->Unit){
            // Progress arrives on the main thread; a null result path reaches success as "", and a
            // missing error message reaches fail as "".
            RxHttp.get(downloadUrl)
                .asDownload(destPath, AndroidSchedulers.mainThread()){p -> progress(p.progress)}
                .subscribe({success(it?:"")},{fail(it?.message?:"")})
        }

        /**
         * Setters only affect headers built after they run.
         */
        fun setANDROID_ID(ANDROID_ID: String) {
            this.ANDROID_ID = ANDROID_ID
        }

        fun setChannel(channel: String) {
            this.channel = channel
        }

        fun setMODEL(MODEL: String) {
            this.MODEL = MODEL
        }

        /**
         * A null token is stored as empty.
         */
        fun setToken(token: String?) {
            this.token = token ?: ""
        }

        fun setVersion(version: String) {
            this.version = version
        }


    }


}
