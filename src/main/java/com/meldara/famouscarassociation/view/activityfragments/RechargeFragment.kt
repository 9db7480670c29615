/*
 * Recharge screen that lists gas-coin packages in a three-column grid and turns the chosen one
 * into a payment order. fetchData shows the loading view and asks the view model for packages. The
 * list observer fills listData and refreshes the adapter. Tapping a row records selectedId and
 * shows its price. The recharge button sends that id to createGasOrder, and the order observer
 * opens the payment confirmation screen. A "paySuccess" bus event closes this screen. Errors hide
 * the button and show an error view, and requestError fetches again.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.GasGoodsBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BalanceAndGasViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_recharge.*
import unnamed.toast

/**
 *类描述: //充值
 */
class RechargeFragment : BaseNewFragment<BalanceAndGasViewModel>() {
    /**
     * The adapter is built on this same list object, so new data must be cleared and added in
     * place rather than assigned.
     */
    private val listData: MutableList<GasGoodsBean> = mutableListOf()
    private var adapter: CommonRecyclerAdapter<GasGoodsBean>? = null
    private var selectedRow: LinearLayout? = null
    /**
     * -1 means nothing is chosen yet; onClick refuses to create an order while it stays -1.
     */
    private var selectedId: Int = -1//已选择的气币包id
    override fun initData() {

        adapter = object : CommonRecyclerAdapter<GasGoodsBean>(listData, R.layout.item_recharge_amount) {
            override fun convert(holder: ViewRecyclerHolder, bean: GasGoodsBean?) {
                val row = holder.getView<LinearLayout>(R.id.recharges)
                val tvAmount = holder.getView<TextView>(R.id.name)
                tvAmount.text = "${bean?.gas_num}${bean?.name}"
                val tvMoney = holder.getView<TextView>(R.id.tv_recharge_money)
                tvMoney.text = "${bean?.price}元"

                // selectedRow holds the last tapped item's row, so only one row shows as selected.
                holder.getConvertView().setOnClickListener {
                    row.isSelected = true
                    // Tapping row A and then row B sets B selected, then sets A to (A == B), which
                    // is false. Tapping A twice leaves A selected.
                    selectedRow?.isSelected = if (selectedRow == null) {
                        false
                    } else selectedRow == row
                    selectedRow = row
                    tv_money.text = "¥" + bean?.price
                    // A null bean resets the choice to -1, so the button treats it as no
                    // selection.
                    selectedId = bean?.id ?: -1

                }
            }
        }
        rcy_recharge.layoutManager = GridLayoutManager(context, 3)
        rcy_recharge.adapter = adapter
        setOnClickListener(R.id.tv_Recharge)
        fetchData()

        //是否支付成功
        LiveEventBus.get<String>("paySuccess").observe(this, Observer<String> {
            // The isAdded check skips finish when the fragment is no longer attached.
            if (isAdded) {
                finish()
            }
        })
    }

    override fun dataObserver() {
        registerObserverWidthList(GasGoodsBean::class.java).observe(this, Observer {
            loadViewHelper?.showContent()
            // The recharge button is hidden by showError and shown again only once a package list
            // arrives.
            tv_Recharge.visibility = View.VISIBLE
            listData.clear()
            listData.addAll(it.data)
            adapter?.adapterNotifyDataSetChanged()
        })
        //气币包支付订单 VieModel观察者
        registerObserver(CommonOrderBean::class.java).observe(this, Observer {
            // The order is tagged with inType 10 before it is handed to the shared payment
            // confirmation screen.
            it.inType = 10
            AppUtils.startConfirmPaymentFragment(requireContext(), it)
        })

    }

    override fun initView() {
        setTitle("充值")
        addView(R.layout.fragment_recharge)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_Recharge -> {
                if (selectedId == -1) {
                    "请选择充值金额".toast()
                    return
                }
                // The package id is sent as a string, for example 7 becomes "7".
                mViewModel?.createGasOrder(selectedId.toString())
            }
            else -> {
            }
        }
    }

    override fun requestError() {

        // A retry simply repeats the initial load, which shows the loading view again.
        fetchData()

    }

    override fun showError(state: Int, errorMsg: String) {
        tv_Recharge.visibility = View.GONE
        // The error is shown over the same container that fetchData uses for the loading view.
        loadViewHelper?.showError(errorMsg,nestedscrollview)
    }

    private fun fetchData() {
        loadViewHelper?.showLoading(nestedscrollview)
        mViewModel?.getGasGoods()
    }
}
