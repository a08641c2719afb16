// Stand-in for the Fast Android Networking library (com.androidnetworking), written from the app's callers.
// A multipart POST handed on to xUtils 3 (RequestParams with setMultipart(true), x.http().post); the answer
// is parsed as a JSONObject and delivered on the main thread, as are errors and upload progress.
package com.androidnetworking.common;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

public class ANRequest {
    private static final String TAG = "ANRequest";
    private final RequestParams params;
    private UploadProgressListener progressListener;

    private ANRequest(RequestParams params) {
        this.params = params;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // xUtils reports the request body's progress with isDownloading false.
                if (!isDownloading && progressListener != null) {
                    progressListener.onProgress(current, total);
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    listener.onError(new ANError(null, "parseError", result, e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // Thrown by the app's own onResponse: not a network error, so not the app's onError.
                    Log.e(TAG, "onResponse threw", ex);
                    return;
                }
                if (ex instanceof HttpException) {
                    HttpException he = (HttpException) ex;
                    // The response slot holds only the text "HTTP " plus the status code in this
                    // stub, whereas the library's ANError.getResponse() returns the OkHttp
                    // Response and the status is read with getErrorCode().
                    listener.onError(new ANError("HTTP " + he.getCode(), "responseFromServerError", he.getResult(), ex));
                } else {
                    listener.onError(new ANError(null, "connectionError", String.valueOf(ex.getMessage()), ex));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listener.onError(new ANError(null, "requestCancelledError", String.valueOf(cex.getMessage()), cex));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static class MultiPartBuilder {
        private final RequestParams params;

        public MultiPartBuilder(String url) {
            params = new RequestParams(url);
            params.setMultipart(true);
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            params.addBodyParameter(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            params.addBodyParameter(key, file);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(params);
        }
    }
}
