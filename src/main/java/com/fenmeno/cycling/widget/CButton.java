/*
 * A Button that tints itself and darkens its text while pressed or disabled, and can shrink its
 * text until it fits its width. Construction reads an auto-shrink switch and an extra horizontal
 * padding, and adds a one-shot global-layout listener; that listener and onMeasure both call
 * shrinkTextToFit once a width is known. onTouchEvent lets Button process the touch first and then
 * picks colors from the action. setTextColor records the normal text color so every release can
 * restore it.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.fenmeno.cycling.res.Resources;
import com.fenmeno.cycling.util.ViewHelper;

public class CButton extends Button {

	/**
	 * Default press tint: black at alpha 0x80.
	 */
	private int tintColor = 0x80000000;
	private int textColor;

	private Paint measurePaint;
	private float measuredWidth;
	private float minPadding;

	
	public CButton( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		readAttributes( context, attrs );
	}

	public CButton( Context context, AttributeSet attrs ) {
		super( context, attrs );
		readAttributes( context, attrs );
	}

	public CButton( Context context ) {
		super( context );
		readAttributes( context, null );
	}

	/**
	 * Keeps alpha and halves each channel, e.g. 0xFFC86432 becomes 0xFF643219.
	 */
	private static int darken(int color) {
		int a = (color>>24)&255;
		int r = (color>>16)&255;
		int g = (color>>8)&255;
		int b = (color)&255;
		return a<<24 | r/2<<16 | g/2<<8 | b/2;
	}


	private void applyColors(int background, int textColor) {
		ViewHelper.tint((View)this, background);
		ViewHelper.tint(this, background);
		// Goes to super so the textColor field keeps the normal color rather than the darkened
		// one.
		super.setTextColor(textColor);
	}

	private void readAttributes( Context context, AttributeSet attrs ) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, Resources.Styleable.CButton);
			// Index 0 turns on auto-shrink; index 2 is the extra padding added in getPaddingH.
			setAutoShrink(ta.getBoolean(0, false));
			minPadding = ta.getDimensionPixelSize(2, 0);
			ta.recycle();
		}
		// Captured before any touch can change the displayed color.
		textColor = getCurrentTextColor();

		final android.view.ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(
				new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Takes the width from the first layout pass; removing the listener makes
						// this run only once.
						measuredWidth = getMeasuredWidth();
						if (measurePaint != null) {
							shrinkTextToFit();
						}
						ViewHelper.removeListener(getViewTreeObserver(), this);
					}
				});

	}

	/**
	 * Width unavailable to the text: both paddings, minPadding, and the left and right compound
	 * drawables (slots 0 and 2 of left, top, right, bottom).
	 */
	private float getPaddingH() {
		final float padding = getPaddingLeft()+minPadding+getPaddingRight();
		Drawable[] drawables = getCompoundDrawables();
		final float drawableLeftWidth = drawables[0] != null ? drawables[0].getIntrinsicWidth() : 0;
		final float drawableRightWidth = drawables[2] != null ? drawables[2].getIntrinsicWidth() : 0;

		return padding+drawableLeftWidth+drawableRightWidth;
		
	}

	public final void shrinkTextToFit() {
		float textSize = getTextSize();
		float padding = getPaddingH();
		float measuredWidth = this.measuredWidth;

		measurePaint.setTextSize(textSize);
		// Steps down 1 px at a time until text plus padding fits, stopping at 6 px; e.g. width
		// 200, padding 40, text 170 px wide at 20 px keeps shrinking until its width is at most
		// 160.
		while (measuredWidth < padding + measurePaint.measureText(getText().toString())) { 
			textSize--;
			if (textSize <= 6) {
				textSize = 6;
				break;
			}
			measurePaint.setTextSize(textSize);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		if (measurePaint != null) {
			// Only filled when still 0, so after the first value later measure passes reuse that
			// width.
			if (measuredWidth == 0) {
				measuredWidth = getMeasuredWidth();
			}
			if (measuredWidth > 0) {
				shrinkTextToFit();
			}
		}
	}

	public void setAutoShrink(boolean autoShrink) {
		measurePaint = autoShrink ? new Paint() : null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Button handles the touch first; disabled buttons return early and keep the colors set in
		// setEnabled.
		boolean result = super.onTouchEvent(ev);
		if (! isEnabled()) {
			return result;
		}
		Rect rect = new Rect();
		getGlobalVisibleRect(rect);
		int x = (int)ev.getRawX();
		int y = (int)ev.getRawY();
		
		if (action == MotionEvent.ACTION_DOWN) {
			applyColors(tintColor, darken(textColor));
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Dragging off the visible rectangle restores normal colors; moving back does not tint
			// again.
			if (!rect.contains(x, y)) {
				applyColors(Color.TRANSPARENT,textColor);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			applyColors(Color.TRANSPARENT,textColor);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			applyColors(Color.TRANSPARENT,textColor);
		}
		return result;
	}

	public void setColor(int color) {
		tintColor = color;
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		textColor = color;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			applyColors(Color.TRANSPARENT,textColor);
		}
		else {
			// A disabled button shows the pressed tint and darkened text.
			applyColors(tintColor,darken(textColor));
		}
	}
}
