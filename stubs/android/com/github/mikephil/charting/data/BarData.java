// Stand-in for MPAndroidChart 3.1's BarData: the data sets a bar chart shows and their bar width.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData
{
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets)
    {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void setBarWidth(float width)
    {
        barWidth = width;
    }

    /** Applies to the sets held now. */
    public void setDrawValues(boolean enabled)
    {
        for (BarDataSet set : dataSets)
        {
            set.setDrawValues(enabled);
        }
    }

    public void addDataSet(BarDataSet set)
    {
        dataSets.add(set);
    }

    public boolean removeDataSet(int index)
    {
        if (index < 0 || index >= dataSets.size())
        {
            return false;
        }
        dataSets.remove(index);
        return true;
    }

    public BarDataSet getDataSetByIndex(int index)
    {
        return dataSets.get(index);
    }
}
