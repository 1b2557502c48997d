/*
 * Decides foreground and background from the activity lifecycle callbacks of the one registered
 * instance, all handled on the main thread. A resume marks the app foreground at once and cancels
 * any pending check. A pause schedules a check that marks it background only if no resume has come
 * by then. Listeners hear each resume, either as a return to the front or as a switch. init must
 * run before get.
 */
package com.lanmetro.base.ui.activity.passcode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in front: it goes to the background when no activity has been resumed
 * for a moment after the last one paused (so switching screens does not count), and back to the
 * front when one is resumed again.
 */
public class QBU_ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * A resume within this many milliseconds of a pause cancels the check, so the app stays in
     * front.
     */
    static final long CHECK_DELAY_MS = 500;

    public interface Listener {
        default void onBecameForeground() {
        }

        default void onBecameForeground(Activity activity) {
        }

        default void onBecameBackground() {
        }

        /** Another activity of the app came to the front while the app stayed in front. */
        default void onForegroundActivitySwitch(Activity activity) {
        }
    }

    private static QBU_ForegroundCallbacks instance;
    /**
     * Copy-on-write, so a listener may add or remove listeners while a callback loop walks the
     * list.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    /**
     * Starts true: before the first resume the app counts as paused.
     */
    private boolean paused = true;
    private Runnable check;
    /**
     * Weak, so holding the last resumed activity does not keep it alive; getForeGroundActivity may
     * then return null.
     */
    private WeakReference<Activity> foreGroundActivity = new WeakReference<>(null);

    /**
     * Registers only on the first call; later calls return that instance and ignore their
     * argument.
     */
    public static synchronized QBU_ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new QBU_ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static synchronized QBU_ForegroundCallbacks get() {
        if (instance == null) throw new IllegalStateException("QBU_ForegroundCallbacks.init was not called");
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Activity getForeGroundActivity() {
        return foreGroundActivity.get();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Example: A pauses and B resumes 100 ms later. The check is cancelled and foreground was
        // already true, so listeners get only onForegroundActivitySwitch(B).
        boolean wasBackground = !foreground;
        foreground = true;
        foreGroundActivity = new WeakReference<>(activity);
        if (check != null) handler.removeCallbacks(check);
        for (Listener l : listeners) {
            if (wasBackground) {
                l.onBecameForeground();
                l.onBecameForeground(activity);
            } else {
                l.onForegroundActivitySwitch(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // Drops the earlier timer, so only the latest pause's check can fire.
        if (check != null) handler.removeCallbacks(check);
        handler.postDelayed(check = () -> {
            if (foreground && paused) {
                foreground = false;
                for (Listener l : listeners) l.onBecameBackground();
            }
        }, CHECK_DELAY_MS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
