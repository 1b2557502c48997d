package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListFragmentWithCom;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** The tablet's main frame (the file list whose menu has Encrypt and Decrypt), which the login opens on a large screen (TabletQencTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletMainFrameTest {
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    /** On a NAS without a session: the frame comes up with its file page and its menu (an empty list). */
    @Test
    public void mainFrameOpensWithItsFilePage() {
        Application app = RuntimeEnvironment.getApplication();
        // the frame binds these services (Robolectric binds none itself)
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
        QCL_Server nas = new QCL_Server();
        nas.setName("stand-in");
        nas.setHost(System.getProperty("nas.host", "127.0.0.2"));
        nas.setPort("8080");
        Intent intent = new Intent(app, NasFileListActivity.class).putExtra("server", nas);
        ActivityController<NasFileListActivity> frame = Robolectric.buildActivity(NasFileListActivity.class, intent).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(kit.fragments(frame.get().getSupportFragmentManager()).stream().anyMatch(f -> f instanceof NasFileListFragmentWithCom && f.isAdded()));
            frame.get().invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = kit.show(frame.get(), "tablet-main-frame", frame.get().getWindow().getDecorView());
            assertTrue(shown.toString(), shown.contains(frame.get().getString(com.zendavel.qfile.R.string.no_files_or_folders)));
        } finally {
            frame.pause().stop().destroy(); // lets go of the app-wide output-device manager and EventBus
        }
    }

    /** The file page's eject receiver is the app's own: not open to other apps, and the drawer's eject request (a broadcast of the app) reaches it. */
    @Test
    public void theEjectReceiverTakesOnlyTheAppsOwnRequests() {
        Application app = RuntimeEnvironment.getApplication();
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
        QCL_Server nas = new QCL_Server();
        nas.setHost(System.getProperty("nas.host", "127.0.0.2"));
        nas.setPort("8080");
        ActivityController<NasFileListActivity> frame = Robolectric.buildActivity(NasFileListActivity.class, new Intent(app, NasFileListActivity.class).putExtra("server", nas)).setup();
        try {
            ShadowApplication.Wrapper[] eject = new ShadowApplication.Wrapper[1];
            assertTrue(kit.idleUntil(20000, () -> (eject[0] = shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.intentFilter.hasAction("eject_storage")).findFirst().orElse(null)) != null));
            assertTrue((eject[0].flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            app.sendBroadcast(new Intent("eject_storage").putExtra("storage", "USBDisk1").putExtra("devicetype", "nas"));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(asked != null && asked.isShowing());
            assertEquals(app.getString(com.zendavel.qfile.R.string.nas_remove_message_usb, "USBDisk1"), shadowOf(asked).getMessage().toString());
        } finally {
            frame.pause().stop().destroy();
        }
    }

    /** The task summary as the file page's transfer status opens it, its Download row, a turn of the device on that detail page, then the screen closed: no crash. */
    @Test
    public void taskSummaryClosesAfterATurnOnADetailPage() {
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
        Intent toTasks = new Intent(RuntimeEnvironment.getApplication(), QfileBackgroundTaskActivity.class).putExtra("bg_task_page_type", 0).putExtra("bg_from_summary", 0);
        ActivityController<QfileBackgroundTaskActivity> tasks = Robolectric.buildActivity(QfileBackgroundTaskActivity.class, toTasks).setup();
        kit.click(tasks.get(), tasks.get().getString(com.zendavel.qfile.R.string.download), null);
        tasks.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        tasks.pause().stop().destroy();
    }
}
