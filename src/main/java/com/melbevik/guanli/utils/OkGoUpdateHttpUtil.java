/*
 * Translates xUtils callbacks into HttpManager ones. The form POST goes through StringCallback,
 * and the download through an anonymous progress callback. In both, success becomes onResponse,
 * while failure and cancellation both become onError with a text message. The xUtils steps
 * onWaiting, onStarted and onFinished are left empty.
 */
package com.melbevik.guanli.utils;

import android.util.Log;

import com.melbevik.guanli.update.HttpManager;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * The update check's HttpManager, on xUtils: asyncPost hands the answer string to the
 * callback, download saves the file and reports its progress and the file.
 */
public class OkGoUpdateHttpUtil implements HttpManager {

    private static final String TAG = OkGoUpdateHttpUtil.class.getSimpleName();

    @Override
    public void asyncPost(String url, Map<String, String> params, final HttpManager.Callback callBack) {
        RequestParams requestParams = new RequestParams(url);
        // Each map entry becomes one form body field. The empty map the update check passes sends
        // a POST with no fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new StringCallback(callBack));
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(new File(path, fileName).getAbsolutePath());
        // With renaming off, the file stays at exactly path/fileName, the name the caller built.
        requestParams.setAutoRename(false);
        // Called synchronously before the request is queued, so the caller's progress dialog is up
        // before any progress arrives.
        callback.onBefore();
        x.http().get(requestParams, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // While the size is unknown, total is 0 or less. Skipping then avoids a float
                // division giving Infinity or NaN.
                if (total > 0) {
                    // For example, current 3,000,000 of total 8,000,000 gives 0.375.
                    callback.onProgress((float) current / total, total);
                }
            }

            @Override
            public void onSuccess(File result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "download: " + ex.getMessage());
                // String.valueOf turns a null message into "null", so onError always receives a
                // String.
                callback.onError(String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                // Cancellation is reported as an error with a fixed message, so the caller
                // dismisses its dialog the same way.
                callback.onError("下载已取消");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Hands an xUtils string answer, or its error, to the update callback.
     */
    private static class StringCallback implements org.xutils.common.Callback.CommonCallback<String> {

        private final HttpManager.Callback callBack;

        StringCallback(HttpManager.Callback callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onResponse(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.e(TAG, "onError: " + ex.getMessage());
            // A null exception message also reaches the callback as the text "null".
            callBack.onError(String.valueOf(ex.getMessage()));
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            // A cancelled check is reported through onError with a fixed message.
            callBack.onError("请求已取消");
        }

        @Override
        public void onFinished() {
        }
    }
}
