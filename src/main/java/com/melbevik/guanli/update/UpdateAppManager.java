/*
 * One check's result is kept in updateApp and shared by the later steps. checkNewApp stores what
 * parseJson returned, and showDialogFragment and the download read it. Until a check has produced
 * a bean, showDialogFragment does nothing. All dialogs are built in code on the given activity,
 * while the HttpManager does the network work and its callbacks drive each next step. Every
 * failure passes through handle, which logs it and forwards it to the optional ExceptionHandler.
 */
package com.melbevik.guanli.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevik.guanli.update.listener.ExceptionHandler;
import com.melbevik.guanli.update.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;

/**
 * In-app update: asks the update URL whether a newer version exists (checkNewApp) and, when asked
 * to (showDialogFragment), shows it with its change log and size, downloads the apk into the
 * cache dir and hands it to the installer. Built with UpdateAppManager.Builder.
 */
public class UpdateAppManager {

    private static final String TAG = UpdateAppManager.class.getSimpleName();
    /**
     * MIME type that makes ACTION_VIEW open the package installer for the apk.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final ExceptionHandler exceptionHandler;
    private final int topPic;
    private final int themeColor;
    private final IUpdateDialogFragmentListener dialogFragmentListener;

    /**
     * The only non-final field. It stays null until a check's answer is parsed, and each later
     * check replaces it, possibly with null.
     */
    private UpdateAppBean updateApp;

    /**
     * Copies the builder's values without checking them, so any setter left uncalled leaves its
     * field null or 0.
     */
    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        exceptionHandler = builder.exceptionHandler;
        topPic = builder.topPic;
        themeColor = builder.themeColor;
        dialogFragmentListener = builder.dialogFragmentListener;
    }

    /**
     * onBefore, then a POST to the update URL without parameters, parseJson on the answer,
     * hasNewApp or noNewApp, then onAfter.
     */
    public void checkNewApp(final UpdateCallback callback) {
        // Runs before the request is even sent, e.g. to show a progress dialog.
        callback.onBefore();
        // A new empty map each time, so the check sends no parameters.
        httpManager.asyncPost(updateUrl, new HashMap<String, String>(), new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    // The caller's parseJson decides the answer's format. Anything it throws is
                    // caught below.
                    updateApp = callback.parseJson(result);
                    if (updateApp != null && updateApp.isUpdate()) {
                        // Passes this manager so the callback can call showDialogFragment, which
                        // reads the updateApp just stored.
                        callback.hasNewApp(updateApp, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    // A parse failure is reported like a network error: it goes to handle, then to
                    // noNewApp with the exception's message.
                    handle(e);
                    callback.noNewApp(e.getMessage());
                }
                // Runs after either branch and after the catch, so a normal answer is paired with
                // the earlier onBefore.
                callback.onAfter();
            }

            @Override
            public void onError(String error) {
                // Wrapped in an Exception so the handler receives the same type as for parse
                // failures.
                handle(new Exception(error));
                callback.noNewApp(error);
                callback.onAfter();
            }
        });
    }

    /**
     * Shows the new version, its change log and size, with 立即更新 (download and install) and
     * 以后再说 (tells the IUpdateDialogFragmentListener).
     */
    public void showDialogFragment() {
        // Without a check result, or once the activity is finishing, no dialog is built.
        if (updateApp == null || activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: density 1.0 gives 16 px, density 3.0 gives 48 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // 0 means the builder set no image, since a real resource id is never 0.
        if (topPic != 0) {
            ImageView top = new ImageView(activity);
            top.setAdjustViewBounds(true);
            top.setImageResource(topPic);
            layout.addView(top);
        }
        TextView title = new TextView(activity);
        // The display name wins when present. For example, name_version "2.1.0" is shown instead
        // of new_version.
        String version = updateApp.getName_version() != null ? updateApp.getName_version() : updateApp.getNewVersion();
        title.setText("是否升级到" + version + "版本？");
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, 0);
        layout.addView(title);
        TextView size = new TextView(activity);
        // Concatenation prints a null size as "null".
        size.setText("新版本大小：" + updateApp.getTargetSize());
        size.setPadding(pad, pad / 2, pad, 0);
        layout.addView(size);
        TextView log = new TextView(activity);
        log.setText(updateApp.getUpdateLog());
        log.setPadding(pad, pad / 2, pad, pad);
        layout.addView(log);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button closes the dialog, and download then shows its own progress
                        // dialog.
                        download();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional. Without one, the button only closes the
                        // dialog.
                        if (dialogFragmentListener != null) {
                            dialogFragmentListener.onUpdateNotifyDialogCancel(updateApp);
                        }
                    }
                })
                .create();
        // AlertDialog creates its buttons during show, so getButton is only called after it.
        dialog.show();
        // 0 means the builder set no theme colour.
        if (themeColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
        }
    }

    /**
     * Downloads the apk into the cache dir with a progress dialog, then starts its installation.
     */
    private void download() {
        // Non-cancelable, so it stays up until onResponse or onError dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
        // Max 100 matches onProgress, which scales the 0..1 fraction into a percentage: 0.375
        // becomes 37.5 and rounds to 38.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        // The file is named after the version, e.g. "2.1" gives guanli_2.1.apk, and a null version
        // gives guanli_null.apk.
        String fileName = "guanli_" + updateApp.getNewVersion() + ".apk";
        // Saved in the app's private cache directory, which needs no storage permission to write.
        String path = activity.getCacheDir().getAbsolutePath();
        httpManager.download(updateApp.getApkFileUrl(), path, fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                // OkGoUpdateHttpUtil calls onBefore on the calling thread before it queues the
                // request, so the dialog appears at once.
                progressDialog.show();
            }

            @Override
            public void onProgress(float progress, long total) {
                progressDialog.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // The failure reaches only the log and the ExceptionHandler.
                handle(new Exception(error));
            }

            @Override
            public void onResponse(File file) {
                progressDialog.dismiss();
                install(file);
            }
        });
    }

    /**
     * Opens the apk with the installer (ACTION_VIEW, apk mime type).
     */
    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), APK_MIME);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the installer, such as no activity matching the intent, goes to
            // handle.
            handle(e);
        }
    }

    /**
     * The common error path: it always logs, and it also notifies the ExceptionHandler when the
     * builder set one.
     */
    private void handle(Exception e) {
        Log.e(TAG, "update: " + e.getMessage());
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    /**
     * Every setter is optional and returns this. build copies the values into the manager's final
     * fields.
     */
    public static class Builder {

        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private int topPic;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogFragmentListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogFragmentListener = listener;
            return this;
        }

        /** The check sends no default parameters either way. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
