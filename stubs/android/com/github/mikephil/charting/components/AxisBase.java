// Stand-in for MPAndroidChart 3.1's AxisBase: the axis settings and label formatter, kept as set.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase
{
    private int axisLineColor;
    private float axisLineWidth = 1f;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setAxisLineColor(int color)
    {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width)
    {
        axisLineWidth = width;
    }

    public void setDrawGridLines(boolean enabled)
    {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity)
    {
        this.granularity = granularity;
    }

    /**
     * MPAndroidChart clamps the count to between 2 and 25; this stub keeps any value as given.
     */
    public void setLabelCount(int count)
    {
        labelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter)
    {
        valueFormatter = formatter;
    }
}
