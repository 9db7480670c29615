/*
 * Binds supply-and-demand posts into a multi-type list, where each entity's item type picks the
 * two-image or three-image layout. For each row, convert fills the author and text fields and
 * shows either image thumbnails or a video cover with a play badge. It colors a status label from
 * status_type and sets the row's top margin from thisType. It also wires taps on the avatar to the
 * author's home page and taps on the row to the post detail screen. Recycled rows are reset by
 * explicit visibility calls in each branch.
 */
package com.meldara.famouscarassociation.adapter

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.base.utils.ResourcesUtil
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.SupplyAndDemandDescFragment
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.visible

/**
 * thisType defaults to 0. A value of 1 gives a 5dp top margin and can show the new-message badge.
 * Any other value gives a 1dp margin.
 */
class HomeCentAdapter(data: MutableList<HomeMultipleEntity>, private val thisType: Int = 0) :
    BaseMultiItemQuickAdapter<HomeMultipleEntity, BaseViewHolder>(data) {

    /**
     * convert looks up the same view ids whatever the item type, so both registered layouts need
     * every id used below.
     */
    init {
        addItemType(HomeMultipleEntity.TWO, R.layout.item_two_img)
        addItemType(HomeMultipleEntity.THREE, R.layout.item_three_img)
    }


    override fun convert(baseViewHolder: BaseViewHolder, item: HomeMultipleEntity) {
        baseViewHolder.setText(R.id.tv_name, item.nickname)
        baseViewHolder.setText(com.meldara.lib_common.R.id.tv_content, item.memo)
        baseViewHolder.setText(R.id.tv_xq, item.heat + "人感兴趣")
        baseViewHolder.setText(R.id.tv_time, item.add_time)
        item.avatar.let {
            GlideUtil.loadHead(
                it,
                baseViewHolder.getView<ImageView>(R.id.img_avatar),
                context
            )
        }
        baseViewHolder.getView<ImageView>(R.id.img_avatar).setOnClickListener {
            // A null user_id is passed on as an empty string.
            AppUtils.startToOtherPersonalHome(context, item.user_id ?: "")
        }

        val imgCent=baseViewHolder.getView<ImageView>(R.id.img_cent)
        val imagePlay=baseViewHolder.getView<ImageView>(R.id.image_play)


        // The image path runs only when video is null or empty and at least one image exists;
        // otherwise the video branch loads cover_img. Example: video "" with img [a, b] shows a
        // and b with the third slot hidden. A non-empty video with three images shows only the
        // cover and the play badge.
        if (item.video.isNullOrEmpty() && item.img.size!=0) {
            //图片
            imagePlay.visibility=android.view.View.GONE
            GlideUtil.loadImg(item.img[0], imgCent, context)
            // With two images the third slot is hidden but keeps its space. With three or more,
            // only the first three are shown.
            if(item.img.size==2){
                baseViewHolder.getView<ImageView>(R.id.img_cent2).let {
                    baseViewHolder.getView<ImageView>(R.id.img_cent3).let { imageCent3 ->
                        GlideUtil.loadImg(item.img[1], it, context)
                        imageCent3.visibility=android.view.View.INVISIBLE
                    }
                }
            }else if(item.img.size>=3){
                baseViewHolder.getView<ImageView>(R.id.img_cent2).let {img2->
                    baseViewHolder.getView<ImageView>(R.id.img_cent3).let { img3 ->
                        img3.visibility=android.view.View.VISIBLE
                        GlideUtil.loadImg(item.img[1], img2, context)
                        GlideUtil.loadImg(item.img[2], img3, context)
                    }
                }
            }

        } else {
            //视频
            imagePlay.visibility=android.view.View.VISIBLE
            GlideUtil.loadImg(item.cover_img, imgCent, context)
        }

        //设置上下间隔
        val linear:LinearLayout = baseViewHolder.getView(R.id.ll_container)
        // The cast holds only while ll_container is the item's root view, whose params the
        // RecyclerView supplies.
        val layoutParams = linear.layoutParams as RecyclerView.LayoutParams

        //设置审核状态,0=审核中,1=进行中,2=已结束,其他=审核失败

        val tvStatusType:TextView=baseViewHolder.getView(R.id.tv_status_type)
        val viewTag:RTextView = baseViewHolder.getView(R.id.view_tag)
        // Filled by every branch of the when below, so the parse always gets one of the four
        // colors.
        var colorStr=""
        // The else branch catches every code other than 0, 1 and 2, including negative ones.
        when(item.status_type){
            0->{
                tvStatusType.text="审核中"
                colorStr="#FE863B"
            }
            1->{
                tvStatusType.text="进行中"
                colorStr="#88E535"
            }
            2->{
                tvStatusType.text="已结束"
                colorStr="#666666"
            }
            else->{
                tvStatusType.text="审核失败"
                colorStr="#ED4321"
            }
        }
        var color= Color.parseColor(colorStr)
        tvStatusType.setTextColor(color)
        // The status tag's normal background uses the same color as the status text so the two
        // match.
        viewTag.helper.setBackgroundColorNormal(color)

        if(thisType==1){
            layoutParams.setMargins(0, ResourcesUtil.dip2px(5f), 0, 0)
            // The badge is only updated for thisType 1; in other modes it keeps whatever its
            // layout or an earlier binding left.
            visible(baseViewHolder.getView(R.id.image_newmessage), item.supply_count > 0)
        }else{
            layoutParams.setMargins(0, ResourcesUtil.dip2px(1f), 0, 0)
        }

        // Assigning the params back makes the view lay out again with the margin changed above.
        linear.layoutParams=layoutParams

        //跳转供需详情页
        baseViewHolder.itemView.setOnClickListener {
            val bundle = Bundle()
            // The id is converted to Int; when id is null the bundle has no supply_id.
            item.id?.let { id -> bundle.putInt("supply_id", id.toInt()) }
            // The launcher checks login before opening the detail fragment with this bundle.
            TurnToActivityUtil.startToFragmentActivityCheckLogin(context,SupplyAndDemandDescFragment::class.java,bundle)
        }

    }
}
