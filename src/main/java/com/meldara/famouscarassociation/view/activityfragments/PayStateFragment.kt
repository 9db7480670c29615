/*
 * Shows a payment result screen for an order passed in the launching intent, then sends the user
 * onward. initData reads the order into commonOrder, changes the views according to is_pay and
 * inType, and posts LiveEventBus events. onClick reads the same commonOrder and the tv_return
 * label that initData may have set, so the two methods must agree on inType values and label text.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.view.activities.MainActivity
import com.meldara.famouscarassociation.widget.GradientTextView
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible

class PayStateFragment : BaseNewFragment<EmptyViewModel>() {

    /**
     * Set once in initData and reused by onClick. It stays null when the "commonOrder" extra is
     * missing or is not a CommonOrderBean.
     */
    private var commonOrder: CommonOrderBean? = null

    override fun initData() {
        commonOrder = intents?.getSerializableExtra("commonOrder") as? CommonOrderBean

        // A null order gives null here, not 0, so it takes the else branch and still posts
        // "paySuccess" with no views changed.
        if (commonOrder?.is_pay == 0) {
            visible(requireView().findViewById(R.id.ll_desc), false)
            visible(requireView().findViewById<RTextView>(R.id.tv_return), false)
        } else {
            // Any inType not listed below leaves the layout as inflated but still reaches the
            // "paySuccess" post.
            when (commonOrder?.inType) {
                1, 2,
                3, 4,
                6, 7,
                11 -> {
                    requireView().findViewById<ImageView>(R.id.img_pay).setImageResource(R.mipmap.pay_success)
                    requireView().findViewById<TextView>(R.id.tv_stats_tx).text = "支付成功"
                    visible(requireView().findViewById(R.id.tv_stats), false)
                    visible(requireView().findViewById<RTextView>(R.id.tv_return), false)

                    // A non-zero count is shown in the banner, for example get_gas 3 produces
                    // "恭喜您！获得油票3张". Zero hides the image instead.
                    if (commonOrder?.get_gas != 0) {
                        requireView().findViewById<GradientTextView>(R.id.tv_getgas).text = "恭喜您！获得油票${commonOrder?.get_gas}张"
                    } else {
                        visible(requireView().findViewById(R.id.img_youpiao), false)
                    }

                }
                5, 8 -> {
                    requireView().findViewById<ImageView>(R.id.img_pay).setImageResource(R.mipmap.publishresult_loading)
                    requireView().findViewById<TextView>(R.id.tv_stats_tx).text = "后台审核中，当前仅自己可见"
                    visible(requireView().findViewById(R.id.ll_desc), false)
                    visible(requireView().findViewById(R.id.tv_stats), false)
                    // onClick's tv_return branch checks for this exact label. This means only
                    // inType 5 and 8 can navigate from that button, and changing the text here
                    // breaks that check.
                    requireView().findViewById<RTextView>(R.id.tv_return).text = "去查看"
                    // Of this pair, only inType 8 also posts the order's gas_num.
                    if (commonOrder?.inType == 8) {
                        LiveEventBus.get<Any>("paySuccessGas").post(commonOrder?.gas_num)
                    }
                }
                9, 10 -> {
                    requireView().findViewById<ImageView>(R.id.img_pay).setImageResource(R.mipmap.pay_success)
                    requireView().findViewById<TextView>(R.id.tv_stats_tx).text = "支付成功"
                    visible(requireView().findViewById(R.id.ll_desc), false)
                    visible(requireView().findViewById(R.id.tv_stats), false)
                    // Of this pair, only inType 10 also posts the order's gas_num.
                    if (commonOrder?.inType == 10) {
                        LiveEventBus.get<Any>("paySuccessGas").post(commonOrder?.gas_num)
                    }
                }
            }

            // Posted on every path where is_pay is not 0, whatever the inType.
            LiveEventBus.get<Any>("paySuccess").post("paySuccess")
        }

        // Each id registered here is handled by onClick, which finishes the screen after any of
        // them.
        setOnClickListener(
            R.id.tv_pay_state, R.id.tv_return, R.id.tv_back_home, R.id.tv_back_desc, R.id.tv_back
        )
    }

    override fun initView() {
        setTitle("支付结果")

        // This layout holds every view that initData looks up by id.
        addView(R.layout.fragment_pay_state)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_return -> {
                // This acts only when initData has relabelled the button, which happens for inType
                // 5 and 8.
                if (requireView().findViewById<RTextView>(R.id.tv_return).text == "去查看") {
                    commonOrder?.let {
                        val bundle = Bundle()
                        when (it.inType) {
                            5 -> {
                                // The same order_goods_id is passed under a different key for each
                                // target screen: supply_id here and cyId for inType 8.
                                bundle.putInt("supply_id", it.order_goods_id)
                                startToFragmentActivity(
                                    SupplyAndDemandDescFragment::class.java, bundle
                                )
                            }
                            8 -> {
                                bundle.putInt("cyId", it.order_goods_id)
                                startToFragmentActivity(
                                    CheYouHuiDetailFragment::class.java, bundle
                                )
                            }
                        }
                    }
                }
            }
            R.id.tv_back_home, R.id.tv_back -> {
                startToActivity(MainActivity::class.java)
            }
            R.id.tv_back_desc -> {
                if (commonOrder != null) {
                    // inType 4 opens MainActivity with currentItem 4 instead of an order detail
                    // screen.
                    if (commonOrder?.inType == 4) {
                        val bundle = Bundle()
                        bundle.putInt("currentItem", 4)
                        startToActivity(MainActivity::class.java, bundle)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("order_id", commonOrder?.order_id)
                        // Mapping: inType 1, 2 and 6 give type 1, inType 3 gives 3, inType 7 gives
                        // 2, and inType 11 gives 4. Other values open OrderDetailFragment with no
                        // type extra.
                        when (commonOrder?.inType) {
                            1, 2 -> {
                                bundle.putInt("type", 1)
                            }
                            3 -> {
                                bundle.putInt("type", 3)
                            }
                            7 -> {
                                bundle.putInt("type", 2)
                            }
                            11 -> {
                                bundle.putInt("type", 4)
                            }
                            6 -> {
                                bundle.putInt("type", 1)
                            }
                        }
                        startToFragmentActivity(
                            OrderDetailFragment::class.java,
                            bundle
                        )
                    }
                }
            }
        }
        // Runs after every click, including tv_pay_state, which has no branch of its own. Any
        // registered click therefore closes this screen.
        finish()
    }


}
