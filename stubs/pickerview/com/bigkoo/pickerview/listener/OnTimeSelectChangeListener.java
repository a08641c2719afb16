// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, 4.x API), written from the app's callers.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
