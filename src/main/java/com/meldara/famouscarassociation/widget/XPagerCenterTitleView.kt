package com.meldara.famouscarassociation.widget

import android.content.Context

/**
 * Title of the centred section tabs: grey 15sp, selected dark bold 17sp.
 */
class XPagerCenterTitleView(context: Context) : XPagerTitleView(context, "#999999", "#333333", 15f, 17f)
