// Stand-in for the ImageSelector library (com.yuyh.library.imgsel, 1.x API), written from the app's callers.
// Hands on to the system's image picker (ACTION_GET_CONTENT, image/*), copies each chosen content Uri to a
// file in the cache dir and returns RESULT_OK with the file paths in the String list extra "result";
// a cancel returns RESULT_CANCELED. Options for looks, crop and camera are kept in the config but not used.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.yuyh.library.imgsel.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImgSelActivity extends Activity {
    private static final String INTENT_RESULT = "result";
    private static final String TAG = "ImgSelActivity";
    private static final int PICK = 1;

    /** The config of the latest start (ImageLoader isn't Parcelable, so it doesn't travel in the Intent). */
    private static ImgSelConfig config;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        ImgSelActivity.config = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config != null && config.multiSelect && config.maxNum > 1);
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no image picker: " + e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The system picker can return more images than maxNum, and the extra ones are dropped
        // here, whereas the library's own image grid will not let the user select more than
        // maxNum.
        int max = config != null && config.multiSelect ? config.maxNum : 1;
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (max > 0 && paths.size() >= max) {
                break;
            }
            // Each chosen image comes back as a copy in the cache dir, named from the current time
            // and its index, whereas the library lists images from the media store and returns the
            // paths of the original files.
            String path = copyToCache(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (config == null || !config.rememberSelected) {
            Constant.imageList.clear();
        }
        Constant.imageList.addAll(paths);
        Intent result = new Intent();
        result.putStringArrayListExtra(INTENT_RESULT, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private String copyToCache(Uri uri, int index) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "imgsel");
        dir.mkdirs();
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "copy " + uri + ": " + e);
            return null;
        }
    }
}
