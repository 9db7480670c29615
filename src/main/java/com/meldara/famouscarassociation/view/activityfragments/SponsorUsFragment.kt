/*
 * Shows the sponsorship page with four parts: a scrolling list of recent sponsors, a summary of
 * money received, used and left, the current user's own total, and a rules page in a web view.
 * fetchData asks the view model for data while a loading view covers ll_content. The SponsorUsBean
 * observer in dataObserver draws everything once the result arrives. isInit is set by that
 * observer, and it lets onResume request fresh data each time the screen returns after a first
 * successful load. The two buttons open the payment and usage screens.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.SponsorUsBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.SponsorUsViewModel
import com.meldara.famouscarassociation.util.AdapteWebView
import com.meldara.famouscarassociation.util.WebviewUtils
import com.meldara.famouscarassociation.widget.VerticalMarqueeLayout
import com.meldara.lib_common.util.fastclick.SingleClick

class SponsorUsFragment : BaseNewFragment<SponsorUsViewModel>() {

    /**
     * Rows for the vertical marquee. The list is reused across results and cleared before each
     * refill, so repeated loads don't stack duplicate rows.
     */
    private val viewsList: ArrayList<View> = ArrayList<View>()

    override fun dataObserver() {
        registerObserver(SponsorUsBean::class.java).observe(this,{

            loadViewHelper?.showContent()

            isInit = true

            // An empty supportList hides the whole ll_top block instead of showing an empty
            // marquee.
            if(it.supportList.size == 0){
                view!!.findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
            }else{
                view!!.findViewById<LinearLayout>(R.id.ll_top).visibility = View.VISIBLE
                viewsList.clear()
                val inflater = LayoutInflater.from(context)
                it.supportList.forEach {
                    viewsList.add(
                        inflateView(
                            inflater,
                            view!!.findViewById(R.id.vertical_view),
                            it.user.nickname,
                            it.created_at,
                            it.amount
                        )
                    )
                }
                view!!.findViewById<VerticalMarqueeLayout>(R.id.vertical_view).setViewList(viewsList)
            }
            view!!.findViewById<TextView>(R.id.tv_name).text = "${
                UserManager.getInstance().getUserInfo().userMessageBean.user_info.nickname}，"

            // The fixed text sets the offsets used below: 9 characters come before total, 7 lie
            // between total and used_total, and 6 lie between used_total and last_total.
            var str = "当前本站已经获得\t" + it.supportInfo.total +" 元，已使用\t" +
                    it.supportInfo.used_total+"\t元，剩余\t"+it.supportInfo.last_total+"\t元。"
            val spannableStringBuilder = SpannableStringBuilder(str)
            // Worked example: total "100" and used_total "40" give spans 9..12 and 19..21, and
            // last_total starts at 27. Each span covers only the number, and the offsets stop
            // matching if the fixed text above changes.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#F73A3A")), 9, 9 + it.supportInfo.total.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#F73A3A")), 7 + it.supportInfo.total.length+9,
                7 + it.supportInfo.total.length+9 + it.supportInfo.used_total.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            spannableStringBuilder.setSpan(
                ForegroundColorSpan(Color.parseColor("#F73A3A")), 7 + it.supportInfo.total.length+9
                        +6+it.supportInfo.used_total.length,
                7 + it.supportInfo.total.length+9+6+it.supportInfo.used_total.length + it.supportInfo.last_total.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            view!!.findViewById<RTextView>(R.id.tv_message).text = spannableStringBuilder
            // The fixed prefix is 5 characters including the space, so the highlight runs from 5
            // for the length of user_total.
            var str1 = "您已赞助 " + it.supportInfo.user_total + " 元"
            val spannableStringBuilder1 = SpannableStringBuilder(str1)
            spannableStringBuilder1.setSpan(
                ForegroundColorSpan(Color.parseColor("#F73A3A")), 5, 5 + it.supportInfo.user_total.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view!!.findViewById<RTextView>(R.id.tv_you).text = spannableStringBuilder1

            val content  = it.supportRule.content
            WebviewUtils.WebviewUtils(content,view!!.findViewById<AdapteWebView>(R.id.webview),requireContext())
        })
    }

    private fun fetchData() {
        // The loading view stays over ll_content until the observer calls showContent or showError
        // replaces it.
        loadViewHelper?.showLoading(view!!.findViewById<View>(R.id.ll_content))
        mViewModel?.getData()
    }

    private fun inflateView(
        inflater: LayoutInflater?,
        marqueeRoot: VerticalMarqueeLayout?,
        name: String,
        time: String,
        money: String
    ): View {
        // Falls back to the fragment's context when no inflater is passed.
        var inflater = inflater
        if (inflater == null) {
            inflater = LayoutInflater.from(context)
        }
        // The marquee is passed as parent only for layout params, with attachToRoot false. The
        // rows reach the marquee later through setViewList.
        val view: View = inflater?.inflate(R.layout.scrollitem, marqueeRoot, false)!!
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvMoney = view.findViewById<TextView>(R.id.tv_money)

        tvName.text = "“" + name + "”"
        tvTime.text = "于" + time+ "赞助本站"
        tvMoney.text = money + "元"
        return view
    }

    override fun initData() {
        setOnClickListener(
            R.id.tv_support,
            R.id.tv_usage
        )
        fetchData()
    }

    override fun initView() {
        setTitle("赞助我们")
        addView(R.layout.fragment_sponsor)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_support ->{
                startToFragmentActivity(SponsorUsPayFragment::class.java)
            }
            R.id.tv_usage ->{
                startToFragmentActivity(UsageFragment::class.java)
            }
        }
    }

    override fun requestError() {
        // Retrying from the error view repeats the full load with the loading view.
        fetchData()
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, view!!.findViewById<View>(R.id.ll_content))
    }

    override fun onResume() {
        super.onResume()
        // Skipped until the first result has arrived. After that, every resume requests again
        // without the loading view, and the observer redraws all parts.
        if(isInit){
            mViewModel?.getData()
        }
    }
}
