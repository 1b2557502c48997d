// Stand-in for Google VR SDK's TrackingSensorsHelper (com.google.vr:sdk-common, not served):
// says whether the device has the sensors that head tracking needs.
package com.google.vr.sdk.widgets.common;

import android.content.pm.PackageManager;

public class TrackingSensorsHelper {
    private final PackageManager packageManager;

    public TrackingSensorsHelper(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public boolean areTrackingSensorsAvailable() {
        return packageManager != null
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }
}
