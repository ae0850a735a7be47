// Stand-in for MPAndroidChart 3.1's BarDataSet: the bars of one series and how they are labelled.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class BarDataSet
{
    private final List<BarEntry> values;
    private final String label;
    private int color = 0xff8ceaff;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> values, String label)
    {
        this.values = values;
        this.label = label;
    }

    public int getEntryCount()
    {
        return values.size();
    }

    public BarEntry getEntryForIndex(int index)
    {
        return values.get(index);
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public int getColor()
    {
        return color;
    }

    public void setHighlightEnabled(boolean enabled)
    {
        highlightEnabled = enabled;
    }

    public void setDrawValues(boolean enabled)
    {
        drawValues = enabled;
    }

    /**
     * Only stored: nothing here draws labels with it, whereas MPAndroidChart's renderer formats
     * each shown value through the set's formatter.
     */
    public void setValueFormatter(ValueFormatter formatter)
    {
        valueFormatter = formatter;
    }
}
