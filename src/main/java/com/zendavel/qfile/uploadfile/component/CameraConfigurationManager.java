/*
 * Tells whether any camera faces the front or the back, using the older android.hardware.Camera
 * API. Both public checks share one loop.
 */
package com.zendavel.qfile.uploadfile.component;

import android.hardware.Camera;

/**
 * Which cameras the device has, for the upload screens' take-photo action.
 */
public class CameraConfigurationManager {

	public static boolean checkFrontFacingCameraExist() {
		return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static boolean checkBackFacingCameraExist() {
		return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	private static boolean hasCameraFacing(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// With zero cameras the loop never runs and the answer is false. One CameraInfo is reused
		// for every index.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return true;
		}
		return false;
	}
}
