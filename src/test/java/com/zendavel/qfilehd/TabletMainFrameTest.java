package com.zendavel.qfilehd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListFragmentWithCom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
}
