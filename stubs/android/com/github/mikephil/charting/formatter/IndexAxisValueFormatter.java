// Stand-in for MPAndroidChart 3.1's IndexAxisValueFormatter: the app always overrides the label.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter
{
}
