/*
 * Shows one supply-and-demand post: it loads the post's detail, fills the header, media and status
 * views, then pages through its comments and lets the user comment, reply, reveal the contact
 * details or manage their own post. initData reads supply_id, wires both adapters and calls
 * fetchDetailData. Each detail result then requests comment page pageIndex, and the list observer
 * fills mDiscussList. Replies are keyed by the shared from_id and currentPosition: tapping a
 * comment sets both, sending uses them, and hideKeyboard or an empty closed keyboard resets
 * from_id to "0". commentNum, seeded from the detail, keeps the header count current after local
 * posts without a refetch.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.DiscussAdapter
import com.meldara.famouscarassociation.adapter.SupplyAndDemandDetailImageAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommentItem
import com.meldara.famouscarassociation.mvvm.bean.DiscussBean
import com.meldara.famouscarassociation.mvvm.bean.DiscussReplyBean
import com.meldara.famouscarassociation.mvvm.bean.SeeSuppBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandDetailBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.SupplyAndDemandViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.KeyboardWatcher
import kotlinx.android.synthetic.main.fragment_demand_desc.*
import unnamed.toast

/**
 * description:供需详情
 */
class SupplyAndDemandDescFragment : BaseNewFragment<SupplyAndDemandViewModel>() {

    /**
     * Backed by mDiscussList, which the reply observer edits in place before notifying.
     */
    private var discussAdapter: DiscussAdapter?=null
    /**
     * Stays 0 when the launch extras carry no "supply_id"; every request uses it.
     */
    private var supply_id = 0
    private var imageAdapter: SupplyAndDemandDetailImageAdapter?=null
    /**
     * The image adapter holds this same list, so the detail observer clears and refills it instead
     * of replacing it.
     */
    private var imageList = ArrayList<String>()

    override fun dataObserver() {
        // Runs on every detail result, including the refetches from the "moneyGas" and
        // "paySuccessGas" events. Each run sets isInit, so showError later toasts instead of
        // covering the page, and re-requests the comment page at the current pageIndex.
        registerObserver(SupplyAndDemandDetailBean::class.java).observe(this,{
            isInit=true
            mViewModel?.fetchDiscussListData(pageIndex,supply_id)
            context?.let { ctx -> GlideUtil.loadHead(it.avatar,img_heads,ctx) }
            tv_nickname.setText(it.nickname)
            tv_time.setText(it.add_time)
            tv_content.setText(it.memo)
            tv_titles.setText(it.title)
            // Only when oneself is "1" is the contact shown at once. Otherwise the row opens a
            // dialog given kou_gas and user_gas, whose confirm calls seeSupp, and the SeeSuppBean
            // observer then reveals the contact.
            if(it.oneself=="1"){
                tv_chckmobile.visibility=View.GONE
                arrow_right.visibility=View.GONE
                tv_realperson.visibility=View.VISIBLE
                tv_realperson.setText("联系人："+it.real_name+"\n"+"联系方式："+it.mobile)
            }else{
                tv_chckmobile.visibility=View.VISIBLE
                arrow_right.visibility=View.VISIBLE
                tv_realperson.visibility=View.GONE
                // The listener is set again on each detail result; the click parameter is ignored,
                // so `it` inside is the detail bean.
                rl_checkreal.setOnClickListener { _ ->
                    DialogShowUtil.get().setOnConfirmListener {
                        mViewModel?.seeSupp(supply_id.toString())
                    }.showCheckReal(context,it.kou_gas,it.user_gas)
                }
            }
            // The image list is refilled only when the post has no video, so a video post keeps
            // whatever images were loaded before.
            if(it.video.length>0){
                rl_video.visibility=View.VISIBLE
                context?.let { ctx -> GlideUtil.loadImg(it.cover_img,image_video,ctx) }
                rl_video.setOnClickListener{ _ ->
                    PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style) // xml设置主题
                        .externalPictureVideo(it.video)
                }
            }else{
                rl_video.visibility=View.GONE
                imageList.clear()
                imageList.addAll(it.img)
                imageAdapter?.adapterNotifyDataSetChanged()
            }
            tv_heat.setText(it.heat+"人感兴趣")
            // The server count seeds commentNum, which the reply observer then increments locally.
            commentNum=it.comment_num.toInt()
            tv_comment_num.setText("全部评论·"+it.comment_num)
            // Rebuilt on every detail result. Each item's number is the position the management
            // dialog returns: 2 means edit and goes to the editor, and any other value, for
            // example 1 for "结束", is passed to clearSupply as is.
            manageList.clear()
            // Status 0 and the failure branch hide the comment input and list and turn off
            // load-more. Status 1 alone adds the "结束" option, and the failure branch adds edit and
            // delete.
            when(it.status_type){
                0 -> { //待审核
                    setRightText("")
                    rl_bottom.visibility=View.GONE
                    rl_discucss.visibility=View.GONE
                    ll_chckloading.visibility=View.VISIBLE
                    ll_chckfail.visibility=View.GONE
                    refresh_layout.setEnableLoadMore(false)
                }
                1->{ //进行中
                    manageList.add(CommentItem("结束",1))
                    tv_right.setText("进行中")
                    tv_right.setTextColor(Color.parseColor("#88E535"))
                    view_left.helper.setBackgroundColorNormal(Color.parseColor("#88E535"))
                    ll_bottom.visibility=View.VISIBLE

                }
                2->{ //已结束
                    setRightText("")
                    tv_right.setText("已结束")
                    tv_right.setTextColor(Color.parseColor("#666666"))
                    view_left.helper.setBackgroundColorNormal(Color.parseColor("#666666"))
                    ll_bottom.visibility=View.VISIBLE
                }
                else->{//审核失败
                    manageList.add(CommentItem("编辑",2))
                    manageList.add(CommentItem("删除",0))
                    ll_chckloading.visibility=View.GONE
                    ll_chckfail.visibility=View.VISIBLE
                    rl_bottom.visibility=View.GONE
                    rl_discucss.visibility=View.GONE
                    refresh_layout.setEnableLoadMore(false)
                    tv_reason.setText(it.verify_err)
                }
            }
            // Only the owner's posts in status 1 or 3 get the "管理" action; status 3 reaches the
            // failure branch above, and statuses 0 and 2 get no action.
            if(it.is_my=="1"){
                when(it.status_type){
                   3,1->{
                       setRightColor(Color.parseColor("#4876F3"))
                       setRightAction("管理"){
                           DialogShowUtil.get().setOnSelectItem { text, position ->
                               if(position==2){//编辑
                                   // The whole detail bean is passed as "detailbean" to the
                                   // publish screen, and this screen closes.
                                   val bundle=Bundle()
                                   bundle.putSerializable("detailbean",it)
                                   startToFragmentActivity(PublishDemandFragment::class.java, bundle)
                                   finish()
                               }else{
                                   mViewModel?.clearSupply(supply_id,position)
                               }
                           }.showManagement(context,manageList)

                       }
                   }
                }

            }
            img_heads.setOnClickListener { _ ->
                AppUtils.startToOtherPersonalHome(context,it.user_id)
            }
        })
        registerObserverWidthList(DiscussBean::class.java).observe(this,{
            isInit=true
            // showListData returns the page index to use from now on, and the comments are merged
            // into mDiscussList.
            pageIndex = showListData(refresh_layout, pageIndex, it.data, mDiscussList, false)
            discussAdapter?.adapterNotifyDataSetChanged()
        })
        registerObserver(DiscussReplyBean::class.java).observe(this,{
            et_input.setText("")
            // A from_id of "0" means a top-level comment, inserted first. Any other value is a
            // reply, added to the son_list of the comment at currentPosition, so that index must
            // still point at the tapped comment.
            if(from_id=="0"){
                mDiscussList.add(0,DiscussBean(it.memo,it.comment_id,it.add_time,UserManager.getInstance().getUserInfo().userMessageBean.user_info.avatar,UserManager.getInstance().getUserInfo().userMessageBean.user_info.nickname,null))
                discussAdapter?.adapterNotifyDataSetChanged()

            }else{
                mDiscussList[currentPosition].son_list.add(0,DiscussBean.SonBean(it.memo,it.add_time, UserManager.getInstance().getUserInfo().userMessageBean.user_info.avatar,UserManager.getInstance().getUserInfo().userMessageBean.user_info.nickname))
                discussAdapter?.notifyItemChanged(currentPosition)
            }
            // Local increment, so the header shows, for example, 12 after one post on 11 without a
            // refetch.
            commentNum++
            tv_comment_num.setText("全部评论·"+commentNum)
            // Also resets the reply target, so the next send is a top-level comment.
            hideKeyboard()
        })
        registerObserver(SeeSuppBean::class.java).observe(this,{
            tv_chckmobile.visibility=View.GONE
            arrow_right.visibility=View.GONE
            tv_realperson.visibility=View.VISIBLE
            tv_realperson.setText("联系人："+it.real_name+"\n"+"联系方式："+it.mobile)
        })
    }
    private fun fetchDetailData(){
        // Covers refresh_layout with the loading state before asking for the detail.
        loadViewHelper?.showLoading(refresh_layout)
        mViewModel?.fetchDetail(supply_id)
    }
    private val mDiscussList=ArrayList<DiscussBean>()
    private var currentPosition=0
    private var from_id="0"
    private var commentNum=0
    /**
     * Hiding the keyboard also cancels any reply target and restores the default hint.
     */
    private fun hideKeyboard(){
        from_id="0"
        et_input.setHint("留下我的宝贵意见")
        val manager= et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow( et_input.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS)
    }
    private fun showSoftInputFromWindow(
        activity: Activity,
        editText: EditText
    ) {
        // The field is made focusable first so requestFocus succeeds and showSoftInput has a
        // focused view to target.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }
    private val manageList=ArrayList<CommentItem>()
    override fun initData() {
        val bundle=intents?.extras
        supply_id=bundle?.getInt("supply_id") ?: 0
        imageAdapter= SupplyAndDemandDetailImageAdapter(imageList)
        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter=imageAdapter
        // Both lists have nested scrolling off so they scroll inside nestedscrollview instead of
        // on their own.
        recyclerView.setNestedScrollingEnabled(false)
        discussAdapter= DiscussAdapter(mDiscussList)
        recycler_discuss.adapter=discussAdapter
        recycler_discuss.setNestedScrollingEnabled(false)
        // Pull-to-refresh is off; only load-more pages the comments.
        refresh_layout.setEnableRefresh(false)

        //隐藏软键盘监听
        KeyboardWatcher.with(activity).setListener(object : KeyboardWatcher.SoftKeyboardStateListener{
            override fun onSoftKeyboardOpened(keyboardHeight: Int) {
            }

            // Closing the keyboard on empty input drops the reply target, but typed text keeps it
            // so the reply can still be sent.
            override fun onSoftKeyboardClosed() {
                if(et_input.text.toString().trim().isEmpty()){
                    from_id="0"
                    et_input.setHint("留下我的宝贵意见")
                }
            }

        })

        //软键盘以外的区域
        nestedscrollview.setOnTouchListener(object : View.OnTouchListener{
            // Any touch on the scroll area hides the keyboard; returning false leaves the touch to
            // the scroll view.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                hideKeyboard()
                return false
            }

        })

        //回复评论
        discussAdapter?.setOnItemClickListener { _, _, position ->
            currentPosition=position
            // Tapping a comment makes it the reply target: the hint names its author and from_id
            // takes its id.
            et_input.setHint("回复"+mDiscussList[position].nickname+":")
            from_id=mDiscussList[position].id
            activity?.let { showSoftInputFromWindow(it,et_input) }
        }
        //添加评论
        tv_add.setOnClickListener {
            val comment=et_input.text.toString().trim()
            // Blank or whitespace-only input is rejected before any request.
            if(comment.isEmpty()){
                "请输入评论意见".toast()
                return@setOnClickListener
            }
            // from_id decides whether the server gets a top-level comment or a reply.
            mViewModel?.addComment(comment,supply_id,from_id)
        }
        LiveEventBus.get<String>("moneyGas").observe(this,{
            // The detail is fetched again with the extra argument true when this event arrives.
            mViewModel?.fetchDetail(supply_id,true)
        })
        fetchDetailData()
        //支付成功后，刷新页面
        LiveEventBus.get<String>("paySuccessGas").observe(this,{
            mViewModel?.fetchDetail(supply_id,true)
        })
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).
        fitsSystemWindows(true) .
        keyboardEnable(true)
            .statusBarColor(R.color.white) .statusBarDarkFont(true,0.2f).init()
    }

    override fun initView() {
        setTitle("供需详情")
        addView(R.layout.fragment_demand_desc)
    }

    override fun onLoadMore() {
        // The page index advances before the request.
        pageIndex++
        mViewModel?.fetchDiscussListData(pageIndex,supply_id)
    }

    override fun requestError() {

        // The retry fetches the detail again, which in turn reloads the comments.
        fetchDetailData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // The full error view, with the bottom bar hidden, appears only if nothing has loaded yet
        // and the page is the first; later errors are only toasted.
        if(pageIndex==1&&!isInit){
            ll_bottom.visibility=View.GONE
            loadViewHelper?.showError(errorMsg,refresh_layout)
        }else{
            errorMsg.toast()
        }
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // Any success posts the "supply" event, shows a toast and closes the screen.
        LiveEventBus.get<String>("supply").post("supply")
        "操作成功".toast()
        finish()
    }

}
