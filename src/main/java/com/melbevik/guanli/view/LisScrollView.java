/*
 * Forwards each scroll position change of this ScrollView to one listener kept in a field, through
 * a nested interface instead of the platform's View.OnScrollChangeListener, which exists only from
 * API 23.
 */
package com.melbevik.guanli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll to its OnScrollChangeListener (on every API level).
 */
public class LisScrollView extends ScrollView {

    private OnScrollChangeListener onScrollChangeListener;

    public LisScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides View's setter, because the parameter is the nested
     * type; calling it again replaces the listener.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
