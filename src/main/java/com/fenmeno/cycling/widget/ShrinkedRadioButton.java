/*
 * A RadioButton that shrinks its text once, after the first layout, until it fits its measured
 * width. Construction reads an extra padding from CButton's attributes and adds a global-layout
 * listener. The listener runs the same 1 px step-down loop as CButton, with a 6 px floor, and then
 * removes itself, so text set later is not re-fitted. The onFinishInflate, onLayout and onMeasure
 * overrides only call super.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.fenmeno.cycling.res.Resources;
import com.fenmeno.cycling.util.ViewHelper;

public class ShrinkedRadioButton extends RadioButton {

	/**
	 * Package-private like paint and getPaddingH; set by the layout listener.
	 */
	float measuredWidth;
	private float measuredHeight;
	private float padding;	
	Paint paint;

	private void readAttributes( Context context, AttributeSet attrs ) {
		// Read styled attributes
		if (attrs != null) {
			// Uses CButton's styleable, so index 2 is the same padding attribute CButton reads.
			TypedArray ta = context.obtainStyledAttributes(attrs, Resources.Styleable.CButton);
			padding = ta.getDimensionPixelSize(2, 0);

			ta.recycle();
		}

		paint = new Paint();

		final android.view.ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				measuredWidth = getMeasuredWidth();
				measuredHeight = getMeasuredHeight();
				ShrinkedRadioButton view = ShrinkedRadioButton.this;

				float textSize = view.getTextSize();
				float padding = view.getPaddingH();
				float measuredWidth = view.measuredWidth;
				view.paint.setTextSize(textSize);
				// Example: width 120 px and padding 30 leave 90 px, so a label 100 px wide at 16
				// px shrinks until it is at most 90 px wide or reaches 6 px.
				while (measuredWidth < padding + view.paint.measureText(view.getText().toString())) { 
					textSize--;
					if (textSize <= 6) {
						textSize = 6;
						break;
					}
					view.paint.setTextSize(textSize);
				}
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				ViewHelper.removeListener(getViewTreeObserver(), this);				
			}            
		});

	}

	/**
	 * Same sum as CButton's: both paddings, the extra padding, and the left and right compound
	 * drawable widths.
	 */
	float getPaddingH() {
		final float padding = getPaddingLeft()+this.padding+getPaddingRight();
		Drawable[] drawables = getCompoundDrawables();
		final float drawableLeftWidth = drawables[0] != null ? drawables[0].getIntrinsicWidth() : 0;
		final float drawableRightWidth = drawables[2] != null ? drawables[2].getIntrinsicWidth() : 0;

		return padding+drawableLeftWidth+drawableRightWidth;
		
	}


	public ShrinkedRadioButton(Context ctx) {
		super(ctx);
		readAttributes(ctx, null);
	}
	public ShrinkedRadioButton(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		readAttributes(ctx, attrs);
	}
	public ShrinkedRadioButton(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		readAttributes(ctx, attrs);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
