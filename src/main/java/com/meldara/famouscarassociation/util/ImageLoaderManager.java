package com.meldara.famouscarassociation.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image (URL, local path, Uri, File or resource id) into an ImageView with Glide,
 * centre-cropped.
 */
public class ImageLoaderManager {

    public static void loadImage(Object source, ImageView imageView) {
        Glide.with(imageView).load(source).centerCrop().into(imageView);
    }
}
