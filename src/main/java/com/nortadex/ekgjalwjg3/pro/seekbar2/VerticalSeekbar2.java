/*
 * Draws a vertical slider with the same parts as the horizontal one, but maxValue sits at the top
 * and minValue at the bottom, inside a fixed top and bottom margin. onMeasure stores the size used
 * by both drawing and touch mapping. A touch sets progress from y and notifies the listener, and
 * onDraw repositions the glider from progress, so values set from code show too.
 */
package com.nortadex.ekgjalwjg3.pro.seekbar2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSeekbar2 extends View{

	private static float topBottomOffset = 20;
	private static float lineThickness = 6;
	private static float gliderThickness = 18;
	private static float gliderHeight = 6;
	private int canvasHeight;
	private int canvasWidth;

	private int progress = 0;
	private int maxValue = 10;
	private int minValue = -10;

	private Paint paint = new Paint();
	private float yPozGlider = topBottomOffset;

	private OnProgressChangeListener2 mListener;

	public VerticalSeekbar2(Context context) {
		super(context);
		initialize();
	}

	public VerticalSeekbar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public VerticalSeekbar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize(){

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Progress is inverted so that larger values sit higher: with max 10, min -10 and height
		// 440, progress 5 gives (10-5)/20*400 + 20 = 120.
		yPozGlider = ((float)(maxValue - progress)/(maxValue - minValue))*(canvasHeight - 2 * topBottomOffset) + topBottomOffset;

		//draw the line
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		// The bar runs between the top and bottom margins and is centred horizontally,
		// lineThickness wide; it is filled white and then outlined black.
		canvas.drawRect(canvasWidth / 2 - lineThickness / 2, topBottomOffset, canvasWidth / 2 + lineThickness / 2, canvasHeight - topBottomOffset, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(canvasWidth / 2 - lineThickness / 2, topBottomOffset, canvasWidth / 2 + lineThickness / 2, canvasHeight - topBottomOffset, paint);

		//draw the glider
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(canvasWidth / 2 - gliderThickness / 2, yPozGlider - gliderHeight /2, canvasWidth / 2 + gliderThickness / 2, yPozGlider + gliderHeight /2, paint);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(canvasWidth / 2 - gliderThickness / 2, yPozGlider - gliderHeight /2, canvasWidth / 2 + gliderThickness / 2, yPozGlider + gliderHeight /2, paint);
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
		// Passes the unchanged progress through setProgress so the listener is told again after
		// the range changes.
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
			yPozGlider = event.getY();
			// Clamping to the bar ends keeps the computed progress within minValue..maxValue.
			if(yPozGlider < topBottomOffset)
				yPozGlider = topBottomOffset;
			if(yPozGlider > canvasHeight - topBottomOffset)
				yPozGlider = canvasHeight - topBottomOffset;
			// Inverse of the onDraw map, falling as y grows: y = 120 gives 10 + (-20)/400*100 = 5.
			// The cast truncates toward zero.
			progress = (int) (maxValue + (-maxValue + minValue) / (canvasHeight - 2 * topBottomOffset) * (yPozGlider - topBottomOffset));
			postInvalidate();
			if(mListener != null)
				mListener.onEvent(this, progress);
		}
		// Claiming every event, including ACTION_DOWN, lets drag events keep arriving for this
		// gesture.
		return true;
	}
}
