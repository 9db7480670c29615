/*
 * Shows the detail of one message. initData reads the "id" string from the intent extras into
 * messageId, using an empty string when it is missing, and calls fetchDetailData. fetchDetailData
 * shows loading over ll_content and asks MessageViewModel for that id. The MessageDetailBean
 * observer fills in the time and title and passes the content to WebviewUtils for the webview. A
 * failed request shows the error, and requestError retries with the same messageId.
 */
package com.meldara.famouscarassociation.view.activityfragments

import androidx.lifecycle.Observer
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.MessageDetailBean
import com.meldara.famouscarassociation.mvvm.viewmodel.MessageViewModel
import com.meldara.famouscarassociation.util.WebviewUtils
import kotlinx.android.synthetic.main.fragment_messagedetail.*

class MessageDetailFragment : BaseNewFragment<MessageViewModel>() {
    override fun initView() {
        setTitle("消息详情")
        addView(R.layout.fragment_messagedetail)
    }

    override fun initData() {
        val bundle = intents?.extras
        messageId = bundle?.getString("id") ?: ""

        fetchDetailData()
    }

    // Stays an empty string when the extras or the "id" key is missing, and that empty id is still
    // sent to the view model.
    private var messageId = ""

    private fun fetchDetailData() {
        getLoadViewHelper()?.showLoading(ll_content)
        getMViewModel()?.getMessageDetailData(messageId)
    }

    override fun dataObserver() {
        registerObserver(MessageDetailBean::class.java).observe(this, Observer {
            getLoadViewHelper()?.showContent()
            //获取详情数据
            tv_time.text = it.created_at
            tv_title.text = it.title
            // The web content is loaded only while the fragment has a context. The time and title
            // are set either way.
            context?.let { ctx ->
                WebviewUtils.WebviewUtils(
                    it.content,
                    webview, ctx
                )
            }
        })

    }

    override fun requestError() {
        fetchDetailData()
    }

    override fun showError(state: Int, errorMsg: String) {
        getLoadViewHelper()?.showError(errorMsg, ll_content)
    }


}
