/*
 * Shows a month-filtered, paged list of users plus an invite summary header, and offers sharing
 * and referrer binding. Requests go through the view model's inviteUser (page index and current
 * month) and inviteStatics, and the results arrive through the observers in dataObserver. The
 * list, page counter and selected month are shared by the refresh, load-more, date picker and
 * retry paths. isCanInvite is set from the stats response and controls whether the add-referrer
 * screen can open. initData must assign loadViewHelper before its final fetchData call.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.base.LoadViewHelper
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.InviteStaticsBean
import com.meldara.famouscarassociation.mvvm.bean.InviteUserBean
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.famouscarassociation.mvvm.viewmodel.InvitationFriendsViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.widget.XPagerCentersTitleView
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.TimePickerUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import unnamed.toast

class InvitationFriendsFragment : BaseNewFragment<InvitationFriendsViewModel>(){

    /**
     * The adapter holds mDataList itself, so observers change that list in place and then notify
     * the adapter.
     */
    private var adapter : CommonRecyclerAdapter<InviteUserBean.ListBean>? = null
    private val mDataList: ArrayList<InviteUserBean.ListBean> = arrayListOf()

    //年月
    private var currentDate = TimePickerUtil.getCurrentYearMonth()

    //是否能添加推荐人
    private var isCanInvite = true

    private val twoTitleList: ArrayList<String> = arrayListOf()

    override fun dataObserver() {
        registerObserver(InviteUserBean::class.java).observe(this) {
            // showListData receives the refresh layout, the current page, the new items and the
            // backing list, and its return value replaces pageIndex for the next load-more.
            pageIndex = showListData(view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout), pageIndex, it.list, mDataList)
            adapter?.adapterNotifyDataSetChanged()
        }
        registerObserver(InviteStaticsBean::class.java).observe(this) {
            // Both conditions must hold. isCanInvite is never set back to true, so once a referrer
            // is seen the add-referrer entry stays disabled for this fragment.
            if(it.is_bind && it.inviteInfo!=null){
                isCanInvite = false
                //推荐人
                view?.findViewById<RTextView>(R.id.tv_top)!!.text = "我的推荐人：${it.inviteInfo.mobile}   ${it.inviteInfo.nickname}"
            }
            //收益
            view?.findViewById<TextView>(R.id.tv_num)!!.text = it.totalGas
            //人数
            view?.findViewById<TextView>(R.id.tv_people)!!.text = it.total
        }
        registerObserver(ShareReBean::class.java).observe(this) {
            // Share dialog item 3 copies the bean's url. Every other position is passed with the
            // whole bean to the WeChat share helper.
            DialogShowUtil.get().setOnSelectItem { _, position ->
                if(position == 3){
                    AppUtils.copyStr(activity, it.url)
                }else{
                    AppUtils.ShareWxUtils(context, it, position)
                }
            }.showShareWx(context)
        }

    }
    /**
     * Uses pageIndex as it stands, without resetting it. Runs from initData and on each
     * bindSuccess event, and reloads both the list and the stats.
     */
    private fun fetchData(){
        mViewModel?.inviteUser(pageIndex,currentDate)
        loadViewHelper?.showLoading(view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!)
        mViewModel?.inviteStatics()
    }
    override fun initData() {
        adapter = object : CommonRecyclerAdapter<InviteUserBean.ListBean>(mDataList, R.layout.item_invitation_two) {
            override fun convert(holder: ViewRecyclerHolder?, bean: InviteUserBean.ListBean?) {
                holder?.apply {
                    // A null avatar is passed to the loader as an empty string, and null text
                    // fields are passed through to setText.
                    GlideUtil.loadHead(bean?.avatar?:"",getView(R.id.img_portrait), context)
                    //昵称
                    setText(R.id.tv_name,bean?.nickname)
                    //创建时间
                    setText(R.id.tv_time,bean?.created_at)
                }
            }
        }
        view?.findViewById<RecyclerView>(R.id.rcy_property)!!.adapter = adapter
        setOnClickListener(R.id.re_end_time,R.id.re_invitation,R.id.img_back)

        // Pull-to-refresh restarts at page 1. Load-more asks for the next page. Both reuse
        // currentDate, so pages always come from the selected month.
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setOnRefreshListener {
            pageIndex = 1
            mViewModel?.inviteUser(pageIndex, currentDate)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setOnLoadMoreListener {
            pageIndex+=1
            mViewModel?.inviteUser(pageIndex, currentDate)
        }
        // Splits the month for display. For example, "YYYY-MM" becomes "YYYY年MM月", substring(0,5)
        // gives "YYYY年" and the rest gives "MM月". This assumes a four-digit year.
        val dateStr = currentDate.replace("-","年") + "月"
        view?.findViewById<TextView>(R.id.tv_year)!!.text = dateStr.substring(0,5)
        view?.findViewById<TextView>(R.id.tv_timeselected)!!.text = dateStr.substring(5,dateStr.length)
        view?.findViewById<TextView>(R.id.tv_timeselected)!!.setOnClickListener {
            activity?.let { hostActivity ->
                TimePickerUtil.timerSelected(hostActivity,
                    isOnlyMonth = true){
                    // Turns picker text in the same "YYYY年MM月" shape back into "YYYY-MM" for
                    // requests.
                    currentDate = it.replace("月","").replace("年","-")
                    view?.findViewById<TextView>(R.id.tv_year)!!.text = it.substring(0,5)
                    view?.findViewById<TextView>(R.id.tv_timeselected)!!.text = it.substring(5,it.length)
                    // A new month starts over at page 1. The stats are not requested again.
                    pageIndex = 1
                    mViewModel?.inviteUser(pageIndex, currentDate)
                }
            }
        }

        /*二级 切换title*/
        twoTitleList.add("车友I (5)")
        // Fixed titles, so getCount returns 2.
        twoTitleList.add("车友II (5)")
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the two titles evenly across the indicator width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return twoTitleList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY, the line is the fixed 12dp lineWidth rather than the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 1.5).toFloat()
                indicator.setColors(Color.parseColor("#0055FE"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = XPagerCentersTitleView(context)
                simplePagerTitleView.text = twoTitleList[index]
                simplePagerTitleView.setOnClickListener {
                    // No pager is attached, so a tap only moves the indicator to this index.
                    view?.findViewById<MagicIndicator>(R.id.magic_indicator)!!.onPageSelected(index)
                }
                return simplePagerTitleView
            }

        }
        view?.findViewById<MagicIndicator>(R.id.magic_indicator)!!.navigator = commonNavigator

        // The error-view retry reloads only page 1 of the list, not the stats.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                pageIndex = 1
                mViewModel?.inviteUser(pageIndex,currentDate)
            }
        }
        // A successful bind elsewhere reloads the stats, which can set isCanInvite to false.
        LiveEventBus.get<Any>("bindSuccess").observe(this){
            fetchData()
        }
        // Must come after loadViewHelper is assigned, because fetchData calls showLoading on it.
        fetchData()
    }
    override fun initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.re_balance).init()
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_invitation_friends)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.re_invitation -> {
                //确定分红比率
                DialogShowUtil.get().setOnConfirmValListener{
                    toast(it)
                }.showDividendRatio(activity)
            }
            R.id.img_back ->{
                DialogShowUtil.get().setOnCancelListener {
                    toast("aa")
                }.showReviseDividendRatio(activity, "aaa")
            }
            R.id.re_end_time -> {
                // If a referrer is already bound, the tap does nothing.
                if(!isCanInvite){
                    return
                }
                startToFragmentActivity(AddRecommendFragment::class.java)
            }
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 10 shows only a toast. Any other state replaces the refresh layout area with the
        // error view, which offers the retry defined in initData.
        if(state == 10){
            toast(errorMsg)
        } else {
            loadViewHelper?.showError(errorMsg,view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!)
        }
    }
}
