/*
 * Shows the outcome of a publish attempt, picked by the "publishType" extra: 1 gives the
 * under-review state, and any other value gives the failure state. Both states share one layout,
 * and initData swaps its image, text and buttons. The review state's button opens the published
 * supply entry using the "id" extra. The failure state shows the "reason" extra and offers a
 * button that only closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.lib_common.util.fastclick.SingleClick

/**
 *类描述: //发布结果
 */
class PublishResultFragment : BaseNewFragment<EmptyViewModel>() {

    private var thisId = ""
    private var publishType = 0//1审核中，其他为发布失败


    override fun initData() {
        // A missing extra reads as 0, so an absent type falls into the failure branch.
        publishType = intents?.extras?.getInt("publishType") ?: 0
        // Kept as a string and converted to the numeric supply_id only when the details button is
        // tapped.
        thisId = intents?.extras?.getString("id") ?: ""
        if (publishType == 1){
            setTitle("审核中")
            view!!.findViewById<ImageView>(R.id.image_top).setImageResource(R.mipmap.publishresult_loading)
            view!!.findViewById<TextView>(R.id.tv_publish).setText("后台审核中，当前仅自己可见")
            view!!.findViewById<TextView>(R.id.tv_failed_reason).visibility = View.GONE
            view!!.findViewById<RTextView>(R.id.tv_failed).visibility = View.GONE
            view!!.findViewById<RTextView>(R.id.tv_success).visibility = View.VISIBLE
        }else{
            setTitle("发布失败")
            view!!.findViewById<ImageView>(R.id.image_top).setImageResource(R.mipmap.publishresult_failed)
            view!!.findViewById<TextView>(R.id.tv_publish).setText("发布失败")
            // If no reason was passed, the template below prints the text null after the prefix.
            val reason = intents?.extras?.getString("reason")
            view!!.findViewById<TextView>(R.id.tv_failed_reason).setText("失败原因：$reason")
            view!!.findViewById<RTextView>(R.id.tv_failed).visibility = View.VISIBLE
            view!!.findViewById<RTextView>(R.id.tv_success).visibility = View.GONE
        }

        // Both buttons get the listener even though one of them is always hidden by the branch
        // above.
        setOnClickListener(R.id.tv_failed, R.id.tv_success)
    }

    override fun initView() {
        addView(R.layout.fragment_publish_result)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_failed, R.id.tv_success->{//失败后点击返回，审核中点击查看详情
                if(view?.id == R.id.tv_success){
                    val bundle = Bundle()
                    // The stored id string is parsed here, so "42" becomes 42; a non-numeric or
                    // empty id throws NumberFormatException.
                    bundle.putInt("supply_id", thisId.toInt())
                    startToFragmentActivity(SupplyAndDemandDescFragment::class.java, bundle)
                }
                // Runs for both buttons, so after opening the details screen this result screen is
                // closed and Back does not return to it.
                finish()
            }
        }
    }


}
