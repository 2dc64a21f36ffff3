/*
 * Shows a splash image, holds it fully visible for two seconds and then fades it out in steps
 * before hiding it. The background thread only sleeps and publishes alpha values, while
 * onProgressUpdate and onPostExecute change the view on the UI thread.
 */
package com.nortadex.ekgjalwjg3.pro.threads;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class SplashViewer extends AsyncTask<Void, Integer, Void> {

	private ImageView imgView;

	private long timeFullyVisible = 2000;
	private long intervalAlphaDrop = 16;
	/**
	 * Lowered by 15 after each publish, so 255, 240 … 0 makes 18 steps of about 16 ms each; after
	 * -15 the loop ends.
	 */
	private int alphaValue = 255;

	public SplashViewer(ImageView imgView){
		this.imgView = imgView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void start(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
			execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		imgView.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			Thread.sleep(timeFullyVisible);
			while(alphaValue >= 0){
				Thread.sleep(intervalAlphaDrop);
				publishProgress(alphaValue);
				alphaValue = alphaValue - 15;
			}
		}catch(InterruptedException e){
			// On interruption the fade stops early, and onPostExecute still hides the view.
			Log.e("splash", "" + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// The value published, not the field that the loop has lowered since. ImageView.setAlpha(int)
		// takes the 0..255 scale.
		imgView.setAlpha(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// GONE also takes the image out of the layout once the fade is done.
		imgView.setVisibility(View.GONE);
	}

}
