/*
 * Tablet-app flow test: @Before serves a NAS folder holding Public/media/one.mp3 and home, and
 * @After closes it and empties MultiMediaDeviceActivity's static file list, so no test sees
 * another's files. The test goes through splash, login and the server tap to NasFileList, opens
 * one.mp3's details, presses the DLNA button, picks the renderer on the device screen, and presses
 * play, then stop. renderer() checks each step from outside the app: it signs in to the NAS over
 * HTTP with its own session and reads the renderer's player state and track.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In the tablet app, a file's details play it on the NAS's DLNA renderer through the device screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiMediaDeviceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private UiTestKit.Nas nas;
    /**
     * The Kotlin object UiTestKit, reached from Java through its INSTANCE field.
     */
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        root = tmp.newFolder("nas");
        new File(root, "Public/media").mkdirs();
        // 300 zero bytes: the content is never checked, only the path the renderer is given.
        Files.write(new File(root, "Public/media/one.mp3").toPath(), new byte[300]);
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
    }

    @After
    public void stopNas() {
        nas.close();
        // The device screen's file list is static, so it is emptied here for the next test.
        MultiMediaDeviceActivity.setFileList(new ArrayList<>());
    }

    /** The stand-in's renderer as the stand-in itself reports it (its own login). */
    private JSONObject renderer() {
        // Logs in apart from the app and takes the sid from the XML reply by regex; the renderer
        // state's "response" field is itself a JSON string, so it is parsed twice.
        try {
            String base = "http://" + nas.getHost() + ":" + nas.getPort() + "/cgi-bin";
            String login = read(base + "/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".getBytes(StandardCharsets.UTF_8)));
            Matcher sid = Pattern.compile("<authSid>([^<]+)</authSid>").matcher(login);
            assertTrue(login, sid.find());
            String state = read(base + "/filemanager/utilRequest.cgi?func=qrpac&op=4&deviceId=standin-renderer&sid=" + sid.group(1));
            return new JSONObject(new JSONObject(state).getString("response"));
        } catch (Exception e) {
            // renderer() runs inside idleUntil lambdas, which cannot throw checked exceptions, so
            // failures come out as AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aFilesDetailsPlayItOnTheNasRenderer() throws Exception {
        // Read inside out: splash, then login to this NAS, then the server tap, which gives the
        // intent for the file list.
        Intent toFiles = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public")));
        kit.click(files, "Public", "media");
        kit.click(files, "media", "one.mp3");
        ListView list = files.findViewById(R.id.MediaCenterListView);
        // Finds the visible row whose texts include one.mp3 and presses that row's button area,
        // which opens the details.
        for (int i = 0; i < list.getChildCount(); i++)
            if (kit.views(list.getChildAt(i), TextView.class).stream().anyMatch(t -> "one.mp3".contentEquals(t.getText())))
                list.getChildAt(i).findViewById(R.id.ButtonLayout).performClick();
        Activity details = TabletSteps.next(files);
        details.findViewById(R.id.dlnaFromNasButton).performClick();
        Activity devices = TabletSteps.next(details);
        // The device list fills once the NAS reports its renderer.
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(devices).contains("Stand-in renderer")));
        kit.click(devices, "Stand-in renderer", null);
        devices.findViewById(R.id.imageButton_Airplay_Play).performClick();
        // Polls the NAS until the renderer reports PLAY.
        assertTrue(kit.idleUntil(20000, () -> renderer().optString("playerState").equals("PLAY")));
        // The renderer was given the file's NAS path, not a local copy.
        assertEquals("/Public/media/one.mp3", renderer().getString("trackContent"));
        kit.show(devices, "tablet-dlna-devices", devices.getWindow().getDecorView());
        devices.findViewById(R.id.imageButton_Airplay_Stop).performClick();
        // Stop must reach the NAS too: its renderer state turns to STOP.
        assertTrue(kit.idleUntil(20000, () -> renderer().optString("playerState").equals("STOP")));
    }
}
