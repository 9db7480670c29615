/*
 * Shows one order's detail page. The order id and type come from the launching intent,
 * OrderViewModel is asked for the order, and the whole page is rebuilt each time an
 * OrderDetailBean reaches the observer registered in dataObserver. For type 1, the order status
 * picks the header background, the time rows and the action buttons, and an unpaid order runs a
 * per-second countdown held in `dispose`. Other types get a reduced layout. Button taps either
 * open another page or call a view-model action, after which showSuccess closes the page or
 * reloads it, and requestError retries through fetchData.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.base.utils.ResourcesUtil
import com.ruffian.library.widget.RRelativeLayout
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.OrderDetailAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.OrderDetailBean
import com.meldara.famouscarassociation.mvvm.viewmodel.OrderViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.secondsToFormat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Every view it touches is looked up with requireView(), so each lookup needs the layout added in
 * initView to be attached.
 */
class OrderDetailFragment : BaseNewFragment<OrderViewModel>(){

    /**
     * Sent to every view-model call and passed on to the logistics page; it stays empty when the
     * intent carries no extras.
     */
    private var orderId = ""
    /**
     * Chooses the layout branch in the observer: 1 gets the full status-driven page, 2 can switch
     * prices to the pay_type 2 suffix, 4 re-shows the pay-time row, and every value other than 1
     * gets the reduced header.
     */
    private var type = 1

    /**
     * Latest loaded order, null until the first result arrives, so "buy again" and "go pay" do
     * nothing before then.
     */
    private var mBean: OrderDetailBean? = null
    private var mAdapter: OrderDetailAdapter? = null
    /**
     * Shared by reference with the adapter, so the observer refills this same list instead of
     * replacing it.
     */
    private val mDataList = ArrayList<OrderDetailBean.GoodsBean>()
    /**
     * Countdown subscription of an unpaid order; it is disposed on each new result and in
     * onDestroy so that two timers never write the same label.
     */
    private var dispose: Disposable? = null

    override fun initData() {
        // If the intent or its extras are null, the defaults "" and 1 apply; if extras exist but
        // lack "type", Bundle.getInt returns 0 instead of 1.
        orderId = intents?.extras?.getString("order_id")?:""
        type = intents?.extras?.getInt("type")?:1
        // The adapter receives type as well, so it can render goods rows per order type.
        mAdapter = OrderDetailAdapter(mDataList,type)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Routes the seven action buttons to onClick; the observer decides which of them are
        // visible.
        setOnClickListener(R.id.tv_onceagain,R.id.tv_delete,R.id.tv_checklogistics,R.id.tv_warnship,R.id.tv_gopay,R.id.tv_sureorder,R.id.tv_cancelorder)

        //获取数据
        fetchData()
    }

    override fun initView() {
        setTitle("订单详情")
        addView(R.layout.fragment_orderdetail)
    }

    private fun fetchData(){
        // The loading state covers the scroll area until the observer calls showContent or
        // showError replaces it.
        getLoadViewHelper()?.showLoading(requireView().findViewById(R.id.nestedscrollview))
        // The result is not returned here; it arrives later through the OrderDetailBean observer.
        mViewModel?.getOrderDetailData(orderId,type)
    }

    /**
     * Turns the header into a compact 100dp bar with vertically centred content and a 12dp left
     * inset. Nothing restores these values, so a later reload keeps the compact header.
     */
    private fun setGravityCenter(){
        val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_top).layoutParams
        layoutParams.height = ResourcesUtil.dip2px(100F)
        requireView().findViewById<LinearLayout>(R.id.ll_top).layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.ll_top).gravity = Gravity.CENTER_VERTICAL
        // The cast requires ll_top_in to sit inside a LinearLayout; any other parent would throw
        // ClassCastException here.
        val lp = (requireView().findViewById<LinearLayout>(R.id.ll_top_in).layoutParams) as LinearLayout.LayoutParams
        lp.setMargins(ResourcesUtil.dip2px(12F),0,0,0)
        requireView().findViewById<LinearLayout>(R.id.ll_top_in).layoutParams = lp
    }

    /**
     * Each emission is a full refresh: every text, button and row is reset first and then set
     * again for the new status, so reloads after an action show the new state correctly.
     */
    override fun dataObserver() {
        registerObserver(OrderDetailBean::class.java)
            .observe(this){
                getLoadViewHelper()?.showContent()
                mBean = it
                // stop the countdown of a previous load before the page is refreshed
                dispose?.dispose()

                requireView().findViewById<TextView>(R.id.tv_status).text = it.status_desc
                // Name and mobile share one line, separated by four spaces.
                requireView().findViewById<TextView>(R.id.tv_user).text = it.contract_name + "    " + it.contract_mobile
                requireView().findViewById<TextView>(R.id.tv_address).text = it.address
                requireView().findViewById<TextView>(R.id.tv_store_name).text = it.store_name
                // Clearing first keeps a reload from appending goods twice.
                mDataList.clear()
                mDataList.addAll(it.goods)
                mAdapter?.adapterNotifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.tv_total).text = "¥" + it.total_price
                requireView().findViewById<TextView>(R.id.tv_pay).text = "¥" + it.pay_price
                requireView().findViewById<TextView>(R.id.tv_order_sn).text = "订单编号：" + it.order_sn
                requireView().findViewById<TextView>(R.id.tv_changenum).text = "交易账号：" + it.trade_account
                requireView().findViewById<TextView>(R.id.tv_accept).text = "收件人    ：" + it.contract_name
                requireView().findViewById<TextView>(R.id.tv_mobile).text = "联系电话：" + it.contract_mobile
                requireView().findViewById<TextView>(R.id.tv_address_bottom).text = "收货地址：" + it.address
                requireView().findViewById<TextView>(R.id.tv_createtime).text = it.create_at
                requireView().findViewById<TextView>(R.id.tv_paytime).text = it.paid_at
                requireView().findViewById<TextView>(R.id.tv_donetime).text = it.finish_at
                requireView().findViewById<TextView>(R.id.tv_canceltime).text = it.cancel_at

                // All seven buttons are hidden first; each status branch below then shows only its
                // own buttons, so buttons of an earlier status do not survive a reload.
                requireView().findViewById<RTextView>(R.id.tv_onceagain).visibility = View.GONE
                requireView().findViewById<RTextView>(R.id.tv_delete).visibility = View.GONE
                requireView().findViewById<RTextView>(R.id.tv_checklogistics).visibility = View.GONE
                requireView().findViewById<RTextView>(R.id.tv_warnship).visibility = View.GONE
                requireView().findViewById<RTextView>(R.id.tv_gopay).visibility = View.GONE
                requireView().findViewById<RTextView>(R.id.tv_sureorder).visibility = View.GONE
                requireView().findViewById<RTextView>(R.id.tv_cancelorder).visibility = View.GONE
                // The time rows and the countdown labels start as the layout has them, for a reload
                // after the status changed.
                requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_done).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_cancel).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_timeleft).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE

                // Status handling applies only to type 1; every other type goes to the else
                // branch.
                if(type == 1){
                    when(it.status){
                        // Unpaid: shows the countdown labels, the payment hint and the cancel and
                        // pay buttons, and hides all three time rows.
                        0->{//待付款
                            requireView().findViewById<LinearLayout>(R.id.ll_top).setBackgroundResource(R.mipmap.daifukuan_bg)
                            requireView().findViewById<TextView>(R.id.tv_timeleft).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                            // pre_pay_interval is the remaining payment time in seconds; zero or
                            // less starts no timer, leaving the countdown label with its layout
                            // text.
                            if(it.pre_pay_interval.toLong() > 0){
                                // intervalRange(0, n+1, 0, 1s) emits ticks 0..n, and the label
                                // shows n minus tick. For n = 90 it shows 90 at once, then 89 and
                                // so on down to 0 at second 90, and then completes.
                                dispose = Observable.intervalRange(0,1+(it.pre_pay_interval.toLong()),0,1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext { tick ->
                                        requireView().findViewById<TextView>(R.id.tv_right).text =
                                            secondsToFormat((it.pre_pay_interval.toLong() - tick).toString())
                                    }
                                    .doOnComplete {
                                        // When the countdown ends, the page switches to the closed
                                        // state locally, without reloading: the pay and cancel
                                        // buttons go, delete appears, and the status text is
                                        // replaced.
                                        requireView().findViewById<RTextView>(R.id.tv_gopay).visibility = View.GONE
                                        requireView().findViewById<RTextView>(R.id.tv_cancelorder).visibility = View.GONE
                                        requireView().findViewById<RTextView>(R.id.tv_delete).visibility = View.VISIBLE
                                        // INVISIBLE rather than GONE, so the message keeps its
                                        // space in the header.
                                        requireView().findViewById<TextView>(R.id.tv_message).visibility = View.INVISIBLE
                                        requireView().findViewById<TextView>(R.id.tv_status).text = "交易关闭"
                                        requireView().findViewById<TextView>(R.id.tv_timeleft).visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                                    }
                                    .subscribe()
                            }

                            // These hides run after the timer is set up but on the same
                            // main-thread pass, so they take effect before any later tick.
                            requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_done).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_cancel).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE

                            requireView().findViewById<TextView>(R.id.tv_message).text = it.pre_pay_time_desc
                            requireView().findViewById<RTextView>(R.id.tv_cancelorder).visibility = View.VISIBLE
                            requireView().findViewById<RTextView>(R.id.tv_gopay).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_paystatus).text = "应付"
                        }
                        // Awaiting shipment: only the pay-time row stays and no action button is
                        // shown.
                        1->{//待发货
                            requireView().findViewById<LinearLayout>(R.id.ll_top).setBackgroundResource(R.mipmap.daifahuo_bg)
                            requireView().findViewById<LinearLayout>(R.id.ll_done).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_cancel).visibility = View.GONE

                        }
                        // Awaiting receipt: the logistics and confirm-receipt buttons appear, and
                        // only the pay-time row stays.
                        2->{//待收货
                            requireView().findViewById<LinearLayout>(R.id.ll_top).setBackgroundResource(R.mipmap.daishouhuo_bg)
                            requireView().findViewById<LinearLayout>(R.id.ll_done).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_cancel).visibility = View.GONE

                            requireView().findViewById<RTextView>(R.id.tv_checklogistics).visibility = View.VISIBLE
                            requireView().findViewById<RTextView>(R.id.tv_sureorder).visibility = View.VISIBLE
                        }
                        // Completed: the pay and done time rows stay and delete is offered.
                        3->{//交易成功
                            requireView().findViewById<LinearLayout>(R.id.ll_top).setBackgroundResource(R.mipmap.jiaoyichenggong_icon)
                            requireView().findViewById<LinearLayout>(R.id.ll_cancel).visibility = View.GONE

                            requireView().findViewById<RTextView>(R.id.tv_delete).visibility = View.VISIBLE

                        }
                        // Closed: only the cancel-time row stays, and delete is offered. A status
                        // with no branch keeps all rows visible and every button hidden.
                        10->{//交易关闭
                            requireView().findViewById<LinearLayout>(R.id.ll_top).setBackgroundResource(R.mipmap.jiaoyiguanbi_icon)
                            requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_done).visibility = View.GONE

                            requireView().findViewById<RTextView>(R.id.tv_delete).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_paystatus).text = "应付"
                        }
                    }

                    // Runs after the status branch and overrides it: the address and contact rows
                    // and the message go, even for an unpaid order with a running countdown, and
                    // the header background is replaced.
                    if(it.buy_area == 3){//到店付隐藏
                        requireView().findViewById<RRelativeLayout>(R.id.rl_address).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_accept).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_mobile).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_address_bottom).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE
                        setGravityCenter()

                        // The if expression both sets the pay label text and yields the
                        // background; status 10 gets one image and every other status another.
                        requireView().findViewById<LinearLayout>(R.id.ll_top).setBackgroundResource(
                            if(it.status == 10){
                                requireView().findViewById<TextView>(R.id.tv_paystatus).text = "应付"
                                R.mipmap.jiaoyiguanbi
                            }
                            else R.mipmap.daodianfu
                        )
                        // The discount row is shown only for a non-zero level whose level_discount
                        // is not exactly the string "1". For example, "8.5" is shown as "8.5" plus
                        // the suffix, next to the level name.
                        if(it.level == 0){//普通会员隐藏
                        }
                        else{
                            if(it.level_discount == "1"){

                            }
                            else{
                                requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_levename).text = it.level_name + "折扣"
                                requireView().findViewById<TextView>(R.id.tv_discount).text = it.level_discount + "折"
                            }
                        }
                    }
                }
                else{
                    // Non-type-1 orders drop the bottom button bar and every address, time and
                    // countdown row, leaving goods, prices and order number.
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_accept).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_mobile).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_address_bottom).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_timeone).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_done).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_cancel).visibility = View.GONE
                    requireView().findViewById<RRelativeLayout>(R.id.rl_address).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_timeleft).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                    setGravityCenter()

                    // For type 2 paid with pay_type 2, the "¥" prefix set earlier is replaced by a
                    // unit suffix on both prices.
                    if(type == 2){
                        if(it.pay_type == 2){
                            requireView().findViewById<TextView>(R.id.tv_total).text = it.total_price + "油票"
                            requireView().findViewById<TextView>(R.id.tv_pay).text = it.pay_price + "油票"
                        }
                    }

                    // This must come after the hides above, because it re-shows the pay-time row
                    // that was just hidden for type 4.
                    if(type == 4){
                        requireView().findViewById<LinearLayout>(R.id.ll_pay).visibility = View.VISIBLE
                    }
                }
            }
    }

    @SingleClick
    override fun onClick(view: View?) {

        when(view?.id){
            R.id.tv_onceagain->{
                // Reorders using only the first goods entry, so the order must hold at least one
                // item; the store id is passed as a string.
                mBean?.let {
                    val bundle = Bundle()
                    bundle.putInt("goodsId",it.goods[0].goods_id)
                    bundle.putString("num",it.goods[0].num)
                    bundle.putString("specId",it.goods[0].goods_spec_id)
                    bundle.putString("storeId",it.store_id.toString())
                    TurnToActivityUtil.startToFragmentActivity(context, ConfirmOrderFragment::class.java,bundle)
                }
            }
            R.id.tv_delete->{//删除订单
                // The delete request is sent only after the user confirms in the dialog.
                DialogShowUtil.get()
                    .setOnConfirmListener {
                        mViewModel?.trueDeleteOrder(orderId)
                    }.showSure(context,"","您确定要删除吗？","取消","确定")
            }
            R.id.tv_checklogistics->{//查看物流
                val bundle = Bundle()
                bundle.putString("order_id",orderId)
                // The logistics page gets the order id under the same "order_id" key that this
                // page reads.
                startToFragmentActivity(CheckLogisticsFragment::class.java,bundle)
            }
            R.id.tv_warnship->{//提醒发货
                mViewModel?.warnShip(orderId)
            }
            R.id.tv_gopay->{//去支付
                mBean?.let {
                    // Builds the payment request from the order number and trade type, with the
                    // fixed third value 2.
                    val bean = CommonOrderBean(it.order_sn, it.trade_type, 2)
                    AppUtils.startConfirmPaymentFragment(context,bean)
                }
            }
            R.id.tv_sureorder->{//确认收货
                mViewModel?.sureOrder(orderId)
            }
            R.id.tv_cancelorder->{//交易取消
                // The cancel dialog supplies a value, which is sent with the order id to
                // deleteOrder.
                DialogShowUtil.get()
                    .setOnConfirmValListener {
                        mViewModel?.deleteOrder(orderId,it)
                    }
                    .showOrderCancel(context)
            }
        }

    }

    /**
     * State 2 closes the page; any other success reloads the detail with the extra true flag, and
     * the observer then redraws buttons and rows for the new status.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        if(state == 2){
            finish()
        }
        else{
            mViewModel?.getOrderDetailData(orderId,type,true)
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        // The error view replaces the scroll area, the same region the loading state covers.
        getLoadViewHelper()?.showError(errorMsg,requireView().findViewById(R.id.nestedscrollview))
    }

    override fun requestError() {
        // A failed request retries by showing the loading state again and requesting the same
        // order and type.
        fetchData()
    }

    override fun onDestroy() {
        // The countdown is stopped before the base teardown, so its callbacks stop looking up this
        // fragment's views.
        dispose?.dispose()
        super.onDestroy()
    }

}
