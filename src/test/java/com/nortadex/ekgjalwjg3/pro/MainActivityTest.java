/*
 * Robolectric tests of the thermal screen, built like the night screen's. Each test launches
 * MainActivity against two fake cameras, drives taps, bars and buttons, and checks the camera's
 * parameters, toasts, started intents, the saved JPEG and the colour DrawView shows after the
 * worker thread has handled a synthetic frame. Teardown ends the lifecycle and resets the statics
 * that the activity and BitmapEditorWorker keep, render mode included, so state set in one test
 * cannot leak into the next.
 */
package com.nortadex.ekgjalwjg3.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.nortadex.ekgjalwjg3.pro.seekbar2.HorizontalSeekbar2;
import com.nortadex.ekgjalwjg3.pro.threads.BitmapEditorWorker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTestBase {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		ReflectionHelpers.setStaticField(MainActivity.class, "cameraId", 0);
		BitmapEditorWorker.cameraId = 0;
		// The tap test changes the static render mode.
		BitmapEditorWorker.renderMode = 0;
		MainActivity.lastFileSaved = null;
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private CameraPreview preview() {
		return preview((FrameLayout) view(R.id.mainFrameLayout));
	}

	@Test
	public void launchShowsSplashThenOpensCameraBeneathControls() {
		View splash = view(R.id.imgSplash);
		assertEquals(View.VISIBLE, splash.getVisibility());
		// The camera was opened at launch and turned 90 degrees for display, even while the splash
		// is up.
		assertEquals(90, shadowOf(preview().camera).getDisplayOrientation());
		assertTrue(view(R.id.btnShare).hasOnClickListeners());
		// The splash hides later; await idles the main looper until it does.
		await("splash gone", () -> splash.getVisibility() == View.GONE);
	}

	@Test
	public void blackFrameShowsBlueInFirstRenderMode() {
		// Luma 0 everywhere; the first render mode shows it as pure blue.
		startPreview(preview(), 0, 0);
		awaitColor(MainActivity.drawView, 0.5f, 0.5f, Color.BLUE);
	}

	@Test
	public void tapSwitchesRenderModeAndNamesIt() {
		startPreview(preview(), 0, 0);
		awaitColor(MainActivity.drawView, 0.5f, 0.5f, Color.BLUE);
		// A tap on the window switches to the next render mode and names it in a toast; the same
		// black frame then shows red.
		touch(activity.getWindow().getDecorView(), 160, 200);
		assertEquals("Inverted normal", ShadowToast.getTextOfLatestToast());
		awaitColor(MainActivity.drawView, 0.5f, 0.5f, Color.RED);
	}

	@Test
	public void brightnessBarTopBrightensPicture() {
		startPreview(preview(), 0, 0);
		View bar = view(R.id.seekbarBrightness);
		// The top of the bar is +128: luma 0 becomes 128, thermalSpectrum(127).
		touch(bar, bar.getWidth() / 2f, 0);
		awaitColor(MainActivity.drawView, 0.5f, 0.5f, Color.rgb(129, 255, 0));
	}

	@Test
	public void zoomRowHiddenWithoutZoom() {
		// Plain ShadowCamera reports no zoom support, so the zoom row stays hidden.
		assertEquals(View.INVISIBLE, view(R.id.llZoom).getVisibility());
	}

	@Test
	@Config(shadows = ZoomCamera.class)
	public void zoomBarMiddleSetsHalfZoom() {
		assertEquals(View.VISIBLE, view(R.id.llZoom).getVisibility());
		View bar = view(R.id.seekbarZoom);
		// Halfway along a bar whose maximum is 30 gives 15.
		touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
		assertEquals(15, preview().camera.getParameters().getZoom());
		// Set from code, the glider moves to the right end of the track with the progress.
		((HorizontalSeekbar2) bar).setProgress(30);
		// The fractions land pixel() about 20 px left of the right edge and about 6 px above the
		// middle.
		assertEquals(Color.WHITE, pixel(bar, (bar.getWidth() - 20f) / (bar.getWidth() - 1), 0.5f - 6f / bar.getHeight()));
	}

	@Test
	public void pauseBeforeFirstFrameEndsWorkerAndResumeStartsAnother() {
		// As in the night test, the worker starts without a frame and must end from its wait loop
		// when paused.
		createSurface(preview());
		AsyncTask<?, ?, ?> worker = ReflectionHelpers.getField(preview(), "worker");
		controller.pause();
		await("worker ended", () -> worker.getStatus() == AsyncTask.Status.FINISHED);
		controller.resume();
		// After resume, a frame must again reach the screen, which needs a camera and worker set
		// up anew.
		startPreview(preview(), 0, 0);
		awaitColor(MainActivity.drawView, 0.5f, 0.5f, Color.BLUE);
	}

	@Test
	public void flashButtonTogglesTorch() {
		View flash = view(R.id.btnFlash);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview().camera.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_on, shadowOf(flash.getBackground()).getCreatedFromResId());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview().camera.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_off, shadowOf(flash.getBackground()).getCreatedFromResId());
	}

	@Test
	public void switchToFrontCameraHidesFlashAndFillsBackward() throws Exception {
		// Luma 0 in the top rows (blue), 255 below (red). Turned 90 degrees, the back camera shows
		// red on the left; the front camera fills backward and shows blue there.
		startPreview(preview(), 0, 255);
		// A quarter of the way across the turned picture.
		awaitColor(MainActivity.drawView, 0.25f, 0.5f, Color.RED);
		view(R.id.btnChangeCamera).performClick();
		// The front camera gets no flash button.
		assertEquals(View.GONE, view(R.id.btnFlash).getVisibility());
		Thread.sleep(200); // lets the back camera's worker see its cleared flag
		// preview() reads child 0 again, so this frame goes to whichever preview now sits there.
		startPreview(preview(), 0, 255);
		awaitColor(MainActivity.drawView, 0.25f, 0.5f, Color.BLUE);
		// The right side now shows the rows that were on the left.
		awaitColor(MainActivity.drawView, 0.75f, 0.5f, Color.RED);
	}

	@Test
	public void switchHiddenWithOneCamera() {
		controller.pause().stop().destroy();
		// Only the back camera is registered before the screen is built again.
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertEquals(View.GONE, view(R.id.btnChangeCamera).getVisibility());
	}

	@Test
	public void takePictureSavesNextFrame() throws Exception {
		Camera.Parameters params = preview().camera.getParameters();
		// Set before the surface is created, so the worker is sized 320×240.
		params.setPreviewSize(320, 240);
		preview().camera.setParameters(params);
		startPreview(preview(), 0, 0);
		view(R.id.btnTakePicture).performClick();
		await("saved file", () -> MainActivity.lastFileSaved != null);
		// Read from disk, so the check covers the file written, not the bitmap in memory.
		byte[] bytes = Files.readAllBytes(new File(MainActivity.lastFileSaved).toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// Turned 90 degrees, like the picture on screen.
		assertEquals(240, saved.getWidth());
		assertEquals(320, saved.getHeight());
	}

	@Test
	public void shareAttachesLastPhotoOnlyWhenThereIsOne() {
		view(R.id.btnShare).performClick();
		// With no saved file, the screen warns but still opens the share chooser, with no stream
		// attached.
		assertEquals("No recent photos to attach", ShadowToast.getTextOfLatestToast());
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Only the path is used to build the Uri, so no file needs to exist here.
		MainActivity.lastFileSaved = "/pictures/IMG_1.jpg";
		view(R.id.btnShare).performClick();
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("file:///pictures/IMG_1.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void galleryOpensImagePicker() {
		view(R.id.btnGallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery opens a content picker for images and expects a result.
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void nightButtonOpensNightScreen() {
		// Opens the night screen and finishes this one.
		view(R.id.bSamiBagPula).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFinishes() {
		// Back closes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
