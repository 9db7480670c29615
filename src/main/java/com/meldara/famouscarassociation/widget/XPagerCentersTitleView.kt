package com.meldara.famouscarassociation.widget

import android.content.Context

/**
 * Title of the invitation list tabs: grey 14sp, selected blue bold 15sp.
 */
class XPagerCentersTitleView(context: Context) : XPagerTitleView(context, "#999999", "#0055FE", 14f, 15f)
