/*
 * Shows the traffic violations of one vehicle. initData reads the car type, plate, engine number
 * and frame number from the launching intent, binds an adapter over listData to rcy_record, and
 * only then sends the first request. The ViolationBean observer fills the plate label, refills
 * listData and either shows the empty view or refreshes the rows. requestError repeats the same
 * request, and showError puts the message over the list.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.lifecycle.Observer
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ViolationBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ViolationViewModel
import kotlinx.android.synthetic.main.fragment_violation_records.*

/**
 * 类目：违章记录
 */
class ViolationRecordsFragment : BaseNewFragment<ViolationViewModel>() {

    // This one list is handed to the adapter, and the observer refills it in place, so the adapter
    // is never rebuilt.
    private val listData: MutableList<ViolationBean.Lists> = ArrayList()
    private var adapter: CommonRecyclerAdapter<ViolationBean.Lists>? = null

    // 1 stays when the intent has no "car_type" extra.
    private var car_type: Int = 1
    private var hphm: String = ""                           // 车牌号
    private var engineno: String = ""                       // 发动机号
    private var classno: String = ""                        // 车架号


    override fun initView() {
        setTitle("违章记录")
        addView(R.layout.fragment_violation_records)
    }

    override fun initData() {
        // The !! throws if intents is null; a missing extra still yields the default 1.
        car_type = intents?.getIntExtra("car_type", 1)!!
        hphm = intents?.getStringExtra("hphm").toString()
        engineno = intents?.getStringExtra("engineno").toString()
        classno = intents?.getStringExtra("classno").toString()

        adapter = object :
            CommonRecyclerAdapter<ViolationBean.Lists>(R.layout.item_violation_re, listData) {
            override fun convert(holder: ViewRecyclerHolder, lists: ViolationBean.Lists?) {
                holder.setText(R.id.tv_time,lists?.date)                    // 违章时间
                holder.setText(R.id.tv_area,lists?.area)                    // 违章区域
                holder.setText(R.id.tv_act,lists?.act)                      // 违章行为

                // For example, money 200, fen 3 and handled 0 give "罚款200元 记3分 滞纳金0元".
                holder.setText(R.id.tv_acts,"罚款" + lists?.money +"元 记" + lists?.fen +"分 滞纳金" + lists?.handled + "元") //罚款信息
            }
        }
        // The adapter is attached before requestData so that the observer's notify reaches a bound
        // list.
        rcy_record.adapter = adapter
        requestData()
    }

    override fun dataObserver() {
        registerObserver(ViolationBean::class.java).observe(this, Observer {
            loadViewHelper?.showContent()
            tv_chp.text  =it.hphm                       // 车牌号

            // Clearing first makes a retried request replace the rows instead of appending a
            // second copy.
            listData.clear()
            listData.addAll(it.lists)                   // 违章记录
            if (listData.size == 0){
                loadViewHelper?.showEmpty("暂无数据",rcy_record)

            }else{
                adapter?.adapterNotifyDataSetChanged()
            }
        })
    }

    override fun requestError() {
        // Retries with the same four values that initData read, showing the loading view again.
        requestData()
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg,rcy_record)
    }

    /**
     * 请求网络数据
     */
    private fun requestData() {
        // The loading view covers the list until the observer calls showContent or showEmpty, or
        // until showError runs.
        loadViewHelper?.showLoading(rcy_record)
        mViewModel?.findViolation(car_type,hphm,engineno,classno)
    }



}
