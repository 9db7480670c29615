/*
 * Shows a medal center: a vertical marquee of users' medal tips above a two-column grid of medals.
 * initData builds the adapter over mDataList, sets a two-span GridLayoutManager and calls
 * fetchData. fetchData shows loading over ll_content and asks MineViewModel for medalCenterData.
 * The MedalCenterBean observer shows the content, builds viewsList from tipList through
 * inflateView and hands it to vertical_view. It then refills mDataList from medalList and notifies
 * the adapter. On error the message is shown over ll_content, and requestError calls fetchData
 * again.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.MedalCenterBean
import com.meldara.famouscarassociation.mvvm.bean.MedalCenterBean.MedalListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.widget.VerticalMarqueeLayout
import com.meldara.lib_common.util.GlideUtil
import kotlinx.android.synthetic.main.fragment_medal_center.*

class MedalCenterFragment : BaseNewFragment<MineViewModel>() {
    // Null until initData runs, so the observer's ?. call skips the notify if data arrives before
    // the adapter exists.
    private var adapter: CommonRecyclerAdapter<MedalListBean>? = null

    override fun initView() {
        setTitle("勋章中心")
        addView(R.layout.fragment_medal_center)
    }

    // The same list is reused for every response and cleared first, so rows from an earlier
    // response are not kept.
    private val viewsList  = arrayListOf<View>()
    override fun dataObserver() {
        registerObserver(MedalCenterBean::class.java).observe(this, androidx.lifecycle.Observer {
            getLoadViewHelper()?.showContent()
            viewsList.clear()
            var layoutInflater = LayoutInflater.from(context)
            for (item in it.tipList) {
                viewsList.add(
                    inflateView(
                        layoutInflater,
                        vertical_view,
                        item.user.nickname,
                        item.getMedal_val()
                    )
                )
            }
            vertical_view.setViewList(viewsList)
            // The list is cleared and refilled in place, not replaced, because the adapter was
            // built around this same list object.
            mDataList.clear()
            mDataList.addAll(it.medalList)
            adapter?.adapterNotifyDataSetChanged()
        })

    }


    /**
     * Inflates one marquee row showing a user's nickname and medal.
     */
    private fun inflateView(
        layoutInflater: LayoutInflater?,
        parent: VerticalMarqueeLayout,
        name: String,
        medal: String
    ): View {
        val inflater: LayoutInflater
        // Falls back to an inflater from the fragment's context when none is passed. The observer
        // always passes one.
        inflater = if (layoutInflater != null) {
            layoutInflater
        } else {
            LayoutInflater.from(context)
        }
        val view =
            inflater.inflate(R.layout.scrollitem_medalcenter, parent, false)
        val tvName =
            view.findViewById<TextView>(R.id.tv_name)
        val tvMedal =
            view.findViewById<TextView>(R.id.tv_medal)
        tvName.text = name
        tvMedal.text = medal
        return view
    }

    override fun initData() {
        adapter = object :
            CommonRecyclerAdapter<MedalListBean>(R.layout.item_medal_center, mDataList) {
            override fun convert(holder: ViewRecyclerHolder, bean: MedalListBean?) {
                holder.setText(R.id.tv_content, bean?.desc)
                GlideUtil.loadImg(
                    bean?.icon ?: "",
                    holder.getView(R.id.img_medal) as ImageView,
                    context
                )
                // tv_title comes from lib_common's R, while tv_content and img_medal come from
                // this module's R.
                holder.setText(com.meldara.lib_common.R.id.tv_title, bean?.name)
            }
        }
        rcy_medal.layoutManager =
            GridLayoutManager(context, 2)
        rcy_medal.adapter = adapter
        fetchData()
    }

    private fun fetchData() {
        getLoadViewHelper()?.showLoading(ll_content)
        getMViewModel()?.medalCenterData()
    }

    override fun requestError() {
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        getLoadViewHelper()?.showError(errorMsg, ll_content)
    }

    // This is declared below initData, but it is set when the instance is built, so it already
    // exists when initData passes it to the adapter.
    private val mDataList: ArrayList<MedalListBean> = ArrayList()
}
