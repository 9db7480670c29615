package com.meldara.famouscarassociation.widget

import android.content.Context

/**
 * Title of the store-type tabs: grey 14sp, selected dark bold 16sp.
 */
class XPagerCommonTitleView(context: Context) : XPagerTitleView(context, "#666666", "#333333", 14f, 16f)
