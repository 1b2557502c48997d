/*
 * Drives the tablet app end to end under Robolectric against a UiTestKit.Nas server on a temporary
 * folder, checking each result both on screen and on disk under that folder. Before each test,
 * startNas builds Public/docs with two files and an empty home share, grants all-files access and
 * registers the download and upload services for binding; stopNas closes the server afterwards.
 * The helpers run in a fixed order: loginScreen gets past Splash, addServer and save register the
 * server, tapServer logs in, and filesScreen or docs open the list. After that, row, itemMenu,
 * pick and answer drive its rows and dialogs. Each screen is built by hand from the intent the
 * previous one recorded as started, and waits either idle the main looper or poll with
 * kit.idleUntil.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.editserver.EditServer;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.searchlocalserverlist.SearchLocalServerList;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The tablet app's jobs on the NAS stand-in, each from its Splash through its login screen to the file list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so that tests can add files before the list loads and check copies, moves and deletes
     * on disk.
     */
    private File root;
    /**
     * Replaced in aTogoDriveOpensItsSettings, so stopNas closes whichever server is current.
     */
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        root = tmp.newFolder("nas");
        new File(root, "Public/docs").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        Files.writeString(new File(root, "Public/docs/b.txt").toPath(), "second file");
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        Application app = RuntimeEnvironment.getApplication();
        // the user has given the app access to all files (downloads and uploads check it)
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Gives the environment an external directory for downloads and uploads to use.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // For each of the two service classes, a created instance's binder is registered, so
        // binding to that class with such an intent hands back that instance's binder.
        for (Class<? extends android.app.Service> c : List.of(com.zendavel.qfile.service.DownloadService.class, com.zendavel.qfile.service.UploadService.class)) {
            android.app.Service service = Robolectric.buildService(c).create().get();
            Intent intent = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), service.onBind(intent));
        }
    }

    @After
    public void stopNas() {
        nas.close();
    }

    /** Splash (privacy and tutorial already seen) to the login screen. */
    private ActivityController<QFileLogin> loginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the privacy notice as checked and second_launch as 1, so Splash does not stop on
        // those screens.
        QCL_PrivacyUtil.setAlreadyCheckPrivacy(app, 1);
        // commit writes synchronously, so the value is already stored when Splash is built on the
        // next line.
        app.getSharedPreferences("qfile_preferences", 0).edit().putInt("second_launch", 1).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper six seconds, so work Splash posted with a delay runs and it
        // records the login screen as started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return Robolectric.buildActivity(QFileLogin.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** The login screen's add button, the search page's manual add, the edit page filled in and saved. */
    private void addServer(ActivityController<QFileLogin> login, String password) {
        login.get().findViewById(R.id.addServer).performClick();
        SearchLocalServerList search = Robolectric.buildActivity(SearchLocalServerList.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.manualAddServerButton).performClick();
        // The manual add starts the edit page for a result, so the intent is read from the
        // for-result queue, not the plain one.
        ShadowActivity.IntentForResult toEdit = shadowOf(search).getNextStartedActivityForResult();
        EditServer edit = save(toEdit.intent, password);
        // Hands the edit page's result code and intent back to the search page, as Android would
        // when the edit page finishes.
        shadowOf(search).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Pausing and resuming runs onResume on the login screen again, which gives it the chance
        // to show the saved server.
        login.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(login.get()).getNextStartedActivity() != null) ; // the pages opened on the way
    }

    /** The edit page opened by [toEdit], filled in for the stand-in with [password] and saved. */
    private EditServer save(Intent toEdit, String password) {
        EditServer edit = Robolectric.buildActivity(EditServer.class, toEdit).setup().get();
        // Collects every EditText on the edit page; they are told apart by hint text, not by id or
        // position.
        List<EditText> fields = kit.views(edit.getWindow().getDecorView(), EditText.class);
        int[] hints = {R.string.name, R.string.str_host_or_ip, R.string.port, R.string.username, R.string.password};
        String[] values = {"stand-in", nas.getHost(), String.valueOf(nas.getPort()), "u", password};
        // hints and values line up by index: for example, hint index 2 (port) gets the server's
        // port as a string. Fields with no matching hint are left untouched.
        for (int i = 0; i < hints.length; i++)
            for (EditText f : fields) if (edit.getString(hints[i]).contentEquals(f.getHint())) f.setText(values[i]);
        // The save button is found by its label.
        kit.click(edit, edit.getString(R.string.save), null);
        return edit;
    }

    /** Taps the server's row on the login screen; returns the screen the login opens, or null. */
    private Intent tapServer(QFileLogin login) {
        ListView list = login.findViewById(R.id.realServerListView);
        // The list must show at least one row within 20 seconds; the first row is taken to be the
        // server that was just added.
        assertTrue(kit.idleUntil(20000, () -> list.getCount() > 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A one-slot array lets the lambda store the intent it finds, since a lambda can only read
        // effectively final locals.
        Intent[] next = new Intent[1];
        // The wait ends on either a started screen or the error dialog. Its result is not checked,
        // so a timeout also returns null.
        kit.idleUntil(20000, () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || refusal() != null);
        return next[0];
    }

    /** The login's error dialog, when it shows. */
    private static AlertDialog refusal() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog that holds the error text view counts, so other alert dialogs are
        // not taken as a refusal.
        return dialog != null && dialog.isShowing() && dialog.findViewById(com.zendavel.media.R.id.textView_error_info) != null ? dialog : null;
    }

    /** Adds the stand-in, logs in and opens the file list the login leads to. */
    private NasFileList filesScreen() {
        ActivityController<QFileLogin> login = loginScreen();
        addServer(login, "pw");
        Intent toFiles = tapServer(login.get());
        // A refused login returns null here, and the test fails on reading its component.
        assertEquals(NasFileList.class.getName(), toFiles.getComponent().getClassName());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        // This wait is not asserted; callers check the texts they need themselves.
        kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public"));
        return files;
    }

    @Test
    public void wrongPasswordIsRefusedThenTheLoginListsTheShares() {
        ActivityController<QFileLogin> login = loginScreen();
        addServer(login, "wrong");
        // With the wrong password the login opens no screen, so tapServer returns null and the
        // dialog is showing.
        assertNull(tapServer(login.get()));
        AlertDialog refused = refusal();
        kit.show(login.get(), "tablet-wrong-password", refused.getWindow().getDecorView());
        TextView said = refused.findViewById(com.zendavel.media.R.id.textView_error_info);
        // The dialog's text must be exactly the incorrect username or password string.
        assertEquals(login.get().getString(com.zendavel.media.R.string.incorrect_username_or_password), said.getText().toString());
        // the dialog's button opens the server's edit page: with the right password the login goes through
        refused.findViewById(com.zendavel.media.R.id.button_UseOtherConnection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button's intent opens the edit page, which save fills again with the right password.
        save(shadowOf(login.get()).getNextStartedActivity(), "pw");
        // Resumes the login screen so it picks up the edited server before the row is tapped
        // again.
        login.pause().resume();
        Intent toFiles = tapServer(login.get());
        assertEquals(NasFileList.class.getName(), toFiles.getComponent().getClassName());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        // Both shares, Public and home, must be listed after the second login.
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).containsAll(List.of("Public", "home"))));
        kit.show(files, "tablet-files", files.getWindow().getDecorView());
    }

    @Test
    public void aTogoDriveOpensItsSettings() throws Exception {
        nas.close(); // the stand-in again, as a TOGO drive
        // The model file is written before the new server is built on the same root.
        Files.writeString(new File(root, ".model").toPath(), "TGB-1600");
        // A separate log file keeps the second server's log apart from the first's.
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "togo.log"));
        NasFileList files = filesScreen();
        files.findViewById(R.id.TogoboxSettings_button).performClick();
        android.app.Activity settings = start(shadowOf(files).getNextStartedActivity());
        // the page asks the drive whether it is one; its answer leaves the list on
        assertTrue(kit.idleUntil(20000, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // The list being enabled is what this check cares about; it is read only after the
        // progress dialog has closed.
        ListView items = settings.findViewById(R.id.listView);
        assertTrue(items.isEnabled());
        kit.show(settings, "tablet-togo-settings", settings.getWindow().getDecorView());
        items.performItemClick(items.getChildAt(0), 0, 0); // the drive's "Device" row
        android.app.Activity device = start(shadowOf(settings).getNextStartedActivity());
        // kit.show returns the screen's texts. The first must begin with the server's name, as
        // typed in save, then a newline and the host.
        assertTrue(kit.show(device, "tablet-togo-device", device.getWindow().getDecorView()).get(0).startsWith("stand-in\n" + nas.getHost()));
    }

    @Test
    public void aboutShowsTheAppVersion() {
        QFileLogin login = loginScreen().get();
        login.findViewById(R.id.btn_info).performClick();
        android.app.Activity about = start(shadowOf(login).getNextStartedActivity());
        // The about page's texts must contain the version line.
        assertTrue(kit.show(about, "tablet-about", about.getWindow().getDecorView()).contains("Version 4.6.4.1201.2026-01-01"));
    }

    /** The file list opened on Public/docs (its two files shown). */
    private NasFileList docs() {
        NasFileList files = filesScreen();
        kit.click(files, "Public", "docs");
        kit.click(files, "docs", "a.txt");
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).containsAll(List.of("a.txt", "b.txt"))));
        return files;
    }

    /** The list's row showing [name]. */
    private View row(NasFileList files, String name) {
        ListView list = files.findViewById(R.id.MediaCenterListView);
        // Only the child views the list currently holds are searched, so a row scrolled out of
        // view is not found and the method throws.
        for (int i = 0; i < list.getChildCount(); i++)
            if (kit.views(list.getChildAt(i), TextView.class).stream().anyMatch(t -> name.contentEquals(t.getText()))) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** Long-presses the row showing [name] and picks [action] from its menu. */
    private void itemMenu(NasFileList files, String name, String action) {
        row(files, name).performLongClick();
        // Idling lets the long press open its menu dialog before pick reads it.
        shadowOf(Looper.getMainLooper()).idle();
        pick(action);
    }

    /** Picks [action] from the list the latest dialog shows. */
    private void pick(String action) {
        // The menu is taken to be the latest alert dialog, and its list is searched row by row for
        // the action's label.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getChildCount(); i++)
            if (kit.views(items.getChildAt(i), TextView.class).stream().anyMatch(t -> action.contentEquals(t.getText()))) {
                // Passes the row's position and the adapter's id for it, as a real tap on that row
                // would.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                // Idles so that whatever the action opens, a dialog or a started screen, is in
                // place when the method returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no " + action + " in the dialog");
    }

    /** Types [text] into the latest dialog's field and presses its OK button. */
    private void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null text skips typing, for confirmation dialogs with no field; otherwise the first
        // EditText in the dialog gets the text.
        if (text != null) kit.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newFolderRenameAndDeleteInAFolder() {
        NasFileList files = docs();
        // The screenshot is taken before any change, with both files shown.
        kit.show(files, "tablet-docs", files.getWindow().getDecorView());
        files.findViewById(R.id.addFolderButton).performClick();
        // The add-folder dialog takes the new folder's name; its space checks that names are not
        // cut at whitespace.
        answer("made here");
        // The folder must exist on disk within 20 seconds, then show in the list.
        assertTrue(kit.idleUntil(20000, () -> new File(root, "Public/docs/made here").isDirectory()));
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("made here")));
        // opened, the new folder shows that it holds nothing, then back in docs
        kit.click(files, "made here", files.getString(R.string.noAll));
        assertTrue(kit.show(files, "tablet-empty-folder", files.getWindow().getDecorView()).contains(files.getString(R.string.noAll)));
        // a.txt being gone shows that the list has left docs, not just added the empty notice.
        assertTrue(!kit.screenTexts(files).contains("a.txt"));
        files.findViewById(R.id.backButton).performClick();
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("a.txt")));
        itemMenu(files, "a.txt", files.getString(R.string.rename));
        answer("renamed.txt");
        // The rename is checked on disk: a.txt becomes renamed.txt in the same folder.
        assertTrue(kit.idleUntil(20000, () -> new File(root, "Public/docs/renamed.txt").isFile()));
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("renamed.txt")));
        itemMenu(files, "renamed.txt", files.getString(R.string.delete));
        // The delete confirmation has no field, so only its OK button is pressed.
        answer(null);
        assertTrue(kit.idleUntil(20000, () -> !new File(root, "Public/docs/renamed.txt").exists()));
        kit.show(files, "tablet-docs-after", files.getWindow().getDecorView());
        // the delete runs on the NAS as a background task: the task list shows it
        Intent[] next = new Intent[1];
        // After the delete, the list must start another screen within 20 seconds; its intent opens
        // the task list.
        assertTrue(kit.idleUntil(20000, () -> (next[0] = shadowOf(files).getNextStartedActivity()) != null));
        ActivityController<com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity> tasks =
                Robolectric.buildActivity(com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity.class, next[0]).setup();
        // The task list's texts must name the deleted file.
        assertTrue(kit.show(tasks.get(), "tablet-background-tasks", tasks.get().getWindow().getDecorView()).contains("renamed.txt"));
        tasks.pause().stop().destroy(); // the task manager (one for the app) stops updating the list
    }

    @Test
    public void detailsOfAFileAndAFolder() {
        // The sub folder is made before the list loads, so docs shows it beside the two files.
        new File(root, "Public/docs/sub").mkdirs();
        NasFileList files = docs();
        // Tapping the row's ButtonLayout, not the row itself, opens the details page.
        row(files, "b.txt").findViewById(R.id.ButtonLayout).performClick();
        android.app.Activity details = start(shadowOf(files).getNextStartedActivity());
        List<String> shown = kit.show(details, "tablet-details", details.getWindow().getDecorView());
        // "second file" is 11 UTF-8 bytes, so the size reads 11.0 B. The location is /Public/docs
        // and the server name is the one typed in save.
        assertTrue(shown.toString(), shown.containsAll(List.of("b.txt", "11.0 B", "/Public/docs", "stand-in", details.getString(R.string.download))));
        row(files, "sub").findViewById(R.id.ButtonLayout).performClick();
        android.app.Activity folder = start(shadowOf(files).getNextStartedActivity());
        shown = kit.show(folder, "tablet-folder-details", folder.getWindow().getDecorView());
        // A folder's details show its name, parent path and server, with no size checked.
        assertTrue(shown.toString(), shown.containsAll(List.of("sub", "/Public/docs", "stand-in")));
    }

    /** Copy (or move) [name] from the list through the folder selector into the share [to]. */
    private void copyTo(NasFileList files, String name, String action, String to) {
        itemMenu(files, name, action);
        // The copy or move action starts the folder selector; its intent is read at once, as the
        // menu pick already idled.
        Intent toSelector = shadowOf(files).getNextStartedActivity();
        com.zendavel.qfile.uploadfile.UploadFolderSelector selector = Robolectric.buildActivity(com.zendavel.qfile.uploadfile.UploadFolderSelector.class, toSelector).setup().get();
        kit.click(selector, to, null);
        // The condition is never true, so this only idles for five seconds to let the selector
        // load before the screenshot.
        kit.idleUntil(5000, () -> false);
        kit.show(selector, "tablet-folder-selector", selector.getWindow().getDecorView());
        // The confirm button starts the copy or move into the share that was tapped.
        selector.findViewById(R.id.UploadPathConfirmButton).performClick();
    }

    @Test
    public void copyAndMoveIntoAnotherShare() {
        NasFileList files = docs();
        copyTo(files, "a.txt", files.getString(R.string.copy), "home");
        assertTrue(kit.idleUntil(20000, () -> new File(root, "home/a.txt").isFile()));
        // A copy must leave the source in place.
        assertTrue(new File(root, "Public/docs/a.txt").isFile());
        copyTo(files, "b.txt", files.getString(R.string.move), "home");
        // A move is checked by both ends at once: the file in home and gone from Public/docs.
        assertTrue(kit.idleUntil(20000, () -> new File(root, "home/b.txt").isFile() && !new File(root, "Public/docs/b.txt").exists()));
    }

    @Test
    public void copyingTwoFoldersIntoTheSecondCopiesTheFirst() throws Exception {
        // f1 holds one file and f2 is empty, so the copy shows up as home/f2/f1/x.txt.
        new File(root, "home/f1").mkdirs();
        Files.writeString(new File(root, "home/f1/x.txt").toPath(), "in f1");
        new File(root, "home/f2").mkdirs();
        NasFileList files = filesScreen();
        // Opens home, waiting until f1 is listed.
        kit.click(files, "home", "f1");
        // Multi-select must be on before the row taps, or they would open the folders.
        files.findViewById(R.id.multiselectbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(files, "f1").performClick();
        row(files, "f2").performClick();
        // Copying both selected folders starts the folder selector.
        files.findViewById(R.id.multiCopy).performClick();
        Intent[] next = new Intent[1];
        assertTrue(kit.idleUntil(20000, () -> (next[0] = shadowOf(files).getNextStartedActivity()) != null));
        com.zendavel.qfile.uploadfile.UploadFolderSelector selector = Robolectric.buildActivity(com.zendavel.qfile.uploadfile.UploadFolderSelector.class, next[0]).setup().get();
        // Opens home in the selector, waiting for f2, then taps f2 so it becomes the target.
        kit.click(selector, "home", "f2");
        kit.click(selector, "f2", null);
        kit.idleUntil(5000, () -> false);
        selector.findViewById(R.id.UploadPathConfirmButton).performClick();
        // f2 itself is left out (a folder into itself); f1 still goes into it
        assertTrue(kit.idleUntil(20000, () -> new File(root, "home/f2/f1/x.txt").isFile()));
    }

    @Test
    public void downloadBringsTheBytesToTheDevice() throws Exception {
        NasFileList files = docs();
        // The download path is taken from the app's own config, so the test checks the same place
        // the download writes to.
        String downloads = com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files);
        new File(downloads).mkdirs();
        // Registers 1 << 20 = 1048576 blocks in all and 1 << 19 = 524288 free and available for
        // that folder.
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19); // the device's free space
        itemMenu(files, "b.txt", files.getString(R.string.download));
        // Joined by plain concatenation, so the file is expected at the download path followed by
        // the server name, then b.txt.
        File local = new File(downloads + "stand-in/b.txt");
        // Waits for the full 11 bytes, as the file can exist before all of it is written.
        assertTrue(local.getPath(), kit.idleUntil(30000, () -> local.isFile() && local.length() == 11));
        // The content must match byte for byte what startNas wrote.
        assertEquals("second file", Files.readString(local.toPath()));
    }

    @Test
    public void uploadFromTheDownloadFolder() throws Exception {
        NasFileList files = docs();
        // The file is made in the app's download folder, where the "from the download folder"
        // choice starts its picker.
        File made = new File(com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files), "from-device.txt");
        made.getParentFile().mkdirs();
        Files.writeString(made.toPath(), "made on the device");
        files.findViewById(R.id.uploadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(files.getString(R.string.str_from_the_download_folder));
        // The picker is built from the intent the upload choice started.
        org.talraren.filemanager.FileManagerActivity picker = Robolectric.buildActivity(org.talraren.filemanager.FileManagerActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        assertTrue(kit.idleUntil(10000, () -> kit.screenTexts(picker).contains("from-device.txt")));
        kit.show(picker, "tablet-upload-pick", picker.getWindow().getDecorView());
        // The first row is tapped as the made file; the check above only shows it is listed.
        ListView local = picker.getListView();
        local.performItemClick(local.getChildAt(0), 0, 0);
        File up = new File(root, "Public/docs/from-device.txt");
        // The upload counts as done once the file on the server is as long as the local one.
        assertTrue(kit.idleUntil(30000, () -> up.isFile() && up.length() == made.length()));
        assertEquals("made on the device", Files.readString(up.toPath()));
        // the upload centre the picker opens lists the upload
        android.app.Activity centre = start(shadowOf(picker).getNextStartedActivity());
        assertTrue(kit.idleUntil(10000, () -> kit.screenTexts(centre).contains("from-device.txt")));
        kit.show(centre, "tablet-upload-centre", centre.getWindow().getDecorView());
    }

    @Test
    public void uploadFromThePhotoGallery() throws Exception {
        // The storage is marked as mounted before the photo is written under the external storage
        // directory.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg");
        photo.getParentFile().mkdirs();
        // The photo is 3000 zero bytes; only its size is checked after the upload.
        Files.write(photo.toPath(), new byte[3000]);
        // the device's MediaStore lists the photo
        com.zendavel.qfile.ui.main.upload.MediaStandIn.Companion.setPaths(List.of(photo.getPath()));
        // The provider is created under MediaStore's authority, so the app's queries there reach
        // it.
        Robolectric.buildContentProvider(com.zendavel.qfile.ui.main.upload.MediaStandIn.class).create(android.provider.MediaStore.AUTHORITY);
        try {
            NasFileList files = docs();
            files.findViewById(R.id.uploadButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pick(files.getString(R.string.select_dialog_upload_photo));
            android.app.Activity gallery = start(shadowOf(files).getNextStartedActivity());
            android.widget.GridView grid = gallery.findViewById(R.id.PhotoListGridView);
            // The grid must show exactly one photo, the one path given above.
            assertTrue(kit.idleUntil(10000, () -> grid.getChildCount() == 1));
            // The photo is selected first, then the upload button sends it.
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            kit.show(gallery, "tablet-gallery", gallery.getWindow().getDecorView());
            gallery.findViewById(R.id.btn_upload_gallery).performClick();
            File up = new File(root, "Public/docs/p1.jpg");
            // Waits until all 3000 bytes are in Public/docs on the server.
            assertTrue(kit.idleUntil(30000, () -> up.isFile() && up.length() == 3000));
        } finally {
            // The paths are static, so they are reset even when the test fails and do not carry
            // into later tests.
            com.zendavel.qfile.ui.main.upload.MediaStandIn.Companion.setPaths(List.of());
        }
    }

    /** Taps [name] in the list and returns the screen it opens. */
    private Intent tap(NasFileList files, String name) {
        kit.click(files, name, null);
        Intent[] next = new Intent[1];
        // Fails with the tapped name when nothing starts within 20 seconds.
        assertTrue(name + " opened nothing", kit.idleUntil(20000, () -> (next[0] = shadowOf(files).getNextStartedActivity()) != null));
        return next[0];
    }

    /** The screen [intent] starts, set up. */
    @SuppressWarnings("unchecked")
    private static android.app.Activity start(Intent intent) {
        // The activity class comes from the intent's component; the cast is unchecked because that
        // class is only known at run time.
        android.app.Activity screen = Robolectric.buildActivity((Class<? extends android.app.Activity>) classOf(intent), intent).setup().get();
        // Idles so the new screen's posted work runs before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Class<?> classOf(Intent intent) {
        // A class that cannot be loaded fails the test as an AssertionError, not a checked
        // exception.
        try { return Class.forName(intent.getComponent().getClassName()); } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }

    @Test
    public void photoVideoAndAudioOpenTheirPlayers() throws Exception {
        File media = new File(root, "Public/media");
        media.mkdirs();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        // An 8 by 8 bitmap is compressed to a real JPEG at quality 90, so the photo player gets a
        // decodable image.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(media, "photo.jpg"))) { bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); }
        // The video and audio files are 2048 zero bytes each; only which player opens, and with
        // what, is checked.
        Files.write(new File(media, "clip.mp4").toPath(), new byte[2048]);
        Files.write(new File(media, "song.mp3").toPath(), new byte[2048]);
        Application app = RuntimeEnvironment.getApplication();
        Class<com.zendavel.qfile.mediaplayer.component.AudioPlayerService> audioService = com.zendavel.qfile.mediaplayer.component.AudioPlayerService.class;
        // Registers a created AudioPlayerService's binder, so the audio player's bind to it
        // connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, audioService),
                Robolectric.buildService(audioService).create().get().onBind(new Intent(app, audioService)));
        NasFileList files = filesScreen();
        kit.click(files, "Public", "media");
        // Opens media, waiting until photo.jpg is listed.
        kit.click(files, "media", "photo.jpg");
        android.app.Activity photo = start(tap(files, "photo.jpg"));
        assertTrue(kit.show(photo, "tablet-photo", photo.getWindow().getDecorView()).contains("photo.jpg"));
        android.app.Activity audio = start(tap(files, "song.mp3"));
        // The audio file must open AudioPlayer itself, not some other screen.
        assertEquals(com.zendavel.qfile.mediaplayer.AudioPlayer.class, audio.getClass());
        kit.show(audio, "tablet-audio", audio.getWindow().getDecorView());
        // the video's pre-process ends in the built-in player, handed the stand-in's stream of the clip
        // (the player is only created: libvlc, which plays natively, starts when it shows)
        Intent toPlayer = tap(files, "clip.mp4");
        assertEquals(com.zendavel.qfile.mediaplayer.VLCPlayerActivity.class, classOf(toPlayer));
        ActivityController<com.zendavel.qfile.mediaplayer.VLCPlayerActivity> player = Robolectric.buildActivity(com.zendavel.qfile.mediaplayer.VLCPlayerActivity.class, toPlayer).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The URL is read from the arguments of the fragment in R.id.content.
        String url = player.get().getSupportFragmentManager().findFragmentById(R.id.content).getArguments().getString("url");
        // The URL must point at the server's host and port and name the clip.
        assertTrue(url, url.startsWith("http://" + nas.getHost() + ":" + nas.getPort() + "/") && url.contains("clip.mp4"));
        player.destroy();
    }

    /** The tablet's photo player opened on a folder's photo, closed with the back key, and opened again on the next photo before Android ended the closed one: the open player still pages back to the first photo. */
    @Test
    @Config(qualifiers = "large")
    public void aClosedPhotoPlayerEndingLeavesTheOpenOnesPhotos() throws Exception {
        File pics = new File(root, "Public/pics");
        // Two photos make the counter read "1 / 2" or "2 / 2" depending on which is shown.
        pics.mkdirs();
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        for (String name : List.of("a.jpg", "b.jpg"))
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(pics, name))) { bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); }
        TabletSteps.device();
        // the main frame binds the tablet's transfer services
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
        // The login chain here uses TabletSteps instead of this class's helpers, and its result
        // opens the tablet's main frame.
        Intent toFrame = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        ActivityController<com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity> frame =
                Robolectric.buildActivity(com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity.class, toFrame).setup();
        try {
            android.app.Activity files = frame.get();
            kit.click(files, "Public", "pics");
            kit.click(files, "pics", "a.jpg");
            // Tapping a.jpg starts the photo player, whose intent kit.nextStarted waits up to 20
            // seconds for.
            kit.click(files, "a.jpg", null);
            ActivityController<com.zendavel.qfilehd.mediaplayer.PhotoPlayer> first =
                    Robolectric.buildActivity(com.zendavel.qfilehd.mediaplayer.PhotoPlayer.class, kit.nextStarted(files, 20000)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The first player must show photo 1 of 2, which is a.jpg.
            assertTrue(kit.screenTexts(first.get()).containsAll(List.of("1 / 2", "a.jpg")));
            // Back must finish the first player.
            first.get().onBackPressed();
            assertTrue(first.get().isFinishing());
            // Paused and stopped but not destroyed, so the first player is still alive while the
            // second opens.
            first.pause().stop();
            kit.click(files, "b.jpg", null);
            ActivityController<com.zendavel.qfilehd.mediaplayer.PhotoPlayer> second =
                    Robolectric.buildActivity(com.zendavel.qfilehd.mediaplayer.PhotoPlayer.class, kit.nextStarted(files, 20000)).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The second player opens on b.jpg as photo 2 of 2.
            assertTrue(kit.screenTexts(second.get()).containsAll(List.of("2 / 2", "b.jpg")));
            // Android ends the closed player now
            first.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            // The previous button is tapped after the first player's destroy has been idled
            // through.
            kit.tap(second.get().findViewById(R.id.imageButton_Previous));
            List<String> shown = kit.show(second.get(), "tablet-photo-previous", second.get().getWindow().getDecorView());
            // Showing "1 / 2" and a.jpg means the first player's destroy left the second player's
            // photo list intact.
            assertTrue(shown.toString(), shown.containsAll(List.of("1 / 2", "a.jpg")));
            second.pause().stop().destroy();
        } finally {
            frame.pause().stop().destroy(); // lets go of the app-wide output-device manager and EventBus
        }
    }

    @Test
    public void searchResultsFromTwoFoldersAreDeletedTogether() throws Exception {
        new File(root, "Public/other").mkdirs();
        Files.writeString(new File(root, "Public/docs/note-one.txt").toPath(), "1");
        Files.writeString(new File(root, "Public/other/note-two.txt").toPath(), "2");
        NasFileList files = filesScreen();
        // The search starts from Public/docs; note-two.txt sits in Public/other, so it is only
        // found if the search reaches beyond the open folder.
        kit.click(files, "Public", "docs");
        files.findViewById(R.id.searchButton).performClick();
        ((EditText) files.findViewById(R.id.filter_edit)).setText("note");
        files.findViewById(R.id.filter_button).performClick();
        // Both matches must be listed together before they are selected.
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).containsAll(List.of("note-one.txt", "note-two.txt"))));
        files.findViewById(R.id.multiselectbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(files, "note-one.txt").performClick();
        row(files, "note-two.txt").performClick();
        files.findViewById(R.id.multiDel).performClick();
        // the selection is gathered behind a loading dialog, then the confirmation shows
        assertTrue(kit.idleUntil(20000, () -> { AlertDialog d = ShadowAlertDialog.getLatestAlertDialog(); return d != null && !(d instanceof android.app.ProgressDialog) && d.isShowing(); }));
        answer(null);
        // Both files, in two different folders, must be gone.
        assertTrue(kit.idleUntil(20000, () -> !new File(root, "Public/docs/note-one.txt").exists() && !new File(root, "Public/other/note-two.txt").exists()));
        // The other files in docs must still be there, so the delete touched only the selection.
        assertTrue(new File(root, "Public/docs/a.txt").isFile() && new File(root, "Public/docs/b.txt").isFile());
    }

    @Test
    public void theAudioPlayerClosesBeforeItsServiceConnects() throws Exception {
        new File(root, "Public/media").mkdirs();
        Files.write(new File(root, "Public/media/song.mp3").toPath(), new byte[2048]);
        Application app = RuntimeEnvironment.getApplication();
        // the player's service connection is never delivered
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, com.zendavel.qfile.mediaplayer.component.AudioPlayerService.class));
        NasFileList files = filesScreen();
        kit.click(files, "Public", "media");
        kit.click(files, "media", "song.mp3");
        // setup runs create, start and resume, so the player has asked to bind before Back is
        // pressed.
        ActivityController<com.zendavel.qfile.mediaplayer.AudioPlayer> audio =
                Robolectric.buildActivity(com.zendavel.qfile.mediaplayer.AudioPlayer.class, tap(files, "song.mp3")).setup();
        audio.get().findViewById(R.id.backButton).performClick(); // the first Back folds the volume panel
        audio.get().findViewById(R.id.backButton).performClick();
        // The second Back must finish the player even though its service never connected.
        assertTrue(audio.get().isFinishing());
        // Destroying the player without any connection must not throw.
        audio.pause().stop().destroy();
    }

    @Test
    public void aLinkCreatedFromTheListShowsOnTheShareLinkPage() {
        NasFileList files = docs();
        itemMenu(files, "a.txt", files.getString(R.string.share_link));
        android.app.Activity create = start(shadowOf(files).getNextStartedActivity());
        kit.show(create, "tablet-share-create", create.getWindow().getDecorView());
        // Creates the link without sharing it.
        create.findViewById(R.id.CreateOnlyButton).performClick();
        // the link made, the page that copies it opens
        assertTrue(kit.idleUntil(20000, () -> shadowOf(create).peekNextStartedActivity() != null));
        files.findViewById(R.id.Sharelink_button).performClick();
        // The files screen's share-link button opens the page that lists the links made so far.
        android.app.Activity links = start(shadowOf(files).getNextStartedActivity());
        // The result is kept and asserted after the screenshot, so the screenshot is taken even
        // when the link is missing.
        boolean listed = kit.idleUntil(20000, () -> kit.screenTexts(links).contains("a.txt"));
        kit.show(links, "tablet-share-links", links.getWindow().getDecorView());
        assertTrue(listed);
    }

    @Test
    public void aLinkSharedForOneHostIsAPlainLinkInTheMessage() {
        NasFileList files = docs();
        itemMenu(files, "a.txt", files.getString(R.string.share_link));
        android.app.Activity create = start(shadowOf(files).getNextStartedActivity());
        // once the NAS's hosts are known, one of them picked alone
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(create).contains(create.getString(R.string.str_all_available_link))));
        // Opens the domain choice dialog, where the server's host is picked by its label.
        create.findViewById(R.id.include_domain_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(nas.getHost());
        create.findViewById(R.id.button_ShareNow).performClick();
        // Sharing starts a chooser, whose intent is awaited up to 20 seconds.
        Intent chooser = kit.nextStarted(create, 20000);
        // The chooser wraps the real send intent in EXTRA_INTENT; the message text is read from
        // that inner intent.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The message must be the share_Content text followed right away by an http link.
        assertTrue(text, text.startsWith(create.getString(R.string.share_Content) + "http"));
    }

    /** On the older file screen the edit button starts multi-select, where a tapped row is selected. */
    @Test
    public void olderFileScreenSelectsWithTheEditButton() {
        com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD files = olderDocs();
        files.findViewById(R.id.multiselectbutton).performClick();
        // Tapping a.txt in multi-select selects it rather than opening it.
        kit.click(files, "a.txt", null);
        // The count reads 1 after one row is tapped.
        assertEquals("1", ((TextView) files.findViewById(R.id.selectCount)).getText().toString());
    }

    /** On the older file screen a long press on a row starts multi-select with that row selected. */
    @Test
    public void olderFileScreenSelectsALongPressedRow() {
        com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD files = olderDocs();
        // Finds the shown TextView with exactly a.txt; hidden views with that text are skipped.
        View row = kit.views(files.getWindow().getDecorView(), TextView.class).stream().filter(v -> v.isShown() && v.getText().toString().equals("a.txt")).findFirst().get();
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        assertEquals("1", ((TextView) files.findViewById(R.id.selectCount)).getText().toString());
    }

    /** On the older file screen a path label goes up to its folder and the root button to the shares. */
    @Test
    public void olderFileScreenPathLabelsGoUpAndToTheRoot() {
        com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD files = olderDocs();
        // The second path label goes up from docs to Public, where docs is listed and a.txt no
        // longer is.
        files.findViewById(R.id.CurrentPath2).performClick();
        assertTrue(kit.idleUntil(20000, () -> !kit.screenTexts(files).contains("a.txt") && kit.screenTexts(files).contains("docs")));
        // The root button goes to the shares, where home is listed and docs no longer is.
        files.findViewById(R.id.RootPath).performClick();
        assertTrue(kit.idleUntil(20000, () -> !kit.screenTexts(files).contains("docs") && kit.screenTexts(files).contains("home")));
    }

    /** The older file screen's file list, replaced by the drawer's download folder, is let go by the event bus. */
    @Test
    public void olderFileListReplacedLeavesTheEventBus() {
        com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD files = olderDocs();
        // The fragment is kept before it is replaced, so its EventBus registration can be checked
        // afterwards.
        androidx.fragment.app.Fragment list = files.getNasFileListFragment();
        // The drawer's list is reached as the second child of the root item's grandparent.
        ListView folders = (ListView) ((android.view.ViewGroup) files.findViewById(R.id.rootItem).getParent().getParent()).getChildAt(1);
        // Clicks the item second from the end of that list, passing no view.
        folders.performItemClick(null, folders.getCount() - 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity must hold no file list fragment any more.
        assertNull(files.getNasFileListFragment());
        assertTrue(!de.greenrobot.event.EventBus.getDefault().isRegistered(list));
    }

    /** The tablet's older file screen (NasFileListHD) on the stand-in's Public/docs. */
    private com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD olderDocs() {
        ActivityController<QFileLogin> login = loginScreen();
        addServer(login, "pw");
        // The login's intent is retargeted from the class it named to NasFileListHD, keeping its
        // extras.
        Intent toFiles = tapServer(login.get()).setClass(RuntimeEnvironment.getApplication(), com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD.class);
        // the older file screen binds the tablet's transfer services
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
        // The transfer services are registered above, before this screen is built, so its binds
        // can connect.
        com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD files = Robolectric.buildActivity(com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD.class, toFiles).setup().get();
        kit.click(files, "Public", "docs");
        // Opens docs, waiting until a.txt is listed.
        kit.click(files, "docs", "a.txt");
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).containsAll(List.of("a.txt", "b.txt"))));
        return files;
    }

    /** On the older file screen a tapped document is fetched, then handed to an app that opens it. */
    @Test
    public void olderFileScreenOpensATappedDocument() {
        com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD files = olderDocs();
        kit.click(files, "b.txt", null);
        // The tapped file is fetched first, so the opening intent may take up to 20 seconds to
        // start.
        Intent opened = kit.nextStarted(files, 20000);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // String.valueOf keeps a null data URI from throwing, so the assertion fails with its
        // message instead.
        assertTrue(String.valueOf(opened.getData()), String.valueOf(opened.getData()).endsWith("b.txt"));
    }
}
