/*
 * Covers two shared UI services. The first is the singleton dialog manager, which shows one dialog
 * at a time against a registered top activity and queues the rest. The second is page-level dialog
 * hosting and dynamic permission checks. The dialog tests open DialogFragment destinations from a
 * page's host or from a full-screen dialog and compare the resulting tag list. The permission
 * tests use PermissionPage, which turns each granted or denied callback into a string. They grant
 * or deny camera access through the Robolectric application shadow, or call sortResult directly.
 */
package com.lanmetro.base.uiv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermission;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the dialog manager shows and when, and how a page learns the answer to a permission request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QBU_DialogAndPermissionTest {

    /**
     * The theme is set on the activity before setup so its views and dialogs inflate with
     * AppCompat. The activity is then registered as the top activity of the manager singleton,
     * which is shared across tests, so every test that shows dialogs sets it first.
     */
    private AppCompatActivity startActivity() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity a = c.setup().get();
        QBU_DialogMgr.getInstance().setTopActivity(a);
        return a;
    }

    /**
     * A message dialog with only the positive button turned on; the other fields keep their
     * defaults.
     */
    private static QBU_DialogDef.DialogMessage message(String text) {
        QBU_DialogDef.DialogMessage d = new QBU_DialogDef.DialogMessage();
        d.message = text;
        d.showPositiveBtn = true;
        return d;
    }

    @Test
    public void dialogsAskedForWhileOneIsOpenWaitAndComeUpInTurn() {
        AppCompatActivity a = startActivity();
        QBU_DialogMgr mgr = QBU_DialogMgr.getInstance();
        // The first request shows at once, and getCurrentDialog returns the Dialog now on screen.
        mgr.showDialog(a, QBU_DialogDef.DialogMessage.class, message("first"));
        Dialog first = mgr.getCurrentDialog();
        mgr.showDialog(a, QBU_DialogDef.DialogMessage.class, message("second"));
        // Requests made while a dialog is open are queued: the first dialog stays up and the
        // pending count becomes 2.
        mgr.showDialog(a, QBU_DialogDef.ProgressNotificationDataDialog.class, new QBU_DialogDef.ProgressNotificationDataDialog());

        assertTrue(first.isShowing());
        assertEquals(2, mgr.getPendingCount());

        // closeDialog dismisses the open dialog. After the looper runs, the queued second message
        // appears as a new Dialog, and only the progress request is left waiting.
        mgr.closeDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertNotSame(first, mgr.getCurrentDialog());
        assertTrue(mgr.isDialogShowing(QBU_DialogDef.DialogMessage.class));
        assertEquals(1, mgr.getPendingCount());

        // Closing by kind drops the waiting progress dialog but leaves the open message alone.
        mgr.closeDialog(QBU_DialogDef.ProgressNotificationDataDialog.class);
        assertEquals(0, mgr.getPendingCount());
        assertTrue(mgr.isDialogShowing());
        mgr.closeDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mgr.isDialogShowing());
    }

    @Test
    public void aDialogWithoutAnActivityIsNotShown() {
        // With no top activity, display given the Application context returns null instead of a
        // dialog.
        QBU_DialogMgr.getInstance().setTopActivity(null);
        assertEquals(null, QBU_DialogMgr.getInstance().display(RuntimeEnvironment.getApplication(), message("x")));
    }

    /**
     * A plain DialogFragment, opened below by class name.
     */
    public static class Sheet extends androidx.fragment.app.DialogFragment {
    }

    @Test
    public void dialogsOpenedFromAPageStackAndCloseFromTheTop() {
        // findDialogHost on the page returns a QBU_SimpleDialogHost, so the cast holds for this
        // fragment type.
        PermissionPage page = startPage();
        com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost host =
                (com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost) page.findDialogHost();
        // Built with the longer constructor, "kept" is the one destination that survives
        // popAllDialog below; the two-argument ones do not.
        host.navigateTo(new com.lanmetro.base.uiv2.fragment.QBU_DialogDestination("kept", Sheet.class.getName(), null, "", true));
        host.navigateTo(new com.lanmetro.base.uiv2.fragment.QBU_DialogDestination("a", Sheet.class.getName()));
        host.navigateTo(new com.lanmetro.base.uiv2.fragment.QBU_DialogDestination("b", Sheet.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, each destination becomes a dialog under the page, and getDialogs
        // lists them in the order they were opened.
        assertEquals(3, host.getDialogs().size());

        // popLastTag closes the named dialog even when it is not on top, so "a" goes and "kept"
        // and "b" stay in order.
        host.popLastTag("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("kept", "b"), tags(host));

        // A dialog asks its own host, the page it was opened from, to close the top one: itself.
        Sheet top = (Sheet) host.getDialogs().get(1);
        assertTrue(top.getParentFragment() == page);
        // The extension, called from the dialog, finds the same host through its parent page.
        // navigateUp returns true after closing the top dialog, "b".
        assertTrue(com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt.findDialogHost(top).navigateUp());
        host.navigateTo(new com.lanmetro.base.uiv2.fragment.QBU_DialogDestination("c", Sheet.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        // popAllDialog closes "c" but leaves "kept", as the earlier destination was built to stay.
        host.popAllDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("kept"), tags(host));
    }

    /**
     * A full-screen dialog with no content fragment is enough for it to open and close other
     * dialogs.
     */
    public static class Full extends com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment {
        @Override
        protected Fragment getContentFragment() {
            return null;
        }
    }

    @Test
    public void aFullScreenDialogClosesByTagADialogItOpened() {
        PermissionPage page = startPage();
        com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost host =
                (com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost) page.findDialogHost();
        host.navigateTo(new com.lanmetro.base.uiv2.fragment.QBU_DialogDestination("full", Full.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        Full full = (Full) host.getDialogs().get(0);
        // A dialog shown from the full-screen one joins the host's list beside it under tag "t".
        full.show(new Sheet(), "t", false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("full", "t"), tags(host));

        // popLastTag on the full-screen dialog closes "t" and leaves the full-screen dialog itself
        // open.
        full.popLastTag("t");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("full"), tags(host));
    }

    /**
     * Tags of the host's dialogs, in the order getDialogs returns them.
     */
    private static List<String> tags(com.lanmetro.base.uiv2.fragment.dialog.QBU_SimpleDialogHost host) {
        List<String> out = new ArrayList<>();
        for (Fragment f : host.getDialogs()) out.add(f.getTag());
        return out;
    }

    /**
     * Each answer is stored as one string holding the request code and the type list, so the tests
     * compare whole answer lists.
     */
    public static class PermissionPage extends QBU_BaseFragment {
        final List<String> answers = new ArrayList<>();

        @Override
        protected void doOnDynamicPermissionGranted(int requestCode, List<Integer> grantedTypes) {
            answers.add("granted " + requestCode + " " + grantedTypes);
        }

        @Override
        protected void doOnDynamicPermissionDenied(int requestCode, List<Integer> deniedTypes) {
            answers.add("denied " + requestCode + " " + deniedTypes);
        }
    }

    private PermissionPage startPage() {
        AppCompatActivity a = startActivity();
        PermissionPage page = new PermissionPage();
        // commitNow attaches the page at once, so its child fragment manager can be used right
        // after this returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void typesAlreadyHeldAreGrantedWithoutAsking() {
        PermissionPage page = startPage();
        // The camera permission is already held, so checkPermission answers at once through
        // doOnDynamicPermissionGranted and adds no request fragment under that tag.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.checkPermission(7, Arrays.asList(QBU_DynamicPermission.TYPE_CAMERA));
        assertEquals(Arrays.asList("granted 7 [130]"), page.answers);
        assertEquals(null, page.getChildFragmentManager().findFragmentByTag("QBU_DynamicPermission.request"));
    }

    @Test
    public void aRefusedRequestReportsOnlyTheRefusedTypes() {
        PermissionPage page = startPage();
        // The permission is denied first, so checking adds a request fragment to the page's child
        // manager, and no answer comes until its result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.checkPermission(3, QBU_DynamicPermission.TYPE_CAMERA, null, null, null);
        Fragment request = page.getChildFragmentManager().findFragmentByTag("QBU_DynamicPermission.request");
        assertTrue(page.answers.isEmpty());

        // Handing the denied result straight to that fragment reports the refused type with
        // request code 3.
        request.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("denied 3 [130]"), page.answers);
    }

    @Test
    public void aTypeCountsAsGrantedOnlyWhenAllItsPermissionsAre() {
        // toManifestPermissions gives the manifest permissions of the storage type; the test feeds
        // back the first two.
        String[] storage = QBU_DynamicPermission.toManifestPermissions(QBU_DynamicPermission.TYPE_STORAGE);
        List<Integer> granted = new ArrayList<>();
        // sortResult puts into granted the types whose permissions all came back granted and
        // returns the rest. 130 matches the granted camera result. One of the three results is
        // denied, and 200 is the type returned as denied.
        List<Integer> denied = QBU_DynamicPermission.sortResult(Arrays.asList(130, 200),
                new String[]{Manifest.permission.CAMERA, storage[0], storage[1]},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, granted);
        assertEquals(Arrays.asList(130), granted);
        assertEquals(Arrays.asList(200), denied);

        // A request cancelled by the system comes back with no permissions at all: nothing is granted.
        granted.clear();
        // With empty arrays none of 130's permissions are granted, so 130 is returned as denied
        // and granted stays empty.
        assertEquals(Arrays.asList(130), QBU_DynamicPermission.sortResult(Arrays.asList(130), new String[0], new int[0], granted));
        assertTrue(granted.isEmpty());
    }
}
