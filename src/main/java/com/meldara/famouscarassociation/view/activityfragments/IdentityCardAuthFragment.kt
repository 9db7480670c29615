/*
 * Lets the user submit a real name, an ID number and photos of both sides of an ID card, after
 * first showing any card details already on file. On start it shows a loading view and asks the
 * view model for the card info. The observer then fills the form when a back image exists. Picked
 * images come back through onActivityResult under request code 1006 (front) or 1007 (back); the
 * code both stores the crop path and chooses the preview. Submitting sends the two text fields and
 * both paths to identityCar; success flags the stored user as authenticated and closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.example.base.LoadViewHelper
import com.luck.picture.lib.PictureSelector
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CardInfoBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.IdentityCardAuthViewModel
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.picSelected
import unnamed.toast

class IdentityCardAuthFragment : BaseNewFragment<IdentityCardAuthViewModel>() {
    /**
     * Crop path of the chosen front image; stays "" until a front picture is picked and is passed
     * on unchanged, even when empty.
     */
    private var imagePathOne = ""
    private var imagePathTwo = ""
    override fun dataObserver() {
        // Content is shown before the empty check, so the loading view is cleared even when no
        // card is on file.
        registerObserver(CardInfoBean::class.java).observe(this, { cardInfoBean ->
            loadViewHelper?.showContent()
            // A missing back image is taken as no earlier submission, leaving the form blank for
            // input.
            if (cardInfoBean.id_card_back.isNullOrEmpty()) return@observe
            // Status 1 hides only the front upload button (tv_upload); the back button stays
            // visible.
            if (cardInfoBean.status == 1) requireView().findViewById<RTextView>(R.id.tv_upload).visibility =
                View.GONE
            requireView().findViewById<EditText>(R.id.et_name)
                .setText(cardInfoBean.real_name)
            requireView().findViewById<EditText>(R.id.et_code)
                .setText(cardInfoBean.id_card)
            // Images load only while a context exists, so a detached fragment skips the previews.
            context?.let {
                GlideUtil.loadImg(
                    cardInfoBean.id_card_front,
                    requireView().findViewById(R.id.image_one), it
                )
                GlideUtil.loadImg(
                    cardInfoBean.id_card_back,
                    requireView().findViewById(R.id.image_two), it
                )
            }
        })
    }

    private fun fetchCardInfo() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.ll_content))
        mViewModel?.getCardInfo()
    }

    override fun initData() {
        setOnClickListener(R.id.tv_upload, R.id.tv_upload_two, R.id.tv_done)
        // The helper calls action when the user retries from the error view, which repeats the
        // same loading-and-fetch path.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                fetchCardInfo()
            }
        }
        fetchCardInfo()
    }

    override fun initView() {
        setTitle("身份证认证")
        addView(R.layout.fragment_identitycardauth)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected item is used, and its cropped path rather than the original.
            val localMediaList = PictureSelector.obtainMultipleResult(data)
            if (localMediaList.size != 0) {
                // 1006 is the front side of the card, any other request the back side
                if (requestCode == 1006) {
                    imagePathOne = localMediaList[0].cutPath
                } else {
                    imagePathTwo = localMediaList[0].cutPath
                }
                context?.let {
                    // The request code also picks the preview: 1006 gives image_one, anything else
                    // (e.g. 1007) gives image_two.
                    GlideUtil.loadImg(
                        localMediaList[0].cutPath,
                        requireView().findViewById(if (requestCode == 1006) R.id.image_one else R.id.image_two),
                        it
                    )
                }
            }
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            // These request codes must match the 1006 check in onActivityResult.
            R.id.tv_upload -> picSelected(this, 1006)
            R.id.tv_upload_two -> picSelected(this, 1007)
            R.id.tv_done -> {
                // Both fields are trimmed, so input made only of spaces is rejected as empty.
                val name = requireView().findViewById<EditText>(R.id.et_name).text.toString().trim()
                if (name.isEmpty()) {
                    "请输入您的姓名".toast()
                    return
                }
                val idNumber = requireView().findViewById<EditText>(R.id.et_code).text.toString().trim()
                if (idNumber.isEmpty()) {
                    "请输入您的身份证".toast()
                    return
                }
                // The image paths are not checked here; an unpicked side is sent as "".
                mViewModel?.identityCar(name, idNumber, imagePathOne, imagePathTwo)
            }
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.ll_content))
    }

    /**
     * After the success toast, the locally saved profile gets real_name_auth = 1, so it reflects
     * the new state without another fetch.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        susscessMsg.toast()
        val userInfo = UserManager.getInstance().userInfo
        userInfo.userMessageBean.user_info.real_name_auth = 1
        UserManager.getInstance().saveUser(userInfo)
        finish()
    }
}
