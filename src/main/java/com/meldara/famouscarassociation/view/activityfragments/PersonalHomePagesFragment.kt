/*
 * Edits the signed-in user's profile: it fills the form from the cached user info, lets the user
 * change the avatar, background, sex, birthday, address and marriage status, and toggles four
 * privacy flags, then the "保存" action sends everything to the view model's updatePersonalMessage.
 * The picked image paths, the residence parts and the four *_secrets flags are fields shared
 * between the click handlers, the picture result callback and the save action. pathType must be
 * set before openPicture runs, because onActivityResult reads it to decide which image the result
 * belongs to. initData looks up views with !!, so it relies on the layout added in initView
 * already being in place, and showSuccess closes the screen after a successful save.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.language.LanguageConfig
import com.ruffian.library.widget.RLinearLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.addressPick
import com.meldara.lib_common.util.GlideEngine
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.ImageCompressEngine
import com.meldara.lib_common.util.TimePickerUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.yalantis.ucrop.view.OverlayView
import unnamed.toast

class PersonalHomePagesFragment : BaseNewFragment<MineViewModel>() {

    /**
     * Cropped avatar path from the picker; stays empty until an avatar is picked and is sent as is
     * on save.
     */
    private var selectPath = ""

    private var selectPathBg = ""
    /**
     * Which image the next picker result updates: 1 means the avatar, any other value (onClick
     * uses 2) means the background.
     */
    private var pathType = 1
    /**
     * These three are filled only by the address picker callback, so if the user never picks an
     * address they are sent as empty strings, even though tv_address shows the cached address.
     */
    internal var residenceProvince = ""
    internal var residenceCity = ""
    internal var residenceDistrict = ""

    /**
     * The four flags below start at 0 and are seeded from user info only when level is above 0.
     * The toggle handlers in onClick flip them, and the save action sends them.
     */
    private var sex_secrets = 0 //性别是否保密 0正常 1隐藏
    private var address_secrets = 0 //地址是否保密 0正常 1隐藏
    private var marry_secrets = 0 //婚恋是否保密 0正常 1隐藏
    private var birthday_secrets = 0 // 出生日期是否保密 0正常 1隐藏

    /**
     * Opens a single-image gallery with camera, 1:1 crop under a circular dimmed layer, and
     * compression. The result returns through onActivityResult under CHOOSE_REQUEST, which reads
     * it via cutPath.
     */
    private fun openPicture() {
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
     * Maps the medal value to a badge: 1 to 5 get their own images, and any other value, such as 6
     * or -1, falls to ic_fhmsz. initData calls this only when medal is not 0.
     */
    private fun setImgBg(img: ImageView, level: Int) {
        val bg = when (level) {
            1 -> R.mipmap.ic_zhhz
            2 -> R.mipmap.ic_zhfhz
            3 -> R.mipmap.ic_zhmsz
            4 -> R.mipmap.ic_fhhz
            5 -> R.mipmap.ic_fhfhz
            else -> R.mipmap.ic_fhmsz

        }
        img.setImageResource(bg)
    }

    /**
     * Sets only the end drawable: 0 shows img_secret_no, and any other value, not only 1, shows
     * img_secret.
     */
    private fun setSecretIcon(view: TextView, isSet: Int) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if(isSet==0) R.mipmap.img_secret_no else R.mipmap.img_secret, 0
        )
    }

    override fun initData() {
        // If userMessageBean or its user_info is null, the whole fill-in block is skipped and the
        // layout defaults stay, but the listeners, save action and event observer below are still
        // set up.
        val userInfo = UserManager.getInstance().userInfo
        val userMessageBean = userInfo.userMessageBean
        if (userMessageBean != null) {

            userMessageBean.user_info?.apply {

                // Each image is loaded only when isNullString rejects the value; otherwise the
                // layout's placeholder stays.
                if (!isNullString(avatar)) context?.apply {
                    GlideUtil.loadHead(avatar, view?.findViewById<ImageView>(R.id.user_image_heads)!!, this)
                }

                if (!isNullString(bg_pic)) context?.apply {
                    GlideUtil.loadHead(bg_pic, view?.findViewById<ImageView>(R.id.img_bg_pic)!!, this)
                }

                view?.findViewById<EditText>(R.id.nick_name)!!.setText(nickname)
                view?.findViewById<EditText>(R.id.et_intro)!!.setText(intro)
                // Seeds the counter that the TextWatcher below keeps updated; for example, an
                // intro of "hello" shows 5.
                if (!isNullString(intro)) view?.findViewById<TextView>(R.id.tv_num)!!.setText(intro.length.toString())
                view?.findViewById<TextView>(R.id.tv_sex)!!.setText(sexStr)
                view?.findViewById<TextView>(R.id.tv_birth)!!.setText(birthday)
                view?.findViewById<TextView>(R.id.tv_address)!!.setText(address)
                view?.findViewById<TextView>(R.id.tv_marriage)!!.setText(marryStatusStr())

                // An authenticated owner gets a plain, disabled label, so tapping it never opens
                // certification. Otherwise an arrow is shown and the label stays clickable.
                if (car_auth) {
                    view?.findViewById<TextView>(R.id.tv_certified)!!.setText(car_auth_name ?: "")
                    view?.findViewById<TextView>(R.id.tv_certified)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                    view?.findViewById<TextView>(R.id.tv_certified)!!.isEnabled = false
                } else {
                    view?.findViewById<TextView>(R.id.tv_certified)!!
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, R.mipmap.icon_rightarrow, 0
                        )
                    view?.findViewById<TextView>(R.id.tv_certified)!!.hint="去认证"
                    view?.findViewById<TextView>(R.id.tv_certified)!!.isEnabled = true

                }
                // At level 0 the icons are cleared and the *_secrets fields keep their default 0,
                // so a save from this state sends 0 for all four flags.
                if(level==0){
                    //等级为0时 不显示保密图标
                    view?.findViewById<TextView>(R.id.tv_set_sex)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0,0, 0
                    )
                    view?.findViewById<TextView>(R.id.tv_set_birth)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0,0, 0
                    )
                    view?.findViewById<TextView>(R.id.tv_set_address)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0,0, 0
                    )
                    view?.findViewById<TextView>(R.id.tv_set_marriage)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0,0, 0
                    )
                }else{
                    sex_secrets=sex_secret
                    address_secrets=address_secret
                    marry_secrets=marry_secret
                    birthday_secrets=birthday_secret
                    setSecretIcon(view?.findViewById<View>(R.id.tv_set_sex) as TextView, sex_secret)
                    setSecretIcon(view?.findViewById<View>(R.id.tv_set_birth) as TextView, birthday_secret)
                    setSecretIcon(view?.findViewById<View>(R.id.tv_set_address) as TextView, address_secret)
                    setSecretIcon(view?.findViewById<View>(R.id.tv_set_marriage) as TextView, marry_secret)
                }
                // Only level above 0 enables the toggles. A negative level takes the else branch
                // above and shows the icons, but the toggles stay disabled.
                view?.findViewById<TextView>(R.id.tv_set_sex)!!.isEnabled=level>0
                view?.findViewById<TextView>(R.id.tv_set_birth)!!.isEnabled=level>0
                view?.findViewById<TextView>(R.id.tv_set_address)!!.isEnabled=level>0
                view?.findViewById<TextView>(R.id.tv_set_marriage)!!.isEnabled=level>0
                // Any nonzero level shows the same diamond icon; the level value itself only
                // decides visibility.
                if (level == 0) {
                    view?.findViewById<ImageView>(R.id.img_level)!!.visibility=View.GONE
                } else {
                    view?.findViewById<ImageView>(R.id.img_level)!!.visibility=View.VISIBLE
                    view?.findViewById<ImageView>(R.id.img_level)!!.setImageResource(R.mipmap.ic_zhuanshi_vip)
                }
                // Set whatever car_auth is; whether the user sees it depends on ll_car_auth
                // visibility just below.
                view?.findViewById<TextView>(R.id.tv_car_auth_name)!!
                    .setText("$car_auth_name" + "认证车主")
                // Runs after the first car_auth branch, so its text ("未认证" or the car name) is
                // what the label shows; the hint set earlier appears only while the text is empty.
                if (car_auth) {
                    view?.findViewById<TextView>(R.id.tv_certified)!!
                        .setText(car_auth_name)
                     view?.findViewById<RLinearLayout>(R.id.ll_car_auth)!!.visibility=View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.tv_certified)!!
                        .setText("未认证")
                     view?.findViewById<RLinearLayout>(R.id.ll_car_auth)!!.visibility=View.GONE

                }

                // Example: medal 2 with car_auth true and car_auth_name "X" gives "X车友会总会副会长";
                // with car_auth false it gives just "总会副会长".
                if (medal == 0) {
                    view?.findViewById<RLinearLayout>(R.id.ll_huizhang)!!.visibility=View.GONE
                } else {
                    view?.findViewById<RLinearLayout>(R.id.ll_huizhang)!!.visibility= View.VISIBLE
                    setImgBg(view?.findViewById<View>(R.id.img_huizhangs) as ImageView, medal)
                    val zhName = when (medal) {
                        1 -> "总会会长"
                        2 -> "总会副会长"
                        3 -> "总会秘书长"
                        4 -> "分会会长"
                        5 -> "分会副会长"
                        else -> "分会秘书长"
                    }
                    view?.findViewById<TextView>(R.id.tv_zh_str)!!
                        .setText("${if (car_auth) car_auth_name + "车友会" else ""}" + zhName)
                }

            }

        }

        // The counter shows the current text length on every edit; for example, typing a 12th
        // character shows 12.
        view?.findViewById<EditText>(R.id.et_intro)!!.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    val length = s!!.length
                    view?.findViewById<TextView>(R.id.tv_num)!!
                        .setText(if (length > 0) "${length}" else "0")
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        )

        // Saving reads the current view text rather than the cached user info, so unsaved edits
        // made through the pickers are what get sent.
        setRightColor(Color.parseColor("#666666"))
        setRightAction("保存") {
            mViewModel?.apply {
                val name = view?.findViewById<EditText>(R.id.nick_name)!!.text.toString().trim()
                val intro = view?.findViewById<EditText>(R.id.et_intro)!!.text.toString().trim()
                val sexText = view?.findViewById<TextView>(R.id.tv_sex)!!.text
                // Text is matched exactly: "保密" gives "0", "男" gives "1", and anything else, such
                // as "女" or an empty label, gives "2".
                val sex = when (sexText) {
                    "保密" -> "0"
                    "男" -> "1"
                    else -> "2"
                }
                val birth = view?.findViewById<TextView>(R.id.tv_birth)!!.text.toString().trim()
                val marryText = view?.findViewById<TextView>(R.id.tv_marriage)!!.text

                // Same scheme as sex: "未婚" gives "1", "保密" gives "0", and every other text,
                // including empty, gives "2".
                val marriage = when (marryText) {

                    "保密" -> "0"
                    "未婚" -> "1"
                    else -> "2"
                }

                // selectPath and selectPathBg are empty strings unless a new image was picked
                // during this visit.
                updatePersonalMessage(
                    name,
                    intro,
                    sex,
                    birth,
                    marriage,
                    selectPath,
                    selectPathBg,
                    residenceProvince,
                    residenceCity,
                    residenceDistrict,
                    sex_secrets,
                    birthday_secrets,
                    marry_secrets,
                    address_secrets
                )
            }
        }
        // Routes these ids to onClick below. The tv_set_* views are disabled at level 0, and
        // tv_certified is disabled once authenticated, so their cases do not run then.
        setOnClickListener(
            R.id.user_image_heads,      //头像
            R.id.img_bg_pic,            //背景图
            R.id.tv_sex,                //性别
            R.id.tv_birth,              //出生日期
            R.id.tv_address,            //地址
            R.id.tv_set_sex,            //隐藏性别
            R.id.tv_set_birth,          //隐藏出生日期
            R.id.tv_set_address,        //隐藏地址
            R.id.tv_set_marriage,       //隐藏婚恋
            R.id.tv_certified,          //去认证
            R.id.tv_marriage,           //设置婚恋
        )

        // Observed with this fragment as lifecycle owner. The payload is cast to String, so a
        // non-String posted on this key throws here. It puts the label into the same
        // authenticated, disabled state as initData.
        LiveEventBus.get<Any>("CHESUECCESS").observe(this) {
            //值发生改变时回调
            val carName = it as String
            view?.findViewById<TextView>(R.id.tv_certified)!!.setText(carName)

            view?.findViewById<TextView>(R.id.tv_certified)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, 0, 0
            )
            view?.findViewById<TextView>(R.id.tv_certified)!!.isEnabled = false
        }


    }

    /**
     * Adds the layout that initData's view lookups depend on.
     */
    override fun initView() {

        setTitle("个人主页")
        addView(R.layout.fragment_home_pages)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST must match the request code passed to forResult in openPicture, or the
        // picked image is never applied.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // An empty result list, for example when nothing was picked, leaves both paths and
            // images unchanged. cutPath is used because the picker always crops.
            PictureSelector.obtainMultipleResult(data).let {
                if (it.size != 0) {
                    // pathType was set by the click that opened the picker: 1 updates the avatar,
                    // and anything else updates the background.
                    if (pathType == 1) {
                        selectPath = it[0].cutPath
                        context?.apply {
                            GlideUtil.loadHead(
                                it[0].cutPath,
                                view?.findViewById<ImageView>(R.id.user_image_heads)!!,
                                this
                            )
                        }
                    } else {
                        selectPathBg = it[0].cutPath
                        context?.apply {
                            GlideUtil.loadHead(
                                it[0].cutPath,
                                view?.findViewById<ImageView>(R.id.img_bg_pic)!!,
                                this
                            )
                        }
                    }
                }
            }
        }
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_image_heads -> {
                pathType = 1
                openPicture()
            }

            R.id.img_bg_pic -> {
                pathType = 2
                openPicture()
            }

            // The picker's text is shown as is and later sent unchanged as the birth value.
            R.id.tv_birth -> {
                activity?.let { ctx ->
                    TimePickerUtil.timerSelected(ctx) {
                        view?.findViewById<TextView>(R.id.tv_birth)!!.setText(it)
                    }
                }
            }

            R.id.tv_marriage -> {
                DialogShowUtil.get().setOnConfirmValListener {
                    view?.findViewById<TextView>(R.id.tv_marriage)!!.setText(it)
                }.showMarriageSelected(context)
            }

            R.id.tv_sex -> {
                DialogShowUtil.get().setOnConfirmValListener {
                    view?.findViewById<TextView>(R.id.tv_sex)!!.setText(it)
                }.showSexSelected(context)
            }

            // The callback string is split on "&&" and then on tab pairs; for example,
            // "A&&B\t\tC\t\tD" shows "A" and stores province B, city C, district D.
            R.id.tv_address -> {
                activity?.let {
                    addressPick(it) { picked: String ->
                        val parts = picked.split("&&")
                        view?.findViewById<TextView>(R.id.tv_address)!!.setText(parts[0])
                        val region = parts[1].split("\t\t")
                        residenceProvince = region[0]
                        residenceCity = region[1]
                        residenceDistrict = region[2]
                    }
                }
            }


            // Each toggle below flips between 0 and 1. A seeded value other than 0, for example 2,
            // counts as set and becomes 0 on the first tap.
            R.id.tv_set_sex -> {
                 if(sex_secrets==0){
                     sex_secrets=1
                     setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_sex)!!, 1)
                 }else{
                     sex_secrets=0
                     setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_sex)!!, 0)
                 }


            }

            R.id.tv_set_birth -> {
                if(birthday_secrets==0){
                    birthday_secrets=1
                    setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_birth)!!, 1)
                }else{
                    birthday_secrets=0
                    setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_birth)!!, 0)
                }
            }

            R.id.tv_set_address -> {
                if(address_secrets==0){
                    address_secrets=1
                    setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_address)!!, 1)
                }else{
                    address_secrets=0
                    setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_address)!!, 0)
                }
            }

            R.id.tv_set_marriage -> {
                if(marry_secrets==0){
                    marry_secrets=1
                    setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_marriage)!!, 1)
                }else{
                    marry_secrets=0
                    setSecretIcon(view?.findViewById<TextView>(R.id.tv_set_marriage)!!, 0)
                }
            }




            // Reachable only while tv_certified is enabled, meaning the user is not authenticated
            // and no CHESUECCESS event has arrived.
            R.id.tv_certified -> {
                startToFragmentActivityCheckLogin(ModelCertificationFragment::class.java)
            }
        }
    }


    /**
     * The state argument is ignored: any success toasts the message and closes the screen.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        susscessMsg.toast()
        finish()
    }
}
