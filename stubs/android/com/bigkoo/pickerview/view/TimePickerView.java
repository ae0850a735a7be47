// Stand-in for Android-PickerView's TimePickerView: show() opens a dialog with one NumberPicker per
// shown field (year 1900-2100, month, day, hour, minute, second); its positive button reports the date.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView
{
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date)
    {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.date = (Calendar) date.clone();
    }

    public void show()
    {
        LinearLayout columns = new LinearLayout(context);
        NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++)
        {
            if (!type[i])
            {
                continue;
            }
            pickers[i] = new NumberPicker(context);
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Months are shown from 1; the day column follows the month's length.
        int[] min = {1900, 1, 1, 0, 0, 0};
        int[] max = {2100, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++)
        {
            if (pickers[i] != null)
            {
                pickers[i].setMinValue(min[i]);
                pickers[i].setMaxValue(max[i]);
                pickers[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                pickers[i].setOnValueChangedListener((picker, oldValue, newValue) -> read(pickers));
            }
        }
        new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) ->
                {
                    read(pickers);
                    listener.onTimeSelect(date.getTime(), columns);
                })
                .show();
    }

    /** Copies the columns into the date and fits the day column to the chosen month. */
    private void read(NumberPicker[] pickers)
    {
        int day = pickers[2] == null ? date.get(Calendar.DAY_OF_MONTH) : pickers[2].getValue();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++)
        {
            if (pickers[i] != null && i != 2)
            {
                date.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int days = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
        if (pickers[2] != null)
        {
            pickers[2].setMaxValue(days);
            pickers[2].setValue(date.get(Calendar.DAY_OF_MONTH));
        }
    }
}
