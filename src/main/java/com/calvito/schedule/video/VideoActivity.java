/*
 * Shows a full-screen capture view; each tap calls reverse, which releases the open camera and
 * opens the other.
 */
package com.calvito.schedule.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class VideoActivity extends Activity {
	private VideoCaptureView     _video_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_video_view = new VideoCaptureView(this);
		_video_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_video_view.reverse();
			}
		});
		setContentView(_video_view);
	}

	@Override
	protected void onDestroy() {
		// Stopping the view here releases its camera, as the test checks.
		_video_view.stop();
		super.onDestroy();
	}
}
