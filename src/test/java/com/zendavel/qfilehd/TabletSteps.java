/*
 * Shared steps for the tablet tests that walk a user's path under Robolectric. They prepare the
 * device and run the splash as a returning launch. They also add a UiTestKit.Nas server through
 * the login screen's search and edit pages, tap it, and open whatever screen comes next. Each step
 * builds the next activity from the intent the previous one started, then idles the main looper or
 * polls with idleUntil until the expected state appears. The download list lives for the whole
 * process, so device clears it before each use.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.editserver.EditServer;
import com.zendavel.qfile.activity.searchlocalserverlist.SearchLocalServerList;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** The steps the tablet tests share: a user's way from the splash to a screen of the app. */
final class TabletSteps {
    /**
     * The shared UiTestKit instance, used for view search, clicks and polling.
     */
    static final UiTestKit kit = UiTestKit.INSTANCE;

    /**
     * No instances; only the static steps are used.
     */
    private TabletSteps() {
    }

    /** The device as the tablet tests find it: all-files access granted, the transfer services bindable, no download tasks. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the app's uid to its own package name in the package manager shadow, so lookups by
        // uid find the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Adds an external directory named sdcard through the environment shadow.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        for (Class<? extends android.app.Service> c : List.of(com.zendavel.qfile.service.DownloadService.class, com.zendavel.qfile.service.UploadService.class)) {
            android.app.Service service = Robolectric.buildService(c).create().get();
            Intent intent = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), service.onBind(intent));
            // the download list is one for the process: the earlier tests' downloads go
            if (service instanceof com.zendavel.qfilehd.service.DownloadService downloads) {
                // The list is then polled for up to 5000 ms rather than read once; the assertion
                // fails if it still holds tasks.
                downloads.removeAllTasks();
                assertTrue(kit.idleUntil(5000, () -> downloads.getDownloadList().isEmpty()));
            }
        }
    }

    /** What the splash (privacy page and tutorial already seen) opens for [launch]. */
    static Intent splash(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the same returning-launch preferences as the start tests; commit stores them before
        // the splash is built.
        QCL_PrivacyUtil.setAlreadyCheckPrivacy(app, 1);
        app.getSharedPreferences("qfile_preferences", 0).edit().putInt("second_launch", 1).commit();
        // setClass changes the caller's intent too, keeping its action and data while pointing it
        // at Splash.
        Splash splash = Robolectric.buildActivity(Splash.class, launch.setClass(app, Splash.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Null if the splash started nothing within six seconds of looper time.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The login screen [toLogin] opens, the stand-in added on it (server search, manual add, edit page). */
    static ActivityController<QFileLogin> loginWithServer(Intent toLogin, UiTestKit.Nas nas) {
        // Keeps the controller rather than the activity, so the login can be paused and resumed
        // below.
        ActivityController<QFileLogin> login = Robolectric.buildActivity(QFileLogin.class, toLogin).setup();
        login.get().findViewById(R.id.addServer).performClick();
        SearchLocalServerList search = Robolectric.buildActivity(SearchLocalServerList.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.manualAddServerButton).performClick();
        // The edit page is started for a result, so its intent comes from the for-result queue and
        // is reused for the reply.
        Intent toEdit = shadowOf(search).getNextStartedActivityForResult().intent;
        EditServer edit = Robolectric.buildActivity(EditServer.class, toEdit).setup().get();
        List<EditText> fields = kit.views(edit.getWindow().getDecorView(), EditText.class);
        // Fields are matched by hint, not position. Each hint is compared with every EditText's
        // hint, and the value at the same index is typed. For example, the port field gets
        // nas.getPort() as text, and a field whose hint matches none keeps its default.
        int[] hints = {R.string.name, R.string.str_host_or_ip, R.string.port, R.string.username, R.string.password};
        String[] values = {"stand-in", nas.getHost(), String.valueOf(nas.getPort()), "u", "pw"};
        for (int i = 0; i < hints.length; i++)
            for (EditText f : fields) if (edit.getString(hints[i]).contentEquals(f.getHint())) f.setText(values[i]);
        kit.click(edit, edit.getString(R.string.save), null);
        // The edit page's result code and data are handed to the search page by hand.
        shadowOf(search).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // A pause and resume cycle takes the login through onResume again after the server was
        // saved, before its list is read.
        login.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(login.get()).getNextStartedActivity() != null) ; // the pages opened on the way
        return login;
    }

    /** Taps the server's row on the login screen; the screen the login opens. */
    static Intent tapServer(QFileLogin login) {
        ListView list = login.findViewById(R.id.realServerListView);
        // Waits up to 20000 ms for the server list to fill, then taps position 0.
        assertTrue(kit.idleUntil(20000, () -> list.getCount() > 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A one-slot array lets the polling lambda store the intent it found, since lambdas
        // capture only effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(kit.idleUntil(20000, () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The screen [intent] starts, set up. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name, so any screen the
            // intent names can be opened. An unknown name becomes an AssertionError.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen [from] opens (waiting for it). */
    static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        // When 20000 ms pass with nothing started, the message names the class that opened
        // nothing.
        assertTrue(from.getClass().getSimpleName() + " opened nothing", kit.idleUntil(20000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        return start(next[0]);
    }

    /** Long-presses the row of the list [list] showing [name] and picks [action] from its menu. */
    static void itemMenu(ListView list, String name, String action) {
        // Every laid-out row showing name is long-pressed, not only the first; rows not currently
        // created as children are not searched.
        for (int i = 0; i < list.getChildCount(); i++)
            if (kit.views(list.getChildAt(i), TextView.class).stream().anyMatch(t -> name.contentEquals(t.getText()))) list.getChildAt(i).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from the most recently shown alert dialog.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getChildCount(); i++)
            if (kit.views(items.getChildAt(i), TextView.class).stream().anyMatch(t -> action.contentEquals(t.getText()))) {
                // The item's index serves as both position and id.
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no " + action + " in the menu of " + name);
    }
}
