// Stand-in for the ImageSelector library (com.yuyh.library.imgsel, 1.x API), written from the app's callers.
package com.yuyh.library.imgsel.common;

import java.util.ArrayList;

public class Constant {
    /** The paths chosen in the image picker (kept across picks when the config remembers them). */
    public static ArrayList<String> imageList = new ArrayList<>();
}
