/*
 * Shows the signed-in user's profile for editing, starting from the cached user info in
 * UserManager. initData fills the views and the four privacy flags from that info, then wires the
 * checkboxes and row clicks. Each row click opens a picker or dialog, and its callback writes the
 * chosen value into a view or field. The avatar comes back through onActivityResult after
 * openPicture launches the gallery. showSuccess shows the message and closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.language.LanguageConfig
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideEngine
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.ImageCompressEngine
import com.meldara.lib_common.util.TimePickerUtil
import com.meldara.lib_common.util.addressPick
import com.meldara.lib_common.util.fastclick.SingleClick
import com.yalantis.ucrop.view.OverlayView
import kotlinx.android.synthetic.main.fragment_personalhomepage.*
import unnamed.toast

class PersonalHomePageFragment : BaseNewFragment<MineViewModel>() {
    /**
     * Holds the cropped avatar file path set in onActivityResult; it stays empty until an image is
     * picked.
     */
    private var selectPath = ""
    /**
     * Filled only by the address picker callback in onClick; each stays empty until an address is
     * chosen.
     */
    var residenceProvince = ""
    var residenceCity = ""
    var residenceDistrict = ""
    /**
     * Privacy flags are kept as 1 when the matching checkbox is checked and 0 otherwise; level 0
     * users keep the default 0.
     */
    private var sex_secret = 0
    private var address_secret = 0
    private var marry_secret = 0
    private var birthday_secret = 0
    override fun initData() {
        setRightColor(Color.parseColor("#666666"))
        setRightAction("保存") {
        }
        // These ids send their clicks to onClick below.
        setOnClickListener(R.id.ll_head, R.id.ll_sex, R.id.ll_birth, R.id.ll_address, R.id.ll_marriage)
        val userMessageBean = UserManager.getInstance().userInfo.userMessageBean
        // The block runs only when both the bean and user_info are non-null; inside, the nested
        // let rebinds it to the Context.
        userMessageBean?.user_info?.let {
            //加载头像
            context?.let {
                GlideUtil.loadHead(userMessageBean.user_info.avatar, image_head, it)
            }
            nick_name.setText(userMessageBean.user_info.nickname)
            et_intro.setText(userMessageBean.user_info.intro)
            tv_sex.setText(userMessageBean.user_info.sexStr)
            tv_birth.setText(userMessageBean.user_info.birthday)
            tv_address.setText(userMessageBean.user_info.address)
            tv_marriage.setText(userMessageBean.user_info.marryStatusStr())
        }
        val user_info = UserManager.getInstance().userInfo.userMessageBean.user_info
        // Privacy switches are hidden for level 0 users
        if (user_info.level==0){
            cb_sex.visibility=View.GONE
            cb_address.visibility=View.GONE
            cb_marriage.visibility=View.GONE
            cb_birth.visibility=View.GONE
        }else{
            sex_secret = user_info.sex_secret
            address_secret = user_info.address_secret
            marry_secret = user_info.marry_secret
            birthday_secret = user_info.birthday_secret
            // The checkboxes are set before their listeners are attached, so these calls do not
            // fire them; that is why the flags are copied directly just above.
            cb_sex.isChecked = user_info.sex_secret == 1
            cb_address.isChecked = user_info.address_secret == 1
            cb_marriage.isChecked = user_info.marry_secret == 1
            cb_birth.isChecked = user_info.birthday_secret == 1
        }
        // Each listener turns the checked state into the same 1/0 flag that was read from
        // user_info.
        cb_sex.setOnCheckedChangeListener { compoundButton, isChecked ->
            sex_secret = if (isChecked) 1 else 0
        }
        cb_address.setOnCheckedChangeListener { compoundButton, isChecked ->
            address_secret = if (isChecked) 1 else 0
        }
        cb_marriage.setOnCheckedChangeListener { compoundButton, isChecked ->
            marry_secret = if (isChecked) 1 else 0
        }
        cb_birth.setOnCheckedChangeListener { compoundButton, isChecked ->
            birthday_secret = if (isChecked) 1 else 0
        }
    }


    override fun initView() {
        setTitle("个人主页")
        addView(R.layout.fragment_personalhomepage)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code passed to forResult in openPicture; the two must stay
        // equal or the chosen image is never handled.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // An empty result, such as a cancelled pick, returns early and keeps the previous
            // avatar and selectPath.
            if (selectList.size == 0) return
            // cutPath is used because openPicture turns cropping on, so the cropped file is the
            // one to show and keep.
            selectPath = selectList[0].cutPath
            context?.let {
                GlideUtil.loadHead(selectList[0].cutPath, image_head, it)
            }
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_head -> {
                openPicture()
            }
            //选择性别
            R.id.ll_sex -> {
                // The dialog's confirm value only replaces the shown text; no other field is
                // updated here.
                DialogShowUtil.get().setOnConfirmValListener {
                    tv_sex.text = it
                }.showSexSelected(context)
            }
            R.id.ll_address -> {
                activity?.let { fragmentActivity ->
                    addressPick(fragmentActivity) {
                        // The picker string must hold "&&" and then three parts split by two tabs
                        // each. For example, "Addr&&P\t\tC\t\tD" shows "Addr" and sets province P,
                        // city C and district D. Fewer parts make the index access fail.
                        val parts = it.split("&&")
                        tv_address.text = parts[0]
                        val region = parts[1].split("\t\t")
                        residenceProvince=region[0]
                        residenceCity=region[1]
                        residenceDistrict=region[2]
                    }
                }
            }
            R.id.ll_birth -> {
                activity?.let { fragmentActivity ->
                    TimePickerUtil.timerSelected(fragmentActivity) {
                        tv_birth.text = it
                    }
                }
            }
            R.id.ll_marriage -> {
                DialogShowUtil.get().setOnConfirmValListener {
                    tv_marriage.text = it
                }.showMarriageSelected(context)
            }
        }
    }

    private fun openPicture() {
        // The gallery allows exactly one image, offers the camera, forces a 1:1 crop under a
        // circular dimmed layer and compresses the result. It returns through onActivityResult
        // with CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .compressEngine(ImageCompressEngine.createCompressEngine())
                .setLanguage(LanguageConfig.CHINESE)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isEnablePreviewAudio(false)
                .isCamera(true)
                .setCameraImageFormat(".png")
                .withAspectRatio(1, 1)
                .isZoomAnim(true)
                .isEnableCrop(true)
                .freeStyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE)
                .isCompress(true)
                .isGif(false)
                .freeStyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .isOpenClickSound(false)
                .isPreviewEggs(false)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * The state argument is not read: any success shows the message and then calls finish.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        toast(susscessMsg)
        finish()
    }
}
