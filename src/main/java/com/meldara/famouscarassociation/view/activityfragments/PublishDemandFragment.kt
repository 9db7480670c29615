/*
 * Lets the user publish a supply or demand post, or edit one passed in the launching intent, with
 * a title, text of at most 100 characters, and up to three images or one video. initView picks
 * edit or publish mode and sets detailBean and isEdit, which initData then reads to fill the form,
 * set up the media grid, the character counter and the type radio group, and request pay details.
 * dataObserver shows those pay details. When an order bean comes back, it sends the user to
 * payment confirmation or the pay state screen and closes this one. The shared type field starts
 * at -1, and submit refuses to publish until something sets it.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommentItem
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandDetailBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyPayDetailBean
import com.meldara.famouscarassociation.mvvm.viewmodel.PublishDemandViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.adapter.GridImageAdapter
import com.meldara.lib_common.util.GlideEngine
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.picAndVideoSelected
import kotlinx.android.synthetic.main.fragment_publish_demand.*
import unnamed.toast

class PublishDemandFragment : BaseNewFragment<PublishDemandViewModel>() {
    override fun initData() {
        initImageAdapter()

        // In edit mode the grid is rebuilt from the stored post. A post without a video loads its
        // image URLs with a limit of three, while a post with a video shows only its cover image,
        // with the adapter in video mode and a limit of one.
        if (isEdit) {
            selectList.clear()
            edit_title.setText(detailBean?.title)
            edit_content.setText(detailBean?.memo)
            tv_num.text = detailBean?.memo?.length.toString()
            if (detailBean?.video.isNullOrEmpty()) {
                gridAdapter?.setSelectMax(3)
                // Each stored image URL becomes a LocalMedia, with the loop index plus one as its
                // second argument, so three URLs get 1, 2 and 3.
                detailBean?.img!!.let {
                    for (i in 0 until it.size) {
                        selectList.add(
                            LocalMedia.parseLocalMedia(
                                it[i],
                                i + 1,
                                0
                            )
                        )

                    }
                }
            } else {
                gridAdapter?.setSelectMax(1)
                gridAdapter?.isVideo = true
                // Only the cover goes into the grid; the video URL stays in detailBean, where the
                // item click and submit read it while video mode is on.
                selectList.add(LocalMedia.parseLocalMedia(detailBean?.cover_img, 1, 0))
            }

            gridAdapter?.setList(selectList)
            gridAdapter?.notifyDataSetChanged()

            // Copying the stored type lets submit pass its -1 check without the user touching the
            // radio group; 1 checks rb_provide and any other value checks rb_demand.
            type = detailBean?.type!!
            (if (detailBean?.type!! == 1) {
                rb_provide
            } else {
                rb_demand
            }
            ).isChecked = true
            setSelected(detailBean?.type!!)
        }

        setOnClickListener(
            R.id.tv_select_demand_type,
            R.id.tv_submit,
            R.id.game_tr_recharge
        )
        // Enforces the 100-character cap: beforeTextChanged saves the old text, and onTextChanged
        // writes it back once the length passes 100. Typing a 101st character restores the
        // 100-character snapshot, and that setText runs the watcher again with length 100, which
        // is kept.
        edit_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                textBeforeEdit = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    tv_num.text = s.length.toString()
                    if (s.length > 100) {
                        edit_content.setText(textBeforeEdit)
                    }
                } else {
                    tv_num.text = "0"
                }
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    // From 100 characters on, the cursor goes to index 100. Any exception from
                    // setSelection is caught and shown as the over-limit toast.
                    if (s!!.length >= 100) {
                        edit_content.setSelection(100)
                    }
                } catch (e: Exception) {
                    toast("超过字数限制，请重新输入")
                }
            }

        })
        // The loading view covers the scroll view until the pay detail observer calls showContent.
        fetchData()
        // A "moneyGas" event requests pay details again with true. A "paySuccessGas" event writes
        // its payload straight into the available-count label.
        LiveEventBus.get<String>("moneyGas").observe(this) {
            getMViewModel()?.supplyPayDetail(true)
        }
        LiveEventBus.get<String>("paySuccessGas").observe(this) {
            tv_owngas.text = "(可用${it}张)"
        }

        // Each radio button holds its type as a string tag, so a tag of "2" sets type 2 and makes
        // setSelected show rl_gas and go_money. A null lookup or an unchecked button is ignored.
        rgs_info.setOnCheckedChangeListener { group, checkedId ->
            val checkBtn = rgs_info.findViewById<RadioButton>(checkedId)
            if (checkBtn != null && checkBtn.isChecked) {
                type = checkBtn.tag.toString().toInt()
                setSelected(type)
            }
        }
    }

    private fun initImageAdapter() {
        // The adapter's add callback opens the picker with CHOOSE_REQUEST, a maximum of three and
        // the current grid data; the picked result comes back through onActivityResult.
        gridAdapter = GridImageAdapter(context) {
            picAndVideoSelected(
                this,
                PictureConfig.CHOOSE_REQUEST,
                3,
                gridAdapter?.data!!
            )
        }
        rcy_img.adapter = gridAdapter

        gridAdapter?.let {
            it.setOnItemClickListener { v: View, position: Int ->
                val selectList = it.data
                if (selectList.isNotEmpty()) {
                    // When the edited post has a video and the adapter is in video mode, any tap
                    // plays the stored video URL, because the grid only holds its cover image.
                    if (!detailBean?.video.isNullOrEmpty()) {
                        //这里说明是视频
                        if (gridAdapter?.isVideo!!) {
                            PictureSelector.create(this)
                                .themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(detailBean?.video)
                            return@setOnItemClickListener
                        }
                    }
                    val media = selectList[position]
                    val mimeType = media.mimeType
                    // Otherwise the tapped item's mime type decides the preview. A video plays
                    // from androidQToPath when that is set, else from path; an image opens the
                    // external preview at the tapped position.
                    when (PictureMimeType.getMimeType(mimeType)) {
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this)
                                .themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(
                                    if (TextUtils.isEmpty(media.androidQToPath))
                                        media.path else media.androidQToPath
                                )
                        else ->
                            // 预览图片
                            PictureSelector.create(this)
                                .themeStyle(R.style.picture_default_style)
                                .setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                                )
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(position, selectList)
                    }
                }
            }
        }
    }

    /**
     * requestError also calls this to retry, so both the first load and a retry show the loading
     * state.
     */
    private fun fetchData() {
        loadViewHelper?.showLoading(nestedscrollview)
        getMViewModel()?.supplyPayDetail()
    }

    /**
     * Only 1 and 2 change visibility. Any other value, including the initial -1, leaves the three
     * rows as they are.
     */
    private fun setSelected(types: Int){
        if (types ==1){
            rl_gas.visibility =View.GONE
            go_money.visibility =View.GONE
            rl_money.visibility =View.VISIBLE
        } else if (types ==2){
            rl_gas.visibility =View.VISIBLE
            go_money.visibility =View.VISIBLE
            rl_money.visibility =View.GONE
        }
    }

    /**
     * State 1 opens the result screen with publishType 0 and the message as reason. Any other
     * state shows the error over the scroll view.
     */
    override fun showError(state: Int, errorMsg: String) {
        if (state == 1){
            val bundle = Bundle()
            bundle.putInt("publishType", 0)
            bundle.putString("reason", errorMsg)
            startToFragmentActivity(PublishResultFragment::class.java, bundle)
        }else{
            loadViewHelper?.showError(errorMsg, nestedscrollview)
        }
    }

    override fun requestError() {
        fetchData()
    }

    override fun initView() {
        // 判断是编辑还是发布
        var title = intents?.extras?.getSerializable("detailbean")?.run {
            detailBean = this as SupplyAndDemandDetailBean
            isEdit = true
            "编辑"
        } ?: run {
            isEdit = false
            "发布"
        }
        setTitle(title)

        addView(R.layout.fragment_publish_demand)
    }

    /**
     * Holds the media that submit checks and joins into its request; each picker result replaces
     * it completely.
     */
    private var selectList: ArrayList<LocalMedia> = arrayListOf()
    private var gridAdapter: GridImageAdapter? = null

    private var isEdit = false
    private var detailBean: SupplyAndDemandDetailBean? = null
    /**
     * -1 means no type has been chosen; the radio group or edit mode sets it.
     */
    private var type = -1

    private var mBean: SupplyPayDetailBean? = null

    private var textBeforeEdit = ""
    private val itemList: ArrayList<CommentItem> = arrayListOf()

    override fun dataObserver() {
        // The pay list is read by index: entry 1 gives the money amount and rebate, and entry 0
        // gives the gas count, so the list needs at least two entries. The icon is icon_vip_z only
        // for level 2, while the first label text is shown only for level 1.
        registerObserver(SupplyPayDetailBean::class.java).observe(this) { bean ->
            setInit(true)
            loadViewHelper?.showContent()
            mBean = bean
            itemList.clear()
            tv_owngas.text = "(可用${bean.gas_num}张)"
            tv_shouldpay_money.text = "¥${bean.list[1].money}"
            tv_shouldpay.text = "${bean.list[0].gas}张"
            num_vip.text = bean.list[1].rebate
            image_vip.setImageResource(
                if (bean.level == 1) {
                    R.mipmap.icon_vip
                } else if (bean.level == 2) {
                    R.mipmap.icon_vip_z
                } else R.mipmap.icon_vip
            )
            level_vip.text = if (bean.level == 1) {
                "名车联黄金会员"
            } else {
                "名车联钻石会员"
            }
            // itemList is cleared above and refilled with one title and id pair per pay list
            // entry.
            bean.list.forEach {
                itemList.add(CommentItem(it.title, it.id))
            }

        }

        // Every returned order is tagged inType 5. If need_pay is 1 it goes to payment
        // confirmation. Otherwise it is marked paid, its id is copied into order_goods_id as an
        // Int, and the pay state screen opens. This screen finishes after either path.
        registerObserver(CommonOrderBean::class.java).observe(this){
            it.inType=5
            if (it.need_pay == 1){
                AppUtils.startConfirmPaymentFragment(requireContext(), it)
            }else{
                var bundle = Bundle()
                it.is_pay = 1
                it.order_goods_id = it.id.toInt()
                bundle.putSerializable("commonOrder", it)
                startToFragmentActivity(PayStateFragment::class.java, bundle)
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 图片、视频选择
                PictureConfig.CHOOSE_REQUEST -> {
                    selectList.clear()
                    // 图片选择结果回调
                    selectList.addAll(PictureSelector.obtainMultipleResult(data))
                    // The first picked item sets the grid limit: one if it is a video, otherwise
                    // three.
                    if (PictureMimeType.isHasVideo(selectList[0].mimeType)) {
                        gridAdapter?.setSelectMax(1)
                    } else {
                        gridAdapter?.setSelectMax(3)
                    }
                    gridAdapter?.setList(selectList)
                    gridAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_select_demand_type-> {
            }
            R.id.game_tr_recharge -> {
                //进入余额充值
                startToFragmentActivity(RechargeFragment::class.java)
            }
            // Submit checks in order: trimmed title, trimmed content, at least one media item,
            // then type. The first check that fails shows its toast and stops.
            R.id.tv_submit -> {
                var title = edit_title.text.toString().trim()
                if (title.isEmpty()) {
                    toast("请输入标题")
                    return
                }
                var content = edit_content.text.toString().trim()
                if (content.isEmpty()) {
                    toast("请输入要发布的内容")
                    return
                }
                if (selectList.size == 0) {
                    toast("请选择图片或者视频")
                    return
                }
                if (type != -1) {
                    var imgs = ""
                    // Video mode is only on while an edited post still shows its stored video's
                    // cover. That stored video is then sent again and the image string stays
                    // empty.
                    if (gridAdapter?.isVideo!!){
                        getMViewModel()
                            ?.publishDemand(
                                edit_title.text.toString().trim(),
                                imgs,
                                edit_content.text.toString().trim(),
                                type,
                                detailBean?.video ?: "",
                                detailBean?.id ?: 0
                            )
                    }else{
                        // Picked images are sent as the joined path string with an empty video
                        // argument. A picked video is sent by its realPath, with imgs still empty.
                        if (!PictureMimeType.isHasVideo(selectList[0].mimeType)) {
                            // Paths are appended, each followed by "&", so picks a, b, c give
                            // "a&b&c&". The substring below drops the trailing "&", sending
                            // "a&b&c". The cut path is preferred over the original when present.
                            selectList.forEach {
                                // When cutPath is set it is used instead of path.
                                imgs = if (!it.cutPath.isNullOrEmpty()) {
                                    "$imgs${it.cutPath}&"
                                } else {
                                    "$imgs${it.path}&"
                                }
                            }
                            getMViewModel()
                                ?.publishDemand(
                                    edit_title.text.toString().trim(),
                                    imgs.substring(0, imgs.length - 1),
                                    edit_content.text.toString().trim(),
                                    type,
                                    "",
                                    detailBean?.id ?: 0
                                )
                        } else {
                            // 视频
                            getMViewModel()
                                ?.publishDemand(
                                    edit_title.text.toString().trim(),
                                    imgs,
                                    edit_content.text.toString().trim(),
                                    type,
                                    selectList[0].realPath,
                                    detailBean?.id ?: 0
                                )
                        }
                    }

                } else {
                    // This branch is reached only while type is still -1.
                    toast("请选择供需类型")
                }
            }
        }
    }
}
