/*
 * Adds, on top of BaseRepository, shared handling of two server error codes and a request path
 * that first uploads any local image or video files found in the request parameters. fetchData
 * routes each request by RequestType and passes every error through errorOperation before the
 * caller's callback. fetchDataWidthImage scans getMaps() for file-like values into imageMaps and
 * hands off to getUpLoadMessage when any value is local or a list form is wanted. getUpLoadMessage
 * requests signed upload URLs, uploads each distinct local file through uploadFile, writes the
 * resulting URLs back into getMaps() and then sends the real request. The four maps are instance
 * state, cleared and refilled on each call, so overlapping calls on one instance share them.
 */
package com.meldara.famouscarassociation.base

import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.example.base.BaseRepository
import com.example.base.bean.SignUrl
import com.example.base.utils.ActivityCollector
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.UploadBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.view.activityfragments.PhoneAuthFragment
import com.meldara.famouscarassociation.view.activityfragments.ResetPayPwdFragment
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.lib_common.util.FastLoginUtil
import com.meldara.lib_common.util.toStrsList
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.HttpBuilder
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack
import unnamed.toast

open class BaseNewRepository : BaseRepository() {
    /**
     * Keys are parameter names, or "name+n" for the n-th &-separated value (or for a single value
     * when isToList is set); values are the raw strings, either local paths or URLs.
     */
    internal val imageMaps = HashMap<String, String>()//参数中的图片
    /**
     * Entries of imageMaps whose value starts with http; these are treated as already remote and
     * are not uploaded.
     */
    internal val existImageMaps = HashMap<String, String>()//已存在的图片

    /**
     * Body of the signing request: a fixed prefix and "extend", the JSON array of file extensions
     * in the same order as the local paths.
     */
    private val uploadMaps = HashMap<String, Any>()//获取上传签名
    /**
     * Maps each uploaded local path to the URL its upload returned; when its size reaches the
     * number of distinct paths, all uploads are done.
     */
    internal val lastMaps = HashMap<String, String>()//上传成功后的图片
    /**
     * Reacts to two server error codes with navigation. Every other code is ignored here and only
     * reaches the caller's callback. fetchData runs this on each error before the caller's
     * onError.
     */
    fun errorOperation(errorCode:Int,error:String){
        when(errorCode){
            // This applies only when FastLoginUtil reports fast login: the user is logged out,
            // WxLoginFragment is opened, and the current activity is closed unless it is
            // MainActivity.
            100007->{
                if(FastLoginUtil.isFastLogin()){
                    UserManager.getInstance().logout()
                    TurnToActivityUtil.startToFragmentActivity(ActivityCollector.currentActivity(),WxLoginFragment::class.java)
                    // Returning here leaves MainActivity open.
                    if(ActivityCollector.currentActivity() is MainActivity){
                        return
                    }
                    ActivityCollector.currentActivity().finish()
                }

            }
            // Which screen opens depends on pay_pass_status in the cached user info.
            110001->{
                val payPassStatus = UserManager.getInstance()
                    .getUserInfo().userMessageBean.user_info.pay_pass_status
                // When the status is true, PhoneAuthFragment opens with type 1 in its bundle;
                // otherwise ResetPayPwdFragment opens.
                if (payPassStatus) {
                    val bundle = Bundle()
                    bundle.putInt("type", 1)
                    TurnToActivityUtil.startToFragmentActivity(
                        ActivityCollector.currentActivity(),
                        PhoneAuthFragment::class.java,bundle
                    )
                } else {
                    TurnToActivityUtil.startToFragmentActivity(
                        ActivityCollector.currentActivity(),
                        ResetPayPwdFragment::class.java
                    )
                }
            }
            else->{

            }
        }
    }
    /**
     *
     * @param url String  网络地址
     *
     * @param cl Class<*> 注册Bean文件
     * @param callBack CallBack  实现接口
     * @param type RequestType 请求类型
     * @param isShowProgress Boolean 是否显示Dialog
     * @param isCancel Boolean 点空白Dialog是否消失
     * @param showText String dialog文本
     * @param currentMap HashMap<String, Any>
     */
    fun fetchData(
        url: String, clazz: Class<*>, callBack: CallBack,
        requestType: RequestType = RequestType.POST,
        isShowProgress: Boolean = false,
        isCancel: Boolean = false,
        showText: String = "正在加载...",
        currentMap: HashMap<String, Any> = getMaps(),
    ) {
        // Each branch wraps the caller's callback so that errors run errorOperation first and then
        // reach the caller, while results pass through unchanged. Any other RequestType sends
        // nothing and never calls back.
        when (requestType) {
            RequestType.GET -> {
                getData(url, clazz, object : CallBack {
                    override fun onError(errorCode: Int, error: String) {
                        errorOperation(errorCode, error)
                        callBack.onError(errorCode, error)
                    }

                    override fun onNext(result: BaseResult) {
                        callBack.onNext(result)
                    }
                }, isShowProgress, showText, isCancel, currentMap
                )
            }
            RequestType.POST -> {
                postData(url, clazz, object : CallBack {
                    override fun onError(errorCode: Int, error: String) {
                        errorOperation(errorCode, error)
                        callBack.onError(errorCode, error)
                    }

                    override fun onNext(result: BaseResult) {
                        callBack.onNext(result)
                    }
                }, isShowProgress, showText, isCancel, currentMap)
            }
            // sendFile is not given currentMap, so a custom map passed in is not used on this
            // path.
            RequestType.SENDFILE -> {
                sendFile(url, clazz,object :CallBack{
                    override fun onError(errorCode: Int, error: String) {
                        errorOperation(errorCode, error)
                        callBack.onError(errorCode, error)
                    }

                    override fun onNext(result: BaseResult) {
                        callBack.onNext(result)
                    }

                }, isShowProgress, showText, isCancel)
            }
            else -> {
            }
        }
    }

    /**
     * Sends the request held in getMaps(), first replacing local file paths with uploaded URLs
     * when needed. isToList asks for file parameters to be sent as a JSON string array instead of
     * an &-joined string.
     */
    fun fetchDataWidthImage(
        url: String, clazz: Class<*>, callBack: CallBack,
        requestType: RequestType = RequestType.POST,
        isShowProgress: Boolean = false,
        isCancel: Boolean = true,
        isToList: Boolean = false,
        showText: String = "正在加载...",
    ) {
        imageMaps.clear()
        var isAllHttp = true
        getMaps().keys.forEach {
            if (getMaps()[it] is String) {
                // A string counts as a file when it ends in png, jpg, jpeg or mp4, or when it
                // contains "?". Other strings and non-string values are left out of imageMaps.
                if (getMaps()[it].toString()
                        .endsWith("png") ||
                    getMaps()[it].toString()
                        .endsWith("jpg") ||
                    getMaps()[it].toString()
                        .endsWith("jpeg") ||
                    getMaps()[it].toString()
                        .endsWith("mp4") ||
                    getMaps()[it].toString()
                        .contains("?")
                ) {
                    // With isToList, a single value is stored as "name+0" so that it is later
                    // rebuilt as a one-element list. Because of the && !isToList term, isAllHttp
                    // turns false for any file found while isToList is set, which forces the
                    // upload path even for remote URLs.
                    if (isToList && !getMaps()[it].toString().contains("&")) {
                        isAllHttp =
                            isAllHttp && (getMaps()[it].toString().startsWith("http") || getMaps()[it]
                                .toString().startsWith("https")) && !isToList
                        imageMaps.put(
                            it + "+${0}", getMaps()[it].toString()
                        )
                        return@forEach
                    }
                    if (getMaps()[it].toString().contains("&")) {
                        var count = 0
                        getMaps()[it].toString()
                            .split("&").forEach { result ->
                                isAllHttp =
                                    isAllHttp && (result.startsWith("http") || result.startsWith("https")) && !isToList
                                imageMaps.put("$it+$count", result)

                                count++
                            }

                    } else {
                        isAllHttp =
                            isAllHttp && (getMaps()[it].toString().startsWith("http") || getMaps()[it]
                                .toString().startsWith("https")) && !isToList
                        imageMaps.put(it, getMaps()[it].toString())
                    }
                }
            }

        }
        // When there are no file values, or when every value is remote and isToList is off, the
        // request is sent unchanged.
        if (imageMaps.size != 0 && !isAllHttp) {
            getUpLoadMessage(
                url, clazz, callBack, requestType, isShowProgress, isCancel, showText, isToList
            )
        } else {
            fetchData(url, clazz, callBack, requestType, isShowProgress, isCancel, showText)
        }

    }

    /**
     * Resolves imageMaps into URLs and then sends the request. Its own loading dialog stays up
     * from here until the final response, a signing error or the first upload failure.
     */
    fun getUpLoadMessage(
        url: String, cl: Class<*>, callBack: CallBack,
        type: RequestType = RequestType.POST,
        isShowProgress: Boolean = false,
        isCancel: Boolean = true,
        showText: String = "正在加载...", isToList: Boolean,
    ) {
        HttpBuilder.getDialog()
            .showLoading("正在加载...", ActivityCollector.currentActivity(), true)
        val extensions = ArrayList<String>()
        val filePaths = ArrayList<String>()
        // The shared maps are reset here, so a call started while an earlier one is still
        // uploading overwrites the earlier call's state.
        uploadMaps.clear()
        lastMaps.clear()
        existImageMaps.clear()
        uploadMaps.put("prefix", "avatar")
        imageMaps.keys.forEach {
            // Any value starting with http is treated as remote and kept as it is.
            if (imageMaps[it]!!.startsWith("http") || imageMaps[it]!!.startsWith("https")) {
                existImageMaps.put(it, imageMaps[it]!!)
            } else if (!filePaths.contains(imageMaps[it]!!)) {
                // A path picked twice is uploaded once; both keys read its URL from lastMaps.
                filePaths.add(imageMaps[it]!!)
                // The extension is the text after the last dot. A path with no dot gives
                // lastIndexOf -1, so the whole path is sent as the extension.
                extensions.add(imageMaps[it]!!.substring(imageMaps[it]!!.lastIndexOf(".") + 1))
            }
        }
        uploadMaps.put("extend", JSON.toJSON(extensions))
        // Every value is remote, so there is nothing to upload. The values are rewritten as lists
        // only when isToList is set.
        if (existImageMaps.size > 0 && extensions.size == 0) {
            if (isToList) {
                var joinedUrls = ""
                //遇到mp4后直接跳出
                for (imageKey in existImageMaps.keys) {
                    if (existImageMaps[imageKey]!!.endsWith("mp4")) {
                        break
                    }
                    // Each URL is put in front of the earlier ones, and the parameter is rewritten
                    // after every step. In iteration order, URLs a then b therefore end as
                    // ["b","a"].
                    joinedUrls = existImageMaps[imageKey]!! + "&" + joinedUrls
                    getMaps().put(
                        imageKey.split("+")[0], JSON.toJSONString(
                            joinedUrls.substring(0, joinedUrls.length - 1).toStrsList('&')
                        )
                    )
                }

            }

            // The dialog is hidden before the plain request, which shows its own dialog only if
            // isShowProgress is set.
            HttpBuilder.getDialog().hideLoading()
            fetchData(url, cl, callBack, type, isShowProgress, isCancel, showText)
        } else {
            // Asks the server for one signed upload URL per entry of extend. Errors from this
            // request also pass through errorOperation inside fetchData.
            fetchData("upload/signUrlPut", UploadBean::class.java, object : CallBack {
                // Failure of the signing request is toasted and passed on to the caller.
                override fun onError(errorCode: Int, error: String) {
                    toast(error)
                    HttpBuilder.getDialog().hideLoading()
                    callBack.onError(errorCode, error)
                }

                override fun onNext(result: BaseResult) {
                    // result.result must be a ReturnModel whose data is an UploadBean; any other
                    // type makes these casts throw.
                    with(result.result as ReturnModel) {
                        val uploadBean = this.data as UploadBean
                        if (filePaths.size > 0) {
                            var failed = false
                            for (i in filePaths.indices) {
                                // The i-th signed URL is used for the i-th local file, so the
                                // response must hold at least as many sign_url entries as
                                // extensions sent in "extend"; extensions and filePaths are filled
                                // together to keep that pairing.
                                uploadFile(filePaths[i], uploadBean.sign_url[i], String::class.java,
                                    object : CallBack {
                                        // The first failed upload hides the dialog, toasts and
                                        // tells the caller; the request is not sent.
                                        override fun onError(errorCode: Int, error: String) {
                                            if (failed) return
                                            failed = true
                                            HttpBuilder.getDialog().hideLoading()
                                            toast("图片上传失败")
                                            callBack.onError(errorCode, "图片上传失败")
                                        }

                                        // Each upload returns the final URL as a String, which is
                                        // stored under its local path. Because storage is by path,
                                        // the order in which uploads finish does not matter.
                                        override fun onNext(result: BaseResult) {
                                            lastMaps.put(
                                                filePaths[i],
                                                result.result as String
                                            )
                                            // The paths are distinct, so lastMaps reaches
                                            // filePaths.size only when the last upload succeeds.
                                            if (filePaths.size == lastMaps.size) {
                                                var joinedUrls = ""
                                                for (imageKey in imageMaps.keys) {
                                                    // Keys whose value was not uploaded (the remote
                                                    // ones) are skipped. A parameter whose values are
                                                    // all remote therefore keeps its original string in
                                                    // getMaps().
                                                    val uploadedUrl = lastMaps[imageMaps[imageKey]] ?: continue
                                                    if (imageKey.contains("+")) {
                                                        // The parameter's own values, existing or
                                                        // uploaded, in their "key+n" order.
                                                        val key = imageKey.split("+")[0]
                                                        joinedUrls = imageMaps.keys.filter { it.startsWith("$key+") }
                                                            .sortedBy { it.split("+")[1].toInt() }
                                                            .joinToString("") { (lastMaps[imageMaps[it]] ?: imageMaps[it]) + "&" }
                                                        // With isToList, the value becomes a JSON array
                                                        // string unless the joined text ends in mp4, in
                                                        // which case the &-joined string is kept. Without
                                                        // isToList, the &-joined string is always used.
                                                        getMaps().put(
                                                            imageKey.split("+")[0], if (isToList && !joinedUrls
                                                                    .substring(0, joinedUrls.length - 1)
                                                                    .endsWith("mp4")
                                                            ) {
                                                                JSON.toJSONString(
                                                                    joinedUrls.substring(
                                                                        0,
                                                                        joinedUrls.length - 1
                                                                    ).toStrsList('&')
                                                                )
                                                            } else {
                                                                joinedUrls.substring(0, joinedUrls.length - 1)
                                                            }
                                                        )
                                                        Log.i("asdfsafdaf", joinedUrls.substring(0, joinedUrls.length - 1))
                                                    } else {
                                                        // A single-value parameter is replaced directly by
                                                        // its uploaded URL.
                                                        getMaps().put(imageKey, uploadedUrl)
                                                    }
                                                }
                                                // isShowProgress is false because this method's
                                                // dialog is still showing. Both outcomes hide that
                                                // dialog after the caller's callback has run.
                                                fetchData(
                                                    url, cl, object : CallBack {
                                                        override fun onError(
                                                            errorCode: Int,
                                                            error: String,
                                                        ) {
                                                            callBack.onError(errorCode, error)
                                                            HttpBuilder.getDialog().hideLoading()
                                                        }

                                                        override fun onNext(result: BaseResult) {
                                                            callBack.onNext(result)
                                                            HttpBuilder.getDialog().hideLoading()
                                                        }

                                                    }, type, false, isCancel, showText
                                                )
                                            }
                                        }

                                    })

                            }
                        }
                    }
                }

            }, RequestType.POST, false, true, "获取信息...", uploadMaps)

        }
    }

    /**
     * Uploads one local file to its signed URL through the base putData. The caller reads the
     * uploaded file's URL from result.result as a String.
     */
    fun uploadFile(
        filePath: String,
        signUrl: SignUrl,
        cl: Class<*>,
        callBack: CallBack,
    ) {
        putData(filePath, signUrl, cl, callBack)
    }


}
