/*
 * Drives the tablet app's launch paths under Robolectric. The paths are a fresh install through
 * the splash, privacy page and tutorial to the login screen, a returning launch and a share-link
 * launch from the splash, and the older NasFileListHD screen opened with a server that has no
 * session. Each test builds the next activity from the intent the previous one started, since
 * Robolectric starts nothing by itself. It also advances the main looper so posted and delayed
 * work runs. Transfer services are bound before any screen that binds them is built.
 */
package com.zendavel.qfilehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListHD;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkFileListActivity;
import com.zendavel.qfilehd.activity.startupwizard.NewPrivacyActivity;
import com.zendavel.qfilehd.activity.welcomepage.TutorialWithCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The tablet app's start on a fresh install: splash, privacy page, tutorial, login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QfileApplication.class)
public class TabletStartTest {

    /**
     * Walks the tree depth-first, collecting the text of each shown TextView with non-empty text.
     * Button extends TextView, so button labels are collected too. Children of a hidden group are
     * still visited, but isShown checks every ancestor, so they are dropped as well.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Starts at the activity window's decor view, so the result keeps tree order and duplicates,
     * and covers only that window.
     */
    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        texts(a.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitively on containment, so a
     * longer label containing text also qualifies. Only the first matching Button is clicked;
     * matching plain labels are skipped. The failure message lists the screen's texts to show what
     * was there instead.
     */
    private static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof Button) { v.performClick(); return; }
        throw new AssertionError("no button " + text + " in " + texts(a));
    }

    /** Robolectric binds no service itself: the transfer services' own binders go to whoever binds them. */
    @SafeVarargs
    private static void bindTransferServices(Class<? extends Service>... services) {
        // For each class a real service is created, and its onBind binder is registered for an
        // intent naming that class. A later bindService with such an intent then receives the
        // service's own binder.
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : services) {
            Service service = Robolectric.buildService(c).create().get();
            Intent intent = new Intent(app, c);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, c), service.onBind(intent));
        }
    }

    @Test
    public void freshInstallReachesTheLoginScreen() {
        // Bound before the splash so any screen on the way can bind them.
        bindTransferServices(DownloadService.class, UploadService.class);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advancing the looper clock six seconds runs tasks the splash posted with delays up to
        // that long, which a plain idle would not run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ShadowActivity shadowSplash = shadowOf(splash);

        // the privacy page first; accepting it hands RESULT_OK back to the splash
        Intent toPrivacy = shadowSplash.getNextStartedActivityForResult().intent;
        // On a fresh install the first page is the privacy page, started for a result, which is
        // why the for-result queue is read.
        assertEquals(NewPrivacyActivity.class.getName(), toPrivacy.getComponent().getClassName());
        NewPrivacyActivity privacy = Robolectric.buildActivity(NewPrivacyActivity.class, toPrivacy).setup().get();
        // The accept label comes from the shared resources; click fails with the screen's texts if
        // no button carries it.
        click(privacy, splash.getString(com.zendavel.qfile.R.string.accept));
        assertTrue(privacy.isFinishing());
        // receiveResult calls the splash's onActivityResult with the original request intent and
        // RESULT_OK. That is what lets the splash go on to the tutorial in this test.
        shadowSplash.receiveResult(toPrivacy, Activity.RESULT_OK, null);

        // then the tutorial, which opens the login screen when closed
        Intent toTutorial = shadowSplash.getNextStartedActivity();
        assertEquals(TutorialWithCommActivity.class.getName(), toTutorial.getComponent().getClassName());
        // Once the tutorial is started, the splash must already be finishing.
        assertTrue(splash.isFinishing());
        TutorialWithCommActivity tutorial = Robolectric.buildActivity(TutorialWithCommActivity.class, toTutorial).setup().get();
        // The login is read from the tutorial's own started-activity queue, not the splash's.
        click(tutorial, splash.getString(com.zendavel.qfile.R.string.done));
        Intent toLogin = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(QFileLogin.class.getName(), toLogin.getComponent().getClassName());

        QFileLogin login = Robolectric.buildActivity(QFileLogin.class, toLogin).setup().get();
        // Runs the login screen's posted work before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(login);
        // Printed for inspection in the test output; no assertion depends on it.
        System.out.println("Tablet login screen: " + shown);
        // no NAS saved yet: the login screen shows its welcome board and the button that adds one
        assertFalse(login.isFinishing());
        assertTrue(shown.contains(login.getString(com.zendavel.qfile.R.string.welcome01_1)));
        // isShown also requires every ancestor to be visible, so the whole path to the add button
        // must be showing.
        assertTrue(login.findViewById(com.zendavel.qfile.R.id.addServer).isShown());
    }

    /** Once the privacy page and the tutorial are behind: a launch opens the login, a share link its file list. */
    @Test
    public void returningUserGoesStraightToLoginAndAShareLinkToItsFiles() {
        Context app = RuntimeEnvironment.getApplication();
        // Marking privacy as checked and second_launch as 1 makes the splash treat this as a
        // returning launch. commit writes synchronously, so both values are stored before the
        // splash is built.
        QCL_PrivacyUtil.setAlreadyCheckPrivacy(app, 1);
        app.getSharedPreferences("qfile_preferences", 0).edit().putInt("second_launch", 1).commit();

        Intent toLogin = nextPage(new Intent(app, Splash.class));
        assertEquals(QFileLogin.class.getName(), toLogin.getComponent().getClassName());
        // The extra key is spelled as the login reads it.
        assertTrue(toLogin.getBooleanExtra("fromeSplash", false));
        // Masks a single bit, so other flags may be set alongside CLEAR_TOP.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A VIEW intent with the app's share-link scheme, whose url query carries the share page
        // address.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qfileqnap://sharelink?url=https://nas.example/share.cgi?ssid=abc"));
        // setClass retargets the same intent at Splash while keeping its action and data, so the
        // launch differs from the one above only in these.
        Intent toFiles = nextPage(link.setClass(app, Splash.class));
        assertEquals(ShareLinkFileListActivity.class.getName(), toFiles.getComponent().getClassName());
    }

    /** The older main file screen on a NAS it cannot reach: an empty list; the drawer's download folder and share-links entries replace it. */
    @Test
    public void olderFileScreenOpensOnANasWithoutSession() {
        // The server is built by hand with only host and port and no login, so the screen opens
        // without a session.
        QCL_Server nas = new QCL_Server();
        nas.setHost("127.0.0.2");
        nas.setPort("8080");
        // This screen binds the tablet package's service classes, not the ones bound in the first
        // test.
        bindTransferServices(com.zendavel.qfilehd.service.DownloadService.class, com.zendavel.qfilehd.service.UploadService.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NasFileListHD.class).putExtra("server", nas);
        NasFileListHD screen = Robolectric.buildActivity(NasFileListHD.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.2", screen.getServer().getHost());
        assertTrue(texts(screen).contains(screen.getString(com.zendavel.qfile.R.string.no_files_or_folders)));
        // Reaches the drawer's list by layout position: two parents up from rootItem, then that
        // group's second child. The cast fails if the layout changes.
        ListView folders = (ListView) ((ViewGroup) screen.findViewById(com.zendavel.qfile.R.id.rootItem).getParent().getParent()).getChildAt(1);
        // Rows are addressed from the end. The second last is the download folder entry, and the
        // last one the share-links entry, as the assertions below check.
        folders.performItemClick(null, folders.getCount() - 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an entry replaces the shown fragment: the NAS file list is gone and the
        // download folder fragment is attached.
        assertNull(screen.getNasFileListFragment());
        assertTrue(screen.getDownloadFolderFileListFragment().isAdded());
        // the share-links entry: its two tabs, with no login the first one empty
        folders.performItemClick(null, folders.getCount() - 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getDownloadFolderFileListFragment());
        List<String> shown = texts(screen);
        System.out.println("Tablet share links: " + shown);
        // The tab label is compared upper-cased, as the tab shows it.
        assertTrue(shown.contains(screen.getString(com.zendavel.qfile.R.string.str_received).toUpperCase()));
        assertTrue(shown.contains(screen.getString(com.zendavel.qfile.R.string.empty_share_title)));
    }

    /**
     * Builds a splash for the given launch intent and returns the first activity it started within
     * six seconds of looper time, or null if it started none.
     */
    private static Intent nextPage(Intent launch) {
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(splash).getNextStartedActivity();
    }
}
