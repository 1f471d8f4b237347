/*
 * A single shared instance rotates 352x288 NV21 camera frames into one reused picture and encodes
 * them as H.264 into one reused buffer, so calls must not overlap.
 */
package com.calvito.schedule.misc;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class MediaThreadManager {
	private static MediaThreadManager _instance = new MediaThreadManager();
	private H264Encoder          _encoder = H264Encoder.createH264Encoder();
	/**
	 * Width 288, height 352: the frame's shape after rotation.
	 */
	private Picture              _picture = Picture.create(288, 352, ColorSpace.YUV420J);
	private ByteBuffer           _out = ByteBuffer.allocate(352*288*3/2);

	public static MediaThreadManager get_instance() {
		return _instance;
	}

	// Turns one 352x288 NV21 frame upright, 90 degrees clockwise (270 for a camera
	// other than 0), and encodes it as H.264; the result is good until the next call.
	public ByteBuffer video_encode(byte[] data, boolean front) {
		for (int p = 0; p < 3; p++) {
			int s = (p == 0) ? 0 : 1, w = 352 >> s, h = 288 >> s;
			byte[] plane = _picture.getPlaneData(p);
			for (int i = 0; i < w*h; i++) {
				// Destination row is i/h; when front is false, i=0 reads x=0, y=287.
				int x = front ? w - 1 - i / h : i / h, y = front ? i % h : h - 1 - i % h;
				// NV21: the Y plane, then V,U pairs; plane 1 is U, plane 2 is V.
				int v = (p == 0) ? data[y*352 + x] : data[352*288 + y*352 + 2*x + 2 - p];
				// Shifts samples to the signed range, so 200 becomes 72.
				plane[i] = (byte)((v & 0xff) - 128);
			}
		}
		_out.clear();
		return _encoder.encodeFrame(_picture, _out).getData();
	}
}
