/*
 * Shrinks a TextView's font one pixel at a time until the widest line of its text, plus the
 * horizontal padding, fits the measured width. A one-shot global layout listener records that
 * width and runs the first fit. Until then fitting does nothing, because the width is still zero.
 * A text watcher, registered while the view is attached, refits from the size the view was created
 * with, so the text can grow back when a shorter string replaces a long one.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fenmeno.cycling.res.Resources;
import com.fenmeno.cycling.util.ViewHelper;

public class ShrinkedTextView extends TextView {

	/**
	 * Measured size taken at the first layout; it is zero before that, which makes fitTextSize
	 * return early.
	 */
	private float viewWidth, viewHeight;
	private float originalTextSize;
	public boolean measuring;
	private Paint paint;
	/**
	 * Extra horizontal allowance in pixels, read from attribute index 2 of the CButton styleable;
	 * it stays zero when the view is built without attributes.
	 */
	private float innerPadding;

	public ShrinkedTextView(Context context) {
		super(context);
		initView(context, null);
	}

	public ShrinkedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ShrinkedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Starts from the creation-time size rather than the current one, otherwise each edit
			// could only shrink the text further.
			if (originalTextSize > 0) {
				fitTextSize(originalTextSize);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		removeTextChangedListener(textWatcher);
		super.onDetachedFromWindow();
	}

	private void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs,
					Resources.Styleable.CButton);
			innerPadding = arr.getDimensionPixelSize(2, 0);
			arr.recycle();
		}
		paint = new Paint();
		originalTextSize = getTextSize();

		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				viewWidth = getMeasuredWidth();
				viewHeight = getMeasuredHeight();
				fitTextSize(getTextSize());

				// Runs only once, so later changes to the view's size are not picked up.
				ViewHelper.removeOnGlobalLayoutListener(getViewTreeObserver(),
						this);
			}
		});
	}

	/**
	 * Sums the left and right padding, innerPadding, and the intrinsic widths of the left and
	 * right compound drawables (array slots 0 and 2).
	 */
	private float getPaddingH() {
		float lmar = getPaddingLeft();
		float rmar = getPaddingRight();

		Drawable[] rds = getCompoundDrawables();
		float dmc = 0;
		if (rds[0] != null)
			dmc += rds[0].getIntrinsicWidth();
		if (rds[2] != null)
			dmc += rds[2].getIntrinsicWidth();

		return lmar + innerPadding + rmar + dmc;
	}

	public void fitTextSize(float textSize) {
		if (viewWidth == 0)
			return;
		float p = getPaddingH();
		// Shrink the text until its widest line fits, but not below 6px.
		while (!measuring) {
			float usableViewWidth = viewWidth;
			paint.setTextSize(textSize);

			String[] tlines = getText().toString().split("\n");
			float maxLineWidth = 0;
			for (String line : tlines) {
				maxLineWidth = Math.max(maxLineWidth, paint.measureText(line));
			}

			// Example: viewWidth 200 and padding 20; a widest line of 190px at size 30 gives 210 >
			// 200, so the size drops to 29 and every line is measured again.
			if (usableViewWidth >= maxLineWidth + p) {
				break;
			}

			--textSize;
			if (textSize <= 6) {
				textSize = 6;
				break;
			}
		}
		measuring = false;
		// Sizes here are pixels, as getTextSize returns them, so the unit is set explicitly.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
