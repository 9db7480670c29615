/*
 * Lists saved vehicle records, lets the user delete one or open a violation query for it, and
 * offers a button to open a separate query screen. initView inflates the layout, then initData
 * builds the adapter over listData, attaches it and starts the first load. dataObserver swaps each
 * list result into listData. showSuccess reloads the list, and showError either shows an error
 * view (state 1) or a toast.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.ViolationListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ViolationViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

import kotlinx.android.synthetic.main.fragment_check_violiation.*

import unnamed.toast

class CheckViolationsFragment : BaseNewFragment<ViolationViewModel>(){
    /**
     * Backing list handed to the adapter and mutated in place, so adapterNotifyDataSetChanged is
     * enough to show new rows.
     */
    private val listData = ArrayList<ViolationListBean>()
    private var adapter: CommonRecyclerAdapter<ViolationListBean>? = null

    override fun dataObserver() {
        registerObserverWidthList(ViolationListBean::class.java).observe(this, Observer {
            loadViewHelper?.showContent()
            // Clearing before addAll replaces the rows rather than appending, so each reload does
            // not duplicate records.
            listData.clear()
            listData.addAll(it.data)
            adapter?.adapterNotifyDataSetChanged()
        })
    }

    override fun initData() {
        adapter =
            object : CommonRecyclerAdapter<ViolationListBean>(R.layout.item_violation_record, listData) {
                override fun convert(holder: ViewRecyclerHolder, bean: ViolationListBean?) {
                    holder.setText(R.id.tv_cph,bean?.hphm)
                    (holder.getView(R.id.tv_clear) as RTextView).setOnClickListener {
                        // The id is converted to Int before the delete call; a null bean or id
                        // makes the tap do nothing.
                        bean?.id?.let { recordId -> mViewModel?.delViolation(recordId.toInt()) }
                    }
                    (holder.getView(R.id.tv_inquire) as RTextView).setOnClickListener {
                        bean?.let {
                            val bundle = Bundle()
                            // The record's fields travel as Bundle extras to
                            // ViolationRecordsFragment, with car_type converted to Int.
                            bundle.putInt("car_type", it.car_type.toInt())
                            bundle.putString("hphm", it.hphm)
                            bundle.putString("engineno", it.engineno)
                            bundle.putString("classno", it.classno)
                            startToFragmentActivity(
                                ViolationRecordsFragment::class.java,
                                bundle
                            )
                        }
                    }
                }
            }
        rcy_records.isNestedScrollingEnabled = false
        rcy_records.adapter = adapter
        requestData()
        setOnClickListener(R.id.btn_inquire)
    }

    private fun requestData() {
        // Shows loading over the list, then asks the view model for data; the result arrives
        // through the observer in dataObserver.
        loadViewHelper?.showLoading(rcy_records)
        mViewModel?.getViolationList()
    }

    override fun initView() {
        setTitle("查违章")
        addView(R.layout.fragment_check_violiation)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_inquire -> startToFragmentActivity(CheckViolationFragment::class.java)
        }
    }

    override fun requestError() {
        requestData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 1 replaces the list with an error view carrying the message; any other state only
        // toasts, leaving current rows visible.
        if (state == 1)
            loadViewHelper?.showError(errorMsg, rcy_records)
        else
            toast(errorMsg)
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // On a reported success the whole list is fetched again rather than listData being edited
        // locally.
        toast(susscessMsg)
        //刷新数据
        requestData()
    }


}
