/*
 * Checks that the tablet app's share-link viewer, opened on a link to a shared folder, can go down
 * into a sub-folder and come back through its breadcrumbs. Before each test, startNas builds
 * Public/docs with a file and a sub folder under a temporary root and starts a UiTestKit.Nas
 * server on that root. The test logs in over plain HTTP, asks the server for the share link of
 * docs, and opens that link through a view intent. stopNas closes the server after each test.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.UiTestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** In the tablet app, the share-link viewer going down a shared folder's sub-folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLinkSubFolderTest {
    /**
     * JUnit makes a fresh temporary folder for each test and deletes it afterwards, so no test
     * sees files left by another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private UiTestKit.Nas nas;
    private static final UiTestKit kit = UiTestKit.INSTANCE;

    @Before
    public void startNas() throws Exception {
        File root = tmp.newFolder("nas");
        new File(root, "Public/docs/sub").mkdirs();
        Files.writeString(new File(root, "Public/docs/a.txt").toPath(), "first file");
        Files.writeString(new File(root, "Public/docs/sub/b.txt").toPath(), "second file");
        new File(root, "home").mkdirs();
        nas = new UiTestKit.Nas(root, new File(tmp.getRoot(), "nas.log"));
        TabletSteps.device();
    }

    @After
    public void stopNas() {
        nas.close();
    }

    private String get(String path) throws Exception {
        // Builds the URL from the running server's host and port; the path passed in must start
        // with a slash and carry its own query string.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + nas.getHost() + ":" + nas.getPort() + path).openConnection();
        // Returns the whole response body decoded as UTF-8; an error status makes getInputStream
        // throw, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The breadcrumbs the page shows, after its root ("Manage shared link"). */
    private static List<String> crumbs(Activity link) {
        // Only the crumbs that are shown are collected, in the order of the four ids, so the
        // list's length tells how deep the viewer is.
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.CurrentPath, R.id.CurrentPath2, R.id.CurrentPath3, R.id.CurrentPath4}) {
            TextView crumb = link.findViewById(id);
            if (crumb.isShown()) out.add(crumb.getText().toString());
        }
        return out;
    }

    @Test
    public void aFolderLinksSubFolderShowsItsPathOnceAndItsCrumbLeadsBack() throws Exception {
        // The password goes Base64-encoded in the pwd parameter; the reply must carry an authSid
        // element, and the whole reply is the assertion message if it doesn't.
        String login = get("/cgi-bin/authLogin.cgi?user=u&pwd=" + Base64.getEncoder().encodeToString("pw".getBytes(StandardCharsets.UTF_8)));
        Matcher sid = Pattern.compile("<authSid>([^<]+)</authSid>").matcher(login);
        assertTrue(login, sid.find());
        // The session id from the login authorises the share-link request for docs in /Public;
        // link_url is pulled out of the reply text with a regex, up to the next quote.
        Matcher url = Pattern.compile("\"link_url\":\"([^\"]+)\"").matcher(get("/cgi-bin/filemanager/utilRequest.cgi?func=get_share_link&sid=" + sid.group(1) + "&path=/Public&file_name=docs"));
        assertTrue(url.find());
        // The link URL goes unencoded into the url parameter of the app's view intent, which
        // starts at the splash screen.
        Activity link = TabletSteps.start(TabletSteps.splash(new Intent(Intent.ACTION_VIEW, Uri.parse("qfileqnap://sharelink?url=" + url.group(1)))));
        kit.clickItem(link, "docs");
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(link).contains("a.txt")));
        kit.clickItem(link, "sub");
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(link).contains("b.txt")));
        kit.show(link, "tablet-link-subfolder", link.getWindow().getDecorView());
        // Two levels down, the crumbs must read docs then sub, each shown once.
        assertEquals(List.of("docs", "sub"), crumbs(link));
        // the "docs" crumb goes back to the docs folder, not past it
        link.findViewById(R.id.CurrentPath2).performClick();
        assertTrue(kit.idleUntil(20000, () -> kit.screenTexts(link).contains("a.txt")));
        // After going back up, only the docs crumb is left.
        assertEquals(List.of("docs"), crumbs(link));
    }
}
