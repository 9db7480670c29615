/*
 * Lists the user's saved addresses and, when opened with a nonzero "key" extra, acts as a picker
 * that returns the tapped address to the calling activity. The adapter shares mDataList, and the
 * observer refills that list in place on each result. The first result sets isInit, so onResume
 * refetches only after that, for example when coming back from the add screen. Errors show an
 * error view over the scroll container, and requestError retries through the loading path.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.AddressManageAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.AddressManageListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.AddressManageViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

class AddressManageFragment : BaseNewFragment<AddressManageViewModel>() {
    private var mAdapter: AddressManageAdapter? = null
    /**
     * The adapter keeps this same instance, so the list is cleared and refilled, never reassigned.
     */
    private val mDataList: ArrayList<AddressManageListBean> = ArrayList()
    override fun dataObserver() {
        registerObserverWidthList(AddressManageListBean::class.java).observe(this, Observer {
            // Marks the first load as done so onResume may refresh.
            isInit = true
            loadViewHelper?.showContent()
            mDataList.clear()
            mDataList.addAll(it.data)
            mAdapter?.adapterNotifyDataSetChanged()
        })
    }

    private fun fetchListData() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.nestedscrollview))
        mViewModel?.getMyAddressList()
    }

    override fun initData() {
        setOnClickListener(R.id.tv_add)

        mAdapter = AddressManageAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // A "key" of 0, or a missing extra, makes taps do nothing. If intents is null, from is
        // null and a tap still returns the address.
        val from = intents?.getIntExtra("key",0)
        mAdapter?.setOnItemClickListener{ adapter, view, position ->
            from?.let {
                if (from == 0) return@setOnItemClickListener
            }
            val intent = Intent()
            intent.putExtra("addressId",mDataList[position].id)
            // Names and detail are joined with no separator into one string.
            intent.putExtra("address",
                mDataList[position].province_name +
                        mDataList[position].city_name +
                        mDataList[position].district_name +
                        mDataList[position].address )
            intent.putExtra("mobile",mDataList[position].mobile )
            intent.putExtra("contact",mDataList[position].contact )
            activity?.setResult(Activity.RESULT_OK,intent)
            finish()
        }
        fetchListData()
    }


    override fun initView() {
        setTitle("我的收货地址")
        addView(R.layout.fragment_addressmanage)
    }

    @SingleClick
    override fun onClick(view: View?, ) {
        when(view?.id){
            R.id.tv_add->{
                // Type 0 opens the edit screen in add mode.
                startToFragmentActivity(AddressEditFragment::class.java, Bundle().apply {
                    putInt("type",0)
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped until the first result so it does not repeat the fetch from initData; no loading
        // view is shown for this refresh.
        if (isInit) mViewModel?.getMyAddressList()
    }

    /**
     * The retry shows the loading view again before requesting.
     */
    override fun requestError() {
        fetchListData()
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.nestedscrollview))
    }
}
