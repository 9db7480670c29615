/*
 * Shows the tracking history for one order, whose id comes from the order_id extra. fetchData
 * shows a loading state over rl_content and asks the view model for logistics data. The observer
 * fills the courier header, the address and the step list. Any error replaces the content with an
 * error view, and its retry goes through requestError back to fetchData.
 */
package com.meldara.famouscarassociation.view.activityfragments

import com.meldara.famouscarassociation.LogisticsAdapter
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CheckLogisticsBean
import com.meldara.famouscarassociation.mvvm.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.fragment_check_logistics.*

class CheckLogisticsFragment : BaseNewFragment<OrderViewModel>() {
    private var orderId: String = ""
    private val mDataList= arrayListOf<CheckLogisticsBean.LogisticsBean>()
    private var mAdapter:LogisticsAdapter? = null
    override fun initView() {
        setTitle("查看物流")
        addView(R.layout.fragment_check_logistics)
    }

    override fun initData() {
        orderId = intents?.extras?.getString("order_id").orEmpty()
        mAdapter = LogisticsAdapter(mDataList)
        rcy_logistics.adapter = mAdapter
        fetchData()
    }

    /**
     * 请求数据
     */
    private fun fetchData() {
        loadViewHelper?.showLoading(rl_content)
        mViewModel?.checkLogisticsData(orderId)
    }

    override fun requestError() {
        fetchData()
    }

    // There is no paging here, so every failure shows the full error view.
    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, rl_content)
    }

    override fun dataObserver() {
        registerObserver(CheckLogisticsBean::class.java).observe(this){data->
            loadViewHelper?.showContent()
            tv_order.text = data.express_name+"："+data.express_number
            tv_address.text = "[收货地址]"+data.address+"\n"+data.contract_mobile
            // The list is cleared and refilled rather than reassigned, because the adapter was
            // built on this same list object.
            mDataList.clear()
            mDataList.addAll(data.express_list)
            mAdapter?.adapterNotifyDataSetChanged()
        }
    }
}
