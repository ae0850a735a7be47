/*
 * Draws an area-mode GraphView twice on a 100×60 bitmap and checks that its path still spans
 * exactly the two points it was given, so redrawing leaves the path's bounds unchanged.
 */
package com.fenmeno.cycling.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphViewTest {

	@Test
	public void anAreaGraphKeepsItsPointsOverRedraws() {
		GraphView graph = new GraphView(RuntimeEnvironment.getApplication());
		graph.setDrawMode(GraphView.DrawMode.AREA);
		graph.moveTo(10, 20);
		graph.lineTo(50, 5);
		graph.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		graph.layout(0, 0, 100, 60);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		// The second draw is the point of the test: the bounds taken after it must still be those
		// of the two points alone.
		graph.draw(canvas);

		RectF bounds = new RectF();
		graph.getPath().computeBounds(bounds, true);
		// Left 10 and right 50 come from the x of the two points; top 5 and bottom 20 come from
		// their y.
		assertEquals(new RectF(10, 5, 50, 20), bounds);
	}
}
