/*
 * Runs the tablet app on a large screen against a local NAS serving Public/docs/a.txt, binding the
 * download and upload services before each test. Each test reaches the main frame through docs,
 * which goes splash, login and server tap and then opens Public/docs. It then uses selectionMenu
 * to long-press and tap a row and fire a selection-menu action. Downloads, encryption and
 * decryption hand over to a task page, checked through taskListShows or TabletSteps.next, while
 * the share test closes the NAS first so its download fails. stopNas closes the server, resets the
 * login's static splash flag and empties the shared task manager, so no task reaches the next
 * test.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTask;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** On a tablet (large screen): the login opens the tablet's main frame, whose file page downloads, encrypts and decrypts a file; the task list shows the task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class, qualifiers = "large")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletQencTest {
    /**
     * A fresh folder per test holds the NAS tree and its log.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        // The encrypt and decrypt tests look for a.txt and a.txt.qenc in here after the NAS has
        // acted on them.
        root = tmp.newFolder("nas");
        new File(root, "Public/docs").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
        // the main frame binds the tablet's transfer services
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
    }

    @After
    public void stopNas() {
        nas.close();
        // fromSplash is static and outlives the test, so it is set back to false here before the
        // next test.
        QFileLogin.fromSplash = false;
        BackgroundTaskManager manager = BackgroundTaskManager.getInstance();
        // Iterates over a copy because remove changes the manager's own list; emptying it keeps
        // earlier tasks off the next task page, where the download test counts exactly one.
        for (BackgroundTask task : new ArrayList<>(manager.getTaskList())) manager.remove(task);
    }

    /** The row of the file page showing [name]. */
    private static View row(Activity screen, String name) {
        // Only shown text views count, so a hidden view with the same text is never taken for the
        // row.
        for (TextView t : kit.views(screen.getWindow().getDecorView(), TextView.class))
            if (t.isShown() && name.contentEquals(t.getText())) {
                View v = t;
                while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                return v;
            }
        // The message lists the screen's texts, to show what was there instead.
        throw new AssertionError("no row " + name + " in " + kit.screenTexts(screen));
    }

    /** Long-presses [name] (pick mode), taps it (selected) and picks [action] from the selection's menu. */
    private static void selectionMenu(Activity frame, String name, int action) {
        // The long press starts pick mode and the tap then selects the row; idling after each lets
        // the next step see its result.
        row(frame, name).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(frame, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Searches every action menu bar on screen and skips any bar without the item.
        for (ActionMenuView bar : kit.views(frame.getWindow().getDecorView(), ActionMenuView.class)) {
            MenuItem item = bar.getMenu().findItem(action);
            if (item == null) continue;
            // An item that exists but is hidden fails the test with its title.
            assertTrue(item.getTitle() + " is not offered", item.isVisible());
            bar.getMenu().performIdentifierAction(action, 0);
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        throw new AssertionError("no selection menu");
    }

    /** The task list [from] opens once the NAS took the task, showing [name]'s row. */
    private static void taskListShows(Activity from, String name, String screen) {
        Intent[] next = new Intent[1];
        // Waits up to 20000 ms for the next activity that from starts.
        assertTrue(kit.idleUntil(20000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(QfileBackgroundTaskActivity.class.getName(), next[0].getComponent().getClassName());
        // The task page is built from that very intent, so it gets the extras from set.
        ActivityController<QfileBackgroundTaskActivity> tasks = Robolectric.buildActivity(QfileBackgroundTaskActivity.class, next[0]).setup();
        try {
            assertTrue(kit.idleUntil(5000, () -> kit.screenTexts(tasks.get()).contains(name)));
            kit.show(tasks.get(), screen, tasks.get().getWindow().getDecorView());
        } finally {
            // Runs even when a check fails, so the task page is torn down before the test's own
            // finally.
            tasks.pause().stop().destroy();
        }
    }

    /** The large screen and the tablet's Splash: the login opens the tablet's main frame, here on Public/docs. */
    private ActivityController<NasFileListActivity> docs() {
        // Splash with an empty intent, login to the NAS, then the server tap gives the intent for
        // the main frame.
        Intent toFrame = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        assertEquals(NasFileListActivity.class.getName(), toFrame.getComponent().getClassName());
        ActivityController<NasFileListActivity> frame = Robolectric.buildActivity(NasFileListActivity.class, toFrame).setup();
        // Taps Public and then docs, each time naming the text the next listing is expected to
        // show.
        kit.click(frame.get(), "Public", "docs");
        kit.click(frame.get(), "docs", "a.txt");
        return frame;
    }

    @Test
    public void aDownloadIsTheOneTaskOfTheTaskPage() throws Exception {
        ActivityController<NasFileListActivity> frame = docs();
        try {
            NasFileListActivity files = frame.get();
            // The folder the download writes into; it is created here so the free-space stats
            // below have a folder to attach to.
            String downloads = SystemConfig.getDownloadPath(files);
            new File(downloads).mkdirs();
            // Registers 1048576 total blocks with 524288 free and available at the download
            // folder, so a free-space check there finds room.
            ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19);
            // the storage grant the download asks for (SDK 33 and later: the media permissions)
            shadowOf(files.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
            selectionMenu(files, "a.txt", R.id.action_download);
            // The frame goes to the background, as it would when the task page opens over it.
            frame.pause().stop();
            Activity tasks = TabletSteps.next(files);
            File local = new File(downloads + "stand-in/a.txt");
            // Done once the file exists with 10 bytes, the length of "first file", waiting up to
            // 30000 ms.
            assertTrue(kit.idleUntil(30000, () -> local.isFile() && local.length() == 10));
            // A row whose text starts with the completed label shows that the task finished.
            assertTrue(kit.idleUntil(5000, () -> kit.screenTexts(tasks).stream().anyMatch(t -> t.startsWith(tasks.getString(R.string.completed)))));
            List<String> shown = kit.show(tasks, "tablet-main-frame-download-task", tasks.getWindow().getDecorView());
            // The total line reads the label, a colon and 1, so exactly one task is listed.
            assertTrue(shown.toString(), shown.contains(tasks.getString(R.string.str_total_task) + ": 1"));
            // Exactly one text holds a percent sign, so a single progress figure is shown.
            assertEquals(shown.toString(), 1, shown.stream().filter(t -> t.contains("%")).count());
        } finally {
            frame.destroy();
        }
    }

    /** Tapping the replace switch itself turns it off, and the encryption then keeps the original file. */
    @Test
    public void encryptWithTheSwitchTappedOffKeepsTheFile() throws Exception {
        ActivityController<NasFileListActivity> frame = docs();
        try {
            NasFileListActivity files = frame.get();
            selectionMenu(files, "a.txt", R.id.action_qenc_encrypt);
            frame.pause().stop();
            Activity encrypt = TabletSteps.next(files);
            // The password and its confirmation get the same value.
            for (int id : new int[]{R.id.user_password_edit, R.id.user_password_confirm_edit}) ((EditText) encrypt.findViewById(id)).setText("secret");
            kit.tap(encrypt.findViewById(R.id.replace_checkbox));
            // Rebuilds the options menu after the fields change, before the encrypt action is
            // looked up by its title.
            encrypt.invalidateOptionsMenu();
            kit.click(encrypt, encrypt.getString(R.string.menu_title_action_qenc_encrypt), null);
            taskListShows(encrypt, "a.txt", "tablet-tasks-encrypt-keep");
            // The encrypted copy gets the .qenc suffix and sits next to the source.
            assertTrue(new File(root, "Public/docs/a.txt.qenc").isFile());
            assertTrue("the original is gone", new File(root, "Public/docs/a.txt").isFile());
        } finally {
            frame.destroy();
        }
    }

    @Test
    public void aShareNowWhoseDownloadFailsClosesItsProgress() throws Exception {
        ActivityController<NasFileListActivity> frame = docs();
        try {
            NasFileListActivity files = frame.get();
            shadowOf(files.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
            // the NAS goes away after the listing: the file cannot be fetched
            nas.close();
            // Share now first fetches the file, and with the server closed that fetch cannot
            // succeed.
            selectionMenu(files, "a.txt", R.id.action_sharenow);
            // the download's progress (the file's name) comes up, and goes once nothing could be fetched
            Dialog[] progress = new Dialog[1];
            // The progress is the latest dialog once it has a window whose texts include a.txt;
            // the wait lasts up to 10000 ms.
            assertTrue(kit.idleUntil(10000, () -> (progress[0] = ShadowDialog.getLatestDialog()) != null && progress[0].getWindow() != null
                    && kit.views(progress[0].getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> "a.txt".contentEquals(t.getText()))));
            assertTrue("the progress stays up after its download failed", kit.idleUntil(20000, () -> !progress[0].isShowing()));
        } finally {
            frame.destroy();
        }
    }

    @Test
    public void encryptThenDecryptShowTheirTaskRows() throws Exception {
        ActivityController<NasFileListActivity> frame = docs();
        try {
            NasFileListActivity files = frame.get();
            kit.show(files, "tablet-qenc-files", files.getWindow().getDecorView());
            selectionMenu(files, "a.txt", R.id.action_qenc_encrypt);
            frame.pause().stop();
            Activity encrypt = TabletSteps.next(files);
            for (int id : new int[]{R.id.user_password_edit, R.id.user_password_confirm_edit}) ((EditText) encrypt.findViewById(id)).setText("secret");
            encrypt.invalidateOptionsMenu();
            kit.click(encrypt, encrypt.getString(R.string.menu_title_action_qenc_encrypt), null);
            taskListShows(encrypt, "a.txt", "tablet-tasks-encrypt");
            assertTrue(new File(root, "Public/docs/a.txt.qenc").isFile());

            // Brings the frame back to the foreground after the task page, so its listing can pick
            // up the new file.
            frame.restart().resume();
            // Waits up to 20000 ms for a.txt.qenc to show in the listing.
            assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("a.txt.qenc")));
            selectionMenu(files, "a.txt.qenc", R.id.action_qenc_decrypt);
            frame.pause().stop();
            Activity decrypt = TabletSteps.next(files);
            ((EditText) decrypt.findViewById(R.id.user_password_edit)).setText("secret");
            decrypt.invalidateOptionsMenu();
            kit.click(decrypt, decrypt.getString(R.string.menu_title_action_qenc_decrypt), null);
            taskListShows(decrypt, "a.txt.qenc", "tablet-tasks-decrypt");
            // Decryption restores a.txt with its original text, "first file".
            assertEquals("first file", Files.readString(new File(root, "Public/docs/a.txt").toPath()));
        } finally {
            frame.destroy(); // lets go of the app-wide output-device manager and EventBus
        }
    }
}
