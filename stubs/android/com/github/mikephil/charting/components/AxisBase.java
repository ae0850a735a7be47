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

    public int getAxisLineColor()
    {
        return axisLineColor;
    }

    public void setAxisLineWidth(float width)
    {
        axisLineWidth = width;
    }

    public float getAxisLineWidth()
    {
        return axisLineWidth;
    }

    public void setDrawGridLines(boolean enabled)
    {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled()
    {
        return drawGridLines;
    }

    public void setGranularity(float granularity)
    {
        this.granularity = granularity;
    }

    public float getGranularity()
    {
        return granularity;
    }

    public void setLabelCount(int count)
    {
        labelCount = count;
    }

    public int getLabelCount()
    {
        return labelCount;
    }

    public void setValueFormatter(ValueFormatter formatter)
    {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter()
    {
        return valueFormatter;
    }
}
