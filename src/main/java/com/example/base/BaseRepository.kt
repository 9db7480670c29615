/*
 * Gives repositories one place to start network calls and cancel them together. getData, postData
 * and sendFile pass the url, a parameter map, the current activity from ActivityCollector and the
 * dialog options to HttpBuilder. putData builds its own OkHttp PUT wrapped in an Observable. Every
 * returned Disposable goes into one CompositeDisposable created at construction, so a single call
 * to disposable() cancels them all. The shared maps field is the default parameter source, so
 * callers fill it before calling a request method.
 */
package com.example.base

import com.example.base.bean.SignUrl
import com.example.base.utils.ActivityCollector
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.HttpBuilder
import com.meldara.lib_net.interface_.CallBack
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

open class BaseRepository {
    /**
     * Holds only the Disposable from the most recent getData, postData or sendFile call; putData
     * never sets it.
     */
    var disposable:Disposable? = null
    /**
     * Created once in init and never recreated. After disposable() runs, RxJava disposes anything
     * added to it at once, so later requests on this instance are cancelled as soon as they start.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    var fragmentName = ""
    @JvmField
    var maps = HashMap<String,Any>()

    fun getMaps() = maps
    init {
        mCompositeDisposable = CompositeDisposable();
    }
    private fun getBytes(filePath: String?): ByteArray? {
        var buffer: ByteArray? = null
        try {
            val file = File(filePath)
            val fis = FileInputStream(file)
            val bos = ByteArrayOutputStream(1000)
            val b = ByteArray(1000)
            var n: Int
            while (fis.read(b).also { n = it } != -1) {
                bos.write(b, 0, n)
            }
            fis.close()
            bos.close()
            buffer = bos.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return buffer
    }
    fun disposable(){
        mCompositeDisposable?.dispose()
    }


    /**
     * currentMap defaults to the shared maps, so entries left from an earlier call are sent again
     * unless replaced. needCache, showText and showDialog pass straight through to HttpBuilder.
     */
    fun getData(url:String, cl: Class<*>, callBack : CallBack, needCache: Boolean = false,
                 showText:String = "数据正在加载...", showDialog:Boolean = true,currentMap:java.util.HashMap<String, Any> = maps){
        disposable = HttpBuilder.sendGet(url,currentMap,cl,callBack,ActivityCollector.currentActivity(),needCache,showText,showDialog)
        disposable?.let { mCompositeDisposable?.add(it)}
    }

    /**
     * Same flow as getData, but through HttpBuilder.sendPost.
     */
    fun postData(url:String, cl: Class<*>, callBack : CallBack, needCache: Boolean = false,
                 showText:String = "数据正在加载...", showDialog:Boolean = true,currentMap:java.util.HashMap<String, Any> = maps) {
        disposable = HttpBuilder.sendPost(url,currentMap,cl,callBack,ActivityCollector.currentActivity(),needCache,showText,showDialog)
        disposable?.let { mCompositeDisposable?.add(it) }
    }


    /**
     * Uploads one file with PUT to signUrl.url, sending the content type from its headers. On
     * success, callBack receives the URL without its query.
     */
    fun putData(filePath: String, signUrl: SignUrl, cl: Class<*>, callBack : CallBack){
        // The upload runs on the IO scheduler and results reach callBack on the main thread. Every
        // error is passed to callBack.onError with code 202 and the throwable's message.
        val  upload = Observable.create<BaseResult>{emitter: ObservableEmitter<BaseResult> ->
            val file = File(filePath)
            val requestBody = RequestBody.create(
                signUrl.headers.content_type.toMediaTypeOrNull(),
                file
            )
            val request: okhttp3.Request = Request.Builder()
                .url(signUrl.url)
                .put(requestBody)
                .build()
            val call = HttpBuilder.initOkHttpClient().newCall(request)
            // Disposing cancels the upload; an error after that is dropped, not thrown.
            emitter.setCancellable { call.cancel() }
            call.enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    // Any transport failure is reported with the same fixed message; the
                    // IOException itself is not passed on.
                    emitter.tryOnError(Throwable("上传失败"))
                    emitter.onComplete()
                }

                override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                    // The body is never read, so the response is closed up front and only its
                    // status code is used.
                    response.close()
                    // Only 200 counts as success; any other code, including other 2xx codes, is
                    // reported as a failure.
                    if(response.code == 200){
                        // For a url of a/b.png?x=1, lastIndexOf finds '?' at index 7, so the
                        // result is a/b.png. A url without '?' is kept whole.
                        val result = BaseResult()
                        // the signed URL without its query string
                        result.result  =signUrl.url.substring(0,if(
                            signUrl.url.lastIndexOf("?")==-1
                        )signUrl.url.length else  signUrl.url.lastIndexOf("?"))
                        emitter.onNext(result)
                    }else{
                        emitter.tryOnError(Throwable("上传失败"))
                    }
                    emitter.onComplete()
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t->
                callBack.onNext(t)
            }, { e ->
                callBack.onError(202, e.message ?: "上传失败")
            })
        // Tracked like the other requests, so disposable() cancels an upload in flight through the
        // cancellable set above.
        mCompositeDisposable?.add(upload)
    }



    /**
     * Takes no map argument, unlike getData and postData; its parameters come only from maps.
     */
    fun sendFile(url:String, cl: Class<*>, callBack : CallBack, needCache: Boolean = false,
                 showText:String = "正在上传...", showDialog:Boolean = true) {
        disposable = HttpBuilder.sendFile(url,maps,cl,callBack,ActivityCollector.currentActivity(),needCache,showText,showDialog)
        disposable?.let { mCompositeDisposable?.add(it) }
    }



}
