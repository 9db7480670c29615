/*
 * Offers two share targets and a close icon. Choosing a target closes the dialog and then passes a
 * CommentItem, holding a label and a number, to the overridable selectItemBean hook.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.CommentItem

open class InvitationPopup(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_invitation
    }

    /**
     * The listeners are wired in onCreate. Each target passes its item through dismissWith, so the
     * hook runs after the dismissal.
     */
    override fun onCreate() {
        findViewById<ImageView>(R.id.img_clear).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_wechat_friends).setOnClickListener {
            dismissWith { selectItemBean(CommentItem("微信好友",1)) }
        }
        findViewById<TextView>(R.id.tv_wechat_moments).setOnClickListener {
            dismissWith { selectItemBean(CommentItem("朋友圈",2)) }
        }
    }

    open fun selectItemBean(commentItem: CommentItem) {}
}
