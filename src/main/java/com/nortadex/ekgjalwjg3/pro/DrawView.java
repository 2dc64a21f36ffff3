package com.nortadex.ekgjalwjg3.pro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the last frame that a worker finished, stretched over the whole view. Both screens use it.
 */
public class DrawView extends View {

	private Bitmap bitmapToDraw;
	private Rect viewRect = new Rect();

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapToDraw(Bitmap bitmap) {
		bitmapToDraw = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmapToDraw != null) {
			viewRect.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(bitmapToDraw, null, viewRect, null);
		}
	}
}
