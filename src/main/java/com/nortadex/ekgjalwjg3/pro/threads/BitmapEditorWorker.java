/*
 * Turns raw frame bytes into false-colour bitmaps on a background thread. The loop waits until
 * dataAvailable is set and then reads one byte per pixel from data. It adds brightness, maps the
 * level to a colour through the night or render-mode palette, fills the pixel array, rotates the
 * result 90 degrees and publishes it. onProgressUpdate runs on the UI thread, hands the bitmap to
 * MainActivity.drawView and, if saveCurrentFrame was set, saves it once. Static isRunning,
 * renderMode, isNightMode and cameraId are shared with other code, and clearing isRunning or
 * cancelling ends the loop.
 */
package com.nortadex.ekgjalwjg3.pro.threads;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.nortadex.ekgjalwjg3.pro.MainActivity;

public class BitmapEditorWorker extends AsyncTask<Void, Void, Void>{

	/**
	 * Set by the constructor; the worker loop keeps running only while this stays true.
	 */
	public static volatile boolean isRunning = false;
	public static Context ctx;

	public boolean saveCurrentFrame = false;

	/**
	 * Written by the code that supplies data; workingOnData is true while the byte loop reads it.
	 */
	public volatile boolean dataAvailable = false;
	public volatile boolean workingOnData = false;

	private int widthPreview;
	private int heightPreview;

	private int iterator;
	private int iteratorLimit;
	private int[] pixels_preview;

	private Bitmap editedBitmap;
	private Bitmap finalBitmap;

	private int green;
	private int nongreen;

	private Matrix matrix;
	private int p;

	public static int renderMode = 0;
	private static int renderModeLimit = 4;
	public static boolean isNightMode = false;
	public static int cameraId;

	public double greenColorOffset;
	public double nonGreencolorOffset;
	public int imageBrightness;

	public byte[] data;

	public BitmapEditorWorker(Context context, int width, int height){
		ctx = context;
		widthPreview = width;
		heightPreview = height;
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
			// The thread-pool executor lets this long-running task run beside other AsyncTasks
			// rather than queue behind them on the default serial executor.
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
					Log.e("BitmapEditor", "error=" + e.getMessage());
				}
			}
			// Reached also when the wait ended through a stop or cancel; then no frame is
			// processed.
			if(!dataAvailable)
				break;

			try{
				workingOnData = true;
				// Back-camera frames fill the array forward, and other cameras fill it from the
				// last index backward. Reversing a row-major array turns the image 180 degrees
				// before the 90-degree matrix turn.
				iterator = (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ? 0 : iteratorLimit - 1;
				for(byte bite: data){

					//add brightness
					p = (bite & 0xFF) + imageBrightness;
					if(p > 255)
						p = 255;
					else if(p < 0)
						p = 0;

					//green colorize
					if(isNightMode == true){
						pixels_preview[iterator] = nightSpectrum(p);
					}

					//normal edit
					else {
						switch (renderMode) {
						case 0:
							pixels_preview[iterator] = thermalSpectrum(255 - p);
							break;
							
						case 1:
							pixels_preview[iterator] = thermalSpectrum(p);
							break;
							
						case 2:
							pixels_preview[iterator] = fullSpectrum(255 - p);
							break;

						case 3:
							pixels_preview[iterator] = fullSpectrum(p);
							break;
						}
					} 
					iterator = iterator + ((cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ? 1 : -1);
					// Only the first width*height bytes are used; the loop stops once the index
					// leaves the array.
					if((iterator == iteratorLimit) || (iterator < 0))
						break;
				}
				workingOnData = false;
				
				editedBitmap.setPixels(pixels_preview, 0, widthPreview, 0, 0, widthPreview, heightPreview);
				finalBitmap = Bitmap.createBitmap(editedBitmap, 0, 0, widthPreview, heightPreview, matrix, true);
				publishProgress();
			}catch(Exception e){
				Log.e("Error", "" + e.getMessage());
			}finally{
				workingOnData = false;
			}
		}
		return null;
	}

	private int thermalSpectrum(int p){
		// The level is stretched to about 3*p over three ramps: red to yellow, yellow to green,
		// then green to blue. For example p = 200 gives 600, which falls in the last ramp with
		// green 165 and blue 90.
		int position = (int)(3 * 255.0 * p / 255.0);
		if(position <= 255)
			return Color.RED | (position << 8);
		else if(position <= 2 * 255)
			return Color.GREEN | ((2 * 255 - position) << 16);
		else if(position <= 3 * 255)
			return 0xFF000000 | ((3 * 255 - position) << 8) | (position - 2 * 255);
		else 
			return Color.BLUE;
	}

	private int fullSpectrum(int p){
		// Five ramps over about 5*p: red, yellow, green, cyan, blue, then magenta, so p = 153
		// gives 765, which is cyan.
		int position = (int)(5 * 255.0 * p / 255.0);
		if(position <= 255)
			return Color.RED | (position << 8);
		else if(position <= 2 * 255)
			return Color.GREEN | ((2 * 255 - position) << 16);
		else if(position <= 3 * 255)
			return Color.GREEN | (position - 2 * 255);
		else if(position <= 4 * 255)
			return Color.BLUE | ((4 * 255 - position) << 8);
		else if(position <= 5 * 255)
			return Color.BLUE | ((position - 4 * 255) << 16);			
		else 
			return Color.MAGENTA;
	}

	private int nightSpectrum(int p){
		if(p == 0)
			p = 128;
		// Red and blue share the nongreen level. imageBrightness is added here again on top of
		// what the loop already added, and each channel is clamped to 0..255.
		nongreen = (int)(p * nonGreencolorOffset) + imageBrightness;
		green = (int)(p * greenColorOffset) + imageBrightness;
		nongreen = nongreen < 255? (nongreen > 0? nongreen: 0): 255;
		green = green < 255? (green > 0? green: 0): 255;
		return (0xFF000000 | (green << 8) | (nongreen << 16) | nongreen);
	}

	public static void toggleRenderMode(){
		// Cycles 0..3; the Toast uses the static ctx set by the most recent constructor.
		renderMode = (renderMode + 1) % renderModeLimit;
		String rm = ""; 
		switch (renderMode) {
		case 0:
			rm = "Normal";
			break;

		case 1:
			rm = "Inverted normal";
			break;

		case 2:
			rm = "Full spectrum";
			break;

		case 3:
			rm = "Inverted full spectrum";
			break;
		}
		Toast.makeText(ctx, rm, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		MainActivity.drawView.setBitmapToDraw(finalBitmap);
		// One-shot flag: it is cleared before the save starts, so only this published frame is
		// saved.
		if(saveCurrentFrame){
			saveCurrentFrame = false;
			BitmapSaver bs = new BitmapSaver(ctx, finalBitmap);
			bs.start();
		}		
	}

}
