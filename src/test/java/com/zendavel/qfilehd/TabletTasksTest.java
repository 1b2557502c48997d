/*
 * End-to-end tablet tests against a UiTestKit.Nas server that serves a temporary folder. Each test
 * logs in from the splash, opens Public/docs and acts on a file through its long-press menu. One
 * test creates a share link and checks that it downloads the file over HTTP and is listed once on
 * the share-link page. The other two move a file or extract a zip and check that the
 * background-task list shows the file; the move is also checked on disk. Setup rebuilds the folder
 * tree and binds the transfer services before each test. Teardown closes the server and empties
 * the process-wide task manager.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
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
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The tablet's share link and background-task list after a move or an unzip, from the login screen against the NAS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletTasksTest {
    /**
     * A fresh temporary folder for each test holds the NAS root and the server log, and is deleted
     * afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The NAS root on disk; the move test checks files here directly.
     */
    private File root;
    /**
     * The server for root, created in startNas and closed in stopNas.
     */
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        // Builds Public/docs with a.txt and z.zip, plus an empty home folder that serves as the
        // move target.
        root = tmp.newFolder("nas");
        new File(root, "Public/docs").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        // try-with-resources closes the zip stream, which writes the archive's central directory;
        // an unclosed stream would leave the archive incomplete.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(root, "Public/docs/z.zip").toPath()))) {
            zip.putNextEntry(new ZipEntry("inside.txt"));
            zip.write("zipped".getBytes(StandardCharsets.UTF_8));
        }
        new File(root, "home").mkdirs();
        // The server is given the root to serve and a log file inside the temporary folder.
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        // the file list binds these services (Robolectric binds none itself)
        Application app = RuntimeEnvironment.getApplication();
        // Same binding as TabletSteps.device, without its storage setup or download list clearing.
        for (Class<? extends android.app.Service> c : List.of(com.zendavel.qfile.service.DownloadService.class, com.zendavel.qfile.service.UploadService.class)) {
            android.app.Service service = Robolectric.buildService(c).create().get();
            Intent intent = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new android.content.ComponentName(app, c), service.onBind(intent));
        }
    }

    @After
    public void stopNas() {
        // Stops the server before the shared task state is cleared.
        nas.close();
        // the task manager is one for the process: its tasks go with the test
        com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager manager = com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager.getInstance();
        // Iterates over a copy because remove changes the manager's list during the loop.
        for (com.zendavel.qfilehd.common.backgroundtask.BackgroundTask task : new java.util.ArrayList<>(manager.getTaskList())) manager.remove(task);
    }

    /** Splash to the login screen, the stand-in added there, its login: the file list opened on Public/docs. */
    private NasFileList docs() {
        Application app = RuntimeEnvironment.getApplication();
        // The returning-launch preferences skip the privacy page and the tutorial, so the splash
        // opens the login directly.
        QCL_PrivacyUtil.setAlreadyCheckPrivacy(app, 1);
        app.getSharedPreferences("qfile_preferences", 0).edit().putInt("second_launch", 1).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ActivityController<QFileLogin> login = Robolectric.buildActivity(QFileLogin.class, shadowOf(splash).getNextStartedActivity()).setup();
        login.get().findViewById(R.id.addServer).performClick();
        SearchLocalServerList search = Robolectric.buildActivity(SearchLocalServerList.class, shadowOf(login.get()).getNextStartedActivity()).setup().get();
        search.findViewById(R.id.manualAddServerButton).performClick();
        // Kept whole because both the intent and the later reply to the search page need it.
        ShadowActivity.IntentForResult toEdit = shadowOf(search).getNextStartedActivityForResult();
        EditServer edit = Robolectric.buildActivity(EditServer.class, toEdit.intent).setup().get();
        int[] hints = {R.string.name, R.string.str_host_or_ip, R.string.port, R.string.username, R.string.password};
        String[] values = {"stand-in", nas.getHost(), String.valueOf(nas.getPort()), "u", "pw"};
        for (int i = 0; i < hints.length; i++)
            for (EditText f : kit.views(edit.getWindow().getDecorView(), EditText.class)) if (edit.getString(hints[i]).contentEquals(f.getHint())) f.setText(values[i]);
        kit.click(edit, edit.getString(R.string.save), null);
        shadowOf(search).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Pause, resume, then idle, so the login has the saved server before its queue of started
        // pages is drained.
        login.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(login.get()).getNextStartedActivity() != null) ; // the pages opened on the way
        ListView servers = login.get().findViewById(R.id.realServerListView);
        assertTrue(kit.idleUntil(20000, () -> servers.getCount() > 0));
        // Position 0 is the one server added above.
        servers.performItemClick(servers.getChildAt(0), 0, 0);
        Intent[] toFiles = new Intent[1];
        assertTrue(kit.idleUntil(20000, () -> (toFiles[0] = shadowOf(login.get()).getNextStartedActivity()) != null));
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles[0]).setup().get();
        // Waits up to 20000 ms for the root listing to show Public; the wait's result is not
        // asserted.
        kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public"));
        kit.click(files, "Public", "docs");
        kit.click(files, "docs", "a.txt");
        // Both entries must be listed within 20000 ms before the screen is returned.
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).containsAll(List.of("a.txt", "z.zip"))));
        return files;
    }

    /** Long-presses the row showing [name] and picks [action] from its menu. */
    private void itemMenu(NasFileList files, String name, String action) {
        // Only the last matching row is kept and long-pressed once, unlike TabletSteps.itemMenu,
        // which presses every match.
        ListView list = files.findViewById(R.id.MediaCenterListView);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (kit.views(list.getChildAt(i), TextView.class).stream().anyMatch(t -> name.contentEquals(t.getText()))) row = list.getChildAt(i);
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is read from the most recently shown alert dialog.
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getChildCount(); i++)
            if (kit.views(items.getChildAt(i), TextView.class).stream().anyMatch(t -> action.contentEquals(t.getText()))) {
                // Passes the adapter's id for the row, where the shared helper passes the index.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no " + action + " in the menu");
    }

    @SuppressWarnings("unchecked")
    private static android.app.Activity start(Intent intent) {
        try {
            // Loads the activity class named by the intent's component and builds it with that
            // intent; an unknown name becomes an AssertionError.
            android.app.Activity screen = Robolectric.buildActivity((Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the whole response body as UTF-8. A connection or HTTP failure throws from openStream
     * and fails the test.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void createGivesOneLinkThatOpensTheFile() throws Exception {
        NasFileList files = docs();
        // The share-link entry opens a creation screen, read here from the file list's started
        // queue.
        itemMenu(files, "a.txt", files.getString(R.string.share_link));
        android.app.Activity create = start(shadowOf(files).getNextStartedActivity());
        // Creating the link makes the creation screen open the next screen, which shows the link.
        create.findViewById(R.id.CreateOnlyButton).performClick();
        Intent[] toCopy = new Intent[1];
        assertTrue(kit.idleUntil(20000, () -> (toCopy[0] = shadowOf(create).getNextStartedActivity()) != null));
        android.app.Activity copy = start(toCopy[0]);
        // kit.show returns the texts under the copy screen's decor view; only those containing
        // share.cgi count as links.
        List<String> links = kit.show(copy, "tablet-share-link-copy", copy.getWindow().getDecorView()).stream()
                .filter(t -> t.contains("share.cgi")).collect(Collectors.toList());
        // the NAS has one address: one link, on it, that opens the file
        assertEquals(links.toString(), 1, links.size());
        // Cuts from the first http onward, dropping any label text before the address.
        String link = links.get(0).substring(links.get(0).indexOf("http"));
        assertTrue(link, link.startsWith("http://" + nas.getHost() + ":" + nas.getPort() + "/share.cgi?ssid="));
        // Appending func=download and source_file=a.txt fetches the file through the link, and its
        // body must equal what setup wrote.
        assertEquals("first file", get(link + "&func=download&source_file=a.txt"));
        // and the share-link page lists that one link
        files.findViewById(R.id.Sharelink_button).performClick();
        android.app.Activity page = start(shadowOf(files).getNextStartedActivity());
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(page).contains("a.txt")));
        List<String> shown = kit.show(page, "tablet-share-link-list", page.getWindow().getDecorView());
        // Exactly one shown text equals a.txt, so the link is not listed twice.
        assertEquals(shown.toString(), 1, shown.stream().filter("a.txt"::equals).count());
    }

    /** The task list [from] opens once the task runs on the NAS, showing [name]'s row. */
    private void taskListShows(android.app.Activity from, String name, String screen) {
        Intent[] next = new Intent[1];
        // Waits up to 20000 ms for the given screen to start an activity, which must be the
        // background-task list.
        assertTrue(kit.idleUntil(20000, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(BackgroundTaskListActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<BackgroundTaskListActivity> tasks = Robolectric.buildActivity(BackgroundTaskListActivity.class, next[0]).setup();
        try {
            // Polls five seconds for any shown text containing name.
            assertTrue(kit.idleUntil(5000, () -> kit.screenTexts(tasks.get()).stream().anyMatch(t -> t.contains(name))));
            kit.show(tasks.get(), screen, tasks.get().getWindow().getDecorView());
        } finally {
            // finally takes the list through destroy even when an assertion above fails.
            tasks.pause().stop().destroy(); // the task manager (one for the app) stops updating the list
        }
    }

    @Test
    public void afterAMoveTheTaskListShowsIt() {
        NasFileList files = docs();
        itemMenu(files, "a.txt", files.getString(R.string.move));
        // The move entry opens UploadFolderSelector with the file list's started intent, to pick
        // the destination.
        com.zendavel.qfile.uploadfile.UploadFolderSelector selector = Robolectric.buildActivity(
                com.zendavel.qfile.uploadfile.UploadFolderSelector.class, shadowOf(files).getNextStartedActivity()).setup().get();
        // Opens the home folder in the selector.
        kit.click(selector, "home", null);
        // A condition that is never true makes idleUntil run the looper for the full 5000 ms,
        // letting the selector settle before the confirm.
        kit.idleUntil(5000, () -> false);
        selector.findViewById(R.id.UploadPathConfirmButton).performClick();
        // Checked on disk within 20000 ms: a.txt must exist under home and be gone from
        // Public/docs.
        assertTrue(kit.idleUntil(20000, () -> new File(root, "home/a.txt").isFile() && !new File(root, "Public/docs/a.txt").exists()));
        // The task list is expected from the selector, not from the file list.
        taskListShows(selector, "a.txt", "tablet-tasks-move");
    }

    @Test
    public void afterAnUnzipTheTaskListShowsIt() {
        NasFileList files = docs();
        // The extract entry opens the unzip screen, built next from the file list's started
        // intent.
        itemMenu(files, "z.zip", files.getString(R.string.str_extract));
        android.app.Activity unzip = start(shadowOf(files).getNextStartedActivity());
        kit.show(unzip, "tablet-unzip", unzip.getWindow().getDecorView());
        // Only the task list is checked after confirming; the extracted files on disk are not.
        unzip.findViewById(R.id.ConfirmButton).performClick();
        taskListShows(unzip, "z.zip", "tablet-tasks-unzip");
    }
}
