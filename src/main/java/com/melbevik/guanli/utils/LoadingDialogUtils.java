/*
 * Builds the layout entirely in code, without XML. A centred vertical LinearLayout holds a default
 * spinner above the message, and it becomes the content of a plain Dialog without a title bar.
 * Each call returns a new dialog.
 */
package com.melbevik.guanli.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the small "loading" dialog shown while an upload runs: a spinner with a message.
 * The caller shows and dismisses it.
 */
public class LoadingDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp converted to pixels, e.g. 60 px at density 3.0.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView tipText = new TextView(context);
        tipText.setText(msg);
        tipText.setGravity(Gravity.CENTER);
        layout.addView(tipText);

        Dialog loadingDialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor an outside tap closes it, so the caller has to dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout);
        return loadingDialog;
    }
}
