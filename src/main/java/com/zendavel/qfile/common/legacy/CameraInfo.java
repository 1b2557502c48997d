package com.zendavel.qfile.common.legacy;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.lanmetro.debugtools.DebugLog;

/**
 * A class containing methods for getting information about cameras on the device.
 *
 */
public final class CameraInfo {
    private static final String TAG = "CameraInfo";

    @SuppressWarnings("FieldCanBeLocal")
    private final Context context;

    /**
     * Initialize a new CameraInfo object
     *
     * @param context The calling Context
     */
    public CameraInfo(Context context) {
        this.context = context;
    }

    /**
     * A method to check if any back facing camera exists on the phone.
     *
     * @return true if any back facing camera exists, false otherwise
     */
    public static boolean checkBackFacingCameraExist() {
        // Camera.open() with no argument opens the first back-facing camera and returns null if
        // there is none. A camera held by another app throws, so this also reports false in that
        // case.
        boolean hasCamera = false;
        try {
            Camera mCamera = Camera.open();
            if (mCamera != null) {
                hasCamera = true;
                // Released at once so the camera stays free for other users.
                mCamera.release();
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return hasCamera;
    }

    /**
     * A method to check if any front facing camera exists on the phone.
     *
     * @return true if any front facing camera exists and can be opened, false otherwise
     */
    public static boolean checkFrontFacingCameraExist() {
        boolean hasCamera = false;

        // Returns on the first front camera that opens. If one front camera fails to open, the
        // loop goes on to the next. With zero cameras the result is false.
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        Camera mCamera = Camera.open(i);
                        if (mCamera != null) {
                            hasCamera = true;
                            mCamera.release();
                            return true;
                        }
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Front Camera failed to open: " + e.getLocalizedMessage());
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return hasCamera;
    }
}
