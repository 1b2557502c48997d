// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves.
// Crash reporting is an analytics service that is not rebuilt: start() only records that it was asked.
// (started is kept for a debugger to see.)
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    @SuppressWarnings("unused")
    private static volatile boolean started;

    private Crashlytics() {
    }

    public static void start(Context context) {
        started = context != null;
    }
}
