// Stand-in for MPAndroidChart 3.1's BarChart: a view that keeps its data, axes and settings as set
// (nothing is drawn).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View
{
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;

    public BarChart(Context context)
    {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setData(BarData data)
    {
        this.data = data;
    }

    public BarData getBarData()
    {
        return data;
    }

    /**
     * In MPAndroidChart this recomputes the axis ranges and offsets from the data before the next
     * draw; in this stub it does nothing.
     */
    public void notifyDataSetChanged()
    {
    }

    // Scaling, zoom and animation only matter to a renderer.
    public void setScaleEnabled(boolean enabled)
    {
    }

    public void zoom(float scaleX, float scaleY, float x, float y)
    {
    }

    public void animateY(int durationMillis)
    {
    }

    public Description getDescription()
    {
        return description;
    }

    public Legend getLegend()
    {
        return legend;
    }

    public XAxis getXAxis()
    {
        return xAxis;
    }

    public YAxis getAxisLeft()
    {
        return axisLeft;
    }

    public YAxis getAxisRight()
    {
        return axisRight;
    }
}
