/*
 * Runs a car-model certification screen that first asks the view model for any existing
 * certification detail. If a detail arrives, the observer fills in the stored name and card
 * images, hides the editing controls and sets isSure so the picker rows stop responding. Otherwise
 * the user picks a model through ModelSelectedFragment (request 1000) and two card photos
 * (requests 1001 and 1002), and the chosen paths are held in fields until submit passes them with
 * carId to the view model. On success the screen finishes and posts the shown car name to the
 * "CHESUECCESS" bus key.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CarDetailInfoBean
import com.meldara.famouscarassociation.mvvm.viewmodel.ModelCertificationViewModel
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.picSelected
import unnamed.toast

class ModelCertificationFragment : BaseNewFragment<ModelCertificationViewModel>() {
    //判断是否能认证车型
    private var isSure = false

    //这个地方记住 最多只能传两张图
    private var selectPathOne = ""
    /**
     * Submit only requires selectPathOne, so this path can still be an empty string when it is
     * passed to the view model.
     */
    private var selectPathTwo = ""
    /**
     * Replaced by the "carId" extra from the model picker; it becomes an empty string, not "0", if
     * the result lacks that extra.
     */
    private var carId = "0"

    override fun dataObserver() {
        // A null detail leaves isSure false and the form editable. A non-null detail switches the
        // form to read-only display.
        registerObserver(CarDetailInfoBean::class.java).observe(this) {
            // Runs before the null check so the loading overlay is dismissed in both cases.
            loadViewHelper?.showContent()
            if (it == null) {
                isSure = false
                return@observe
            }
            requireView().findViewById<ImageView>(R.id.img_one).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_two).visibility = View.GONE
            requireView().findViewById<RTextView>(R.id.tv_comment).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.image_right).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_message).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tv_one).text = "行驶证正本"
            requireView().findViewById<TextView>(R.id.tv_two).text = "驾驶证正本"

            requireView().findViewById<LinearLayout>(R.id.ll_one).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_two).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.carname_left).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tv_carname).text = it.name

            // Image loading is skipped when the fragment has no context, but isSure is still set
            // below.
            context?.let { ctx ->
                GlideUtil.loadImg(
                    it.travel_card_front,
                    requireView().findViewById<ImageView>(R.id.image_xingshi),
                    ctx
                )
                GlideUtil.loadImg(
                    it.drive_card_front,
                    requireView().findViewById<ImageView>(R.id.image_jiashi),
                    ctx
                )
            }

            isSure = true
        }
    }

    private fun fetchDetailData() {
        // The overlay covers rl_content until the observer calls showContent or showError replaces
        // it.
        loadViewHelper?.showLoading(requireView().findViewById(R.id.rl_content))
        mViewModel?.carDetailInfo()
    }

    override fun initData() {
        // Routes taps on the model row, both photo rows and the submit button to onClick.
        setOnClickListener(*intArrayOf(R.id.ll_modelselected, R.id.ll_xingshi, R.id.ll_jiashi, R.id.btn_submit))

        fetchDetailData()
    }

    override fun initView() {
        setTitle("车型认证")
        addView(R.layout.fragment_modelcertification)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the previous name, id and photo paths stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null) {
                    requireView().findViewById<TextView>(R.id.tv_carname).text =
                        data.getStringExtra("carName") ?: ""

                    // Holds the id that goes with the name just shown, and submit sends it.
                    carId = data.getStringExtra("carId") ?: ""
                }
            } else {
                // 图片选择
                val selectList = PictureSelector.obtainMultipleResult(data)
                // An empty selection returns early and keeps the earlier photo.
                if (selectList.size == 0) {
                    return
                }
                // The cropped path is used. Request 1001 fills path one, and any other non-1000
                // code fills path two and the jiashi image.
                val path = selectList[0].cutPath
                if (requestCode == 1001) {
                    selectPathOne = path
                } else {
                    selectPathTwo = path
                }

                context?.let {
                    GlideUtil.loadImg(
                        selectList[0].cutPath,
                        requireView().findViewById<RImageView>(
                            if (requestCode == 1001) R.id.image_xingshi else R.id.image_jiashi
                        ),
                        it
                    )
                }
            }
        }
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_modelselected -> {
                // Once an existing detail has been shown, taps on these rows do nothing.
                if (isSure)
                    return
                val bundle = Bundle()
                // The current name is passed to the picker, which hands it to its adapter.
                bundle.putString("thisCarName", requireView().findViewById<TextView>(R.id.tv_carname).text.toString())
                TurnToActivityUtil.startToFragmentActivityForResult(
                    this,
                    ModelSelectedFragment::class.java,
                    bundle,
                    1000
                )
            }
            R.id.ll_xingshi -> {
                if (isSure)
                    return
                picSelected(this, 1001)
            }
            R.id.ll_jiashi -> {
                if (isSure)
                    return
                picSelected(this, 1002)
            }
            R.id.btn_submit -> {
                // Checks run in order. With a photo chosen but a blank name, the user gets the
                // select-model toast and nothing is sent.
                if (selectPathOne.isEmpty())
                    toast("请选择行驶证正本")
                else {
                    val carName = requireView().findViewById<TextView>(R.id.tv_carname).text.toString().trim()

                    if (carName.isNotEmpty())
                        mViewModel?.commentCarInfo(selectPathOne, selectPathTwo, carId)
                    else
                        toast("请选择认证车型")
                }
            }
        }
    }

    /**
     * The retry path reloads the certification detail.
     */
    override fun requestError() {
        fetchDetailData()
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.rl_content))
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        finish()
        // Subscribers to this key receive the name read from tv_carname.
        LiveEventBus.get<String>("CHESUECCESS")
            .post(requireView().findViewById<TextView>(R.id.tv_carname).text.toString())

    }
}
