/*
 * Runs a full-screen camera preview: each onResume opens the camera picked by the static cameraId,
 * turns its display to match the screen, then builds a CameraPreview behind the main frame
 * layout's other views and wires the seekbars and buttons to it. Seekbar moves and button taps go
 * to that preview for zoom, brightness, flash and frame capture, while touches switch
 * BitmapEditorWorker's render mode. onPause detaches and drops the preview, and switching cameras
 * releases the camera and repeats the same open-and-build path. The bSamiBagPula button opens
 * MainActivity2 and finishes this activity.
 */
package com.nortadex.ekgjalwjg3.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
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
import com.nortadex.ekgjalwjg3.pro.threads.BitmapEditorWorker;
import com.nortadex.ekgjalwjg3.pro.threads.SplashViewer;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Static so other classes can reach it; it is reassigned each time initViewsOnCreate runs.
	 */
	public static DrawView drawView;
	
	private FrameLayout mainFrameLayout;
	private VerticalSeekbar2 seekbarBrightness;
	private HorizontalSeekbar2 seekbarZoom;
	private Button btnChangeCamera, btnFlash;
	private Button btnShare, btnGallery, btnTakePicture;
	private static final String tag = "ThermalVision";
	private Camera camera;
	/**
	 * Static, so the chosen camera (0 or 1) outlives this instance and is reused by the next one
	 * in the same process.
	 */
	private static int cameraId = 0;
	private CameraPreview cameraView;
	private LinearLayout llZoom;

	/**
	 * Path read by the share button; while it is null no attachment is added.
	 */
	public static String lastFileSaved = null;
	private Context ctx;
	private Button bSamiBagPula;

	private OnProgressChangeListener2 seekbarListener = new OnProgressChangeListener2() {

		@Override
		public void onEvent(View v, int progress) {
			// Dispatches by view id; zoom progress runs from 0 to the camera's max zoom and
			// brightness from -128 to 128, as set in initViewsOnCreate.
			switch (v.getId()) {
			case R.id.seekbarZoom:
				cameraView.setZoomLevel(progress);
				break;

			case R.id.seekbarBrightness:
				cameraView.setImageBrightness(progress);
				break;
			}
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnShare:
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this out");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Thermal vision");

				if (lastFileSaved != null) {
					Toast.makeText(ctx, "Attaching recent photo", Toast.LENGTH_LONG).show();
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + lastFileSaved));
				} else {
					Toast.makeText(ctx, "No recent photos to attach", Toast.LENGTH_LONG).show();
				}

				startActivity(Intent.createChooser(shareIntent, "Choice App to send email:"));
				break;

			case R.id.btnGallery:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 0);
				break;

			case R.id.btnFlash:
				// The state is read back after toggling, so the icon follows what the preview
				// reports.
				cameraView.toggleFlash();
				if (cameraView.isFlashOn()) {
					btnFlash.setBackgroundResource(R.drawable.flash_on);
				} else{
					btnFlash.setBackgroundResource(R.drawable.flash_off);
				}

				break;

			case R.id.btnTakePicture:
				cameraView.saveNextFrame();
				break;

			case R.id.btnChangeCamera:
				// changeCamera has already flipped cameraId, so this check sees the new camera:
				// camera 1 gets no flash button, and camera 0 gets it back with the off icon.
				changeCamera();
				if (cameraId == 1) {
					btnFlash.setVisibility(View.GONE);
				} else {
					btnFlash.setVisibility(View.VISIBLE);
					btnFlash.setBackgroundResource(R.drawable.flash_off);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.activity_main3);
		// Keeps the display on while this activity's window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SplashViewer splash = new SplashViewer((ImageView) findViewById(R.id.imgSplash));
		splash.start();
		
		GraphObjectJOService.start(this,true,false,null,true, false, false);
	}

	@Override
	  public void onBackPressed() {
		// Runs before super, which by default finishes the activity.
		GraphObjectJOService.exit(MainActivity.this);
	    super.onBackPressed();
	}
	
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera and its preview are rebuilt on every resume, since onPause throws the preview
		// away.
		Load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cameraView != null) {
			// Removing the view and nulling the field let the next Load build a fresh preview.
			mainFrameLayout.removeView(cameraView);
			cameraView.onPause();
			cameraView = null;
		}
	}

	public void changeCamera() {
		// Alternates 0 → 1 → 0, so only camera ids 0 and 1 are used.
		cameraId = (cameraId + 1) % 2;
		// The worker keeps its own copy of the id, so it is updated before the preview is rebuilt.
		BitmapEditorWorker.cameraId = cameraId;
		mainFrameLayout.removeView(cameraView);
		cameraView = null;
		BitmapEditorWorker.isRunning = false;
		// The preview callback is cleared before release so the old camera stops delivering
		// frames, and release lets Load open a camera again.
		camera.setPreviewCallback(null);
		camera.release();
		Load();
	}

	private void initViewsOnCreate() {
		try {
			drawView = (DrawView) findViewById(R.id.drawView);
			mainFrameLayout = (FrameLayout) findViewById(R.id.mainFrameLayout);
			// Must come after mainFrameLayout is found, because the preview is added to it.
			initilizeCamera();

			seekbarBrightness = (VerticalSeekbar2) findViewById(R.id.seekbarBrightness);
			seekbarBrightness.setMinMaxProgress(-128, 128);
			seekbarBrightness.setCustomEventListener(seekbarListener);
			// Brightness starts at 0, the middle of the -128..128 range.
			seekbarBrightness.setProgress(0);

			llZoom = (LinearLayout) findViewById(R.id.llZoom);
			seekbarZoom = (HorizontalSeekbar2) findViewById(R.id.seekbarZoom);

			// Without zoom support the zoom row is made INVISIBLE, which keeps its layout space.
			if (camera != null && camera.getParameters().isZoomSupported()) {
				llZoom.setVisibility(View.VISIBLE);

				seekbarZoom.setMinMaxProgress(0, camera.getParameters().getMaxZoom());
				seekbarZoom.setCustomEventListener(seekbarListener);
			} else {
				llZoom.setVisibility(View.INVISIBLE);
			}

			btnChangeCamera = (Button) findViewById(R.id.btnChangeCamera);
			btnChangeCamera.setOnClickListener(buttonListener);

			// With a single camera there is nothing to switch to.
			if (Camera.getNumberOfCameras() == 1) {
				btnChangeCamera.setVisibility(View.GONE);
			}

			btnFlash = (Button) findViewById(R.id.btnFlash);
			btnFlash.setOnClickListener(buttonListener);
			
			bSamiBagPula =  (Button) findViewById(R.id.bSamiBagPula);
	        bSamiBagPula.setOnClickListener(this);

			btnTakePicture = (Button) findViewById(R.id.btnTakePicture);
			btnTakePicture.setOnClickListener(buttonListener);

			btnGallery = (Button) findViewById(R.id.btnGallery);
			btnGallery.setOnClickListener(buttonListener);

			btnShare = (Button) findViewById(R.id.btnShare);
			btnShare.setOnClickListener(buttonListener);
		} catch (NullPointerException ex) {
			Log.e("NullEx", "" + ex.getMessage());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the first press of a gesture toggles the mode; returning true consumes every touch,
		// so the later events of the gesture keep coming here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			BitmapEditorWorker.toggleRenderMode();
		}

		return true;
	}

	private void initilizeCamera() {
		cameraView = new CameraPreview(this, camera, cameraId);
		// Index 0 puts the preview beneath the frame layout's other children.
		mainFrameLayout.addView(cameraView, 0);
	}

	public void Load() {
		// A null camera (open failed) skips all view setup for this resume.
		camera = getCameraInstance();
		if (camera != null) {
			setCameraDisplayOrientation(this, cameraId, camera);
			initViewsOnCreate();
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(cameraId); // attempt to get a Camera instance
		} catch (Exception e) {
			Log.e(tag, "ErrorCameraInit: " + e.getMessage());
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Combines the sensor orientation from CameraInfo with the screen rotation in degrees; the
	 * branch tests the static MainActivity.cameraId, not the parameter, and Load passes that same
	 * field. For camera 0 with orientation 90 and rotation 90: (90 - 90 + 360) % 360 = 0.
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
		if (MainActivity.cameraId != 1) {
			result = (info.orientation - degrees + 360) % 360;
		} else {
			// For camera 1 the sum is mirrored: orientation 270 and rotation 0 give 270, then (360
			// - 270) % 360 = 90.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	@Override
	protected void onDestroy() {
		// Clears the worker's running flag as the activity goes away.
		BitmapEditorWorker.isRunning = false;
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		  
		  // Reached from bSamiBagPula; finish removes this activity, so going back from
		  // MainActivity2 does not return here.
		  Intent myIntent = new Intent(MainActivity.this, MainActivity2.class);
		   MainActivity.this.startActivity(myIntent);
		   MainActivity.this.finish();
		
	}

	
}
