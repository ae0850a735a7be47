/*
 * Formats a bar value with two fixed decimals, such as 12.5 as "12.50", for month-chart data sets.
 */
package com.fenmeno.cycling.giant.view.main.activity;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

class ValueFormatterMonthNoMsg extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
