// Stand-in for XPopup (not served by any registry): only the members this app calls.
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads the image viewer's pictures (URL, file, Uri, resource id ...) with Glide. */
public class SmartGlideImageLoader {

    public void loadImage(int position, Object source, ImageView imageView) {
        Glide.with(imageView).load(source).placeholder(imageView.getDrawable()).into(imageView);
    }
}
