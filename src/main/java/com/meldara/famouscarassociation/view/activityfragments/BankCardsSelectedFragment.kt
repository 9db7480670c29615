/*
 * Lets the user pick a bank from a paged list and returns the choice to the calling activity as a
 * result. The "name" extra from the launching intent is kept in cardId and handed to the adapter
 * after every page, so the adapter can see the current card. The right-hand action finishes only
 * when the adapter has a selection. It sends back that row's name and id joined by a comma.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.BankCardsSelectedAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BankListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BankViewModel
import java.util.ArrayList
import kotlinx.android.synthetic.main.common_recyclerview.*
import unnamed.toast

class BankCardsSelectedFragment : BaseNewFragment<BankViewModel>(){
    override fun onRefresh() {
        pageIndex =1
        // Refresh and load-more call the view model directly, without showing the loading view.
        mViewModel?.getBankList(pageIndex)
    }

    override fun onLoadMore() {
        pageIndex ++
        mViewModel?.getBankList(pageIndex)
    }

    private var mAdapter: BankCardsSelectedAdapter ? = null
    private val mDataList = ArrayList<BankListBean>()
    /**
     * Empty when the launching intent has no "name" extra.
     */
    private var cardId = ""
    override fun requestError() {
        fetListData()
    }

    override fun dataObserver() {
        registerObserverWidthList(BankListBean::class.java).observe(this){
            pageIndex = showListData(refresh_layout, pageIndex,it.data,mDataList)
            // cardId is reassigned on every page, so the adapter receives it even on the first
            // load.
            mAdapter?.cardId = cardId
            mAdapter?.adapterNotifyDataSetChanged()
        }
    }

    override fun initView() {
        setTitle("选择银行")
        addView(R.layout.common_recyclerview)
    }


    override fun initData() {
        cardId = intents?.extras?.getString("name")?:""
        setRightAction("完成"){
            // A selectedPosition of -1 means no row is chosen, and the screen stays open.
            if (mAdapter?.selectedPosition == -1){
                toast("请选择银行卡")
                return@setRightAction
            }
            val intent = Intent()
            // The result uses the same "name" key as the input extra, with the value "name,id".
            // For example, a bank named A with id 7 yields "A,7".
            intent.putExtra("name","${mDataList[mAdapter?.selectedPosition!!].name},${mDataList[mAdapter?.selectedPosition!!].id}")
            activity?.setResult(Activity.RESULT_OK,intent)
            finish()
        }
        mAdapter = BankCardsSelectedAdapter(mDataList)
        recyclerView.adapter = mAdapter
        fetListData()
    }


    private fun fetListData() {
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.getBankList(pageIndex)
    }


    override fun showError(state: Int, errorMsg: String) {
        if (pageIndex == 1){
            loadViewHelper?.showError(errorMsg,refresh_layout)
        }else{
            toast(errorMsg)
            // Reverts the load-more increment so the failed page is requested again next time.
            pageIndex--
        }
    }
}
