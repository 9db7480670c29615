/*
 * Asks for a reason before an order is cancelled. OrderCancelAdapter shows a list of five fixed
 * reasons, and a tap records the chosen reason and highlights its row. The sure button passes that
 * reason to the overridable confirm hook. currentStr is the selection state shared between the
 * list and the sure button.
 */
package com.meldara.famouscarassociation.widget.xpopup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.CenterPopupView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.OrderCancelAdapter
import unnamed.toast

/**
 * 取消订单
 *
 */
@SuppressLint("ViewConstructor")
open class OrderCancelPopup : CenterPopupView {

    private var mAdapter: OrderCancelAdapter? = null
    private val mDataList = ArrayList<String>()
    /**
     * An empty value means no reason has been picked yet, and the sure button relies on this.
     */
    private var currentStr = ""

    constructor(context: Context) : super(context)

    override fun getImplLayoutId(): Int = R.layout.dialog_ordercancel

    override fun initPopupContent() {
        super.initPopupContent()
        mAdapter = OrderCancelAdapter(mDataList)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Clearing first keeps the list at exactly five entries if initPopupContent runs again.
        mDataList.clear()
        mDataList.add("信息填写错误，重新下单")
        mDataList.add("误操作")
        mDataList.add("卖家缺货")
        mDataList.add("不想要了")
        mDataList.add("其他")
        mAdapter?.adapterNotifyDataSetChanged()

        //点击选择
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            currentStr = mDataList[position]
            // The adapter's currentPosition is updated and the whole list redrawn, so the
            // selected-row look moves to the tapped item.
            mAdapter?.currentPosition = position
            mAdapter?.notifyDataSetChanged()
        }


        findViewById<TextView>(R.id.tv_canel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // With no selection, a toast asks for a reason and the popup stays open.
            if (currentStr.isEmpty()){
                toast("请选择取消理由")
                return@setOnClickListener
            }
            confirm(currentStr)
            dismiss()
        }
    }

    open fun confirm(inputContent: String) {}

}
