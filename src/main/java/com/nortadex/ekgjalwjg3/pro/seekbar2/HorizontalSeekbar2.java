/*
 * Draws a horizontal slider: a bar with a small glider rectangle that maps an integer progress
 * between minValue and maxValue onto the x range inside a fixed side margin. onMeasure stores the
 * view size that onDraw and onTouchEvent both depend on. A press or drag turns x into progress,
 * notifies the listener and requests a redraw, and onDraw then places the glider from progress.
 * Each setProgress call from code also notifies the listener.
 */
package com.nortadex.ekgjalwjg3.pro.seekbar2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalSeekbar2 extends View{

	/**
	 * Margin in pixels kept clear at each end of the bar; these sizes are static, so every
	 * instance shares them.
	 */
	private static float leftRightOffset = 20;
	private static float lineThickness = 6;
	private static float gliderThickness = 18;
	private static float gliderWidth = 6;
	private int canvasHeight;
	private int canvasWidth;

	private int progress = 0;
	private int maxValue = 10;
	private int minValue = -10;

	private Paint paint = new Paint();
	private float xPozGlider = leftRightOffset;

	private OnProgressChangeListener2 mListener;

	public HorizontalSeekbar2(Context context) {
		super(context);
		initialize();
	}

	public HorizontalSeekbar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public HorizontalSeekbar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize(){

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// As in the vertical bar, the glider is placed from progress, so progress set from code
		// shows too.
		xPozGlider = ((float)(progress - minValue)/(maxValue - minValue))*(canvasWidth - 2 * leftRightOffset) + leftRightOffset;

		//draw the line
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		// Each shape is painted twice with the one Paint: a white fill, then a black outline of
		// the same rectangle.
		canvas.drawRect(leftRightOffset, canvasHeight / 2 - lineThickness / 2, canvasWidth - leftRightOffset, canvasHeight /2 + lineThickness / 2, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(leftRightOffset, canvasHeight / 2 - lineThickness / 2, canvasWidth - leftRightOffset, canvasHeight /2 + lineThickness / 2, paint);

		//draw the glider
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(xPozGlider - gliderWidth /2, canvasHeight / 2 - gliderThickness / 2, xPozGlider + gliderWidth /2, canvasHeight /2 + gliderThickness / 2, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(xPozGlider - gliderWidth /2, canvasHeight / 2 - gliderThickness / 2, xPozGlider + gliderWidth /2, canvasHeight /2 + gliderThickness / 2, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		canvasHeight = getMeasuredHeight();
		canvasWidth = getMeasuredWidth();
	}

	public void setCustomEventListener(OnProgressChangeListener2 eventListener) {
		mListener = eventListener;
	}

	public void setMinMaxProgress(int min, int max){
		minValue = min;
		maxValue = max;
		// Re-applies the current progress so that the listener hears of the new range; the value
		// itself is not changed or clamped.
		setProgress(progress);
		postInvalidate();
	}

	public int getProgress(){
		return progress;
	}

	public void setProgress(int value){
		progress = value;
		if(mListener != null)
			mListener.onEvent(this, progress);
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
		{
			xPozGlider = event.getX();
			if(xPozGlider < leftRightOffset)
				xPozGlider = leftRightOffset;
			if(xPozGlider > canvasWidth - leftRightOffset)
				xPozGlider = canvasWidth - leftRightOffset;
			// Linear map from x to progress; the divisor is a float, so this is not integer
			// division. With min -10, max 10 and width 440 the span is 400, and x = 320 gives -10
			// + 20/400*300 = 5. The cast truncates toward zero, so the next onDraw snaps the
			// glider to that whole step.
			progress = (int) (minValue + (maxValue - minValue) / (canvasWidth - 2 * leftRightOffset) * (xPozGlider - leftRightOffset));
			postInvalidate();
			if(mListener != null)
				mListener.onEvent(this, progress);
		}
		// Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture's
		// events coming to this view.
		return true;
	}
}
