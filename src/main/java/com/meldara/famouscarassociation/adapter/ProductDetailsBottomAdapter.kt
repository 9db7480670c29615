package com.meldara.famouscarassociation.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.example.base.utils.ResourcesUtil
import com.meldara.famouscarassociation.R
import com.meldara.lib_common.util.GlideUtil

class ProductDetailsBottomAdapter(list: MutableList<String>) :
    CommonRecyclerAdapter<String>(list, R.layout.item_productdetailsbottom) {

    override fun convert(holder: ViewRecyclerHolder?, item: String) {
        holder?.run {
            // For "img?750,1000" on a 1080 px wide screen: vh = 1000 / 750, so height = 1440 px
            // and width = 1080 px.
            var imageView = getView<ImageView>(R.id.img)
            // A recycled row starts again from the layout's own size.
            imageView.layoutParams = (imageView.layoutParams as LinearLayout.LayoutParams).apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            // a "url?a,b" item carries the image proportions; height is screen width * b / a
            if (item.contains("?")) {
                var urlAndSize = item.split("?")
                if (urlAndSize[1].contains(",")) {
                    var size = urlAndSize[1].split(",")
                    var w = size[0].toDouble()
                    var h = size[1].toDouble()
                    var vh = h / w
                    var layoutWidth = ResourcesUtil.getScreenWidth()
                    var layoutHeight = (layoutWidth * vh).toInt()
                    // The cast requires the image's parent to be a LinearLayout; any other parent
                    // throws ClassCastException.
                    var layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                    layoutParams.width = layoutWidth
                    layoutParams.height = layoutHeight
                    imageView.layoutParams = layoutParams
                }
            }


            // The whole item, including any "?a,b" suffix, goes to the loader. Items without the
            // suffix keep the layout's size.
            GlideUtil.loadImg(item, imageView, context)
        }

    }

}
