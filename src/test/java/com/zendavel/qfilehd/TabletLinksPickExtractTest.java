/*
 * Runs three Robolectric scenarios of the tablet app against a local NAS server. Each test starts
 * the server over a temporary folder holding Public/docs/a.txt, Public/docs/sub/b.txt and an empty
 * home folder, and closes it afterwards. The first test asks the NAS's own HTTP endpoints for a
 * share link with an access code, opens it through the splash, and checks that a wrong code is
 * refused before the right one lists the folder. The second test launches the splash with a
 * content pick, goes through login and the file list to a.txt, and reads the returned URI's bytes.
 * The third puts a zip on the NAS, extracts it from the item menu and checks the extracted file on
 * disk.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkFileListActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** In the tablet app, a share link with an access code, another app's pick, extracting a zip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabletLinksPickExtractTest {
    /**
     * Gives each test a fresh temporary folder, so the NAS tree and its log never carry over from
     * an earlier test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    /**
     * Opened in startNas and closed in stopNas; get and linkWithCode build their URLs from its
     * host and port.
     */
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        // The NAS's served root; the extract test writes pack.zip straight into it and later reads
        // the extracted file back from here.
        root = tmp.newFolder("nas");
        new File(root, "Public/docs/sub").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        Files.writeString(new File(root, "Public/docs/sub/b.txt").toPath(), "second file");
        new File(root, "home").mkdirs();
        // The server serves root and writes its log beside it in the temporary folder, outside the
        // served tree.
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
    }

    @After
    public void stopNas() {
        // Runs after every test, including failed ones, so the server never outlives its test.
        nas.close();
    }

    private String get(String path) throws Exception {
        // Plain HTTP GET against the running NAS; getInputStream throws for an error status, so a
        // failing request fails the test instead of returning an error page.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + nas.getHost() + ":" + nas.getPort() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The link the NAS's owner made elsewhere (the NAS's own pages) for Public/docs with [code]. */
    private String linkWithCode(String code) throws Exception {
        // The password "pw" is sent Base64-encoded in the pwd parameter; the reply is XML carrying
        // the session id.
        String login = get("/cgi-bin/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".getBytes(StandardCharsets.UTF_8)));
        Matcher sid = Pattern.compile("<authSid>([^<]+)</authSid>").matcher(login);
        assertTrue(login, sid.find());
        // The session id authorises the share-link request for the folder docs under /Public, with
        // code as its access code.
        String made = get("/cgi-bin/filemanager/utilRequest.cgi?func=get_share_link&sid=" + sid.group(1) + "&path=/Public&file_name=docs&access_code=" + code);
        Matcher url = Pattern.compile("\"link_url\":\"([^\"]+)\"").matcher(made);
        assertTrue(made, url.find());
        // The first link_url value in the JSON reply, taken as it stands, with nothing unescaped.
        return url.group(1);
    }

    /** Types [text] into the latest dialog and presses OK. */
    private static void answer(String text) {
        // Works on whichever dialog was shown last, so callers wait until the dialog they mean is
        // showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        kit.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work, so the click's effects have happened by the time
        // answer returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLinkWithAnAccessCodeAsksForItAndListsWithTheRightOne() throws Exception {
        // 1234 is the right code; the 9999 typed below is the wrong one.
        String url = linkWithCode("1234");
        // Launches the splash with the app's share-link deep link, whose url parameter carries the
        // link; the splash must route it to the share-link file list.
        Intent toFiles = TabletSteps.splash(new Intent(Intent.ACTION_VIEW, Uri.parse("qfileqnap://sharelink?url=" + url)));
        assertEquals(ShareLinkFileListActivity.class.getName(), toFiles.getComponent().getClassName());
        Activity link = TabletSteps.start(toFiles);
        // Waits up to 20000 ms for the access-code prompt.
        assertTrue(kit.idleUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        kit.show(link, "tablet-link-code", asked.getWindow().getDecorView());
        answer("9999");
        // a wrong code: refused, asked again, nothing listed
        assertTrue(kit.idleUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != asked && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        List<String> said = kit.show(link, "tablet-link-wrong-code", again.getWindow().getDecorView());
        assertTrue(kit.views(again.getWindow().getDecorView(), android.widget.TextView.class).stream()
                .anyMatch(t -> link.getString(R.string.str_wrong_password).contentEquals(t.getText())));
        // If a.txt shows up anyway, the screen's texts become the failure message.
        assertTrue(said.toString(), !kit.screenTexts(link).contains("a.txt"));
        answer("1234");
        // the link's shared folder is listed
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(link).contains("docs")));
        kit.show(link, "tablet-link-files", link.getWindow().getDecorView());
    }

    @Test
    public void anotherAppsPickGetsTheNasFilesBytes() throws Exception {
        // An openable content pick of any type, as another app would send it.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        // the manifest offers the tablet's splash to a pick
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(pick, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(Splash.class.getName())));
        Intent toLogin = TabletSteps.splash(pick);
        assertEquals(QFileLogin.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(Intent.ACTION_GET_CONTENT, toLogin.getAction());
        // the splash closes: the login's answer goes to the app that asked
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        ActivityController<QFileLogin> login = TabletSteps.loginWithServer(toLogin, nas);
        Intent toFiles = TabletSteps.tapServer(login.get());
        assertEquals(NasFileList.class.getName(), toFiles.getComponent().getClassName());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        String downloads = com.zendavel.qfilehd.common.SystemConfig.getDownloadPath(files);
        new File(downloads).mkdirs();
        // Registers 1048576 blocks (1 << 20), with 524288 (1 << 19) free and available, for the
        // download folder, so a free-space check there finds room.
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(downloads), 1 << 20, 1 << 19, 1 << 19);
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public")));
        kit.click(files, "Public", "docs");
        kit.click(files, "docs", "a.txt");
        // Tapping the file itself answers the pick, and the file list then finishes.
        kit.click(files, "a.txt", null);
        assertTrue(kit.idleUntil(20000, () -> files.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());
        // Hands the file list's result code and intent to the login by hand, as its
        // onActivityResult would get them; the login then finishes with its own answer.
        shadowOf(login.get()).receiveResult(toFiles, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertTrue(login.get().isFinishing());
        Intent answer = shadowOf(login.get()).getResultIntent();
        // The answer must grant read access to its URI, or the asking app could not open it.
        assertTrue((answer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the stream is left open: Robolectric can't close a ParcelFileDescriptor on this JDK
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(answer.getData());
        // a.txt holds "first file", so the bytes read through the content resolver must match it
        // exactly.
        assertArrayEquals("first file".getBytes(StandardCharsets.UTF_8), in.readAllBytes());
    }

    @Test
    public void extractingAZipReportsSuccessAndTheFilesStandOnTheNas() throws Exception {
        // Writes one entry, inner/c.txt, holding "third file"; extraction must create
        // Public/docs/inner/c.txt.
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(new File(root, "Public/docs/pack.zip").toPath()))) {
            z.putNextEntry(new ZipEntry("inner/c.txt"));
            z.write("third file".getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        // An empty intent starts the splash as a normal launch; the login and the server tap then
        // lead to the file list.
        Intent toFiles = TabletSteps.tapServer(TabletSteps.loginWithServer(TabletSteps.splash(new Intent()), nas).get());
        NasFileList files = Robolectric.buildActivity(NasFileList.class, toFiles).setup().get();
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(files).contains("Public")));
        kit.click(files, "Public", "docs");
        kit.click(files, "docs", "pack.zip");
        // Opens pack.zip's item menu in the list and picks its Extract entry, which starts the
        // extract page.
        TabletSteps.itemMenu(files.findViewById(R.id.MediaCenterListView), "pack.zip", files.getString(R.string.str_extract));
        Activity unzip = TabletSteps.next(files);
        kit.show(unzip, "tablet-extract", unzip.getWindow().getDecorView());
        unzip.findViewById(R.id.ConfirmButton).performClick();
        // success: the page hands over to the background-task list
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand the started intent out to the checks below.
        assertTrue(kit.idleUntil(20000, () -> (next[0] = shadowOf(unzip).getNextStartedActivity()) != null));
        assertEquals(com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity.class.getName(), next[0].getComponent().getClassName());
        // Checked on the NAS's disk, not on screen, so the entry really landed under docs.
        assertEquals("third file", Files.readString(new File(root, "Public/docs/inner/c.txt").toPath()));
    }
}
