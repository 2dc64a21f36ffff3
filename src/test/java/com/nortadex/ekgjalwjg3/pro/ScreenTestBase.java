package com.nortadex.ekgjalwjg3.pro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** What both screens' tests share: two cameras, the preview's surface, frames and pixels. */
public abstract class ScreenTestBase {

	/** A camera with zoom, for the zoom tests; ShadowCamera has none. */
	@Implements(Camera.class)
	public static class ZoomCamera extends ShadowCamera {
		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters params = super.getParameters();
			params.set("zoom-supported", "true");
			params.set("max-zoom", "30");
			return params;
		}
	}

	@Before
	public void addCameras() {
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ShadowToast.reset();
	}

	static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** The preview that the screen put beneath its controls. */
	static CameraPreview preview(FrameLayout frame) {
		return (CameraPreview) frame.getChildAt(0);
	}

	/**
	 * Creates the preview's surface, as the window would, then sends its worker one NV21 frame of
	 * the camera's preview size: the top half of its rows at one luma, the rest at another.
	 */
	static void startPreview(CameraPreview preview, int topLuma, int bottomLuma) {
		createSurface(preview);
		Camera.Size size = preview.camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		int half = size.width * (size.height / 2);
		Arrays.fill(frame, 0, half, (byte) topLuma);
		Arrays.fill(frame, half, size.width * size.height, (byte) bottomLuma);
		shadowOf(preview.camera).invokePreviewCallback(frame);
	}

	/** Creates the preview's surface, which starts its worker, and sends no frame. */
	static void createSurface(CameraPreview preview) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	/** The colour that the view shows at a fraction of its width and height. */
	static int pixel(View view, float fx, float fy) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel((int) (fx * (view.getWidth() - 1)), (int) (fy * (view.getHeight() - 1)));
	}

	interface Check {
		boolean holds();
	}

	/** Idles the main looper while the workers run, until the check holds or 10 s pass. */
	static void await(String what, Check check) {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (check.holds())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out waiting for " + what);
	}

	static void awaitColor(View view, float fx, float fy, int color) {
		await(String.format("#%08X", color), () -> pixel(view, fx, fy) == color);
	}
}
