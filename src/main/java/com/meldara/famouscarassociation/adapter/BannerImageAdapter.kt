/*
 * Binds each SupplyAndDemandListBean in a banner carousel to a page inflated from banner_fourth,
 * which shows a cover image, title, nickname, interest count and avatar. For each holder,
 * onCreateHolder runs before onBindView and stores the parent's context in a field. onBindView
 * then uses that field for the avatar load and the avatar tap. ImageHolder finds its five views
 * once per inflated page, so binding only sets their content.
 */
package com.meldara.famouscarassociation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ruffian.library.widget.RImageView
import com.youth.banner.adapter.BannerAdapter
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandListBean
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.GlideUtil

class BannerImageAdapter(supplies : List<SupplyAndDemandListBean>) : BannerAdapter<SupplyAndDemandListBean, BannerImageAdapter.ImageHolder>(supplies) {
    /**
     * Null until the first onCreateHolder call; after that it holds the context of the banner's
     * parent view.
     */
    private var context: Context? = null
    class ImageHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.img_bg)
        val tvIntro: TextView = view.findViewById(R.id.tv_intro)
        val imageHead: RImageView = view.findViewById(R.id.image_head)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvHot: TextView = view.findViewById(R.id.tv_hot)
    }

    override fun onBindView(holder: ImageHolder?, data: SupplyAndDemandListBean?, position: Int, size: Int) {
        // The same mipmap is shown while the cover loads and if the load fails;
        // DiskCacheStrategy.ALL tells Glide to keep both the source and the transformed image on
        // disk.
        val options = RequestOptions()
            .placeholder(R.mipmap.img_error1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.img_error1)
        Glide.with(holder!!.itemView)
            .load(data?.cover_img)
            .apply(options)
            .into(holder.imageView)
        holder.tvIntro.text = data?.title
        holder.tvName.text = data?.nickname
        // A heat of 12 renders as "12" followed by the fixed suffix; if data is null, Kotlin's
        // null toString gives the text "null" before the suffix.
        holder.tvHot.text = data?.heat.toString() + "人感兴趣"
        // The avatar loads only once context has been set by onCreateHolder.
        context?.let { GlideUtil.loadHead(data?.avatar!!, holder.imageHead, it) }
        holder.imageHead.setOnClickListener {
            // The tap sends the stored context and the item's user_id, or an empty string when
            // data is null.
            AppUtils.startToOtherPersonalHome(
                context,
                data?.user_id ?: "",
            )
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        context = parent?.context
        return ImageHolder(LayoutInflater.from(parent?.context).inflate(R.layout.banner_fourth, parent, false))
    }
}
