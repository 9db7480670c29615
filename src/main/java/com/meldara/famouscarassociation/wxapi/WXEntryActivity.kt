/*
 * Receives WeChat callback results and republishes each successful response on a LiveEventBus
 * channel picked by the shared companion type flag.
 */
package com.meldara.famouscarassociation.wxapi

import android.util.Log

import com.app.library.dr.wxshare.ShareResp
import com.app.library.dr.wxshare.WxBaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus

class WXEntryActivity : WxBaseActivity() {


    companion object {
        //        0       登录冲动
//        1        分享
//        2        获取用户信息
        var type = 0;
    }

    override fun onSucceed(shareResp: ShareResp) {
        Log.e("------", "onSucceed: "+shareResp.code+"=="+shareResp.msg+"=="+shareResp.value)

        // Any value other than 0, 1 or 2 posts nothing.
        when(type){
            0 ->{
                LiveEventBus.get<Any>("WXCODE").post(shareResp)
            }
            1 ->{
                LiveEventBus.get<Any>("WXCODES").post(shareResp)
            }
            2 ->{
                LiveEventBus.get<Any>("WXCODEST").post(shareResp)
            }
        }

    }

}
