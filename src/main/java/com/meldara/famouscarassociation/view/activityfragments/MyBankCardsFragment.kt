/*
 * Lists the user's bank cards. A tapped card can be returned to the calling activity, and the
 * title bar's right action switches the list into a delete mode. fetchMyBankCardsList shows a
 * loading state over the scroll view and requests the list. dataObserver clears that state, marks
 * the fragment initialised and copies the result into mDataList, which the adapter holds by
 * reference. After that, onResume and each success message reload the list.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.MyBankCardsAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.MyBankListBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.BankViewModel
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class MyBankCardsFragment : BaseNewFragment<BankViewModel>() {
    private val mDataList = ArrayList<MyBankListBean>()
    private var mAdapter: MyBankCardsAdapter? = null
    /**
     * True while the adapter is in delete mode; it is reset to false after each success message.
     */
    private var isCandelete = false

    override fun initView() {
        setTitle("我的银行卡")
        addView(R.layout.fragment_mybankcards)
    }

    private fun fetchMyBankCardsList() {
        getLoadViewHelper()?.showLoading(requireView().findViewById(R.id.nestedscrollview))
        mViewModel?.getMyBankList()
    }

    override fun initData() {
        // The adapter receives the view model directly, so mViewModel must already be set here or
        // the non-null assertion throws.
        mAdapter = MyBankCardsAdapter(mDataList, mViewModel!!)
        requireView().findViewById<RecyclerView>(R.id.ry_one).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.ry_one).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.ry_one).adapter = mAdapter

        // Returns the tapped card to the caller.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            // The result carries the card under the "bank" key with RESULT_OK, and then the
            // hosting activity is closed.
            intent.putExtra("bank", mDataList[position])
            activity?.setResult(Activity.RESULT_OK, intent)
            finish()
        }
        this.setOnClickListener(R.id.tv_addbankcard)
        fetchMyBankCardsList()
    }

    override fun dataObserver() {
        registerObserverWidthList(MyBankListBean::class.java).observe(this) {
            getLoadViewHelper()?.showContent()
            // Enables the onResume reload; before the first list arrives, onResume sends no
            // request.
            setInit(true)
            // With no cards the list and the edit action are hidden.
            if (it.data.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.ry_one).visibility = View.GONE
                setRightText("")
                rightLayout.setOnClickListener(null)
            } else {
                requireView().findViewById<RecyclerView>(R.id.ry_one).visibility = View.VISIBLE
                // A reload keeps the label of the mode the list is in.
                setRightAction(if (isCandelete) "完成" else "编辑") {
                    // The label is chosen from the old flag before it flips. From normal mode the
                    // button reads "完成" and isCandelete becomes true.
                    setRightText(if (!isCandelete) "完成" else "编辑")
                    isCandelete = !isCandelete
                    mAdapter?.setCanDelete(isCandelete)
                    mAdapter?.notifyDataSetChanged()
                }
            }
            // Cleared and refilled in place rather than replaced, because the adapter keeps this
            // same list instance.
            mDataList.clear()
            mDataList.addAll(it.data)
            mAdapter?.adapterNotifyDataSetChanged()
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_addbankcard -> {
                val userInfo = UserManager.getInstance().userInfo
                // Only real_name_auth equal to 1 opens the add-card screen. Any other value shows
                // a toast and opens identity verification instead.
                var target = (if (userInfo.userMessageBean.user_info.real_name_auth == 1) {
                    AddBankCardFragment::class.java
                } else {
                    toast("请先实名认证")
                    IdentityCardAuthFragment::class.java
                })
                this.startToFragmentActivity(target)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isInit)
            mViewModel?.getMyBankList()
    }

    override fun requestError() {
        fetchMyBankCardsList()
    }

    override fun showError(state: Int, errorMsg: String) {
        getLoadViewHelper()?.showError(errorMsg, requireView().findViewById(R.id.nestedscrollview))

    }

    /**
     * Leaves delete mode, redraws the rows with deletion off and requests the list again.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        isCandelete = false
        mAdapter?.setCanDelete(isCandelete)
        mAdapter?.notifyDataSetChanged()
        mViewModel?.getMyBankList()

    }
}
