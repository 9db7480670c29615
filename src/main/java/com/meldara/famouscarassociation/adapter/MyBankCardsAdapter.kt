/*
 * Lists the user's bank cards: each row loads the bank icon, shows name, branch and card tail, and
 * tints the card background by row position. A delete icon, shown only after setCanDelete(true),
 * opens a confirmation dialog whose confirm button asks the shared BankViewModel to delete that
 * card.
 */
package com.meldara.famouscarassociation.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.ruffian.library.widget.RLinearLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.MyBankListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BankViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideUtil

class MyBankCardsAdapter(list: MutableList<MyBankListBean>,private val mViewModel: BankViewModel) : CommonRecyclerAdapter<MyBankListBean>(list, R.layout.item_mybankcards) {

    override fun convert(holder: ViewRecyclerHolder?, bean: MyBankListBean?) {
        holder?.run {
            GlideUtil.loadImg(bean?.bank?.icon ?: "",getView(R.id.image_icon),context)
            setText(R.id.bank_name,bean?.bank?.name)
            setText(R.id.bank_address,bean?.deposit)
            setText(R.id.tv_price, "尾号${bean?.card}")

            getView<RLinearLayout>(R.id.ll_bankcard).run {
                // The parity of the row's position alternates two colors: positions 0 and 2 get
                // the else color, 1 and 3 the other. The color is set on every bind, so recycled
                // rows follow their new position.
                val index = absoluteAdapterPosition%2
                helper.setBackgroundColorNormal(Color.parseColor(if(index==1) "#1763D6" else "#F16262"))
            }

            getView<ImageView>(R.id.image_delete).apply {
                // The flag is read at bind time, so rows already on screen change only after they
                // are bound again.
                visibility=if(isCandelete) View.VISIBLE else View.GONE

                setOnClickListener {
                    // The delete request goes to the view model only after the user confirms.
                    // The card's id becomes "" when it is null.
                    DialogShowUtil.get().setOnConfirmListener{
                        mViewModel.deleteUserBank(bean?.id ?:"")
                    }.showSure(this@MyBankCardsAdapter.context,"确认删除银行卡(${bean?.card})","删除银行卡后，您将无法进行提现或银行卡支付！","取消","确认")
                }
            }

        }
    }

    /**
     * Starts false, so delete icons stay hidden until setCanDelete(true) is called.
     */
    private var isCandelete=false

    fun setCanDelete(isCandelete:Boolean){
        this.isCandelete=isCandelete
    }

}
