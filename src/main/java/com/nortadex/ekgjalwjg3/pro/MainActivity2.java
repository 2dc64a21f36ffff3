/*
 * Shows a camera preview through CameraPreview2. onCreate records the screen size and wires every
 * view and listener once; then each onResume opens the camera in the static cameraId, sets its
 * display rotation, picks a preview size that fits the recorded screen size, and adds a fresh
 * preview behind the frame layout's other views. Seekbars feed the preview a non-green color
 * offset, brightness and zoom, and buttons share, pick from the gallery, toggle flash, capture the
 * next frame and switch cameras. Switching releases the camera and reruns the same load path,
 * keeping BitmapEditorWorker2's camera id and running flag in step. The bBagPula button opens
 * MainActivity and finishes this one.
 */
package com.nortadex.ekgjalwjg3.pro;

import java.util.List;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortadex.ekgjalwjg3.pro.seekbar2.HorizontalSeekbar2;
import com.nortadex.ekgjalwjg3.pro.seekbar2.OnProgressChangeListener2;
import com.nortadex.ekgjalwjg3.pro.seekbar2.VerticalSeekbar2;
import com.nortadex.ekgjalwjg3.pro.threads.SplashViewer;
import com.nortadex.ekgjalwjg3.pro.threads2.BitmapEditorWorker2;

public class MainActivity2 extends Activity implements View.OnClickListener {
	public static DrawView drawView;

	private FrameLayout mainFrameLayout;
	private VerticalSeekbar2 seekbarGreen;
	private VerticalSeekbar2 seekbarBrightness;
	private HorizontalSeekbar2 seekbarZoom;
	private Button btnChangeCamera, btnFlash;
	private Button btnShare, btnGallery, btnTakePicture;
	private static final String tag = "NightVision";
	private Camera camera;
	/**
	 * Static, so the chosen camera (0 or 1) carries over to the next instance in the same process.
	 */
	private static int cameraId = 0;
	private CameraPreview2 cameraView;
	private LinearLayout llZoom;
	/**
	 * Read once in onCreate; setBestPreviewSize uses it to limit preview sizes on every Load.
	 */
	private int screenWidth;
	private int screenHeight;

	public static String lastFileSaved = null;

	private OnProgressChangeListener2 seekbarListener = new OnProgressChangeListener2() {

		@Override
		public void onEvent(View v, int progress) {
			// Green runs 0..255 and brightness 0..128, as set in initViews; the zoom range is set
			// per camera in updateViews.
			switch (v.getId()) {
			case R.id.seekbarGreen2:
				cameraView.setNonGreenColorOffset(progress);
				break;

			case R.id.seekbarZoom2:
				cameraView.setZoomLevel(progress);
				break;

			case R.id.seekbarBrightness2:
				// The mask keeps the low 8 bits, so every value in the 0..128 range passes
				// unchanged; 128 stays 128.
				cameraView.setImageBrightness(progress& 0x000000FF);
				break;
			}
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnShare2:
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this out");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Night vision");

				if (lastFileSaved != null) {
					Toast.makeText(MainActivity2.this, "Attaching recent photo", Toast.LENGTH_LONG).show();
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + lastFileSaved));
				} else {
					Toast.makeText(MainActivity2.this, "No recent photos to attach", Toast.LENGTH_LONG).show();
				}

				startActivity(Intent.createChooser(shareIntent, "Choice App to send email:"));
				break;

			case R.id.btnGallery2:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 0);
				break;

			case R.id.btnFlash2:
				// The state is read back after toggling: pula5 shows when the flash is on, pula4
				// when it is off.
				cameraView.toggleFlash();
				if (cameraView.isFlashOn()) {
					btnFlash.setBackgroundResource(R.drawable.pula5);
				}
				else
				{
					btnFlash.setBackgroundResource(R.drawable.pula4);	
				}
				break;

			case R.id.btnTakePicture2:
				cameraView.saveNextFrame();
				break;

			case R.id.btnChangeCamera2:
				// changeCamera has already flipped cameraId, so camera 1 hides the flash button
				// and camera 0 shows it again with the pula4 icon.
				changeCamera();
				if (cameraId == 1) {
					btnFlash.setVisibility(View.GONE);
				} else {
					btnFlash.setVisibility(View.VISIBLE);
					btnFlash.setBackgroundResource(R.drawable.pula4);
				}
				break;


			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Display display = getWindowManager().getDefaultDisplay();

		// Read once per instance; Load reuses these values on every resume.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		bBagPula = (Button) findViewById(R.id.bBagPula);
		bBagPula.setOnClickListener(this);
		new SplashViewer((ImageView) findViewById(R.id.imgSplash2)).start();

		// Listeners and fixed seekbar ranges are set once here, while setup that needs the camera
		// waits for Load in onResume.
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera and preview are rebuilt on every resume, since onPause throws the preview
		// away.
		Load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the view and nulling the field let the next Load build a fresh preview.
		if (cameraView != null) {
			mainFrameLayout.removeView(cameraView);
			cameraView.onPause();
			cameraView = null;
		}
	}

	public void changeCamera() {
		// Alternates 0 → 1 → 0, and the worker gets the same id before the preview is rebuilt.
		cameraId = (cameraId + 1) % 2;
		BitmapEditorWorker2.cameraId = cameraId;
		mainFrameLayout.removeView(cameraView);
		cameraView = null;
		BitmapEditorWorker2.isRunning = false;
		// The preview callback is cleared before release so the old camera stops delivering
		// frames, and release lets Load open a camera again.
		camera.setPreviewCallback(null);
		camera.release();
		Load();
	}

	private void initViews() {
		drawView = (DrawView) findViewById(R.id.drawView2);
		mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrameLayout2);

		llZoom = (LinearLayout) findViewById(R.id.llZoom2);
		btnChangeCamera = (Button) findViewById(R.id.btnChangeCamera2);
		btnFlash = (Button) findViewById(R.id.btnFlash2);
		btnTakePicture = (Button) findViewById(R.id.btnTakePicture2);
		btnGallery = (Button) findViewById(R.id.btnGallery2);
		btnShare = (Button) findViewById(R.id.btnShare2);

		btnChangeCamera.setOnClickListener(buttonListener);
		btnFlash.setOnClickListener(buttonListener);
		btnGallery.setOnClickListener(buttonListener);
		btnShare.setOnClickListener(buttonListener);
		btnTakePicture.setOnClickListener(buttonListener);

		seekbarGreen = (VerticalSeekbar2) findViewById(R.id.seekbarGreen2);
		seekbarBrightness = (VerticalSeekbar2) findViewById(R.id.seekbarBrightness2);
		seekbarZoom = (HorizontalSeekbar2) findViewById(R.id.seekbarZoom2);

		// updateViews later starts these at 128 and 0.
		seekbarGreen.setMinMaxProgress(0, 255);
		seekbarBrightness.setMinMaxProgress(0, 128);

		seekbarGreen.setCustomEventListener(seekbarListener);
		seekbarBrightness.setCustomEventListener(seekbarListener);
		seekbarZoom.setCustomEventListener(seekbarListener);
	}

	private void updateViews() {
		try {
			initilizeCamera();

			// 128 is the middle of the green range; both bars are reset on every Load, so earlier
			// positions are lost.
			seekbarGreen.setProgress(128);
			seekbarBrightness.setProgress(0);

			// Without zoom support the zoom row is made INVISIBLE, which keeps its layout space.
			if (camera != null && camera.getParameters().isZoomSupported()) {
				llZoom.setVisibility(View.VISIBLE);

				seekbarZoom.setMinMaxProgress(0, camera.getParameters().getMaxZoom());
				// initViews already set this listener; setting it again puts back the same one.
				seekbarZoom.setCustomEventListener(seekbarListener);
			} else {
				llZoom.setVisibility(View.INVISIBLE);
			}

			// With a single camera there is nothing to switch to.
			if (Camera.getNumberOfCameras() == 1) {
				btnChangeCamera.setVisibility(View.GONE);
			}
		} catch (NullPointerException ex) {
			Log.e("NullEx", "" + ex.getMessage());
		}
	}

	private void initilizeCamera() {
		cameraView = new CameraPreview2(this, camera, cameraId);
		// Index 0 puts the preview beneath the frame layout's other children.
		mainFrameLayout.addView(cameraView, 0);
	}

	public void Load() {
		camera = getCameraInstance();
		// A null camera (open failed) skips orientation, size and view setup for this resume.
		if (camera != null) {
			setCameraDisplayOrientation(this, cameraId, camera);
			// The size is set on the camera before updateViews builds the preview view.
			setBestPreviewSize(screenWidth, screenHeight, camera);
			updateViews();
		}
	}

	/** A safe way to get an instance of the Camera object. */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Camera.open(int) exists only from Gingerbread on; older devices get the default
			// Camera.open().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				c = Camera.open(cameraId); // attempt to get a Camera instance
			else
				c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			Log.e(tag, "ErrorCameraInit: " + e.getMessage());
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Combines the sensor orientation with the screen rotation in degrees; the branch tests the
	 * static MainActivity2.cameraId, which Load also passes as the parameter. For camera 0 with
	 * orientation 90 and rotation 270: (90 - 270 + 360) % 360 = 180.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
		// See
		// android.hardware.Camera.setCameraDisplayOrientation
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		if (MainActivity2.cameraId != 1) {
			result = (info.orientation - degrees + 360) % 360;
		} else {
			// For camera 1 the sum is mirrored: orientation 270 and rotation 90 give 0, and (360 -
			// 0) % 360 = 0.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	/**
	 * Keeps the supported size with the largest area among those that fit inside 66% of the screen
	 * on both sides, or inside the screen with width and height swapped. On a 1080x1920 screen the
	 * first limit is 712.8x1267.2, so 640x480 fits (area 307200), but 1920x1080 fits the swapped
	 * check (1920 <= 1920, 1080 <= 1080) with area 2073600 and wins.
	 */
	private void setBestPreviewSize(int screenWidth, int screenHeight, Camera camera) {
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
		Camera.Size resultSize = null;

		for (Camera.Size size : supportedSizes) {
			if (size.width <= screenWidth * 0.66 && size.height <= screenHeight * 0.66) {
				if (resultSize == null) {
					resultSize = size;
				} else {
					int oldSize = resultSize.width * resultSize.height;
					int newSize = size.width * size.height;

					// Strictly greater, so when two sizes have the same area the one listed first
					// stays.
					if (newSize > oldSize) {
						resultSize = size;
					}
				}
			} else if (size.width <= screenHeight && size.height <= screenWidth) {
				// This branch takes sizes that fail the 66% limit but fit once width and height
				// are swapped against the screen.
				if (resultSize == null) {
					resultSize = size;
				} else {
					int oldSize = resultSize.width * resultSize.height;
					int newSize = size.width * size.height;

					if (newSize > oldSize) {
						resultSize = size;
					}
				}
			}
		}

		// If no size fits, the camera parameters are left as they were.
		if (resultSize != null) {
			Log.e("CameraSize", "Chosen size => width=" + resultSize.width + " height=" + resultSize.height);
			params.setPreviewSize(resultSize.width, resultSize.height);
			// Writes the changed parameters back, since getParameters returned a separate object.
			camera.setParameters(params);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the worker's running flag as the activity goes away.
		BitmapEditorWorker2.isRunning = false;
		super.onDestroy();

	}

	private Button bBagPula;

	@Override
	public void onClick(View v) {
		  
		  // Reached from bBagPula; finish removes this activity, so going back from MainActivity
		  // does not return here.
		  Intent myIntent = new Intent(MainActivity2.this, MainActivity.class);
		   MainActivity2.this.startActivity(myIntent);
		   MainActivity2.this.finish();
		
	}
}
