/*
 * Shows each URL string in the banner as a full-size, center-cropped image loaded by Glide.
 * onCreateHolder builds the ImageView in code instead of inflating a layout. ImageHolder casts its
 * view back to ImageView, so it works only with views made there.
 */
package com.meldara.famouscarassociation.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(imageUrls: MutableList<String>) : BannerAdapter<String, ImageAdapter.ImageHolder>(imageUrls) {

    override fun onBindView(holder: ImageHolder, data: String, position: Int, size: Int) {
        // Glide.with(view) ties the request to the lifecycle of the screen hosting the view.
        Glide.with(holder.itemView)
            .load(data)
            .into(holder.imageView)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        // parent must be non-null here, because its context creates the view.
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast relies on onCreateHolder always passing an ImageView.
         */
        var imageView: ImageView = view as ImageView
    }


}
