/*
 * Feeds the banner carousel one page per image URL: onCreateHolder builds a bare full-size
 * ImageView for each page, and onBindView loads that page's URL into it with Glide, showing the
 * same mipmap image both while loading and when loading fails.
 */
package com.meldara.famouscarassociation

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

/**
 * @describe 图片轮播
 */
class BannerImagesAdapter(imageUrls: MutableList<String>) :
    BannerAdapter<String, BannerImagesAdapter.ImageHolder>(imageUrls) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent!!.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder?, data: String?, position: Int, size: Int) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so pages seen again as the carousel cycles can be served from the disk cache.
        val options: RequestOptions = RequestOptions()
            .placeholder(R.mipmap.img_error1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.img_error1)
        Glide.with(holder!!.itemView)
            .load(data)
            .apply(options)
            .into(holder.imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always passes a plain ImageView as the item view.
         */
        var imageView: ImageView = view as ImageView
    }
}
