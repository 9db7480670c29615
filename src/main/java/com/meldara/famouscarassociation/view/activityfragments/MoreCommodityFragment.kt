/*
 * Shows one store's goods as a paged, sortable, searchable two-column grid. initData reads storeId
 * from the launching extras, builds the adapter over listCommodity and starts the first load.
 * Every load calls mViewModel.getGoodsList with the current storeId, sort, search and pageIndex.
 * The GoodsListBean observer merges each result into listCommodity through showListData, stores
 * the returned page number and refreshes the grid. onClick changes sort or search, reloads from
 * page 1 and then recolors the sort headers to match sort. showError either covers the list or
 * toasts and steps pageIndex back, depending on the page that failed.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.GoodsListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessStoreViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class MoreCommodityFragment : BaseNewFragment<BusinessStoreViewModel>() {
    /**
     * Stays 0 when the extras lack it, and is sent unchanged with every goods request and every
     * product click.
     */
    private var storeId = 0
    /**
     * Null until the first search, then the trimmed input, which may be empty; it is kept across
     * sort changes, refreshes and paging.
     */
    private var search: String? = null
    /**
     * The same string is both the request parameter and the key that the color switch at the end
     * of onClick matches on.
     */
    private var sort = "default" // default, sales-asc, sales-desc, price-asc, price-desc
    /**
     * The adapter is built over this very instance, so results must be written into it in place
     * for the grid to see them.
     */
    private var listCommodity = ArrayList<GoodsListBean.Lists>()
    private var adapterCommodity: CommonRecyclerAdapter<GoodsListBean.Lists>? = null

    /**
     * Shared entry for the first load, sort or search changes and retries: it always restarts at
     * page 1 behind a loading overlay, and the !! throws if the fragment has no view.
     */
    private fun requestData() {
        pageIndex = 1
        loadViewHelper?.showLoading(view?.findViewById<View>(R.id.refresh_layout)!!)
        mViewModel?.getGoodsList(storeId, sort, search, pageIndex)
    }

    override fun dataObserver() {
        registerObserver(GoodsListBean::class.java).observe(this) { bean: GoodsListBean ->
            loadViewHelper?.showContent()
            // showListData's return value becomes the page number used by the next onLoadMore.
            pageIndex = showListData(
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout),
                pageIndex,
                bean.list,
                listCommodity
            )
            adapterCommodity?.adapterNotifyDataSetChanged()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun initData() {
        val bundle = intents?.extras
        // Bundle.getInt yields 0 for a missing key, and the elvis covers a null intent or extras.
        storeId = bundle?.getInt("storeId") ?: 0
        adapterCommodity = object : CommonRecyclerAdapter<GoodsListBean.Lists>(
            listCommodity,
            R.layout.item_more_commodity
        ) {
            @SuppressLint("SetTextI18n")
            override fun convert(holder: ViewRecyclerHolder, lists: GoodsListBean.Lists?) {
                // Only the first photo is used; a null or empty photo list leaves the image unloaded.
                lists?.photo?.firstOrNull()?.let {
                    GlideUtil.loadImg(
                        it,
                        holder.getView<View>(R.id.img_commodity) as ImageView,
                        context
                    )
                }
                holder.setText(R.id.tv_commodity_title, lists?.goods_name)
                holder.setText(R.id.tv_commodity_pr, lists?.price.toString())
                val tvOriginalPrice =
                    holder.getView<View>(R.id.tv_original_price1) as TextView
                tvOriginalPrice.text = "¥" + lists?.market_price
                AppUtils.setSTRIKE_THRU_TEXT_FLAG(tvOriginalPrice)
                holder.itemView
                    .setOnClickListener {
                        // A tap on a null item does nothing; otherwise the detail screen gets both
                        // the store and the goods id.
                        if (lists != null) {
                            val bundle = Bundle()
                            bundle.putInt("storeId", storeId)
                            bundle.putInt("goodsId", lists.id)
                            startToFragmentActivity(ProductDetailsFragment::class.java, bundle)
                        }
                    }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rcy_commodity).layoutManager = GridLayoutManager(context, 2) // 设置为两列
        view!!.findViewById<RecyclerView>(R.id.rcy_commodity).adapter = adapterCommodity
        // Routes taps on these five views to onClick.
        setOnClickListener(R.id.ll_comprehensive, R.id.ll_sales, R.id.ll_price, R.id.img_back, R.id.tv_search)
        // 初始化数据加载
        requestData()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_more_commodity)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_comprehensive -> {
                sort = "default"
                requestData()
            }

            R.id.ll_sales -> {
                // Toggles within sales only: from default or any price sort the first tap gives
                // sales-desc, the next sales-asc, then sales-desc again.
                sort = if (sort == "sales-desc") "sales-asc" else "sales-desc"
                requestData()
            }

            R.id.ll_price -> {
                // Same toggle as sales: price-desc first, then price-asc, alternating.
                sort = if (sort == "price-desc") "price-asc" else "price-desc"
                requestData()
            }

            R.id.img_back -> finish()
            R.id.tv_search -> {
                // The text is read at tap time; a blank input becomes an empty string, not null,
                // and is still sent.
                search = this@MoreCommodityFragment.view!!.findViewById<EditText>(R.id.et_input).text.toString()
                search = search!!.trim()
                requestData()
            }
        }

        // 更新排序按钮的颜色
        when (sort) {
            "default" -> {
                // The recolor runs after every click, including back and search, so the headers
                // always reflect the current sort value.
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_comprehensive).setTextColor(Color.parseColor("#0055FE"))
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_sales).setTextColor(Color.parseColor("#ff333333"))
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#ff333333"))
                this@MoreCommodityFragment.view!!.findViewById<ImageView>(R.id.img_sales).setImageResource(R.mipmap.select_not)
                this@MoreCommodityFragment.view!!.findViewById<ImageView>(R.id.img_price).setImageResource(R.mipmap.select_not)
            }
            "sales-asc", "sales-desc" -> {
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_comprehensive).setTextColor(Color.parseColor("#ff333333"))
                this@MoreCommodityFragment.view!!
                    .findViewById<TextView>(R.id.tv_sales).setTextColor(Color.parseColor("#0055FE"))
                this@MoreCommodityFragment.view!!
                    .findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#ff333333"))
                this@MoreCommodityFragment.view!!.findViewById<ImageView>(R.id.img_price)
                    .setImageResource(R.mipmap.select_not)
                this@MoreCommodityFragment.view!!.findViewById<ImageView>(R.id.img_sales)
                    .setImageResource(if (sort == "sales-desc") R.mipmap.select_di else R.mipmap.select_gao) // 通过显示的图片判断升序或者降序
            }

            "price-asc", "price-desc" -> {
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_comprehensive).setTextColor(Color.parseColor("#ff333333"))
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_sales).setTextColor(Color.parseColor("#ff333333"))
                this@MoreCommodityFragment.view!!.findViewById<TextView>(R.id.tv_price).setTextColor(Color.parseColor("#0055FE"))
                this@MoreCommodityFragment.view!!.findViewById<ImageView>(R.id.img_sales)
                    .setImageResource(R.mipmap.select_not)
                this@MoreCommodityFragment.view!!.findViewById<ImageView>(R.id.img_price)
                    .setImageResource(if (sort == "price-desc") R.mipmap.select_di else R.mipmap.select_gao) // 通过显示的图片判断升序或者降序
            }
        }
    }

    override fun onLoadMore() {
        // The page is advanced before the request; showError steps it back on failure so the next
        // load retries the same page.
        pageIndex++
        mViewModel?.getGoodsList(storeId, sort, search,pageIndex)
    }

    override fun onRefresh() {
        // Keeps sort and search and shows no loading overlay; only the page is reset.
        pageIndex = 1
        mViewModel?.getGoodsList(storeId, sort, search,pageIndex)
    }

    override fun requestError() {
        // A retry from the error view reloads page 1 with the current sort and search.
        requestData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // Example: a failure while loading page 3 shows a toast and sets pageIndex back to 2,
        // leaving the loaded items visible.
        if (pageIndex == 1) {
            loadViewHelper?.showError(errorMsg, view?.findViewById<View>(R.id.refresh_layout)!!)
        } else {
            toast(errorMsg)
            pageIndex--
        }
    }
}
