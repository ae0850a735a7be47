// Stand-in for Android-PickerView's TimePickerBuilder.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder
{
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private Calendar date = Calendar.getInstance();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute and second get a column. */
    public TimePickerBuilder setType(boolean[] type)
    {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date)
    {
        this.date = date;
        return this;
    }

    public TimePickerView build()
    {
        return new TimePickerView(context, listener, type, date);
    }
}
