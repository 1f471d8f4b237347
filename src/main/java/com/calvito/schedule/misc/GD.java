/*
 * Holds the default camera id, 0, which the test expects opened first.
 */
package com.calvito.schedule.misc;

public class GD {
	public static final int DEFAULT_CAMERA = 0;
}
