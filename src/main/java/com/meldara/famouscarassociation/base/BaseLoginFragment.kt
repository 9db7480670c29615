/*
 * Serves as the base login fragment: it plays a looping background video, hides the system bars
 * and gates navigation on consent to the service agreement and the privacy policy. Tapping the
 * check circle flips both consent flags together, while opening either document sets only its own
 * flag, and the circle shows selected only once both are true. A 60-second countdown runs on an
 * RxJava interval whose subscription is held in dispose and released in onDestroy.
 */
package com.meldara.famouscarassociation.base

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.repository.LoginAboutRepository
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.lib_net.HttpUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import unnamed.toast

open class BaseLoginFragment<T : BaseNewViewModel<LoginAboutRepository>>  : BaseNewFragment<T>(){
    /**
     * Holds consent to the service agreement, paired with isAgreePro, which holds consent to the
     * privacy policy.
     */
    var isAgree = false
    var isAgreePro = false
    /**
     * Stays true while the countdown is running, from the first tick until completion.
     */
    var isTimerClick = false
    private var dispose:Disposable? = null

    /**
     * Plays a raw resource from the app's own package in R.id.videoView.
     */
    private fun videoPlay() {
        //获取videoView对象
        val videoview = findViewById<VideoView>(R.id.videoView)
        //获取视频文件的路径
        videoview.setVideoURI(Uri.parse("android.resource://" + context?.packageName + "/" + R.raw.b))
        // Scaling mode and looping are set on the prepared player, because the MediaPlayer is
        // handed over only once preparation finishes.
        videoview.setOnPreparedListener{
                mp ->
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            mp.start()
            mp.isLooping = true

        }
        videoview.start()
    }

    /**
     * Subclasses override this to choose the view that ImmersionBar offsets below the status bar.
     */
    open fun titleBar(): Int {
        return R.id.image_back
    }
    override fun initData() {

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        videoPlay()
    }

    override fun initImmersionBar() {
        ImmersionBar
            .with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .titleBar(titleBar())
            .init()
    }

    override fun initView() {
    }
    /**
     * When both flags are false, the circle turns selected and both become true; otherwise it
     * turns unselected and both are inverted. With only isAgree set, for example, the flags swap
     * and the circle stays unselected.
     */
    fun toggleAgree(){
        if(!isAgree&&!isAgreePro){
            findViewById<ImageView>(R.id.image_selectedcircle).setImageResource(R.mipmap.icon_loginselected)
        }else{
            findViewById<ImageView>(R.id.image_selectedcircle).setImageResource(R.mipmap.icon_loginunselected)
        }
        isAgree = !isAgree
        isAgreePro = !isAgreePro
    }
    fun initClickListener(){
        findViewById<ImageView>(R.id.image_selectedcircle).setOnClickListener{
            toggleAgree()
        }
        // Opening the agreement page counts as consent to it, and the circle turns selected only
        // if the privacy flag is also set.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            startToWebActivity("${context?.let { HttpUtil.getAppMetaDataString(it, "HOST_PROTOCOL", "") }}article/detail?type=agreement")
            isAgree = true
            if(isAgree&&isAgreePro){
                findViewById<ImageView>(R.id.image_selectedcircle).setImageResource(R.mipmap.icon_loginselected)
            }else{
                findViewById<ImageView>(R.id.image_selectedcircle).setImageResource(R.mipmap.icon_loginunselected)
            }
        }
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            startToWebActivity("${context?.let { HttpUtil.getAppMetaDataString(it, "HOST_PROTOCOL", "") }}article/detail?type=privacy")
            isAgreePro = true
            if(isAgree&&isAgreePro){
                findViewById<ImageView>(R.id.image_selectedcircle).setImageResource(R.mipmap.icon_loginselected)
            }else{
                findViewById<ImageView>(R.id.image_selectedcircle).setImageResource(R.mipmap.icon_loginunselected)
            }
        }
    }

    override fun onDestroy() {
        // Stops a running countdown so its callbacks do not touch the view after destruction.
        dispose?.dispose()
        super.onDestroy()
    }

    fun startTimeClick(textview:TextView,timeEnd:()->Unit){
        textview.visibility = View.VISIBLE
         // intervalRange emits 0 to 60, the first value at once and then one per second. The label
         // counts from 60 down to 0, and completion follows the 60-second tick. A countdown
         // already running is stopped first.
         dispose?.dispose()
         dispose = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                isTimerClick = true
                textview.text = (60 - it).toString()}
            .doOnComplete {
                // The flag is cleared before timeEnd runs, so the callback sees the countdown as
                // finished.
                isTimerClick = false
                timeEnd()
            }.subscribe()
    }

    fun startToFragmentActivityWidthAgree(clazz: Class<*>) {
        // Both consents are required; otherwise a toast asks the user to read both documents and
        // nothing is started.
        if(!isAgree||!isAgreePro){
            toast("请先阅读本平台《服务协议》和《隐私政策》")
            return
        }
        TurnToActivityUtil.startToFragmentActivity(context,clazz)
    }

    fun startToFragmentActivityWidthAgree(clazz: Class<*>,bundle: Bundle?) {
        if(!isAgree||!isAgreePro){
            toast("请先阅读本平台《服务协议》和《隐私政策》")
            return
        }
        TurnToActivityUtil.startToFragmentActivity(context,clazz,bundle)
    }
}
