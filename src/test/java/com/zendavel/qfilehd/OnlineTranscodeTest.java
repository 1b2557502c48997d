package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.onlinetranscodemanagement.OnlineTranscodeManagementActivity;
import com.zendavel.qfile.mediaplayer.VLCPlayerActivity;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListActivity;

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

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In the tablet app, a video tapped on the main frame (large screen) while the NAS is busy leads to the online transcode management screen, which shows the NAS's transcodes and stops one; on a normal-size screen, the older file list's on-the-fly choice asks the NAS first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class, qualifiers = "large")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineTranscodeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        File root = tmp.newFolder("nas");
        new File(root, "Public/movies").mkdirs();
        Files.write(new File(root, "Public/movies/clip.mp4").toPath(), mp4(640, 360));
        Files.writeString(new File(root, "Public/movies/talk.mp4").toPath(), "talk");
        Files.writeString(new File(root, ".admin").toPath(), "");
        Files.writeString(new File(root, ".rtt").toPath(), ""); // the NAS transcodes on the fly
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
        // the main frame binds the tablet's transfer services
        kit.bindService(com.zendavel.qfilehd.service.DownloadService.class);
        kit.bindService(com.zendavel.qfilehd.service.UploadService.class);
    }

    /** An MP4 file's boxes as far as the NAS reads a video's frame size: moov, trak, tkhd of [w] x [h]. */
    private static byte[] mp4(int w, int h) {
        ByteBuffer b = ByteBuffer.allocate(108).putInt(108).put("moov".getBytes()).putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
        return b.position(100).putInt(w << 16).putInt(h << 16).array();
    }

    @After
    public void stopNas() {
        nas.close();
        com.zendavel.qfile.activity.serverlogin.QFileLogin.fromSplash = false;
    }

    /** [call] of utilRequest.cgi as the NAS's user, signed in elsewhere (the NAS's own pages). */
    private String nasCall(String call) throws Exception {
        String login = get("/cgi-bin/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".getBytes(StandardCharsets.UTF_8)));
        Matcher sid = Pattern.compile("<authSid>([^<]+)</authSid>").matcher(login);
        assertTrue(login, sid.find());
        return get("/cgi-bin/filemanager/utilRequest.cgi?sid=" + sid.group(1) + "&" + call);
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + nas.getHost() + ":" + nas.getPort() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The dialog showing now with a view that reads [text], that view clicked. */
    private static void tapInDialog(String text) {
        View[] hit = new View[1];
        assertTrue("no dialog with " + text, kit.idleUntil(20000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return false;
            for (TextView t : kit.views(d.getWindow().getDecorView(), TextView.class))
                if (text.contentEquals(t.getText())) hit[0] = t;
            return hit[0] != null;
        }));
        View v = hit[0];
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVideoTappedWhileTheNasIsBusyLeadsToTheTranscodeScreenWhichStopsTheNasTranscode() throws Exception {
        // the NAS is busy transcoding talk.mp4 to 360p (queued by its owner elsewhere)
        assertTrue(nasCall("func=video_ml_queue&op=3&subop=0&path=/Public/movies&total=1&filename=talk.mp4&mask=2").contains("\"status\":1"));
        Intent toFrame = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        ActivityController<NasFileListActivity> frame = Robolectric.buildActivity(NasFileListActivity.class, toFrame).setup();
        try {
            NasFileListActivity files = frame.get();
            kit.click(files, "Public", "movies");
            kit.click(files, "movies", "clip.mp4");
            // the video's tap: the quality dialog offers on-the-fly transcoding; that pick, then the notice's OK
            kit.click(files, "clip.mp4", null);
            tapInDialog("360P (" + files.getString(R.string.on_the_fly_transcoding) + ")");
            tapInDialog(files.getString(R.string.ok));
            // the NAS is busy: an administrator may manage its transcodes
            tapInDialog(files.getString(R.string.str_online_transcode_management));
            Intent toManage = kit.nextStarted(files, 20000);
            assertEquals(OnlineTranscodeManagementActivity.class.getName(), toManage.getComponent().getClassName());
            Activity manage = Robolectric.buildActivity(OnlineTranscodeManagementActivity.class, toManage).setup().get();
            assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(manage).contains("/Public/movies/talk.mp4  360p")));
            kit.show(manage, "tablet-transcode-busy", manage.getWindow().getDecorView());
            assertTrue(kit.screenTexts(manage).contains(manage.getString(R.string.str_online_transcode_resource_full_choose_action_title)));
            // stopping it: the NAS's queue no longer holds it and the NAS has room again
            kit.clickItem(manage, "/Public/movies/talk.mp4  360p");
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(manage).contains(manage.getString(R.string.no_tasks_content1))));
            kit.show(manage, "tablet-transcode-stopped", manage.getWindow().getDecorView());
            assertTrue(nasCall("func=video_ml_queue&op=1").contains("\"total\":0"));
        } finally {
            frame.pause().stop().destroy(); // lets go of the app-wide output-device manager and EventBus
        }
    }

    /** Taps the row [text] of the quality dialog showing now (its rows take the taps, not the list). */
    private static void tapQuality(String text) {
        TextView[] row = new TextView[1];
        assertTrue("no " + text, kit.idleUntil(20000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (row[0] = kit.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream().filter(t -> text.contentEquals(t.getText())).findFirst().orElse(null)) != null));
        View v = row[0];
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The older file list (normal-size screen): with the NAS busy an on-the-fly choice is refused as the check says, then plays once the NAS's transcode is stopped. */
    @Test
    @Config(qualifiers = "normal")
    public void anOnTheFlyChoiceInTheOlderFileListAsksTheNasFirst() throws Exception {
        assertTrue(nasCall("func=video_ml_queue&op=3&subop=0&path=/Public/movies&total=1&filename=talk.mp4&mask=2").contains("\"status\":1"));
        Intent toFiles = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        kit.click(files, "Public", "movies");
        kit.click(files, "movies", "clip.mp4");
        String onTheFly = "240P (" + files.getString(R.string.on_the_fly_transcoding) + ")";
        // the NAS is busy: it is asked, the user is warned, and no player starts
        kit.click(files, "clip.mp4", null);
        tapQuality(onTheFly);
        String busy = ErrorCode.getErrorString(ErrorCode.ERROR_NAS_TRANSCODE_QUALITY_REAL_TIME_USER_OUT);
        boolean warned = kit.idleUntil(20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && kit.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().endsWith(busy)));
        assertTrue("started " + shadowOf(files).peekNextStartedActivity(), warned);
        kit.show(files, "older-transcode-busy", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(Files.readString(new File(tmp.getRoot(), "nas.log").toPath()).contains("func=est_transcode"));
        assertEquals(null, shadowOf(files).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the NAS's transcode stopped (on the NAS's own pages), the same choice starts the player
        Matcher pid = Pattern.compile("\"pid\":\"?(\\d+)").matcher(nasCall("func=est_transcode&path=/Public/movies&filename=clip.mp4"));
        assertTrue(pid.find());
        nasCall("func=kill_transcode&pid=" + pid.group(1));
        kit.click(files, "clip.mp4", null);
        tapQuality(onTheFly);
        Intent toPlayer = kit.nextStarted(files, 20000);
        assertEquals(VLCPlayerActivity.class.getName(), toPlayer.getComponent().getClassName());
        // handed the NAS's on-the-fly stream of the clip (libvlc, which plays natively, starts when the player shows)
        ActivityController<VLCPlayerActivity> player = Robolectric.buildActivity(VLCPlayerActivity.class, toPlayer).create();
        shadowOf(Looper.getMainLooper()).idle();
        String url = player.get().getSupportFragmentManager().findFragmentById(R.id.content).getArguments().getString("url");
        System.out.println("player: " + url);
        assertTrue(url, url.contains("clip.mp4") && url.contains("rtt=1"));
        player.destroy();
    }
}
