/*
 * Builds a comment editor with a live character count and a media grid that holds up to three
 * images or a single video. The grid's add action opens the picker, whose result comes back in
 * onActivityResult, replaces the grid contents and sets the selection limit. Tapping a grid item
 * plays a video or opens an image preview that starts at that item. The field selectList and the
 * adapter's data are the shared state between picking and previewing.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandDetailBean
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.widget.RecyclerGridImageView
import com.meldara.lib_common.adapter.GridImageAdapter
import com.meldara.lib_common.util.GlideEngine
import com.meldara.lib_common.util.picAndVideoSelected

class ReleaseCommentFragment: BaseNewFragment<EmptyViewModel>() {
    /**
     * Holds the latest picker result, which is cleared and refilled on each pick and then handed
     * to the adapter.
     */
    private var selectList = arrayListOf<LocalMedia>()
    private var gridAdapter: GridImageAdapter? = null
    private var detailBean: SupplyAndDemandDetailBean? = null

    private fun initImageAdapter() {
        gridAdapter = GridImageAdapter(context) {
            // Launches the picker with CHOOSE_REQUEST, a maximum of 3 and the adapter's current
            // items, and onActivityResult matches the same request code.
            picAndVideoSelected(this, PictureConfig.CHOOSE_REQUEST, 3, gridAdapter?.data!!)
        }
        requireView().findViewById<RecyclerGridImageView>(R.id.rcy_img).adapter = gridAdapter
        gridAdapter?.let {
            it.setOnItemClickListener { v, position ->
                val selectList = it.data
                if (selectList.isNotEmpty()) {
                    // When detailBean has a video and the adapter is in video mode, any tap plays
                    // that video and skips the per-item handling.
                    if (!detailBean?.video.isNullOrEmpty()) {
                        // 预览视频
                        if (gridAdapter?.isVideo!!) {
                            PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                                .externalPictureVideo(detailBean?.video)
                            return@setOnItemClickListener
                        }
                    }
                    val media = selectList[position]
                    // The item's mime type decides the action: videos play from androidQToPath
                    // when it is non-empty and from path otherwise, and anything else opens the
                    // image preview.
                    val mimeType = PictureMimeType.getMimeType(media.mimeType)
                    if (mimeType == PictureConfig.TYPE_VIDEO) {
                        PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                            .externalPictureVideo(
                                if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath
                            )
                    } else {
                        // Opens the full list starting at the tapped position, with an unspecified
                        // orientation and download hidden.
                        PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, selectList)
                    }
                }
            }
        }
    }

    override fun initData() {
        initImageAdapter()
        requireView().findViewById<EditText>(R.id.edit_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the text length, so typing "hello" displays "5".
                val countText = if (s!!.isNotEmpty()) s.length.toString() else "0"
                requireView().findViewById<TextView>(R.id.tv_num).text = countText
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun initView() {
        setTitle("发表评论")
        addView(R.layout.fragment_release_comment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the grid as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择
                    selectList.clear()
                    selectList.addAll(PictureSelector.obtainMultipleResult(data))
                    // Only the first picked item decides the limit: a video limits the grid to 1
                    // item, and anything else allows 3.
                    if (PictureMimeType.isHasVideo(selectList[0].mimeType)) {
                        gridAdapter?.setSelectMax(1)
                    } else {
                        gridAdapter?.setSelectMax(3)
                    }

                    // The list is replaced first and the adapter is then told to redraw all items.
                    gridAdapter?.setList(selectList)
                    gridAdapter?.notifyDataSetChanged()

                }
            }
        }
    }
}
