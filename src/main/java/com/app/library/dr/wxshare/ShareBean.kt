/*
 * Carries the scene, thumbnail, title and description that WxShareManager copies into a share
 * request.
 */
package com.app.library.dr.wxshare

import android.graphics.Bitmap

import java.io.Serializable

class ShareBean : Serializable {
    var shareType = 0
    var thumbData: Bitmap? = null
    var shareTitle = ""
    var description = ""
}
