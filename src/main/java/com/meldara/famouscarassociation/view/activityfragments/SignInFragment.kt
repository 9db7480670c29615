/*
 * Shows a daily sign-in screen: a five-column grid of day cells and a sign button, both filled
 * from the SignBean the view model publishes. initView inflates the layout, then initData builds
 * the loading helper and adapter, wires clicks and makes the first request. Each SignBean reply
 * replaces the list and sets the button image. Tapping the button calls doReception, and its
 * success triggers a reload without the loading view, so the grid and button pick up the new
 * state.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.base.LoadViewHelper
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.gyf.immersionbar.ImmersionBar
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.SignBean
import com.meldara.famouscarassociation.mvvm.viewmodel.SigInViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class SignInFragment : BaseNewFragment<SigInViewModel>() {

    /**
     * The adapter holds this list itself, so it is cleared and refilled in place and never
     * reassigned.
     */
    private val listData: MutableList<SignBean.listData> = mutableListOf()

    private var adapter: CommonRecyclerAdapter<SignBean.listData>? = null


    override fun dataObserver() {
        registerObserver(SignBean::class.java).observe(this, {
            loadViewHelper?.showContent()
            // The whole list is replaced on each reply rather than appended to, so repeated
            // reloads never duplicate days.
            listData.clear()
            listData.addAll(it.list)
            adapter?.adapterNotifyDataSetChanged()
            // An is_reception of 0 shows sign_ok. Any other value shows sign_un and turns off the
            // button's clickable flag.
            if (it.is_reception==0){
                requireView().findViewById<ImageView>(R.id.img_sig).setImageResource(R.mipmap.sign_ok)
            }else{
                requireView().findViewById<ImageView>(R.id.img_sig).setImageResource(R.mipmap.sign_un)
                requireView().findViewById<ImageView>(R.id.img_sig).isClickable = false
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The helper's retry action calls requestData, which shows the loading view again before
        // querying.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                requestData()
            }
        }
        adapter = object : CommonRecyclerAdapter<SignBean.listData>(
            R.layout.item_sign,
            listData
        ) {
            override fun convert(holder: ViewRecyclerHolder, data: SignBean.listData?) {

                holder.setText(R.id.tv_value,data?.num.toString())
                holder.setText(R.id.tv_heaven,"第"+data?.days+"天")
                // A day whose is_reception is 1 gets the sign_su background and the highlight
                // label color. Every other value, including a null item, gets sign_no and grey.
                if (data?.is_reception==1){
                    holder.setBackgroundResource(R.id.imgs,R.mipmap.sign_su)
                    holder.setTextColor(R.id.tv_heaven,Color.parseColor("#D75E02") )
                }else{
                    holder.setTextColor(R.id.tv_heaven,Color.parseColor("#BEBEBE") )
                    holder.setBackgroundResource(R.id.imgs,R.mipmap.sign_no)
                }


            }
        }
        // With five columns, a ten-day list fills two rows.
        requireView().findViewById<RecyclerView>(R.id.rcy_sign).layoutManager = GridLayoutManager(context,5)
        requireView().findViewById<RecyclerView>(R.id.rcy_sign).adapter = adapter
        // Both ids go to onClick, which hands them to handleClick to dispatch on the view id.
        setOnClickListener(R.id.img_back, R.id.img_sig)
        requestData()
    }

    private fun requestData(isShowProgress: Boolean = true) {
        // With the default of true, ll_signin is covered by the loading view. showSuccess passes
        // false, so the reload after signing in keeps the current content visible.
        if (isShowProgress) loadViewHelper?.showLoading(requireView().findViewById(R.id.ll_signin))
            mViewModel?.getReception()
    }


    @SingleClick
    override fun onClick(v: View?) {
        handleClick(v)
    }

    private fun handleClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.img_sig ->{
                mViewModel?.doReception()
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).transparentBar().init()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_signin)
    }

    override fun showError(state: Int, errorMsg: String) {
        if(state==1){
            // State 1 replaces ll_signin with the helper's error view, whose retry calls
            // requestData. Any other state only shows a toast and leaves the content as it is.
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.ll_signin))
        }else{
            toast(errorMsg)
        }
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        requestData(false)
    }



}
