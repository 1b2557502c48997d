/*
 * Checks QBU_ForegroundCallbacks under Robolectric with a listener that logs each callback as a
 * word. It starts one activity, pauses it and starts a second. Then only one "front" and one
 * "switch" may be seen, and the app must still count as in front. Resuming and pausing the first
 * activity must then end with "back" and not in front.
 */
package com.lanmetro.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lanmetro.base.ui.activity.passcode.QBU_ForegroundCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Switching screens keeps the app in front; pausing the last one sends it to the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QBU_ForegroundCallbacksTest {

    @Test
    public void switchingScreensIsNotGoingToTheBackground() {
        QBU_ForegroundCallbacks callbacks = QBU_ForegroundCallbacks.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        callbacks.addListener(new QBU_ForegroundCallbacks.Listener() {
            @Override public void onBecameForeground() { events.add("front"); }
            @Override public void onBecameBackground() { events.add("back"); }
            @Override public void onForegroundActivitySwitch(Activity activity) { events.add("switch"); }
        });

        // setup() drives the activity through create, start and resume, which should give the
        // single "front".
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        // The second activity resumes right after the first pauses, so the move counts as a switch
        // and not a trip to the background.
        Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper for a second runs every task posted with up to that delay before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("front", "switch"), events);
        assertTrue(callbacks.isForeground());

        // This is the last pause, with no other activity resumed after it, so after the idle the
        // final event must be "back".
        first.resume().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("back", events.get(events.size() - 1));
        assertFalse(callbacks.isForeground());
    }
}
