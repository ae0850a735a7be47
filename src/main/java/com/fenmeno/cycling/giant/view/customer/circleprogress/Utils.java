/*
 * Converts density-independent pixels to screen pixels with the display's metrics; at density 2.0,
 * 12dp gives 24px.
 */
package com.fenmeno.cycling.giant.view.customer.circleprogress;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils
{
    public static float dp2px(Resources resources, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
