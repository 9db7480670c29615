/*
 * Shows a paged list of car clubs fetched through FindCheYouhuiViewModel and, on the default page,
 * a card for the user's own club with its review state. initView reads "states" from the intent. 1
 * gives a titled page that loads at once. Any other value hides the title, shows re_mores and
 * waits for a search. Search, refresh, load-more and the "CHEYOUHUI" bus event all set pageIndex
 * and call requestData, whose results come back through the two observers in dataObserver. gas and
 * is_car_club from the list response gate the create button and are passed on to the pages opened
 * from here.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RRelativeLayout
import com.ruffian.library.widget.RTextView
import com.ruffian.library.widget.RView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.FindCheYouHuiAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CarDescBean
import com.meldara.famouscarassociation.mvvm.bean.FindCheYouHuiBean
import com.meldara.famouscarassociation.mvvm.viewmodel.FindCheYouhuiViewModel
import com.meldara.famouscarassociation.util.EtUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_cheyouhuilist.*
import unnamed.toast

/**
 * 功能描述:找车友会页面
 */
class FindCheYouHuiFragment: BaseNewFragment<FindCheYouhuiViewModel>() {
    private var mAdapter: FindCheYouHuiAdapter? = null
    private var gas: String? = null
    private val mDataList:ArrayList<FindCheYouHuiBean.Lists> = ArrayList()
    private var carId = 0
    private var states = 1
    private var is_car_club = 0
    private var searchStr = ""
    private var reviewState = -1

    override fun dataObserver() {
        registerObserver(FindCheYouHuiBean::class.java).observe(this
        ) { bean: FindCheYouHuiBean ->
            loadViewHelper?.showContent()
            refresh_layout?.finishLoadMore()
            refresh_layout?.finishRefresh()
            // Page 1 replaces the list and later pages append. An empty later page steps pageIndex
            // back, so if page 3 comes back empty pageIndex returns to 2 and the next load-more
            // asks for page 3 again.
            if (pageIndex == 1) {
                mDataList.clear()
                mDataList.addAll(bean.list)
            } else {
                if (bean.list.size == 0) {
                    pageIndex--
                } else {
                    mDataList.addAll(bean.list)
                }
            }
            gas = bean.gas
            is_car_club = bean.is_car_club
            // rightLayout is shown only when the response's is_car_club is non-zero.
            rightLayout.visibility = if (is_car_club == 0) View.GONE else View.VISIBLE
            // The empty view appears only when the first page has no rows; otherwise the adapter
            // redraws from mDataList.
            if (pageIndex == 1 && mDataList.size == 0) {
                loadViewHelper?.showEmpty("暂无数据", rcy_des)
            } else {
                mAdapter?.adapterNotifyDataSetChanged()
            }
        }
        registerObserver(CarDescBean::class.java).observe(this
        ) { bean: CarDescBean ->
            if (bean.title == null){
                requireView().findViewById<RRelativeLayout>(R.id.ll_my_car).visibility = View.GONE
            }else{
                requireView().findViewById<RRelativeLayout>(R.id.ll_my_car).visibility = View.VISIBLE
                // An id of 0 keeps the previous carId and reviewState, so if no id ever arrives,
                // tapping re_my_car does nothing.
                if (bean.id != 0){
                    carId = bean.id
                    reviewState = bean.status
                }
                requireView().findViewById<RTextView>(R.id.tv_title).text = bean.title
                requireView().findViewById<TextView>(R.id.tv_address).text = bean.address
                requireView().findViewById<TextView>(R.id.tv_name).text = "会长："+bean.name
                requireView().findViewById<TextView>(R.id.tv_people).text = "" + bean.people+"人"
                requireView().findViewById<RTextView>(R.id.tv_memo).text = bean.memo
                GlideUtil.loadImg(bean.cover, requireView().findViewById(R.id.img_cover),requireContext())
                var color = resources.getColor(R.color.color_FE8C3E)
                // Status 0, 1 and 2 each set a label and colour. Any other value keeps the orange
                // default and leaves tv_right's text as it was.
                when (bean.status) {
                    0 -> {
                        color = resources.getColor(R.color.color_FE8C3E)
                        requireView().findViewById<TextView>(R.id.tv_right).text = "审核中"
                    }
                    1 -> {
                        color = resources.getColor(R.color.color_4172F8)
                        requireView().findViewById<TextView>(R.id.tv_right).text = "审核成功"
                    }
                    2 -> {
                        color = resources.getColor(R.color.color_ED4321)
                        requireView().findViewById<TextView>(R.id.tv_right).text = "审核失败"
                    }
                    else -> {}
                }
                requireView().findViewById<TextView>(R.id.tv_right).setTextColor(color)
                requireView().findViewById<RView>(R.id.view_left).helper.setBackgroundColorNormal(color)
            }
            // The empty check is repeated here because this response may arrive after the list
            // response.
            if (pageIndex == 1 && mDataList.size == 0)loadViewHelper?.showEmpty("暂无数据", rcy_des)
        }
    }

    override fun initData() {
        // Only the search-mode page shows re_mores.
        if (states != 1){
            re_mores.visibility = View.VISIBLE
        }
        mAdapter = FindCheYouHuiAdapter(mDataList)
        rcy_des.isNestedScrollingEnabled = false
        rcy_des.adapter = mAdapter
        // Creating needs a non-zero is_car_club and a gas value. Before the first list response
        // gas is null, so a tap does nothing.
        setRightImg(R.mipmap.cheyouhui_add) { //创建
          if (is_car_club == 0){
              toast("暂无权限创建")
          }else{
              if (gas != null){
                  val bundle = Bundle()
                  bundle.putString("gas",gas)
                  startToFragmentActivity(CreateCheYouHuiFragment::class.java,bundle)
              }
          }
        }
        // Search opens a second instance of this fragment with states 2 rather than filtering this
        // page.
        setRightTwoImg(R.mipmap.icon_search) { //搜索
            val bundle = Bundle()
            bundle.putInt("states",2)
            startToFragmentActivity(FindCheYouHuiFragment::class.java,bundle)
        }
        activity?.let {
            // A new query starts again from page 1.
            EtUtils.setSearchEt(edit_search, { str: String ->
                searchStr = str
                pageIndex = 1
                requestData()
            }, {
                searchStr = ""
                pageIndex = 1
                requestData()
            }, it)
        }
        // In search mode nothing is requested until a query is entered.
        if (states == 1) requestData()
        setOnClickListener(R.id.tv_search, R.id.img_back, R.id.re_my_car)
        // Any "CHEYOUHUI" event reloads from page 1.
        LiveEventBus.get<String>("CHEYOUHUI").observe(this
        ) { onRefresh() }
    }

    override fun initView() {
        // Falls back to 1 when there is no intent or the extra is missing.
        states = intents?.getIntExtra("states",1) ?: 1
        if (states == 1){
            setTitle("找车友会")
        }else{
            hideTitle()
        }
        addView(R.layout.fragment_cheyouhuilist)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_search -> {
                // The typed text is trimmed and searching restarts from page 1.
                searchStr = edit_search.text.toString().trim()
                pageIndex = 1
                requestData()
            }
            R.id.img_back -> {
                finish()
            }
            R.id.re_my_car -> {
                // carId is 0 until a club with a non-zero id is received, and until then the tap
                // is ignored.
                if(carId != 0){
                    val bundle = Bundle()
                    bundle.putInt("cyId",carId)
                    bundle.putInt("reviewState",reviewState) //审核状态：0审核中 1通过 2拒绝
                    bundle.putBoolean("myCar",true)
                    bundle.putString("gas",gas)
                    TurnToActivityUtil.startToFragmentActivity(context, CheYouHuiDetailFragment::class.java,bundle)
                }
            }
        }
    }

    override fun onLoadMore() {
        // Load-more shows no loading view and does not reload the my-club card.
        pageIndex++
        requestData(false,false)
    }

    override fun onRefresh() {
        pageIndex = 1
        requestData()
    }

    override fun requestError() {
        // A retry repeats the request with default flags, so it shows the loading view and, on the
        // default page, reloads the my-club card.
        requestData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 1 puts the error over the list; any other state only shows a toast.
        if (state == 1){
            loadViewHelper?.showError(errorMsg, rcy_des)
        }else{
            toast(errorMsg)
        }
    }

    private fun requestData(isReMyList: Boolean = true, isShowLoading: Boolean = true) {
        if (isShowLoading) loadViewHelper?.showLoading(rcy_des)
        mViewModel?.getClubList(searchStr, pageIndex)
        // The my-club request is sent only on the default page and only when isReMyList is true.
        if (isReMyList && states == 1) mViewModel?.my_car_club()
    }
}
