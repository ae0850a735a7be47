/*
 * A FrameLayout root that decides which touches it takes from its children. onInterceptTouchEvent
 * compares the raw touch position with the visible rectangles of the two FunctionView buttons,
 * enlarged by margins, and tracks across DOWN, MOVE and UP whether a gesture began and stayed in
 * each enlarged area. A release inside a margin but outside the real button is turned into
 * performClick here. While the slide view is open it also intercepts touches on the function view
 * strip below the left button. setFunctionView and setSlideView must both be called first; until
 * then every event is intercepted.
 */
package com.fenmeno.cycling.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

public class RootView extends FrameLayout {

	private SlideView slideView;
	private FunctionView functionView;
	private int activePointerId = -1;

	private void setup(Context context) {
	}


	public RootView(Context ctx) {
		super(ctx);
		setup(ctx);
	}

	public RootView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setup(ctx);
	}

	public RootView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		setup(ctx);
	}

	private boolean buttonPressed;
	private boolean rightButtonPressed;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		int pointerCount = MotionEventCompat.getPointerCount(ev);
		boolean intercept = false;

		// With either view unset, every event is intercepted and children receive nothing.
		if (slideView == null || functionView == null) {
			return true;
		}
		// While another touch is active or the slide view is locked, swallow the event.
		if (TouchState.isActive() || slideView.isLocked ) {
			return true;
		}

		// Multi-touch is swallowed as well
		if (pointerCount > 1) {
			return true;
		}
		
		
		final float x = ev.getRawX();
		final float y = ev.getRawY();
		
		final float scale = getResources().getDisplayMetrics().density;
		// At density 2.0 the margin is 20 px.
		final int extra = (int)(10 * scale); // extand 10dp
		Rect rect = new Rect();
		Button button = functionView.getButton();
		button.getGlobalVisibleRect(rect);
		final Rect buttonRect = rect;
		rect = new Rect();
		Button rightButton = functionView.getRightButton();
		rightButton.getGlobalVisibleRect(rect);
		final Rect rightButtonRect = rect;

		// Touch area of the button, extended to the sides and below
		final Rect buttonRect2 = new Rect();
		buttonRect2.left = buttonRect.left - extra;
		buttonRect2.top = buttonRect.top;
		buttonRect2.right = buttonRect.right + extra;
		buttonRect2.bottom = buttonRect.bottom + extra;

		// Touch area of the right button, extended 40dp to the left
		final Rect buttonRect3 = new Rect();
		// At density 3.0 this area begins 120 px left of the right button and is not enlarged
		// upward, rightward or downward.
		buttonRect3.left = rightButtonRect.left - (int)(40*scale);
		buttonRect3.top = rightButtonRect.top ;
		buttonRect3.right = rightButtonRect.right ;
		buttonRect3.bottom = rightButtonRect.bottom;
		
		switch (action) {
		// Each press re-decides both flags; where the areas overlap both can become true.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (buttonRect2.contains((int)x, (int)y)) {
				buttonPressed = true;
			}
			else {
				buttonPressed = false;				
			}
			if (buttonRect3.contains((int)x, (int)y)) {
				rightButtonPressed = true;
			}
			else {
				rightButtonPressed = false;				
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A flag is only re-checked while set, so once the finger leaves an area that button
			// stays unpressed even if the finger returns.
			if (buttonPressed) {
				if (buttonRect2.contains((int)x, (int)y)) {
					buttonPressed = true;
				}
				else {
					buttonPressed = false;				
				}
			}
			if (rightButtonPressed) {
				if (buttonRect3.contains((int)x, (int)y)) {
					rightButtonPressed = true;
				}
				else {
					rightButtonPressed = false;				
				}
			}							
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (buttonPressed) {
				buttonPressed = false;
				if (buttonRect2.contains((int)x, (int)y)) {
					// Only a release in the margin clicks from here; a release on the real button
					// is left to the button's own handling. Returning true intercepts the event.
					if (button.isEnabled() && ! buttonRect.contains((int)x, (int)y)) {
						button.performClick();
						// Clearing the right flag keeps one release from clicking both buttons.
						rightButtonPressed = false;
						return true;
					}
				}
			}
			if (rightButtonPressed) {
				rightButtonPressed = false;
				if (buttonRect3.contains((int)x, (int)y)) {
					if (rightButton.isEnabled() && ! rightButtonRect.contains((int)x, (int)y)) {
						rightButton.performClick();
						return true;
					}
				}				
			}			
			break;
		}

		// Intercept area: the function view's horizontal span, from the bottom of the left
		// button's enlarged area down to the slide view's bottom.
		Rect r = new Rect();
		functionView.getGlobalVisibleRect(r);
		// buttonRect is not read again after this, so it is overwritten with the slide view's
		// rectangle.
		slideView.getGlobalVisibleRect(buttonRect); // reuse buttonRect variable
		r.top = buttonRect2.bottom;
		r.bottom = buttonRect.bottom;

		// Runs once; break only jumps to the return.
		do {
			if (slideView.isOpen && r.contains((int)x, (int)y)) {
				intercept = true;
				break;
			}
		} while (false);
		return intercept;
	}



	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Events delivered after interception are reported as not consumed.
		return false;
	}

	public void setFunctionView(FunctionView view) {
		functionView = view;
	}
	public void setSlideView(SlideView view) {
		slideView = view;
	}


}
