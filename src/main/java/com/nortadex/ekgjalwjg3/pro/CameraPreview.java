/*
 * Binds an already opened Camera to this SurfaceView: when the surface is created it sends the
 * preview there, registers itself for frames, starts the preview and starts a BitmapEditorWorker
 * sized to the camera's preview size. Each frame is handed over by writing fields on the worker,
 * and it is dropped while the worker is busy. Zoom and flash write straight into the camera's
 * parameters. onPause stops the worker and releases the camera, so no camera call may follow it on
 * this instance.
 */
package com.nortadex.ekgjalwjg3.pro;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nortadex.ekgjalwjg3.pro.threads.BitmapEditorWorker;

/**
 * Shows the camera preview on its surface and hands each preview frame to the thermal worker,
 * which it starts once the surface exists. Settings made before that are kept and passed on.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	protected Camera camera;
	protected int cameraId;
	protected int imageBrightness = 0;
	private boolean flashOn = false;
	/**
	 * Null until surfaceCreated runs, which is why every method that touches it checks for null
	 * first.
	 */
	private BitmapEditorWorker worker;

	public CameraPreview(Context context, Camera camera, int cameraId) {
		super(context);
		this.camera = camera;
		this.cameraId = cameraId;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("CameraPreview", "" + e.getMessage());
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
		// Read back after startPreview, so the worker's buffers match the size set on the camera.
		Camera.Size size = camera.getParameters().getPreviewSize();
		startWorker(size.width, size.height);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	protected void startWorker(int width, int height) {
		// Static, so it must be set before the worker is built; every instance shares the one
		// value.
		BitmapEditorWorker.cameraId = cameraId;
		worker = new BitmapEditorWorker(getContext(), width, height);
		worker.imageBrightness = imageBrightness;
		worker.start();
	}

	protected void stopWorker() {
		// Clears a static flag, so it reaches every BitmapEditorWorker that reads it, not only
		// this preview's.
		BitmapEditorWorker.isRunning = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Data is written before the flag that the worker waits on.
		if (worker != null && !worker.workingOnData) {
			worker.data = data;
			worker.dataAvailable = true;
		}
	}

	public void setImageBrightness(int brightness) {
		imageBrightness = brightness;
		if (worker != null)
			worker.imageBrightness = brightness;
	}

	public void saveNextFrame() {
		if (worker != null)
			worker.saveCurrentFrame = true;
	}

	public void setZoomLevel(int zoom) {
		Camera.Parameters params = camera.getParameters();
		params.setZoom(zoom);
		camera.setParameters(params);
	}

	public void toggleFlash() {
		flashOn = !flashOn;
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	/** The activity opens the camera again on resume. */
	public void onPause() {
		stopWorker();
		// The callback is removed before release so that no frame is delivered for a released
		// camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
	}
}
