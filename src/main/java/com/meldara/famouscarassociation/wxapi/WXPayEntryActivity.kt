/*
 * Turns a successful WeChat pay callback into a PAYSUCCESS event on LiveEventBus.
 */
package com.meldara.famouscarassociation.wxapi

import android.util.Log

import com.app.library.dr.wxshare.ShareResp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp

class WXPayEntryActivity : com.app.library.dr.wxshare.WXPayEntryActivity() {

    override fun onSucceed(shareResp: ShareResp) {

        Log.e("--------------", "onSucceed: "+shareResp.code+"----"+shareResp.msg)
        // Any other result code is only logged, so listeners hear about success alone.
        if(shareResp.code == BaseResp.ErrCode.ERR_OK){
            LiveEventBus.get<Any>("PAYSUCCESS").post("支付成功")
        }

    }

}
