/*
 * Relays WeChat SDK share and login results to a subclass. Whether created fresh or re-delivered
 * through onNewIntent, the activity passes the intent to WxShareManager's api, which calls back
 * onResp on this instance. onResp stores errCode in a new ShareResp, picks a share status text by
 * code, stores it in msg through report, and finishes the activity. getApi throws until
 * WxShareManager.init has created the api.
 */
package com.app.library.dr.wxshare

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

abstract class WxBaseActivity : AppCompatActivity(), IWXAPIEventHandler {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       WxShareManager.instance.getApi().handleIntent(this.intent, this)
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        WxShareManager.instance.getApi().handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {}
    override fun onResp(baseResp: BaseResp) {
        val shareResp = ShareResp()
        shareResp.code = baseResp.errCode
        Log.d("tttttt", "=====>" + baseResp.errCode + "====>" + baseResp.errStr)
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> report("分享被拒绝", shareResp)
            BaseResp.ErrCode.ERR_COMM -> report("分享返回", shareResp)
            BaseResp.ErrCode.ERR_SENT_FAILED -> report("分享返回", shareResp)
            BaseResp.ErrCode.ERR_USER_CANCEL -> report("分享取消", shareResp)
            BaseResp.ErrCode.ERR_OK -> {
                try {
                    // A login answer arrives as SendAuth.Resp and its code lands in value; a plain
                    // share response fails the cast, is caught, and leaves value empty.
                    shareResp.value = (baseResp as SendAuth.Resp).code ?: ""
                } catch (e: Exception) {
                }
                report("分享成功", shareResp)
            }
            BaseResp.ErrCode.ERR_UNSUPPORT -> report("分享返回", shareResp)
            else -> report("分享返回", shareResp)
        }
        finish()
    }

    fun report(msg: String, shareResp: ShareResp) {
        shareResp.msg = msg
        onSucceed(shareResp)
    }

    /**
     * Called for every errCode, cancels and failures included, so implementations must check code
     * or msg to tell outcomes apart.
     */
    abstract fun onSucceed(shareResp: ShareResp)
}
