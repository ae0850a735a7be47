/*
 * Extends ViewPager so it never consumes or intercepts touches; pages change only through calls
 * such as setCurrentItem, while child views still get their own touches.
 */
package com.fenmeno.cycling.giant.view.customer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that pages only from code: swiping is off. */
public class NoTouchViewPager extends ViewPager
{
    public NoTouchViewPager(Context context)
    {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Not intercepting leaves drags to the children, so a swipe never turns the page.
        return false;
    }
}
