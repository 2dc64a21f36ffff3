/*
 * Robolectric tests of the night screen. Each test launches MainActivity2 through its full
 * start-up against the two fake cameras that ScreenTestBase registers. It drives the controls with
 * touches and clicks, then checks camera parameters, started intents, static state and the colour
 * DrawView shows once the worker's background thread has run. Teardown ends the activity's
 * lifecycle and resets the statics that it and the worker keep, so one test's camera choice or
 * saved file does not carry into the next.
 */
package com.nortadex.ekgjalwjg3.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.nortadex.ekgjalwjg3.pro.threads2.BitmapEditorWorker2;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test extends ScreenTestBase {

	private ActivityController<MainActivity2> controller;
	private MainActivity2 activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity2.class).setup();
		activity = controller.get();
		// Runs the tasks that start-up posted to the main looper.
		idle();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		// cameraId is private, so reflection resets it to the back camera.
		ReflectionHelpers.setStaticField(MainActivity2.class, "cameraId", 0);
		BitmapEditorWorker2.cameraId = 0;
		MainActivity2.lastFileSaved = null;
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private CameraPreview preview() {
		// The screen puts its preview first in this frame layout.
		return preview((FrameLayout) view(R.id.mainFrameLayout2));
	}

	@Test
	public void openPicksPreviewSizeThatFitsScreenTurned() {
		// 640x480 fits neither way on the 320x470 screen; 320x240 fits it turned.
		assertEquals(View.VISIBLE, view(R.id.imgSplash2).getVisibility());
		// The splash is still up, yet the camera is already open with its preview size chosen.
		Camera.Size size = preview().camera.getParameters().getPreviewSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void openPicksLargestSizeWithinTwoThirdsOfScreen() {
		// On the larger screen, the 640-wide size fits.
		assertEquals(640, preview().camera.getParameters().getPreviewSize().width);
	}

	@Test
	public void greyFrameShowsGreenWithHalfOfRedAndBlue() {
		startPreview(preview(), 128, 128);
		// Luma 128 with green offset 1 gives green 128; red and blue come out at 64, about half.
		awaitColor(MainActivity2.drawView, 0.5f, 0.5f, Color.rgb(64, 128, 64));
	}

	@Test
	public void greenAndBrightnessBarsChangeMix() {
		startPreview(preview(), 128, 128);
		View green = view(R.id.seekbarGreen2);
		// The top of the vertical bar is its maximum: non-green offset 1 makes the pixel grey 128.
		touch(green, green.getWidth() / 2f, 0);
		awaitColor(MainActivity2.drawView, 0.5f, 0.5f, Color.rgb(128, 128, 128));
		touch(green, green.getWidth() / 2f, green.getHeight());
		// The bottom of the bar is 0, leaving only green.
		awaitColor(MainActivity2.drawView, 0.5f, 0.5f, Color.rgb(0, 128, 0));
		View brightness = view(R.id.seekbarBrightness2);
		touch(brightness, brightness.getWidth() / 2f, 0);
		// With brightness at the top and non-green at 0, luma 128 plus 128 caps green at 255, and
		// red and blue get 0 plus 128.
		awaitColor(MainActivity2.drawView, 0.5f, 0.5f, Color.rgb(128, 255, 128));
	}

	@Test
	@Config(shadows = ZoomCamera.class)
	public void zoomFlashAndSwitchWorkTheCamera() {
		View zoom = view(R.id.seekbarZoom2);
		// The right end of the zoom bar is ZoomCamera's maximum of 30.
		touch(zoom, zoom.getWidth(), zoom.getHeight() / 2f);
		assertEquals(30, preview().camera.getParameters().getZoom());

		View flash = view(R.id.btnFlash2);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview().camera.getParameters().getFlashMode());
		assertEquals(R.drawable.pula5, shadowOf(flash.getBackground()).getCreatedFromResId());
		flash.performClick();
		assertEquals(R.drawable.pula4, shadowOf(flash.getBackground()).getCreatedFromResId());

		// Camera 1 is the front one here, which has no flash button.
		view(R.id.btnChangeCamera2).performClick();
		assertEquals(View.GONE, flash.getVisibility());
		assertEquals(1, BitmapEditorWorker2.cameraId);
	}

	@Test
	public void pictureIsSavedThenSharedAndGalleryOpens() {
		startPreview(preview(), 128, 128);
		view(R.id.btnTakePicture2).performClick();
		// The save runs on another thread and sets the path in onPostExecute; await lets the main
		// looper run so that this happens.
		await("saved file", () -> MainActivity2.lastFileSaved != null);
		assertTrue(new File(MainActivity2.lastFileSaved).length() > 0);

		view(R.id.btnShare2).performClick();
		// The started intent is a chooser; the send intent is inside it.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file://" + MainActivity2.lastFileSaved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		view(R.id.btnGallery2).performClick();
		assertEquals("image/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
	}

	@Test
	public void nightWorkerOutlivesClosingThermalScreen() {
		startPreview(preview(), 128, 128);
		awaitColor(MainActivity2.drawView, 0.5f, 0.5f, Color.rgb(64, 128, 64));
		// The thermal screen that opened this one is destroyed after this one has started.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		View green = view(R.id.seekbarGreen2);
		touch(green, green.getWidth() / 2f, 0);
		awaitColor(MainActivity2.drawView, 0.5f, 0.5f, Color.rgb(128, 128, 128));
	}

	@Test
	public void pauseBeforeFirstFrameEndsNightWorker() {
		// The worker starts but gets no frame, so it sits in its wait loop.
		createSurface(preview());
		AsyncTask<?, ?, ?> worker = ReflectionHelpers.getField(preview(), "worker");
		controller.pause();
		// It ends only if its wait loop sees the cleared flag.
		await("worker ended", () -> worker.getStatus() == AsyncTask.Status.FINISHED);
		// Resumed again so that teardown can pause it once more.
		controller.resume();
	}

	@Test
	public void thermalButtonGoesBackToThermalScreen() {
		// Leaves for the thermal screen and finishes this one.
		view(R.id.bBagPula).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
