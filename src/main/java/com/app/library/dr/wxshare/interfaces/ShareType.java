package com.app.library.dr.wxshare.interfaces;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * WeChat share scenes for ShareBean.shareType.
 */
public final class ShareType {
    private ShareType() {
    }

    /** Send to a chat. */
    public static int getWXSceneSession() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    /** Post to Moments. */
    public static int getWXSceneTimeline() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
