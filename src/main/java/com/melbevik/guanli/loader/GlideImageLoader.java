/*
 * Connects the banner library's loading hook to Glide.
 */
package com.melbevik.guanli.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the banner's images (their URLs) with Glide.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf turns a null path into the text "null", so Glide always gets a String.
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }
}
