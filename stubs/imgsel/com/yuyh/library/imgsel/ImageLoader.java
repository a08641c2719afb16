// Stand-in for the ImageSelector library (com.yuyh.library.imgsel, 1.x API), written from the app's callers.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
