/*
 * A SurfaceView that opens a camera on construction, shows a 352x288 preview on its own surface,
 * and passes each preview frame to MediaThreadManager's video_encode with a flag for whether the
 * camera index is nonzero. start calls stop first, so any open camera is released before one is
 * opened again. reverse toggles the index between 0 and 1 and restarts, and each surfaceChanged
 * restarts with the new holder. One buffer is reused for every frame.
 */
package com.calvito.schedule.video;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvito.schedule.misc.GD;
import com.calvito.schedule.misc.MediaThreadManager;

public class VideoCaptureView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder        _surface_holder = null;
	private int                  _current_camera = 0;
	private Camera               _camera = null;
	private boolean              _previewing = false;
	// One 352x288 preview frame in YUV 4:2:0 (12 bits per pixel)
	private byte[]               _video_buffer = new byte[352*288*3/2];
	
	public VideoCaptureView(Context context) {
		super(context);
		
		_surface_holder = getHolder();
		_surface_holder.addCallback(this);
		_surface_holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		_current_camera = GD.DEFAULT_CAMERA;
		this.start();
	}
	
	private void start() {
		try {
			stop();
			_current_camera = (_current_camera < 0) ? 0 : _current_camera;
			// A negative index becomes 0, and an index at or beyond getNumberOfCameras falls back
			// to 0. With one camera, index 1 opens camera 0 while _current_camera stays 1.
			int cId = (Camera.getNumberOfCameras() > _current_camera) ? _current_camera : 0;
			Log.v("Video", "startCamera " + cId);
			if (_camera == null) {
				_camera = Camera.open(cId);
			}

			if (_previewing) {
				_camera.stopPreview();
			}
			
            Camera.Parameters parameters = _camera.getParameters();
            parameters.setPreviewSize(352, 288);
            parameters.setPreviewFrameRate(15);
            if (!Build.MANUFACTURER.equalsIgnoreCase("motorola")) {
            	_camera.setDisplayOrientation(90);
            }
            _camera.setParameters(parameters);
			_camera.addCallbackBuffer(_video_buffer);
			_camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {  
			    public void onPreviewFrame(byte[] data, Camera camera)   
			    { 
			    	// The flag is true for any camera other than index 0.
			    	MediaThreadManager.get_instance().video_encode(data, (cId != 0));
			    	// Re-queues the single shared buffer, since buffered callbacks deliver no
			    	// further frame until a buffer is available again.
			    	_camera.addCallbackBuffer(_video_buffer);
			    }  
			});  
			_camera.setPreviewDisplay(_surface_holder);
			_camera.startPreview();
			_previewing = true;
		} catch(Exception ex){
			Log.v("Video", "start camera error: " + ex.toString());
			// Releasing on failure leaves _camera null, so a later start can open the camera anew.
			if (_camera != null) {
				_camera.stopPreview();
				_camera.release();
				_camera = null;
				_previewing = false;
			}
		}
	}
	
	public void stop() {
		if (_camera != null) {
			_camera.setPreviewCallback(null);
			_camera.stopPreview();
			_camera.release();
			_camera = null;
			_previewing = false;
		}
		Log.v("Video", "VideoCapture finish");
	}
	
	public void reverse() {
		this.stop();
		// Any value other than 0 becomes 0.
		_current_camera = (_current_camera == 0) ? 1 : 0;
		this.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		_surface_holder = holder;
		this.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
