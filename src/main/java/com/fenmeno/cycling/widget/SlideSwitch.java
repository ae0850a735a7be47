/*
 * Turns a two-page ViewPager into a switch: swiping or calling setChecked moves between a left
 * page and a right page, each inflated from an optional layout. Each page selection swaps the
 * pager background between the left and right resources. It also tells the listener whether the
 * selected page is the one configured as checked. While the switch is disabled, touches are
 * neither intercepted nor handled, so the user cannot swipe it, but setChecked still moves it.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenmeno.cycling.res.Resources;

public class SlideSwitch extends ViewPager {
	private int checkedPosition;
	private int leftBackground;
	private int rightBackground;
	private int initialItem;
	private Paint paint = new Paint();
	private Path clipPath = new Path();
	private OnSwitchListener listener;

	public SlideSwitch(Context context) {
		super(context);
		// Built in code, there are no layouts or backgrounds: resource 0 clears the background,
		// and the adapter falls back to empty views.
		configure(0, 0, 0, 0, 0, 0);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, Resources.Styleable.SlideSwitch);
		int sldl = ta.getResourceId(0, 0);
		int sldr = ta.getResourceId(1, 0);
		int leftBackground = ta.getResourceId(2, 0);
		int rightBackground = ta.getResourceId(3, 0);
		ta.getResourceId(4, 0);
		int margin = ta.getDimensionPixelSize(5, 0);
		int checkedItem = ta.getInteger(6, 0);
		ta.recycle();

		configure(sldl, sldr, leftBackground, rightBackground, margin, checkedItem);
	}

	/**
	 * The page change listener is added last, so the initial setCurrentItem does not notify the
	 * listener; the background is set directly instead.
	 */
	private void configure(int sldl, int sldr, int leftBackground, int rightBackground, int margin, int checkedItem) {
		this.checkedPosition = checkedItem;
		this.leftBackground = leftBackground;
		this.rightBackground = rightBackground;
		this.initialItem = checkedItem;

		setPageMargin(margin);
		// Keeps both pages alive, so neither is destroyed and reinflated while swiping.
		setOffscreenPageLimit(2);
		setAdapter(new SwitchPagerAdapter(sldl, sldr));
		setCurrentItem(checkedItem, false);
		setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		setBackgroundResource(getCurrentItem() == 0 ? leftBackground : rightBackground);
		addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Checked means the pager sits on the page given by the checkedItem attribute, which is not
	 * necessarily the right-hand page.
	 */
	public boolean isChecked() {
		return getCurrentItem() == initialItem;
	}

	public void setChecked(boolean checked) {
		// XOR with 1 picks the other page: with initialItem 1, unchecked gives page 0; with
		// initialItem 0, unchecked gives page 1.
		setCurrentItem(checked ? initialItem : initialItem ^ 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setColor(0xFF0000FF);

		int w = getWidth();
		int h = getHeight();

		clipPath.reset();
		clipPath.addCircle(w * 0.5f, h * 0.5f, h * 0.5f, Path.Direction.CW);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled leaves the gesture to the parent instead of the pager.
		return isEnabled() ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isEnabled() ? super.onTouchEvent(ev) : false;
	}

	private OnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			setBackgroundResource(getCurrentItem() == 0 ? leftBackground : rightBackground);

			if (listener != null) {
				// True when the new page equals the configured checked item, which matches what
				// isChecked reports.
				listener.onSwitched(arg0 == checkedPosition);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};

	public void setListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	public interface OnSwitchListener {

		public void onSwitched(boolean value);
	}

	private final class SwitchPagerAdapter extends PagerAdapter {

		private int firstLayoutRes;
		private int secondLayoutRes;

		public SwitchPagerAdapter(int firstLayoutRes, int secondLayoutRes) {
			this.firstLayoutRes = firstLayoutRes;
			this.secondLayoutRes = secondLayoutRes;
		}

		/**
		 * Pages are plain views added to the pager, so removing the view is all that destroying a
		 * page takes.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// Fixed at two pages; the XOR in setChecked relies on positions being only 0 and 1.
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent and added explicitly; the view itself is the page key,
			// matched in isViewFromObject and removed in destroyItem.
			// A switch built in code has no page layouts: its pages are plain views.
			int layoutRes = position == 0 ? firstLayoutRes : secondLayoutRes;
			View sv = layoutRes != 0 ? inflater.inflate(layoutRes, null) : new View(getContext());
			((ViewPager) container).addView(sv);
			return sv;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}
	}
}
