/*
 * A View that builds a path through moveTo and lineTo, which also remember the last point, and
 * draws it either as a 1 dp line or as a filled area down to the view's bottom. Callers add points
 * and then invalidate. path is public and also returned by getPath; edits made through it do not
 * update lastX and lastY, which area mode uses.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {

	/**
	 * Values for setDrawMode; any value other than LINE is drawn as an area.
	 */
	public static final class DrawMode {
		private DrawMode() { }
		public static final int LINE = 1;
		public static final int AREA  = 2; 
	}

	private int drawMode = DrawMode.LINE;
	private int color = 0xff000000;

	private Paint paint;
	/**
	 * Last point given to moveTo or lineTo; area mode drops from lastX to the bottom edge.
	 */
	private float lastX,lastY;

	public boolean dirty;
	public Path path;
	public Path getPath() {
		return path;
	}

	private void setup(Context context) {
		paint = new Paint();
		path = new Path();
	}


	public GraphView(Context ctx) {
		super(ctx);
		setup(ctx);
	}

	public GraphView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setup(ctx);
	}

	public GraphView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		setup(ctx);
	}

	public GraphView(Context ctx, int a) {
		super(ctx);
		setup(ctx);
	}

	final public void moveTo(float x, float y) {
		path.moveTo(x,y);
		lastX = x;
		lastY = y;
	}

	final public void lineTo(float x, float y) {
		path.lineTo(x,y);
		lastX = x;
		lastY = y;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// dirty is cleared here and never read.
		if (dirty) {
			dirty = false;
		}
		if (path.isEmpty()) {
			return;
		}
		final float scale = getContext().getResources().getDisplayMetrics().density;
		Path drawn = path;
		if (drawMode == DrawMode.LINE) {
			paint.setStyle(Paint.Style.STROKE);
			// 1 dp, e.g. 3 px at density 3.
			paint.setStrokeWidth(1 * scale);
		}
		else {
			int height = getHeight();
			// Goes down to the bottom at the last x, across to x=0, then closes back to the first
			// point. These segments are added to a copy, so the stored path keeps only its points.
			drawn = new Path(path);
			drawn.lineTo(lastX, height);
			drawn.lineTo(0, height);
			drawn.close();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Area mode uses 1 px regardless of density.
			paint.setStrokeWidth(1);			
		}
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawPath(drawn, paint);
	}

	public void setDrawMode(int drawMode) {
		this.drawMode = drawMode;
	}

	/**
	 * the graph color
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
	}

}
