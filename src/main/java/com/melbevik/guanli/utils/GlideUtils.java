package com.melbevik.guanli.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an image (a local file path or a URL) in an ImageView with Glide.
 */
public class GlideUtils {

    public static void openImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
