// Stand-in for Android-PickerView's OptionsPickerView: show() opens a dialog with one NumberPicker
// per column (the second column follows the first); its positive button reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T>
{
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> options1;
    private List<List<T>> options2;
    private int selected1;
    private int selected2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1)
    {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2)
    {
        this.options1 = options1;
        this.options2 = options2;
        selected1 = 0;
        selected2 = 0;
    }

    public void setSelectOptions(int option1)
    {
        selected1 = option1;
        selected2 = 0;
    }

    public void show()
    {
        LinearLayout columns = new LinearLayout(context);
        NumberPicker first = new NumberPicker(context);
        fill(first, options1, selected1);
        columns.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        NumberPicker second = null;
        if (options2 != null)
        {
            NumberPicker column = new NumberPicker(context);
            fill(column, options2.get(selected1), selected2);
            first.setOnValueChangedListener((picker, oldValue, newValue) -> fill(column, options2.get(newValue), 0));
            columns.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            second = column;
        }
        NumberPicker chosen2 = second;
        new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) ->
                {
                    selected1 = first.getValue();
                    selected2 = chosen2 == null ? 0 : chosen2.getValue();
                    // The third index is always 0 here, since this stub takes at most two columns;
                    // the library also has a setPicker with a third list and reports that column's
                    // choice.
                    listener.onOptionsSelect(selected1, selected2, 0, columns);
                })
                .show();
    }

    private static void fill(NumberPicker picker, List<?> items, int selected)
    {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++)
        {
            // Each item shows its toString() text; the library's wheel instead shows
            // getPickerViewText() for items that implement its IPickerViewData.
            texts[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.min(selected, texts.length - 1));
        picker.setWrapSelectorWheel(false);
    }
}
