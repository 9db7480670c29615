/*
 * Wraps one WeChat SDK api behind a lazily created singleton to send logins, shares, payments and
 * mini-program launches. init must run first: it creates the api and keeps the context for error
 * toasts and the app id for payments. Share methods build a media object, open the isShare gate
 * and call the three-argument sendReq, which fills a SendMessageToWX request from a ShareBean,
 * compresses the thumbnail and closes the gate again. Login, pay and mini-program launches go
 * straight to the one-argument sendReq and ignore the gate.
 */
package com.app.library.dr.wxshare

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.app.library.dr.wxshare.interfaces.ShareType
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class WxShareManager {
    /**
     * Gate for message sends. sendReq clears it after each send, so the next send is dropped until
     * a Share method, shareProgram or setIsShare sets it again.
     */
    private var isShare = true
    /**
     * Null until init; meanwhile getApi throws, isWXAppInstalled returns false and
     * sendReq(BaseReq) shows a toast or does nothing.
     */
    private var wxApi: IWXAPI? = null
    private var mContext: Context? = null
    private var appId: String? = null

    companion object {
        private var wxShareManager: WxShareManager? = null
        /**
         * Creates the instance on first access inside a lock on the class object, checking for
         * null again once the lock is held.
         */
        val instance: WxShareManager
            get() {
                if (wxShareManager == null) {
                    synchronized(WxShareManager::class.java) {
                        if (wxShareManager == null) wxShareManager =
                            WxShareManager()
                        return wxShareManager ?: WxShareManager()
                    }
                }
                return wxShareManager!!
            }
    }

    /***
     * 初始化微信的工具类
     * @param context
     */
    fun init(context: Context, appid: String?) {
        mContext = context
        wxApi = WXAPIFactory.createWXAPI(context, appid)
        appId = appid
    }

    fun getApi():IWXAPI   {
        return wxApi!!
    }

    fun setIsShare(isShare: Boolean) {
        this.isShare = isShare
    }

    /**
     * The state value is fixed, so every login request carries the same one; the isShare gate does
     * not apply here.
     */
    fun WxLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wx_login_ry"
        sendReq(req)
    }

    val isWXAppInstalled: Boolean get() = if (wxApi == null) false else wxApi!!.isWXAppInstalled

    fun shareProgram(
        miniProgramUserName: String?,
        miniProgramPath: String?,
        webpageUrl: String?,
        shareBean: ShareBean?
    ) {
        // Nothing is sent when the user name is null or empty or the bean is null; otherwise the
        // bean's shareType is overwritten with the session scene.
        if (!TextUtils.isEmpty(miniProgramUserName) && shareBean != null) {
            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = webpageUrl
            miniProgramObj.userName = miniProgramUserName
            miniProgramObj.path = miniProgramPath
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            shareBean.shareType = ShareType.getWXSceneSession()
            isShare = true
            sendReq(shareBean, miniProgramObj, "miniProgram")
        }
    }

    fun ShareWeb(url: String?, shareBean: ShareBean?) {
        isShare = true
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        sendReq(shareBean, webpage, "webpage")
    }

    fun ShareText(description: String?, shareBean: ShareBean?) {
        isShare = true
        val textObj = WXTextObject()
        textObj.text = description
        sendReq(shareBean, textObj, "text")
    }

    fun ShareVideo(videoUrl: String?, shareBean: ShareBean?) {
        isShare = true
        val videoObj = WXVideoObject()
        videoObj.videoUrl = videoUrl
        sendReq(shareBean, videoObj, "video")
    }

    fun ShareImage(bitmap: Bitmap?, shareBean: ShareBean?) {
        // A null bitmap returns before the gate is opened, so isShare keeps whatever it held.
        if (bitmap == null) return
        isShare = true
        val imageObj = WXImageObject(bitmap)
        sendReq(shareBean, imageObj, "img")
    }

    /**
     * 打开微信小程序
     */
    fun upMiniprogram(id: String?) {
        val req = WXLaunchMiniProgram.Req()
        //原始id
        req.userName = id
        //正式版:0，测试版:1，体验版:2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        sendReq(req)
    }

    fun sendReq(
        shareBean: ShareBean?,
        iMediaObject: WXMediaMessage.IMediaObject?,
        type: String?
    ) {
        // Returning here leaves isShare as the caller set it, so a gate opened by a Share method
        // stays open for the next send.
        if (shareBean == null || iMediaObject == null) {
            return
        }
        if (!isShare) {
            return
        }
        val req = SendMessageToWX.Req()
        val msg =
            WXMediaMessage(iMediaObject)
        // The transaction is the type followed by the current time in milliseconds, such as "img"
        // plus the clock value.
        req.transaction = buildTransaction(type)
        req.scene = shareBean.shareType
        msg.title = shareBean.shareTitle
        msg.description = shareBean.description
        // bmpToByteArray recycles thumbData after encoding, so the same ShareBean cannot supply a
        // usable thumbnail twice.
        if (shareBean.thumbData != null) msg.thumbData = bmpToByteArray(shareBean.thumbData)
        req.message = msg
        sendReq(req)
        //将分享状态改为false
        isShare = false
    }

    /**
     * Payment fields come from WxPayBean, appId is the one given to init, and the request bypasses
     * the isShare gate.
     */
    fun sendWxPay(wxPayBean:WxPayBean){
        val req = PayReq()
        req.appId = appId
        req.partnerId = wxPayBean.partnerid
        req.prepayId = wxPayBean.prepayid
        //暂填写固定值Sign=WXPay
        req.packageValue = "Sign=WXPay"
        req.nonceStr = wxPayBean.noncestr
        req.timeStamp = wxPayBean.timestamp
        req.sign = wxPayBean.sign
        Log.e("----", "sendWxPay: $req" )
        sendReq(req)
    }

    /***
     * 发送信息
     * @param req
     */
    fun sendReq(req: BaseReq?) {
        // A null api or request shows a toast instead of throwing; before init there is no
        // context to show it with.
        if (wxApi != null && req != null) {
            wxApi!!.sendReq(req)
        } else if (mContext != null) {
            Toast.makeText(mContext, "微信分享初始化失败", Toast.LENGTH_LONG).show()
        }
    }

    /***
     * 构建type
     *
     * @param type
     * @return
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * 微信分享压缩
     *
     * @param bmp         源数据
     * @return 压缩后的数据
     */
    fun bmpToByteArray(bmp: Bitmap?): ByteArray? {
        // Encodes as JPEG under 32 KB (32768 bytes): quality 100 is kept if it already fits;
        // otherwise quality 0 is tried, and if even that is not below the limit its bytes are
        // returned as they are.
        var output = ByteArrayOutputStream()
        var quality = 100
        // A null bitmap leaves the stream empty, so the method returns an empty array rather than
        // null.
        bmp?.compress(Bitmap.CompressFormat.JPEG, quality, output)
        if (output.size() > 32 * 1024) {
            output.reset()
            bmp?.compress(Bitmap.CompressFormat.JPEG, 0, output)
            if (output.size() < 32 * 1024) {
                // binary search for the highest quality that fits into 32 KB
                var min = 0
                var max = quality
                // Searches qualities 0 to 100, e.g. probe 50 giving 40000 bytes sets max to 49,
                // then probe 24 giving 20000 bytes sets min to 25, until min passes max or a probe
                // hits exactly 32768 bytes.
                while (min <= max) {
                    quality = (min + max) / 2
                    output.reset()
                    bmp?.compress(Bitmap.CompressFormat.JPEG, quality, output)
                    if (output.size() == 32 * 1024) break else if (output.size() > 32 * 1024) max =
                        quality - 1 else min = quality + 1
                }
                // If the last probe overshot, re-encode at max, the highest quality that fit.
                // Otherwise output already holds the last probe, which fit.
                if (max == quality - 1) {
                    output.reset()
                    bmp?.compress(Bitmap.CompressFormat.JPEG, max, output)
                }
            }
        }
        val byteArray = output.toByteArray()
        if (bmp != null) {
            // A non-null input bitmap ends up recycled, so callers must not draw or encode it
            // again.
            if (!bmp.isRecycled) {
                bmp.recycle()
            }
        }
        Log.d("WxShareManager", "大小：" + byteArray.size)
        return byteArray
    }

    fun getBytesFromBitmap(bmp: Bitmap): ByteArray {
        // Copies raw pixels in the bitmap's own config, sized by byteCount; the result is not an
        // encoded image.
        val size = bmp.byteCount
        val buffer = ByteBuffer.allocate(size)
        bmp.copyPixelsToBuffer(buffer)
        return buffer.array()
    }
}
