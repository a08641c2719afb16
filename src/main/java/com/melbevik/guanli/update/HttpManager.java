package com.melbevik.guanli.update;

import java.io.File;
import java.util.Map;

/**
 * The network side of the update check: asks the update URL and downloads the apk.
 * utils.OkGoUpdateHttpUtil implements it.
 */
public interface HttpManager {

    /**
     * POSTs params as a form to url and hands the answer to callBack.
     */
    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /**
     * Downloads url into the file path/fileName and reports the progress and the file to callback.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /**
         * progress from 0 to 1 of total bytes.
         */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
