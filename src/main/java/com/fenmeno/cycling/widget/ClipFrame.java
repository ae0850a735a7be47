/*
 * A View that paints a fill color around a transparent cut-out and can dim itself when disabled.
 * For the "capsule" shape it adds a full rectangle clockwise and a rounded rectangle
 * counter-clockwise; under the path's default winding fill the inner capsule stays unpainted and
 * only the corners around it are filled. When disabled, half-transparent black covers the whole
 * view for any shape. Fill color, corner height and shape name come from styled attributes.
 */
package com.fenmeno.cycling.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenmeno.cycling.res.Resources;

public class ClipFrame extends View {


	private int fillColor = 0;
	private int cornerHeight;
	private Paint paint = new Paint();
	private Path path = new Path();
	private RectF bowndsF = new RectF();
	private String shape;

	private void readAttributes( Context context, AttributeSet attrs ) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, Resources.Styleable.ClipFrame);
			fillColor = ta.getColor(0, 0);
			cornerHeight = ta.getDimensionPixelSize(1, 0);
			shape = ta.getString(2);
			ta.recycle();
		}
	}


	public ClipFrame( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		readAttributes( context, attrs );
	}

	public ClipFrame( Context context, AttributeSet attrs ) {
		super( context, attrs );
		readAttributes( context, attrs );
	}

	public ClipFrame( Context context ) {
		super( context );
		readAttributes( context, null );
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setColor(fillColor);

		final int width = getWidth();
		final int height = getHeight();
		// 0 means the full height, and larger values are clamped to it. Example: height 40 with
		// cornerHeight 0 gives radius 20 over the full height; cornerHeight 24 gives a band from y
		// 8 to 32 with radius 12.
		int ch = cornerHeight == 0 ? height : cornerHeight;
		if (ch > height) ch = height;
		if ( "capsule".equals(shape) ) {
			path.reset();
			bowndsF.left = 0;
			bowndsF.top = 0;
			bowndsF.right = width;
			bowndsF.bottom = height;
			path.addRect(bowndsF, Path.Direction.CW);
			float centerY = 0.5f * height;
			float roundFactor = 0.5f * ch;
			// Left and right stay at 0 and width from the outer rectangle, so the capsule spans
			// the full width.
			bowndsF.top = centerY - roundFactor;
			bowndsF.bottom = centerY + roundFactor;
			path.addRoundRect(bowndsF, roundFactor, roundFactor, Path.Direction.CCW);
			canvas.drawPath(path, paint);
		}

		// Drawn after the capsule, so the dimming covers it too.
		if (!isEnabled()) {
			path.reset();
			paint.setColor(0x80000000);

			bowndsF.left = 0;
			bowndsF.top = 0;
			bowndsF.right = width;
			bowndsF.bottom = height;
			path.addRect(bowndsF, Path.Direction.CW);
			canvas.drawPath(path, paint);
		}
	}

	public void setColor(int color) {
		fillColor = color;
	}

}
