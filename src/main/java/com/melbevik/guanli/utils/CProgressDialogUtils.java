/*
 * A WeakHashMap keyed by activity keeps at most one ProgressDialog each. show reuses the stored
 * dialog, and cancel removes and dismisses it. Cancelling an activity without a dialog does
 * nothing.
 */
package com.melbevik.guanli.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.WeakHashMap;

/**
 * One progress dialog per activity, shown while the update check runs and cancelled after it.
 */
public class CProgressDialogUtils {

    private static final WeakHashMap<Activity, ProgressDialog> dialogs = new WeakHashMap<>();

    public static void showProgressDialog(Activity activity) {
        // For a null or finishing activity, no dialog is created or shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("正在加载...");
            dialog.setCancelable(false);
            dialogs.put(activity, dialog);
        }
        // Showing twice in a row leaves a single visible dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void cancelProgressDialog(Activity activity) {
        // Removed rather than just looked up, so the next show builds a new dialog.
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
