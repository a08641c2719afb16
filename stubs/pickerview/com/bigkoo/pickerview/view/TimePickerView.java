// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, 4.x API), written from the app's callers.
// Hands on to the framework's DatePickerDialog when a year, month or day is in the type, then (or at once) to
// TimePickerDialog when hours or minutes are, and calls onTimeSelect with the chosen date and the View given to show(View).
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final boolean[] type;
    private final View.OnClickListener cancelListener;
    private final Calendar calendar = Calendar.getInstance();
    private final DatePickerDialog dialog;
    private View shownFor;
    private final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface d) {
            if (cancelListener != null) {
                cancelListener.onClick(shownFor);
            }
        }
    };

    public TimePickerView(Context context, OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener, boolean[] type, boolean isDialog,
                          View.OnClickListener cancelListener) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.type = type;
        this.cancelListener = cancelListener;
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                // Only the hours and minutes flags lead on to the time dialog. The seconds flag
                // (index 5) is never read, so the seconds keep the value taken when this view was
                // built; the library instead shows a seconds wheel that sets them.
                if (TimePickerView.this.type.length > 4 && (TimePickerView.this.type[3] || TimePickerView.this.type[4])) {
                    pickTime();
                } else {
                    select();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                super.onDateChanged(view, year, month, dayOfMonth);
                if (TimePickerView.this.changeListener != null) {
                    Calendar c = (Calendar) calendar.clone();
                    c.set(year, month, dayOfMonth);
                    TimePickerView.this.changeListener.onTimeSelectChanged(c.getTime());
                }
            }
        };
        dialog.setOnCancelListener(onCancel);
    }

    private void pickTime() {
        // The time dialog never calls the change listener. The library calls it when the hour and
        // minute wheels turn, not only when the date changes.
        TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                select();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timeDialog.setOnCancelListener(onCancel);
        timeDialog.show();
    }

    private void select() {
        if (selectListener != null) {
            selectListener.onTimeSelect(calendar.getTime(), shownFor);
        }
    }

    public void show(View v) {
        shownFor = v;
        if (type[0] || type[1] || type[2]) {
            dialog.show();
        } else {
            pickTime();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The picker inside the dialog; the app gives it FrameLayout.LayoutParams. */
    public ViewGroup getDialogContainerLayout() {
        return dialog.getDatePicker();
    }
}
