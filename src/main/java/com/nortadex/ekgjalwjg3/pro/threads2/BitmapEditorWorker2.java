/*
 * Runs a background loop that waits until CameraPreview2 has set data and dataAvailable. It
 * colours each of the first width × height bytes, the luma plane of an NV21 frame, through
 * nightSpectrum, then turns the picture 90 degrees and publishes it to the main thread for drawing
 * and, on request, saving. dataAvailable is never cleared here, so after the first frame the loop
 * keeps redrawing the latest data array, and changes to the offsets or brightness show without a
 * new frame. The loop ends when isRunning is cleared or the task is cancelled.
 */
package com.nortadex.ekgjalwjg3.pro.threads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.nortadex.ekgjalwjg3.pro.MainActivity2;
import com.nortadex.ekgjalwjg3.pro.threads.BitmapSaver;

/**
 * The night screen's worker: the frame loop of BitmapEditorWorker, always coloured by the night
 * spectrum and drawn onto MainActivity2.drawView. Its own static flag and camera id keep it apart
 * from the thermal worker, whose flag the thermal screen clears when it is destroyed.
 */
public class BitmapEditorWorker2 extends AsyncTask<Void, Void, Void>{

	/**
	 * Static: a new worker's constructor sets it true and stopWorker sets it false, for every
	 * instance at once.
	 */
	public static volatile boolean isRunning = false;
	public static int cameraId;

	private Context ctx;

	public boolean saveCurrentFrame = false;

	public volatile boolean dataAvailable = false;
	public volatile boolean workingOnData = false;

	private int widthPreview;
	private int heightPreview;

	private int iterator;
	private int iteratorLimit;
	private int[] pixels_preview;

	private Bitmap editedBitmap;
	private Bitmap finalBitmap;

	private Matrix matrix;

	public double greenColorOffset;
	public double nonGreencolorOffset;
	public int imageBrightness;

	public byte[] data;

	public BitmapEditorWorker2(Context context, int width, int height){
		ctx = context;
		widthPreview = width;
		heightPreview = height;
		// Pixel count. An NV21 frame holds half as many bytes again, e.g. 320×240 gives 76800
		// pixels in 115200 bytes; the fill loop stops at the limit, so the rest are ignored.
		iteratorLimit = widthPreview * heightPreview;
		pixels_preview = new int[iteratorLimit];
		editedBitmap = Bitmap.createBitmap(widthPreview, heightPreview, Bitmap.Config.ARGB_8888);
		matrix = new Matrix();
		matrix.postRotate(90);

		isRunning = true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void start(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			this.execute();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {

		while(isRunning && !isCancelled()){
			while(!dataAvailable && isRunning && !isCancelled()){
				try{
					Thread.sleep(1);
				}catch(InterruptedException e){
					Log.e("BitmapEditor2", "error=" + e.getMessage());
				}
			}
			// Reached with no data only when the wait ended because the task was stopped.
			if(!dataAvailable)
				break;

			try{
				workingOnData = true;
				// As in BitmapEditorWorker, a front camera fills the pixels backward.
				boolean back = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
				iterator = back ? 0 : iteratorLimit - 1;
				for(byte bite: data){
					// Brightness is added here and again inside nightSpectrum. For example, luma
					// 128 with brightness 128 caps at 255; green with offset 1 stays 255, and
					// non-green with offset 0 is 0 × 255 + 128 = 128.
					int p = (bite & 0xFF) + imageBrightness;
					pixels_preview[iterator] = nightSpectrum(p > 255 ? 255 : p);
					iterator = iterator + (back ? 1 : -1);
					if((iterator == iteratorLimit) || (iterator < 0))
						break;
				}
				// Cleared once the bytes are copied out, so the preview may hand over a new array
				// while the bitmap is built.
				workingOnData = false;

				editedBitmap.setPixels(pixels_preview, 0, widthPreview, 0, 0, widthPreview, heightPreview);
				finalBitmap = Bitmap.createBitmap(editedBitmap, 0, 0, widthPreview, heightPreview, matrix, true);
				publishProgress();
			}catch(Exception e){
				Log.e("Error", "" + e.getMessage());
			}finally{
				// Also clears it after an exception, so frames keep being accepted.
				workingOnData = false;
			}
		}
		return null;
	}

	private int nightSpectrum(int p){
		// Zero input is treated as the mid level 128 before scaling.
		if(p == 0)
			p = 128;
		int nongreen = Math.min((int)(p * nonGreencolorOffset) + imageBrightness, 255);
		int green = Math.min((int)(p * greenColorOffset) + imageBrightness, 255);
		// Red and blue both take the non-green level.
		return (0xFF000000 | (green << 8) | (nongreen << 16) | nongreen);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		// Runs on the main thread; finalBitmap may already hold a later frame by then, and that
		// one is drawn.
		MainActivity2.drawView.setBitmapToDraw(finalBitmap);
		if(saveCurrentFrame){
			saveCurrentFrame = false;
			new BitmapSaver(ctx, finalBitmap).start();
		}
	}

}
