/*
 * A form screen for creating a club, or for editing one when a CarDescBean arrives in the
 * "carMyBen" extra. It collects the text fields, one QR image, one cover image and a car model id,
 * checks them, and sends them through the view model. The two image pickers and the
 * model-selection screen report back through onActivityResult using request codes 256, 512 and
 * 1000. Those results fill selectList, coverSelectList and band_id, which the submit handler
 * reads. The count label is refreshed by two LiveEventBus events, and a successful submit posts
 * "CHEYOUHUI" and closes the screen.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.AddCarClubReBean
import com.meldara.famouscarassociation.mvvm.bean.CarDescBean
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.CreateCheYouHuiViewMode
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.famouscarassociation.widget.RecyclerGridImageView
import com.meldara.lib_common.adapter.GridImageAdapter
import com.meldara.lib_common.util.addressPick
import com.meldara.lib_common.util.picSelected
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class CreateCheYouHuiFragment:BaseNewFragment<CreateCheYouHuiViewMode>(){
    /**
     * Created in initData, so it is null before that runs. Tapping its add tile opens the picker
     * with request code 256 and this adapter's own data list.
     */
    private var gridAdapter: GridImageAdapter? = null
    /**
     * Backing list for the QR grid. Submit requires it to be non-empty and reads only index 0.
     */
    private var selectList: ArrayList<LocalMedia> = ArrayList()
    private var coverSelectList: ArrayList<LocalMedia> = ArrayList()
    private var coverAdapter: GridImageAdapter? = null
    /**
     * Car model id kept as a string. It comes from the edit bean or from the 1000 result, and
     * submit is refused while it is null or empty.
     */
    private var band_id:String?=null
    private var gas:String?=null
    /**
     * Non-null only in edit mode. Its presence drives both the prefill and the club_id sent on
     * submit.
     */
    private var clubDesc:CarDescBean?=null
    override fun initView() {
        setTitle("创建车友会")
        addView(R.layout.fragment_createcheyouhui)
    }

    override fun initData() {
        // A missing extra becomes an empty string, so tv_gas shows blank text rather than "null".
        gas=intents?.getStringExtra("gas") ?:""
        // This is a safe cast, so an extra of any other type leaves clubDesc null and the form
        // opens empty.
        clubDesc=intents?.getSerializableExtra("carMyBen") as? CarDescBean
        requireView().findViewById<TextView>(R.id.tv_gas).text=gas
        gridAdapter = GridImageAdapter(context) {
            picSelected(this@CreateCheYouHuiFragment, 256, 1,
                gridAdapter?.data!!)
        }
        // The grid limit of 1 and the max count of 1 passed to picSelected together keep a single
        // image per grid.
        gridAdapter?.setSelectMax(1)
        requireView().findViewById<RecyclerGridImageView>(R.id.rcy_img_qr).adapter=gridAdapter

        coverAdapter = GridImageAdapter(context) {
            picSelected(this@CreateCheYouHuiFragment, 512, 1,
                coverAdapter?.data!!)
        }
        coverAdapter?.setSelectMax(1)
        requireView().findViewById<RecyclerGridImageView>(R.id.rcy_img_cover).adapter=coverAdapter
        // All four ids are routed to onClick below.
        setOnClickListener(R.id.tv_create_now,R.id.ll_bind,R.id.tv_recharge,R.id.tv_address)
        AppUtils.setUNDERLINE_TEXT_FLAG(requireView().findViewById(R.id.tv_recharge))
        // The first value comes from cached user info. The "moneyGas" observer rebuilds the same
        // text from that cache, while "paySuccessGas" uses the event payload instead.
        requireView().findViewById<TextView>(R.id.tv_yp_num).text="（可用"+UserManager.getInstance().userInfo.userMessageBean.user_info.gas_count+"张）"
        // Observed with the fragment as lifecycle owner, so updates stop with the fragment.
        LiveEventBus.get<String>("moneyGas").observe(this){
            requireView().findViewById<TextView>(R.id.tv_yp_num).text="（可用"+UserManager.getInstance().userInfo.userMessageBean.user_info.gas_count+"张）"
        }
        LiveEventBus.get<String>("paySuccessGas").observe(this){
            requireView().findViewById<TextView>(R.id.tv_yp_num).text="(可用"+it+"张)"
        }
        if(clubDesc!=null){

            requireView().findViewById<EditText>(R.id.edit_title).setText(clubDesc?.title)
            requireView().findViewById<EditText>(R.id.edit_name).setText(clubDesc?.name)
            requireView().findViewById<EditText>(R.id.edit_people).setText(clubDesc?.people)
            requireView().findViewById<EditText>(R.id.edit_memo).setText(clubDesc?.memo)
            requireView().findViewById<TextView>(R.id.tv_address).setText(clubDesc?.address)
            if(!isNullString(clubDesc?.qr_code)){
                // The existing server image is wrapped as LocalMedia so the list passes the
                // non-empty check at submit without a fresh pick.
                selectList.add(LocalMedia.parseLocalMedia(clubDesc?.qr_code,1,0))
                gridAdapter?.setList(selectList)
                gridAdapter?.notifyDataSetChanged()
            }
            if(!isNullString(clubDesc?.cover)){
                coverSelectList.add(LocalMedia.parseLocalMedia(clubDesc?.cover,1,0))
                coverAdapter?.setList(coverSelectList)
                coverAdapter?.notifyDataSetChanged()
            }
            // A band_id of 0 means no model. In that case band_id stays null and submit asks the
            // user to choose one.
            if(clubDesc?.band_id!=0){
                band_id= clubDesc?.band_id.toString()
                requireView().findViewById<TextView>(R.id.tv_carnames).text=clubDesc?.car_type_title
            }
        }
    }
    @SingleClick
    override fun onClick(v:View?){
        when (v?.id) {
            R.id.ll_bind -> {
                var bundle= Bundle()
                // The current label is passed to the selection screen, and its result comes back
                // under request code 1000.
                bundle.putString("thisCarName",requireView().findViewById<TextView>(R.id.tv_carnames).text.toString())
                TurnToActivityUtil.startToFragmentActivityForResult(this,ModelSelectedFragment::class.java,bundle,1000)
            }
            R.id.tv_create_now -> {
                val title = requireView().findViewById<EditText>(R.id.edit_title).text.toString()
                val address = requireView().findViewById<TextView>(R.id.tv_address).text.toString()
                val memo = requireView().findViewById<EditText>(R.id.edit_memo).text.toString()
                val name = requireView().findViewById<EditText>(R.id.edit_name).text.toString()
                val people = requireView().findViewById<EditText>(R.id.edit_people).text.toString()
                // Checks run in order and the first failure wins. For example, if the title is
                // filled but the name and address are empty, only the name prompt is shown. Only
                // the else branch sends the request and returns early, so no toast is shown on
                // submit.
                val msg = when {
                    isNullString(title) -> "请输入车友会名称"
                    isNullString(name) -> "请输入车友会会长名称"
                    isNullString(address) -> "请选择车友会地理信息"
                    isNullString(people) -> "请输入规模数量"
                    isNullString(memo) -> "请输入车友会简介"
                    selectList.isEmpty() -> "请选择入群二维码"
                    coverSelectList.isEmpty() -> "请选择头像"
                    band_id.isNullOrEmpty() -> "请选择车型"
                    else -> {
                        val addCarClubReBean = AddCarClubReBean()
                        addCarClubReBean.title = title
                        addCarClubReBean.name = name
                        addCarClubReBean.address = address
                        addCarClubReBean.people = people
                        addCarClubReBean.memo = memo
                        // The !! cannot throw, because this branch is reached only after
                        // band_id.isNullOrEmpty() was false.
                        addCarClubReBean.band_id = band_id!!
                        if(clubDesc!=null){
                            // An id of 0 counts as no existing club, so club_id is left unset.
                            if(clubDesc?.id!=0){
                                addCarClubReBean.club_id=clubDesc?.id.toString()
                            }
                        }
                        // The cropped path is preferred and the original path is the fallback. For
                        // example, an empty cutPath with a path of "/a.jpg" sends "/a.jpg".
                        addCarClubReBean.qr_code=if(isNullString(selectList[0].cutPath))selectList[0].path else selectList[0].cutPath
                        addCarClubReBean.cover=if(isNullString(coverSelectList[0].cutPath))coverSelectList[0].path else coverSelectList[0].cutPath
                        mViewModel?.add_car_club(addCarClubReBean)
                        return
                    }
                }
                toast(msg)
            }
            R.id.tv_recharge ->{
                startToFragmentActivity(RechargeFragment::class.java)
            }
            R.id.tv_address -> {
                // If the fragment is detached, `?: return` leaves onClick before the picker opens.
                addressPick(
                    activity = activity ?: return
                ) { text ->
                    val detail = text.split("&&")
                    // Only the text before the first "&&" is shown, with double tabs stripped out.
                    requireView().findViewById<TextView>(R.id.tv_address).text = detail[0].replace("\t\t", "")
                }
            }
        }
    }

    // 256: group QR code image, 512: cover image, 1000: car model selection
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so earlier selections stay in place.
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode){
                1000->{
                    // A null intent leaves the previous model name and id unchanged.
                    if(data!=null){
                        requireView().findViewById<TextView>(R.id.tv_carnames).text=data.getStringExtra("carName")?:""
                        band_id=data.getStringExtra("carId")?:""
                    }
                }
                256->{
                    // Clearing first means a new pick replaces the old image instead of being
                    // added to it.
                    selectList.clear()
                    selectList.addAll(PictureSelector.obtainMultipleResult(data))
                    gridAdapter?.setList(selectList)
                    gridAdapter?.notifyDataSetChanged()
                }
                512->{
                    coverSelectList.clear()
                    coverSelectList.addAll(PictureSelector.obtainMultipleResult(data))
                    coverAdapter?.setList(coverSelectList)
                    coverAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        // The state code is ignored and only the message is shown.
        toast(errorMsg)
    }

    override fun showSuccess(state: Int, susscessMsg: String) {
        // Posted before finish so that listeners on "CHEYOUHUI" can refresh while this screen
        // closes.
        LiveEventBus.get<String>("CHEYOUHUI").post("创建成功")
        toast("创建成功")
        finish()
    }
}
