/*
 * Drives the tablet app's transfer features end to end under Robolectric against a UiTestKit.Nas
 * that serves a temporary folder, then checks the results on disk and on screen. Before each test,
 * startNas fills that folder with Public/docs/a.txt, b.txt and an empty home, and calls
 * TabletSteps.device(). docs() then walks splash, login and the file list down to Public/docs,
 * where every test begins. The photo auto-upload tests register the Photos provider as the media
 * store and feed it through photo(), which shares the static Photos.paths with the provider's
 * queries. runUntil advances the main looper's clock so the started QsyncService can work, and
 * uploaded() compares bytes under the NAS's home folder. The download and upload tests act through
 * file-list menus and dialogs, then read the written files, the status screens, the posted
 * notification or the task databases that a later start restores.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.editserver.EditServer;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.searchlocalserverlist.SearchLocalServerList;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.qsync.QsyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** In the tablet app, photo auto-upload, the download and Qsync status screens, transfer notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletTransfersTest {
    /**
     * A fresh folder per test, removed afterwards; it holds the NAS tree under nas/ and the
     * server's nas.log, which the first auto-upload test prints.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The NAS's own folder tree: tests write into it to change what the server holds, and walk it
     * to see what arrived.
     */
    private File root;
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    /** The device's photos (Robolectric has no MediaStore): ids from 1 in the order added. */
    public static class Photos extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance, the test thread and any thread that
         * queries the provider; every read and write locks on the list itself. A path's index plus
         * one is its _id, and the list is emptied after each test so ids start at 1 again.
         */
        static final List<String> paths = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Builds every image row first in a cursor with all eight columns, then copies out only
         * the asked-for columns; insert, update and delete change nothing, so rows come only from
         * photo().
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor all = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "datetaken", "date_modified", "_size", "mime_type"});
            // A URI without an images segment yields an empty cursor, since the loop below then
            // never runs.
            boolean images = uri.getPathSegments().contains("images");
            synchronized (paths) {
                for (int i = 0; i < paths.size() && images; i++) {
                    // With a sort containing DESC the ids run newest first: for three paths, i =
                    // 0, 1, 2 gives ids 3, 2, 1, while any other sort gives 1, 2, 3. The path is
                    // then fetched by id, so each row keeps its own path.
                    int id = sort != null && sort.contains("DESC") ? paths.size() - i : i + 1;
                    String p = paths.get(id - 1);
                    // Only a selection starting with _id = ? filters, keeping the row whose id
                    // equals args[0]; any other selection is not applied and all image rows come
                    // back.
                    boolean byId = selection != null && selection.startsWith("_id = ?");
                    if (!byId || String.valueOf(id).equals(args[0]))
                        all.addRow(new Object[]{id, p, 1, "Camera", 1_700_000_000_000L, 1_700_000_000L, new File(p).length(), "image/jpeg"});
                }
            }
            // A null projection returns all columns, with the cursor still before its first row.
            if (projection == null) return all;
            MatrixCursor out = new MatrixCursor(projection);
            while (all.moveToNext()) {
                Object[] row = new Object[projection.length];
                // Each asked-for column is copied as a string from the full row; a column the full
                // row lacks becomes null instead of failing.
                for (int c = 0; c < projection.length; c++) {
                    int at = all.getColumnIndex(projection[c]);
                    row[c] = at < 0 ? null : all.getString(at);
                }
                out.addRow(row);
            }
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Lays out the NAS: a.txt holds 10 bytes and b.txt 6, the sizes the first download test waits
     * for, and home is the empty folder the auto-upload tests choose as their target.
     */
    @Before
    public void startNas() throws Exception {
        root = tmp.newFolder("nas");
        new File(root, "Public/docs").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        Files.writeString(new File(root, "Public/docs/b.txt").toPath(), "second");
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
    }

    @After
    public void stopNas() {
        // Clearing the static photo list matters because it outlives the test: leftovers would
        // shift the ids the next test's photos get.
        nas.close();
        synchronized (Photos.paths) { Photos.paths.clear(); }
    }

    /** Splash, the login screen with the stand-in added, its file list. */
    private NasFileList filesScreen() {
        // Chains the splash, the login with this test's NAS added, and a tap on that server, then
        // expects the resulting intent to open NasFileList.
        Intent toFiles = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        assertEquals(NasFileList.class.getName(), toFiles.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; the wait for Public shows
        // that the share list has loaded from the NAS.
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public")));
        // the list's own Qsync row, once (the NAS lists its Qsync folder among the shares too)
        List<String> root = kit.show(files, "tablet-root-list", files.getWindow().getDecorView());
        assertEquals(root.toString(), 1, root.stream().filter("Qsync"::equals).count());
        return files;
    }

    private static Activity start(Intent intent) {
        return TabletSteps.start(intent);
    }

    private static Activity next(Activity from) {
        return TabletSteps.next(from);
    }

    /** Runs the main looper with its clock going (the service waits on it) until [done]. */
    private static boolean runUntil(long ms, BooleanSupplier done) {
        // The deadline is on the wall clock, while each pass moves the looper's clock on by 500
        // ms. With the 50 ms sleep, 20000 ms allows at most 400 passes, which is up to 200 s of
        // looper time. Returns true as soon as done holds after a pass, and false on timeout or
        // interruption.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (done.getAsBoolean()) return true;
            // The short real sleep gives other threads time to work between passes.
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /**
     * Writes a camera file under DCIM/Camera on external storage and adds its path to
     * Photos.paths, which makes it the next _id: old.jpg gets 1, then new1.jpg 2 and new2.jpg 3.
     * Each byte is i * 31 plus the name's length, truncated to a byte; because the photos differ
     * in size, uploaded() matches each one only to its own copy.
     */
    private static File photo(String name, int size) throws Exception {
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + name.length());
        Files.write(f.toPath(), bytes);
        synchronized (Photos.paths) { Photos.paths.add(f.getPath()); }
        return f;
    }

    /**
     * Sets up auto-upload with old.jpg already on the device and declines to upload existing
     * photos. It then takes two new photos and expects exactly those two in home, byte for byte,
     * and on the Qsync status screen as completed.
     */
    @Test
    public void photoAutoUploadSendsNewPhotosToTheChosenFolder() throws Exception {
        // Marks external storage as mounted before any photo is written or the app looks at
        // storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers Photos under the media store's authority, so the app's media queries through
        // the content resolver reach it.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        photo("old.jpg", 500); // on the device before the set-up: not uploaded
        NasFileList files = docs();
        files.findViewById(R.id.SettingButton).performClick();
        Activity settings = next(files);
        kit.show(settings, "tablet-settings-before", settings.getWindow().getDecorView());
        settings.findViewById(R.id.setupnowButton).performClick();
        Activity choose = next(settings);
        kit.show(choose, "tablet-autoupload-server", choose.getWindow().getDecorView());
        ListView servers = kit.views(choose.getWindow().getDecorView(), ListView.class).get(0);
        // The server list fills asynchronously, so the test waits for at least one row before
        // tapping the first.
        assertTrue(kit.idleUntil(10000, () -> servers.getChildCount() > 0));
        servers.performItemClick(servers.getChildAt(0), 0, 0);
        Activity mode = next(choose);
        kit.show(mode, "tablet-autoupload-mode", mode.getWindow().getDecorView());
        mode.findViewById(R.id.buttonChooseManualPath).performClick();
        Activity selector = next(mode);
        kit.click(selector, "home", null);
        // The condition is never true, so this always idles the full 3 s, which gives the home
        // folder's listing time to load before the screenshot and the confirm.
        kit.idleUntil(3000, () -> false);
        kit.show(selector, "tablet-autoupload-folder", selector.getWindow().getDecorView());
        selector.findViewById(R.id.UploadPathConfirmButton).performClick();
        // Confirming the folder returns to the settings screen, which first asks whether to upload
        // the photos already on the device.
        Activity done = next(selector);
        // the settings again: upload the photos already there? No
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true); // keep the photos' own names
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the dialog's dismissal posted to the main looper before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = kit.show(done, "tablet-settings-after", done.getWindow().getDecorView());
        // The settings now list the chosen NAS, shown as the R.string.str_nas label followed by
        // the server's name.
        assertTrue(shown.toString(), shown.contains(done.getString(R.string.str_nas) + " stand-in"));
        Intent toService;
        // Robolectric only records started services. This drains the record until a QsyncService
        // intent turns up, skipping any others, and ends on null if none was started.
        do toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (toService != null && !QsyncService.class.getName().equals(toService.getComponent().getClassName()));
        assertTrue("the auto-upload service is not started", toService != null);
        // The service is run by hand: create(), then one startCommand with flags 0 and start id 1.
        ServiceController<QsyncService> service = Robolectric.buildService(QsyncService.class, toService).create().startCommand(0, 1);
        // the service has set up (the newest photo id recorded, its watcher registered) before new photos come
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("qfile_preferences", 0);
        // With old.jpg alone on the device the stored id must be 1; -1 means the key is not
        // written yet.
        assertTrue(runUntil(20000, () -> prefs.getInt("/external/images/media", -1) == 1 && QsyncService.isReady()));
        try {
            // These become ids 2 and 3 in the provider.
            File p1 = photo("new1.jpg", 3000), p2 = photo("new2.jpg", 5000);
            // Photos never sends change notifications itself, so the test sends the change the
            // registered watcher listens for.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            // the two new photos stand in the chosen folder (or a folder the app makes in it), byte for byte
            File folder = new File(root, "home");
            // The result is kept and asserted only after the prints below, so a failure still
            // shows the NAS listing, the task list and the server log.
            boolean arrived = runUntil(60000, () -> uploaded(folder, p1) && uploaded(folder, p2));
            System.out.println("On the NAS: " + listing(folder));
            for (com.zendavel.qfilehd.qsync.QsyncUploadTask t : com.zendavel.qfilehd.qsync.QsyncUploadTaskManager.getSortedTaskList())
                System.out.println("task " + t.getLocalFileName() + " " + t.getStatus() + " " + t.getRemoteFolderPath());
            System.out.println(Files.readString(new File(tmp.getRoot(), "nas.log").toPath()));
            assertTrue(arrived);
            // The listing's text must not mention old.jpg, which was declined at set-up.
            assertTrue(!listing(folder).toString().contains("old.jpg"));
            // the Qsync status screen (file list, transfer status, auto-upload row) lists the two tasks
            files.findViewById(R.id.transferStatusButton).performClick();
            Activity summary = next(files);
            // From the transfer summary, the auto photo upload row opens the Qsync task screen.
            summary.findViewById(R.id.include_summary_info_auto_photo_upload).performClick();
            Activity qsync = next(summary);
            // Exactly two shown texts must name a new photo.
            assertTrue(kit.idleUntil(5000, () -> kit.screenTexts(qsync).stream().filter(t -> t.contains("new1.jpg") || t.contains("new2.jpg")).count() == 2));
            List<String> tasks = kit.show(qsync, "tablet-qsync-status", qsync.getWindow().getDecorView());
            assertTrue(tasks.toString(), tasks.contains(qsync.getString(R.string.completed)));
        } finally {
            // Destroying the service in finally stops it even when an assertion above fails.
            service.destroy();
        }
    }

    /**
     * The same set-up on a device with no photos at all, then one new photo, which must reach
     * home.
     */
    @Test
    public void photoAutoUploadSendsTheFirstPhotoOfADeviceWithNone() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        // no photo on the device yet
        NasFileList files = docs();
        files.findViewById(R.id.SettingButton).performClick();
        Activity settings = next(files);
        settings.findViewById(R.id.setupnowButton).performClick();
        Activity choose = next(settings);
        ListView servers = kit.views(choose.getWindow().getDecorView(), ListView.class).get(0);
        assertTrue(kit.idleUntil(10000, () -> servers.getChildCount() > 0));
        servers.performItemClick(servers.getChildAt(0), 0, 0);
        Activity mode = next(choose);
        mode.findViewById(R.id.buttonChooseManualPath).performClick();
        Activity selector = next(mode);
        kit.click(selector, "home", null);
        kit.idleUntil(3000, () -> false);
        selector.findViewById(R.id.UploadPathConfirmButton).performClick();
        next(selector);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true); // keep the photo's own name
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toService;
        do toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (toService != null && !QsyncService.class.getName().equals(toService.getComponent().getClassName()));
        assertTrue("the auto-upload service is not started", toService != null);
        ServiceController<QsyncService> service = Robolectric.buildService(QsyncService.class, toService).create().startCommand(0, 1);
        // the service has set up: its watcher of the (empty) photo table is registered
        assertTrue(runUntil(20000, () -> !shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty()));
        try {
            // the device's first photo (id 1) is taken
            File first = photo("first.jpg", 4000);
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            File folder = new File(root, "home");
            assertTrue("the first photo is not uploaded: " + listing(folder), runUntil(60000, () -> uploaded(folder, first)));
        } finally {
            service.destroy();
        }
    }

    /**
     * Lists every path under folder, the folder itself included as an empty relative path, each
     * followed by its size in bytes; it feeds failure messages and the old.jpg check. Files.walk
     * throws if the folder is missing.
     */
    private static List<String> listing(File folder) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(folder.toPath())) {
            return s.map(p -> folder.toPath().relativize(p) + " " + p.toFile().length()).collect(java.util.stream.Collectors.toList());
        }
    }

    /** Whether a file with [photo]'s bytes stands under [folder]. */
    private static boolean uploaded(File folder, File photo) {
        // The photo is read once, and a file counts only if its bytes equal the photo's exactly,
        // so a partial upload does not match.
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(folder.toPath())) {
            byte[] want = Files.readAllBytes(photo.toPath());
            return s.filter(Files::isRegularFile).anyMatch(p -> {
                // A file that cannot be read counts as no match and does not end the walk.
                try { return java.util.Arrays.equals(want, Files.readAllBytes(p)); } catch (java.io.IOException e) { return false; }
            });
        } catch (java.io.IOException e) {
            // A missing folder or an unreadable photo gives false, so runUntil simply tries again
            // on its next pass.
            return false;
        }
    }

    /**
     * Downloads a.txt and b.txt and checks their sizes on the device and the download screen. It
     * then taps the posted download notification and expects QfileBackgroundTaskActivity to list
     * both as completed at 100%.
     */
    @Test
    public void aDownloadIsListedAndItsNotificationOpensTheTaskScreen() throws Exception {
        NasFileList files = docs();
        String downloads = com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files);
        new File(downloads).mkdirs();
        // Registers statistics for the download folder with 1 << 20 = 1048576 blocks, of which
        // 524288 are free and available, so a free-space check there sees room.
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19);
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "a.txt", files.getString(R.string.download));
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "b.txt", files.getString(R.string.download));
        // The path is built by string concatenation, so getDownloadPath's result must end in a
        // separator; the files land in a subfolder of it.
        File local = new File(downloads + "stand-in/a.txt"), second = new File(downloads + "stand-in/b.txt");
        // 10 and 6 bytes are the sizes of a.txt and b.txt from startNas, so this check means both
        // downloads finished whole.
        assertTrue(kit.idleUntil(30000, () -> local.isFile() && local.length() == 10 && second.isFile() && second.length() == 6));
        // the download status screen: file list, transfer status, the download row
        while (shadowOf(files).getNextStartedActivity() != null) ;
        files.findViewById(R.id.transferStatusButton).performClick();
        Activity summary = next(files);
        summary.findViewById(R.id.include_summary_info_download).performClick();
        Activity center = next(summary);
        assertTrue(kit.idleUntil(10000, () -> kit.screenTexts(center).containsAll(List.of("a.txt", center.getString(R.string.completed)))));
        kit.show(center, "tablet-download-center", center.getWindow().getDecorView());
        // the transfer's notification, and its tap
        android.app.NotificationManager nm = (android.app.NotificationManager) files.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under this id; null means no download notification was
        // posted.
        android.app.Notification posted = shadowOf(nm).getNotification(222222);
        assertTrue("no download notification", posted != null);
        // Sending the content intent records an activity start on the application, not on files,
        // which is why the next lines look there.
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity.class.getName(), tapped.getComponent().getClassName());
        Activity tasks = start(tapped);
        // it lists the two downloads, each finished
        assertTrue(kit.idleUntil(5000, () -> kit.screenTexts(tasks).containsAll(List.of("a.txt", "b.txt"))));
        List<String> shown = kit.show(tasks, "tablet-background-task-from-notification", tasks.getWindow().getDecorView());
        // The total line must read the R.string.str_total_task label, a colon and 2.
        assertTrue(shown.toString(), shown.contains(tasks.getString(R.string.str_total_task) + ": 2"));
        // Exactly two texts must equal the completed label followed by two spaces and 100%.
        assertEquals(shown.toString(), 2, shown.stream().filter((tasks.getString(R.string.completed) + "  100%")::equals).count());
    }

    /**
     * A download that the server ends short must fail and leave the device's existing file of that
     * name untouched.
     */
    @Test
    public void aDownloadThatEndsShortKeepsTheFileAlreadyOnTheDevice() throws Exception {
        NasFileList files = docs();
        String downloads = com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files);
        File local = new File(downloads + "stand-in/a.txt");
        local.getParentFile().mkdirs();
        // The local copy already exists with different content, 11 bytes long.
        Files.writeString(local.toPath(), "my own copy");
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19);
        // a.txt changes on the NAS after the list showed it (10 bytes): the download (overwrite, the default) gets fewer
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "short");
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "a.txt", files.getString(R.string.download));
        // The download request starts the download screen, which is read here straight from files.
        Activity center = next(files);
        assertTrue(kit.idleUntil(30000, () -> kit.screenTexts(center).containsAll(List.of("a.txt", center.getString(R.string.str_message_failed)))));
        assertTrue("the file already on the device is gone", local.isFile());
        // The content must be intact, not only the file's existence, so a partial write over it
        // fails this check.
        assertEquals("my own copy", Files.readString(local.toPath()));
    }

    /**
     * Downloads the a.txt in docs and the a.txt in docs/sub, then expects the stored download
     * tasks to keep two distinct paths, each with transfer status 2.
     */
    @Test
    public void twoDownloadsOfOneNameFromTwoFoldersAreBothKeptForTheNextStart() throws Exception {
        new File(root, "Public/docs/sub").mkdirs();
        Files.writeString(new File(root, "Public/docs/sub/a.txt").toPath(), "in sub");
        // c.txt exists only in sub, so waiting for it tells sub's listing apart from docs', which
        // also holds an a.txt.
        Files.writeString(new File(root, "Public/docs/sub/c.txt").toPath(), "c");
        NasFileList files = docs();
        String downloads = com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files);
        new File(downloads).mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19);
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "a.txt", files.getString(R.string.download));
        kit.click(files, "sub", "c.txt");
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "a.txt", files.getString(R.string.download));
        // what the next start restores: both downloads, each finished
        com.zendavel.qfilehd.service.DownloadDatabaseManager stored = new com.zendavel.qfilehd.service.DownloadDatabaseManager(files);
        // Polls the download database until two distinct paths have status 2; two tasks that
        // shared one path would count only once.
        assertTrue(kit.idleUntil(30000, () -> stored.queryAll(files).stream().filter(t -> t.getFileItem().mTransferStatus == 2)
                .map(t -> t.getFileItem().getPath()).distinct().count() == 2));
    }

    /**
     * Uploads one device file into docs and into docs/sub through the upload dialog and the file
     * picker, then expects two stored upload tasks with distinct target paths.
     */
    @Test
    public void twoUploadsOfOneNameIntoTwoFoldersAreBothKeptForTheNextStart() throws Exception {
        new File(root, "Public/docs/sub").mkdirs();
        Files.writeString(new File(root, "Public/docs/sub/c.txt").toPath(), "c");
        NasFileList files = docs();
        // The file to upload is written in the download folder, the source that the dialog row
        // chosen below points to.
        File made = new File(com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files), "from-device.txt");
        made.getParentFile().mkdirs();
        Files.writeString(made.toPath(), "made on the device");
        for (String folder : List.of("Public/docs", "Public/docs/sub")) {
            // On the second pass the list first moves into sub, waiting on its c.txt.
            if (folder.endsWith("sub")) kit.click(files, "sub", "c.txt");
            files.findViewById(R.id.uploadButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The upload button shows a list dialog; only the row whose text equals
            // str_from_the_download_folder is tapped.
            ListView from = ShadowAlertDialog.getLatestAlertDialog().getListView();
            for (int i = 0; i < from.getChildCount(); i++)
                if (kit.views(from.getChildAt(i), android.widget.TextView.class).stream().anyMatch(t -> files.getString(R.string.str_from_the_download_folder).contentEquals(t.getText())))
                    from.performItemClick(from.getChildAt(i), i, from.getItemIdAtPosition(i));
            shadowOf(Looper.getMainLooper()).idle();
            // The picker is built from the intent that files started, because Robolectric does not
            // launch it.
            org.talraren.filemanager.FileManagerActivity picker = Robolectric.buildActivity(org.talraren.filemanager.FileManagerActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
            assertTrue(kit.idleUntil(10000, () -> kit.screenTexts(picker).contains("from-device.txt")));
            // Row 0 is taken as the file, because the test writes only from-device.txt into that
            // folder.
            picker.getListView().performItemClick(picker.getListView().getChildAt(0), 0, 0);
            File up = new File(root, folder + "/from-device.txt");
            // Waits until the NAS holds a copy of the same length in this pass's folder.
            assertTrue(kit.idleUntil(30000, () -> up.isFile() && up.length() == made.length()));
        }
        // what the next start restores: both uploads
        com.zendavel.qfilehd.service.UploadDatabaseManager stored = new com.zendavel.qfilehd.service.UploadDatabaseManager(files);
        // Counts distinct target paths, so two uploads of one name must not collapse into a single
        // stored task.
        assertEquals(2, stored.queryAll(files).stream().map(t -> t.getFileItem().getTargetPath()).distinct().count());
    }

    /** The file list opened on Public/docs. */
    private NasFileList docs() {
        // Every test that calls this starts from this folder, which lists a.txt and b.txt.
        NasFileList files = filesScreen();
        kit.click(files, "Public", "docs");
        kit.click(files, "docs", "a.txt");
        return files;
    }
}
