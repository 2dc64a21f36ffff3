package com.nortadex.ekgjalwjg3.pro;

import android.content.Context;
import android.hardware.Camera;

import com.nortadex.ekgjalwjg3.pro.threads2.BitmapEditorWorker2;

/**
 * The camera preview of the night screen: frames go to the night worker, and the green bar sets
 * how much of the non-green colours is mixed into the picture, with green kept whole.
 */
public class CameraPreview2 extends CameraPreview {

	private double nonGreenColorOffset = 0;
	private BitmapEditorWorker2 worker;

	public CameraPreview2(Context context, Camera camera, int cameraId) {
		super(context, camera, cameraId);
	}

	@Override
	protected void startWorker(int width, int height) {
		BitmapEditorWorker2.cameraId = cameraId;
		worker = new BitmapEditorWorker2(getContext(), width, height);
		worker.imageBrightness = imageBrightness;
		worker.greenColorOffset = 1;
		worker.nonGreencolorOffset = nonGreenColorOffset;
		worker.start();
	}

	@Override
	protected void stopWorker() {
		BitmapEditorWorker2.isRunning = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (worker != null && !worker.workingOnData) {
			worker.data = data;
			worker.dataAvailable = true;
		}
	}

	/** progress runs 0..255: 0 leaves only green, 255 mixes red and blue in as much as green. */
	public void setNonGreenColorOffset(int progress) {
		nonGreenColorOffset = progress / 255.0;
		if (worker != null)
			worker.nonGreencolorOffset = nonGreenColorOffset;
	}

	@Override
	public void setImageBrightness(int brightness) {
		imageBrightness = brightness;
		if (worker != null)
			worker.imageBrightness = brightness;
	}

	@Override
	public void saveNextFrame() {
		if (worker != null)
			worker.saveCurrentFrame = true;
	}
}
