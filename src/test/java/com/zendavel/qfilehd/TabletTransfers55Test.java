package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** #55 in the tablet app: the download status screen and the transfer notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletTransfers55Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        root = tmp.newFolder("nas");
        new File(root, "Public/docs").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
    }

    @After
    public void stopNas() {
        nas.close();
    }

    /** Splash, the login screen with the stand-in added, its file list. */
    private NasFileList filesScreen() {
        Intent toFiles = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        assertEquals(NasFileList.class.getName(), toFiles.getComponent().getClassName());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public")));
        return files;
    }

    private static Activity start(Intent intent) {
        return TabletSteps.start(intent);
    }

    private static Activity next(Activity from) {
        return TabletSteps.next(from);
    }

    @Test
    public void aDownloadIsListedAndItsNotificationOpensTheTaskScreen() throws Exception {
        NasFileList files = docs();
        String downloads = com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files);
        new File(downloads).mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19);
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "a.txt", files.getString(R.string.download));
        File local = new File(downloads + "stand-in/a.txt");
        assertTrue(kit.idleUntil(30000, () -> local.isFile() && local.length() == 10));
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
        android.app.Notification posted = shadowOf(nm).getNotification(222222);
        assertTrue("no download notification", posted != null);
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity.class.getName(), tapped.getComponent().getClassName());
        Activity tasks = start(tapped);
        kit.show(tasks, "tablet-background-task-from-notification", tasks.getWindow().getDecorView());
    }

    /** The file list opened on Public/docs. */
    private NasFileList docs() {
        NasFileList files = filesScreen();
        kit.click(files, "Public", "docs");
        kit.click(files, "docs", "a.txt");
        return files;
    }
}
