/*
 * Reshapes a time picker's own dialog after the picker is built. The content container is
 * stretched across the full width and pinned to the bottom. The window then gets a slide
 * animation, bottom gravity and only a faint dim behind it.
 */
package com.melbevik.guanli.picker;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.view.TimePickerView;
import com.melbevik.guanli.R;

/**
 * Shows a TimePickerView's dialog along the bottom edge, sliding in (the other screens style theirs
 * in place the same way).
 */
public class PickerDialogUtils {

    public static TimePickerView bottomDialog(TimePickerView pv) {
        Dialog mDialog = pv.getDialog();
        // When the picker has no dialog, nothing is changed and the same picker is returned.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pv.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // Dim amount runs from 0 (no dimming) to 1 (fully dark), so 0.1 leaves the screen
                // behind almost unchanged.
                dialogWindow.setDimAmount(0.1f);
            }
        }
        // Returns the same picker so the call can be chained on the built picker.
        return pv;
    }
}
