package com.app.library.dr.wxshare

class ShareResp {
    /**
     * Holds the SDK errCode. msg holds the status text set by report.
     */
    var code: Int = 0
    var value = ""
    var msg = ""
}
