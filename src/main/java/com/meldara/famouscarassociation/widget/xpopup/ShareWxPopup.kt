/*
 * Shows a bottom sheet with three share actions: WeChat friends, WeChat moments and copy link.
 * Each click dismisses the popup first and only then passes a CommentItem with its label and code
 * 1, 2 or 3 to selectItemBean, which a subclass overrides to act on the choice.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.CommentItem

open class ShareWxPopup(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_share_wx
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_wechat_friends).setOnClickListener {
            //分享到微信好友
            dismissWith {
                selectItemBean(CommentItem("微信好友", 1))
            }
        }
        findViewById<TextView>(R.id.tv_wechat_moments).setOnClickListener {
            //分享到微信朋友圈
            dismissWith {
                selectItemBean(CommentItem("朋友圈", 2))
            }
        }
        findViewById<TextView>(R.id.tv_copy_link).setOnClickListener {
            //复制链接
            dismissWith {
                selectItemBean(CommentItem("复制链接", 3))
            }
        }
    }


    /**
     * Does nothing here, so a caller must subclass the popup and override it to react.
     */
    open fun selectItemBean(commentItem: CommentItem){
    }


}
