/*
 * Binds one balance or fuel-voucher record per row: the memo always, then an amount and a time
 * taken from different fields depending on thisType.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.TextView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.BalanceAndGasBean

class MyBalanceAdapter(
    list: MutableList<BalanceAndGasBean>,
    private val thisType: Int//0表示余额，1表示燃油
) : CommonRecyclerAdapter<BalanceAndGasBean>(list, R.layout.item_mybalance) {

    override fun convert(holder: ViewRecyclerHolder?, bean: BalanceAndGasBean?) {
        holder?.run {
            getView<TextView>(R.id.tv_mark).text = bean?.memo
            var time: String? = null
            // Only 0 selects the balance fields; any other value takes the fuel branch.
            if (thisType==0){
                setText(R.id.tv_price, bean?.user_money)
                time = bean?.created_at
            }else{
                // The !! operators throw NullPointerException if the record or gas_num is null
                // here. Positive counts get a plus sign and others keep their own sign: 3 gives
                // "+3张", -2 gives "-2张", 0 gives "0张".
                val gasNum = bean!!.gas_num!!
                val sb = StringBuilder()
                if (gasNum > 0)  sb.append('+')
                sb.append(gasNum)
                sb.append('张')
                setText(R.id.tv_price, sb.toString())
                time = bean.created_date
            }
            setText(R.id.tv_time, time)
        }
    }


}
