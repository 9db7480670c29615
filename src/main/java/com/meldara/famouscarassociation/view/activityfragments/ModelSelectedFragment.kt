/*
 * Shows a list of car types with a letter side bar and returns the tapped model to the caller. The
 * view model loads the list. The observer refills mDataList, which the adapter shares, and
 * rebuilds the side-bar letters from each item's first_letter. A tap sets RESULT_OK with "carName"
 * and "carId" extras and finishes. A side-bar touch turns a letter into an adapter position and
 * scrolls to it.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.base.LoadViewHelper
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ModelSelectedAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CarTypeListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ModelCertificationViewModel
import com.meldara.famouscarassociation.widget.SideBar

class ModelSelectedFragment : BaseNewFragment<ModelCertificationViewModel>() {

    private var mAdapter: ModelSelectedAdapter? = null

    /**
     * Set to the target position by the last branch of smoothMoveToPosition.
     */
    private var mToPosition = 0

    /**
     * The adapter holds this same list instance, so clear/addAll plus a notify refreshes the rows
     * without a new adapter.
     */
    private val mDataList = ArrayList<CarTypeListBean>()

    /**
     * Gets one entry per item, so items A, A, B give the letters [A, A, B].
     */
    private val letterList = ArrayList<String>()

    //目标项是否在最后一个可见项之后
    private var mShouldScroll = true

    private fun fetchListData() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.country_lvcountry))
        mViewModel?.carTypeList()
    }

    /**
     * Picks a scroll method by comparing position with the range of attached children.
     */
    private fun smoothMoveToPosition(recyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem =
            recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
        when {
            position < firstItem -> {
                // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
                recyclerView.smoothScrollToPosition(position)
            }
            // Example: with first 10, last 18 and position 13, movePosition is 3, and scrolling by
            // that child's top brings it to the top edge.
            position <= lastItem -> {
                // 跳转位置在第一个可见项之后，最后一个可见项之前
                // smoothScrollBy来滑动到指定位置
                val movePosition = position - firstItem
                // Guards getChildAt against an offset outside the attached children.
                if (movePosition < 0||movePosition>=recyclerView.childCount) {
                    return
                }
                val top = recyclerView.getChildAt(movePosition).top
                recyclerView.smoothScrollBy(0, top)
            }
            else -> {
                // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                recyclerView.smoothScrollToPosition(position)
                mToPosition = position
                mShouldScroll = true
            }
        }
    }

    override fun dataObserver() {
        registerObserverWidthList(CarTypeListBean::class.java).observe(this) {

            loadViewHelper?.showContent()
            mDataList.clear()
            mDataList.addAll(it.data)
            mAdapter?.adapterNotifyDataSetChanged()

            letterList.clear()
            mDataList.forEach { data ->
                letterList.add(data.first_letter)
            }
            requireView().findViewById<SideBar>(R.id.sidebar).setLetters(letterList.toTypedArray())
        }
    }

    override fun initData() {
        // The helper's retry action reloads the list.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                fetchListData()
            }
        }

        // Empty if the caller passed no name. The adapter receives it with the list.
        val carName = intents?.extras?.getString("thisCarName") ?: ""

        mAdapter = ModelSelectedAdapter(mDataList, carName)

        requireView().findViewById<RecyclerView>(R.id.country_lvcountry).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.country_lvcountry).adapter = mAdapter

        mAdapter?.let { adapter ->
            adapter.setClickListener { name: String, id: String ->
                val intent = Intent()
                intent.putExtra("carName", name)
                intent.putExtra("carId", id)
                // The result goes to the host activity, and ModelCertificationFragment reads it
                // under request 1000.
                activity?.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        requireView().findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener {
            smoothMoveToPosition(
                requireView().findViewById<RecyclerView>(R.id.country_lvcountry),
                mAdapter!!.getPositionForSection(it)
            )
        }

        fetchListData()
    }

    override fun initView() {
        setTitle("选择车型")
        addView(R.layout.fragment_modelselected)
    }

    override fun showError(state: Int, errorMsg: String) {
        // A load failure replaces the list area with the error message.
        loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.country_lvcountry))
    }
}
