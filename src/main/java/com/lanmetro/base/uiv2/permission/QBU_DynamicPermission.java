/*
 * Turns the app's permission type codes into Android permissions and runs a request in three
 * steps. Types already held are reported as granted at once. An optional request-reason dialog
 * comes next, and then a RequestFragment with no view, added to a fragment manager, asks the
 * system. That fragment sorts the system's answer back into type codes with sortResult, removes
 * itself, and calls the callback once, with either every requested type or the denied ones. The
 * instance request methods need the fragment and callback from the two-argument constructor; the
 * static checkPermission works from an activity and shows no reason dialogs.
 */
package com.lanmetro.base.uiv2.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for Android permissions by the app's type codes ({@link #TYPE_CAMERA} 130,
 * {@link #TYPE_STORAGE} 200): types already held count as granted at once; the others are asked
 * for, after the request reason when one is given; a type refused for good shows the after-deny
 * reason with a way to the app's settings.
 */
public class QBU_DynamicPermission {
    public static final int TYPE_CAMERA = 130;
    public static final int TYPE_STORAGE = 200;
    /**
     * The tag under which RequestFragment is added.
     */
    static final String TAG = "QBU_DynamicPermission.request";

    /**
     * The no-argument constructor leaves both fields null; the static checkPermission uses such an
     * instance only for hasPermission, which needs neither.
     */
    private Fragment fragment;
    private QBU_DynamicPermissionCallback callback;

    public QBU_DynamicPermission() {
    }

    public QBU_DynamicPermission(Fragment fragment, QBU_DynamicPermissionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /** The Android permissions behind one type code; empty for an unknown code. */
    public static String[] toManifestPermissions(int type) {
        switch (type) {
            case TYPE_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case TYPE_STORAGE:
                // From API 33, storage means the media image and video permissions instead of
                // external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[0];
        }
    }

    public boolean hasPermission(Context context, int type) {
        for (String p : toManifestPermissions(type)) {
            // From API 30, write access is not checked, so on API 30 to 32 storage depends on
            // READ_EXTERNAL_STORAGE alone. An unknown code maps to no permissions, so the loop
            // does not run and the type counts as held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) continue;
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Every type must be held; an empty list returns true.
     */
    public boolean hasPermissions(Context context, int... types) {
        for (int t : types) {
            if (!hasPermission(context, t)) return false;
        }
        return true;
    }

    public void checkPermission(int requestCode, int type, String requestReason, String beforeDenyReason, String afterDenyReason) {
        checkPermission(requestCode, Arrays.asList(type), requestReason, beforeDenyReason, afterDenyReason);
    }

    /** Asks a screen (an activity) for the types; the answer goes to the callback. */
    public static void checkPermission(androidx.fragment.app.FragmentActivity activity, int requestCode, List<Integer> types,
                                       QBU_DynamicPermissionCallback callback) {
        // Uses the activity's fragment manager. It passes an empty after-deny reason, so no
        // settings dialog follows a permanent refusal.
        List<Integer> missing = new ArrayList<>();
        for (Integer t : types) {
            if (!new QBU_DynamicPermission().hasPermission(activity, t)) missing.add(t);
        }
        if (missing.isEmpty()) {
            // When everything is held, the callback gets a copy of all requested types.
            callback.onPermissionsGranted(requestCode, new ArrayList<>(types));
            return;
        }
        RequestFragment.start(activity.getSupportFragmentManager(), requestCode, types, missing, "", callback);
    }

    /**
     * Requires an instance made with a fragment and a callback; the fragment supplies the context
     * and hosts RequestFragment in its child fragment manager.
     */
    public void checkPermission(int requestCode, List<Integer> types, String requestReason, String beforeDenyReason, String afterDenyReason) {
        Context context = fragment.requireContext();
        List<Integer> missing = new ArrayList<>();
        for (Integer t : types) {
            if (!hasPermission(context, t)) missing.add(t);
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode, new ArrayList<>(types));
            return;
        }
        // Only the missing types are asked for, but a full grant later reports every requested
        // type.
        Runnable ask = () -> RequestFragment.start(fragment.getChildFragmentManager(), requestCode, types, missing, afterDenyReason, callback);
        // The reason dialog cannot be dismissed without a button. Cancel reports all missing types
        // as denied and never asks the system.
        if (requestReason != null && !requestReason.isEmpty()) {
            new AlertDialog.Builder(context)
                    .setMessage(requestReason)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask.run())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onPermissionsDenied(requestCode, missing))
                    .setCancelable(false)
                    .show();
        } else {
            ask.run();
        }
    }

    /**
     * Sorts the answer to a request: the types all of whose permissions were granted, and the
     * others. Returns the denied types; {@code granted} receives the rest.
     */
    public static List<Integer> sortResult(List<Integer> types, String[] permissions, int[] results, List<Integer> granted) {
        // For example, on API 30, types [130, 200], permissions [CAMERA, READ, WRITE] and results
        // [granted, denied, denied] give refused {READ, WRITE}. Type 130 goes to granted, and 200
        // is returned as denied.
        Set<String> refused = new LinkedHashSet<>();
        // Only pairs present in both arrays are read.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) refused.add(permissions[i]);
        }
        // When the answer holds no permissions, every type counts as denied.
        if (permissions.length == 0) refused.add("");
        List<Integer> denied = new ArrayList<>();
        for (Integer t : types) {
            boolean ok = true;
            for (String p : toManifestPermissions(t)) {
                // The same API 30 write-storage skip as hasPermission, so a refused write
                // permission does not deny storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(p)) continue;
                if (refused.contains(p) || refused.contains("")) ok = false;
            }
            if (ok) granted.add(t);
            else denied.add(t);
        }
        return denied;
    }

    /** Asks for the permissions and passes the answer on; it has no view. */
    public static class RequestFragment extends Fragment {
        /**
         * These fields are set only by start and are not saved, so a recreated fragment has a null
         * callback.
         */
        private int requestCode;
        private List<Integer> types;
        private List<Integer> asked;
        private String afterDenyReason;
        private QBU_DynamicPermissionCallback callback;

        static void start(FragmentManager fm, int requestCode, List<Integer> types, List<Integer> asked, String afterDenyReason,
                          QBU_DynamicPermissionCallback callback) {
            RequestFragment f = new RequestFragment();
            f.requestCode = requestCode;
            // types is copied, while asked is kept as the caller's list.
            f.types = new ArrayList<>(types);
            f.asked = asked;
            f.afterDenyReason = afterDenyReason;
            f.callback = callback;
            // commitNow runs the transaction before start returns, so the request can begin from
            // onCreate right away.
            fm.beginTransaction().add(f, TAG).commitNow();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated without its caller: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            List<String> perms = new ArrayList<>();
            for (Integer t : asked) perms.addAll(Arrays.asList(toManifestPermissions(t)));
            // Only the low 16 bits go to the system, for example 0x10082 is sent as 0x82.
            // Callbacks still get the full requestCode field.
            requestPermissions(perms.toArray(new String[0]), requestCode & 0xffff);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<Integer> granted = new ArrayList<>();
            // Only the types that were asked for are sorted; types already held take no part.
            List<Integer> denied = sortResult(asked, permissions, grantResults, granted);
            // The fragment removes itself before calling back. It allows state loss because the
            // answer can arrive after the host has saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                // A full grant reports every originally requested type, including those that were
                // already held.
                callback.onPermissionsGranted(requestCode, types);
                return;
            }
            callback.onPermissionsDenied(requestCode, denied);
            boolean forGood = false;
            // A refused permission for which the system no longer offers a rationale counts as
            // refused for good. One such permission is enough to set the flag.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permissions[i])) forGood = true;
            }
            // The settings dialog needs an after-deny text and a fragment still attached to a
            // context. Its OK button opens the app's details page in system settings.
            if (forGood && afterDenyReason != null && !afterDenyReason.isEmpty() && getContext() != null) {
                Context context = requireContext();
                new AlertDialog.Builder(context)
                        .setMessage(afterDenyReason)
                        .setPositiveButton(android.R.string.ok, (d, w) -> context.startActivity(
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    }
}
