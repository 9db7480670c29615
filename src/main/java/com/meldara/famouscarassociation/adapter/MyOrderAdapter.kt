/*
 * Binds each order row: store header, totals and postage, a status label, a nested list of the
 * order's goods, and action buttons whose visibility depends on the order status. Button taps
 * either open another screen through TurnToActivityUtil or AppUtils, or call the optional
 * OrderViewModel; when the view model is null those taps do nothing. Unpaid orders (status 0) get
 * a per-row CountDownTimer kept in countDownCounters. When that timer finishes, it rewrites the
 * bean to status 10 and rebinds the row. onRelease cancels whatever timers are still stored.
 */
package com.meldara.famouscarassociation.adapter

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.BuyOrderBean
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.viewmodel.OrderViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.CheckLogisticsFragment
import com.meldara.famouscarassociation.view.activityfragments.OrderDetailFragment
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.visible

class MyOrderAdapter(list: List<BuyOrderBean>, private val mViewModel: OrderViewModel?) :
    CommonRecyclerAdapter<BuyOrderBean>(list, R.layout.item_myorder) {

    // Running payment countdowns, keyed by the hash of the row's delete button
    private val countDownCounters = SparseArray<CountDownTimer?>()

    // Formats the remaining time as HH:mm:ss; whole days are dropped
    private fun dateToString(time: Long): String? {
        var time = time
        val day = time / (24 * 60 * 60 * 1000)
        // Example: 3,723,000 ms has no whole day, then hour = 1, min = 2 and sec = 3, which gives
        // 01:02:03. For 90,000,000 ms, one day is removed by this line, so the result is 01:00:00.
        time %= (24 * 60 * 60 * 1000)
        val hour = time / (60 * 60 * 1000)
        val min = time % (60 * 60 * 1000) / (60 * 1000)
        val sec = time % (60 * 1000) / 1000
        val dayStr = if (day < 10) "0$day" else "$day"
        val hourStr = if (hour < 10) "0$hour" else "$hour"
        val minStr = if (min < 10) "0$min" else "$min"
        val secStr = if (sec < 10) "0$sec" else "$sec"
        return "$hourStr:$minStr:$secStr"
    }

    /**
     * Cancels every timer still held but leaves the entries in the array. The size check keeps the
     * do-while from indexing an empty array.
     */
    fun onRelease() {
        val length = countDownCounters.size()
        if (length > 0) {
            var i = 0
            do {
                countDownCounters[countDownCounters.keyAt(i)]?.cancel()
            } while (++i < length)
        }
    }

    override fun convert(holder: ViewRecyclerHolder?, bean: BuyOrderBean?) {
        // The !! needs a non-null bean with a non-null goods list; otherwise binding throws before
        // anything in the row is set.
        val orderDetailAdapter = MyOrderDetailAdapter(bean?.goods!!)
        if (holder != null) {
            GlideUtil.loadImg(bean.store_logo ?: "", holder.getView(R.id.storeimage) as ImageView, context)
            holder.setText(R.id.tv_storename, bean.store_name)
            val storeName = holder.getView(R.id.tv_storename) as TextView
            // Tapping the store name opens the store detail screen with the bean's store_id.
            storeName.setOnClickListener {
                val bundle = Bundle().apply {
                    this.putInt("storeId", bean.store_id)
                }
                TurnToActivityUtil.startToFragmentActivity(context, BusinessDetailFragment::class.java, bundle)
            }
            holder.setText(R.id.tv_totalmoney, "总额：¥${bean.total_price}")
            holder.setText(
                R.id.tv_free,
                if (bean.is_free_delivery != 1) {
                    "(邮费：${bean.delivery_fee})"
                } else {
                    "(邮费：包邮)"
                }
            )
            // The postage label is hidden when buy_area is 3, whatever its text says.
            visible( holder.getView(R.id.tv_free),bean.buy_area != 3)
            val orderStyleOrTimestamp = holder.getView(R.id.tv_orderstyle) as TextView
            // For status 0 the label is left alone here; the countdown branch below fills it.
            if (bean.status != 0) {
                orderStyleOrTimestamp.text = bean.status_desc
            }
            val payMsg = holder.getView(R.id.tv_paymsg) as TextView
            // Only visible for statuses 3 and 10. After the user confirms, it calls
            // trueDeleteOrder with the order id.
            payMsg.setOnClickListener {
                DialogShowUtil.get().setOnConfirmListener {
                    mViewModel?.trueDeleteOrder(bean.order_id)
                }.showSure(context, "", "您确定要删除吗？", "取消", "确定")
            }
            val checkLogistics = holder.getView(R.id.tv_checklogistics) as TextView
            checkLogistics.setOnClickListener {
                Bundle().apply {
                    this.putString("order_id", bean.order_id)
                }.let {
                    TurnToActivityUtil.startToFragmentActivity(context, CheckLogisticsFragment::class.java, it)
                }
            }
            val warnSending = holder.getView(R.id.tv_warnsending) as TextView
            warnSending.setOnClickListener {
                mViewModel?.warnShip(bean.order_id)
            }
            val pay = holder.getView(R.id.tv_pay) as TextView
            pay.setOnClickListener {
                // Builds the payment request from order_sn and trade_type, with the third argument
                // fixed at 2.
                val commonOrderBean = CommonOrderBean(bean.order_sn, bean.trade_type, 2)
                AppUtils.startConfirmPaymentFragment(context, commonOrderBean)
            }
            val sureOrder = holder.getView(R.id.tv_surereceived) as TextView
            sureOrder.setOnClickListener {
                mViewModel?.sureOrder(bean.order_id)
            }
            val deleteOrder = holder.getView(R.id.tv_deleteorder) as TextView
            deleteOrder.setOnClickListener {
                // The cancel dialog passes its chosen value to deleteOrder together with the order
                // id.
                DialogShowUtil.get().setOnConfirmValListener {
                    mViewModel?.deleteOrder(bean.order_id, it)
                }.showOrderCancel(context)
            }
            // Every action button is hidden first, because a recycled row may still show buttons
            // from its previous order. The when below turns back on only the ones this status
            // needs.
            payMsg.visibility = View.GONE
            checkLogistics.visibility = View.GONE
            warnSending.visibility = View.GONE
            pay.visibility = View.GONE
            sureOrder.visibility = View.GONE
            deleteOrder.visibility = View.GONE
            var payStr = "实付："
            // A recycled row stops the countdown it ran for its previous order.
            countDownCounters[deleteOrder.hashCode()]?.cancel()
            // Status 0 shows pay, 2 shows logistics and confirm receipt, and 3 or 10 shows payMsg.
            // Status 0, 1 and 2 use blue, 3 uses orange and 10 uses grey. The amount prefix keeps
            // its default for 1, 2 and 3; 0, 10 and any other status switch to the second prefix.
            when (bean.status) {
                0 -> {
                    // The row's earlier timer was cancelled above, before this one starts.
                    var countDownCounter: CountDownTimer? = null
                    val time = bean.pre_pay_interval
                    // With an interval of zero or less no timer starts and the label shows the
                    // status text, but the pay button is still shown.
                    if (time.toLong() > 0) {
                        // pre_pay_interval is treated as seconds, and one extra second is added.
                        // For example, 59 gives 60,000 ms, so the first tick shows about 00:01:00
                        // before it counts down each second.
                        countDownCounter = object : CountDownTimer((bean.pre_pay_interval + 1L) * 1000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                orderStyleOrTimestamp.text = "待付款(${dateToString(millisUntilFinished)})"
                            }

                            override fun onFinish() {
                                // Marks the bean closed in memory and redraws its row. The rebind
                                // then takes the 3/10 branch, which shows payMsg in grey with no
                                // timer.
                                bean.status = 10
                                bean.status_desc = "交易关闭"
                                notifyItemChanged(holder.absoluteAdapterPosition)
                                countDownCounter?.cancel()
                            }

                        }.start()
                        // The key is the delete button's view hash, which stays with the holder
                        // when it is recycled. The cancel before the when can therefore find this
                        // timer on the next bind.
                        countDownCounters.put(deleteOrder.hashCode(), countDownCounter)
                    } else orderStyleOrTimestamp.text = bean.status_desc
                    pay.visibility = View.VISIBLE
                    orderStyleOrTimestamp.setTextColor(Color.parseColor("#4172F8"))
                    payStr = "应付："
                }
                1->{
                    orderStyleOrTimestamp.setTextColor(Color.parseColor("#4172F8"))
                }
                2-> {
                    checkLogistics.visibility = View.VISIBLE
                    sureOrder.visibility = View.VISIBLE
                    orderStyleOrTimestamp.setTextColor(Color.parseColor("#4172F8"))
                }
                3, 10-> {
                    payMsg.visibility = View.VISIBLE
                    orderStyleOrTimestamp.setTextColor(Color.parseColor("#999999"))
                    if (bean.status == 3) {
                        orderStyleOrTimestamp.setTextColor(Color.parseColor("#FC8645"))
                    } else {
                        payStr = "应付："
                    }
                }
                else -> {
                    payStr = "应付："
                }
            }
            holder.setText(R.id.tv_paymoney, payStr + bean.pay_price)
            // The nested list gets a new layout manager and adapter on every bind, so it always
            // shows the current bean's goods.
            val recyclerView = holder.getView(com.meldara.lib_common.R.id.recyclerView) as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = orderDetailAdapter
            orderDetailAdapter.adapterNotifyDataSetChanged()
            // A tap on a goods line and a tap on the whole row both open the order detail with
            // order_id and type 1.
            orderDetailAdapter.setOnItemClickListener { adapter, view, i ->
                val bundle = Bundle().apply {
                    putString("order_id", bean.order_id)
                    putInt("type", 1)
                }
                TurnToActivityUtil.startToFragmentActivity(context, OrderDetailFragment::class.java, bundle)
            }
            holder.itemView.setOnClickListener {
                val bundle = Bundle().apply {
                    this.putString("order_id", bean.order_id)
                    this.putInt("type", 1)
                }
                TurnToActivityUtil.startToFragmentActivity(context, OrderDetailFragment::class.java, bundle)
            }
        }
    }
}
