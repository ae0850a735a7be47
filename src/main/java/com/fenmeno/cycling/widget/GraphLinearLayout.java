/*
 * A LinearLayout that draws a green polyline over its background, joining one marker view per
 * child at the child's horizontal center and the marker's bottom edge. setMarkWidgetId must be
 * called before drawing, and every child must be a LinearLayout containing a view with that id.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class GraphLinearLayout extends LinearLayout {

	private Paint paint;
	private int markWidgetId;
	
	private void setup(Context context) {
		paint = new Paint();
		// ViewGroups skip onDraw by default; this turns it back on.
		setWillNotDraw( false );
	}


	public GraphLinearLayout(Context ctx) {
		super(ctx);
		setup(ctx);
	}

	public GraphLinearLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setup(ctx);
	}

	public GraphLinearLayout(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		setup(ctx);
	}

	public GraphLinearLayout(Context ctx, int a) {
		super(ctx);
		setup(ctx);
	}

	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
		int count = getChildCount();
		Path path = new Path();
		for (int i=0;i<count;i++) {
			LinearLayout c = (LinearLayout)getChildAt(i);
			View marker = c.findViewById(markWidgetId);
			int left = c.getLeft();
			int right = c.getRight();
			float x = 0.5f * (left + right);
			// The marker's bottom edge, in this layout's coordinates.
			float y = c.getTop() + marker.getBottom();
			// The first point gets a moveTo and then a zero-length lineTo, which draws nothing
			// extra.
			if (i == 0) {
				path.moveTo(x,y);
			}
			path.lineTo(x,y);
		}
		final float scale = getContext().getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// 5 dp stroke, e.g. 10 px at density 2.
		paint.setStrokeWidth(5 * scale);
		paint.setColor(0xff00ff00);
		canvas.drawPath(path, paint);
	}
	
	public void setMarkWidgetId(int id) {
		markWidgetId = id;
	}

}
