/*
 * Writes one bitmap as a JPEG at quality 90 on a background thread. Then, on the main thread, it
 * either toasts a failure or stores the path in the static lastFileSaved of MainActivity2 when the
 * context is one, otherwise of MainActivity, and toasts the path.
 */
package com.nortadex.ekgjalwjg3.pro.threads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.nortadex.ekgjalwjg3.pro.MainActivity;
import com.nortadex.ekgjalwjg3.pro.MainActivity2;

/**
 * Saves one frame as a JPEG in the device's pictures folder, off the UI thread, then records its
 * path as lastFileSaved of the screen that took it, for Share to attach.
 */
public class BitmapSaver extends AsyncTask<Void, Void, String> {

	private Context ctx;
	private Bitmap bitmap;

	public BitmapSaver(Context ctx, Bitmap bitmap){
		this.ctx = ctx;
		this.bitmap = bitmap;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void start(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The thread pool lets the save run while a frame worker, itself an AsyncTask looping
			// in doInBackground, holds the serial executor.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else
			execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If the folder can't be made, opening the stream throws an IOException and the task
		// returns null.
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try(FileOutputStream out = new FileOutputStream(file)){
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		}catch(IOException e){
			Log.e("BitmapSaver", "" + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String path) {
		super.onPostExecute(path);
		if(path == null){
			Toast.makeText(ctx, "Could not save the picture", Toast.LENGTH_LONG).show();
			return;
		}
		// Any context that isn't MainActivity2 records into MainActivity's path.
		if(ctx instanceof MainActivity2)
			MainActivity2.lastFileSaved = path;
		else
			MainActivity.lastFileSaved = path;
		Toast.makeText(ctx, "Saved to " + path, Toast.LENGTH_LONG).show();
	}
}
