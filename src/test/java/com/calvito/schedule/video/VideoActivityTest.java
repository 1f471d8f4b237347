/*
 * Drives one activity through setup, a tap, a surface change and destroy under Robolectric,
 * reading private fields by reflection to check the shadow cameras; two camera infos are
 * registered first so ids 0 and 1 both exist.
 */
package com.calvito.schedule.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.calvito.schedule.misc.GD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	@Test
	public void walks_the_jobs() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		ActivityController<VideoActivity> app = Robolectric.buildActivity(VideoActivity.class).setup();
		VideoCaptureView view = ReflectionHelpers.getField(app.get(), "_video_view");
		Camera camera = ReflectionHelpers.getField(view, "_camera");
		assertEquals(GD.DEFAULT_CAMERA, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(288, camera.getParameters().getPreviewSize().height);
		assertEquals(15, camera.getParameters().getPreviewFrameRate());
		// One 352x288 NV21 frame is 152064 bytes; the assertion below expects two callback buffers
		// added in total by then.
		shadowOf(camera).invokePreviewCallback(new byte[352*288*3/2]);
		assertEquals(2, shadowOf(camera).getAddedCallbackBuffers().size());

		view.performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The click replaced the camera, so the field is read again.
		camera = ReflectionHelpers.getField(view, "_camera");
		// A surface change releases the new camera and opens another, hence the second re-read.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 352, 288);
		assertTrue(shadowOf(camera).isReleased());
		camera = ReflectionHelpers.getField(view, "_camera");
		assertTrue(shadowOf(camera).isPreviewing());
		// Destroy must release the camera read last.
		app.destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
