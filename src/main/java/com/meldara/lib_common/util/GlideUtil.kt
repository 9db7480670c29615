/*
 * Loads images into ImageViews through Glide with request options built once in the companion and
 * reused by every call; head and general images differ in placeholder, error image and cropping.
 */
package com.meldara.lib_common.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.meldara.lib_common.R

class GlideUtil {


    companion object{
        fun loadHead(url: String,imageView: ImageView,context: Context){
            // Exceptions thrown while starting the load, such as Glide rejecting a destroyed
            // activity context, are printed instead of reaching the caller.
            try {
                Glide.with(context)
                    .load(url)
                    .apply(headOption)
                    .into(imageView)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        /**
         * Takes Any so a caller can pass any model Glide accepts, such as a URL, file or resource
         * id.
         */
        fun loadImg(url: Any,imageView: ImageView,context: Context){
            try {
                Glide.with(context)
                    .load(url)
                    .apply(normalOption)
                    .into(imageView)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        private val headOption = RequestOptions()
            .placeholder(R.color.rice_bg)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .error(R.mipmap.icon_image_head)

        private val normalOption = RequestOptions()
            .placeholder(R.mipmap.load_error_t)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.mipmap.load_error_t)

        private val videoOption = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.color.rice_bg)

    }
}
