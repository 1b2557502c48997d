/*
 * Starts a folder picker screen and chooses which picker fragment it hosts. The static
 * openSelector methods check storage permission for the two local types and, once it is held, pack
 * the selector type's ordinal, server id, button text and start path into an Intent handed to the
 * caller's launcher. When the activity starts, createInitialFragment turns that ordinal back into
 * a SELECTOR_TYPE and builds the matching fragment subclass. It keeps that fragment in a field so
 * that onActivityResult can pass results on to it.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.zendavel.qfile.qsyncpro.common.DynamicPermissionManager;
import com.zendavel.qfile.ui.base.BasisActivity;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.debugtools.DebugLog;

public class FolderSelectorActivity extends BasisActivity {
    public static final String INTENT_SERVER_UNIQUE_ID = "intent_server_unique_id";
    public static final String INTENT_POSITIVE_BTN_TEXT = "intent_positive_btn_text";
    public static final String INTENT_SELECTOR_TYPE = "intent_selector_type";
    public static final String INTENT_OPEN_TARGET_PATH = "intent_open_target_path";
    public static final String INTENT_RESULT_SELECT_FOLDER = "SELECT_FOLDER";
    public static final String INTENT_RESULT_SELECT_FOLDER_TYPE = "SELECT_FOLDER_TYPE";
    public static final String INTENT_RESULT_SELECT_NAS_REAL_PATH = "SELECT_NAS_REAL_PATH";
    public static final int REQUEST_CODE_FOLDER_SELECTOR = 309;
    public static final int RESULT_CODE_FOLDER_SELECTOR = 310;
    public static final int REQUEST_ACTION_OPEN_IN_MANUAL_TO_UPLOAD = 311;

    /**
     * Sent across the Intent by ordinal and read back with values()[ordinal], so the order of
     * these constants is the contract between openSelectorInternal and createInitialFragment.
     */
    public enum SELECTOR_TYPE {
        TYPE_REMOTE,
        TYPE_LOCAL,
        TYPE_REMOTE_CUSTOM_ROOT,
        TYPE_LOCAL_CUSTOM_ROOT
    }

    /**
     * Set only in createInitialFragment; it stays null if the activity had no Intent, which is why
     * onActivityResult checks for null.
     */
    private FolderSelectorFragmentAbs dialogFragment = null;

    @Override
    protected Boolean showHomeAtRoot() {
        return true;
    }

    public static void openSelector(QBU_BaseFragment fragment, ActivityResultLauncher<Intent> activityResultLauncher, SELECTOR_TYPE type, String serverUniqueID, String positiveBtnText) {
        openSelector(fragment, activityResultLauncher, type, serverUniqueID, positiveBtnText, null);
    }

    /**
     * A null openTargetPath is the same as omitting it, as the five-argument overload does. For
     * local types the picker opens only if permission is already held or is granted on the spot;
     * otherwise nothing is launched and the caller has to call again later.
     */
    public static void openSelector(QBU_BaseFragment fragment, ActivityResultLauncher<Intent> activityResultLauncher, SELECTOR_TYPE type, String serverUniqueID, String positiveBtnText, String openTargetPath) {
        Context context = fragment.getContext();
        if (type == SELECTOR_TYPE.TYPE_LOCAL || type == SELECTOR_TYPE.TYPE_LOCAL_CUSTOM_ROOT) {
            if (DynamicPermissionManager.isSupportManageExternalStoragePermission()) {
                if (DynamicPermissionManager.isGetManageExternalStoragePermission()) {
                    openSelectorInternal(context, activityResultLauncher, type, serverUniqueID, positiveBtnText, openTargetPath);
                } else {
                    // No launch on this path; the request goes through the fragment's
                    // positive-button listener for this dialog id.
                    DynamicPermissionManager.getManageExternalStoragePermission(fragment, fragment.getDialogPositiveOnClickListener(DynamicPermissionManager.DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION));
                }
            } else {
                if (DynamicPermissionManager.getInstance().hasStoragePermission(context)) {
                    openSelectorInternal(context, activityResultLauncher, type, serverUniqueID, positiveBtnText, openTargetPath);
                } else {
                    // 200: storage permission request code
                    if (DynamicPermissionManager.getInstance().checkPermissionIfNeeded(0, fragment, 200).contains(200)) {
                        openSelectorInternal(context, activityResultLauncher, type, serverUniqueID, positiveBtnText, openTargetPath);
                    }
                }
            }
        } else {
            // Remote types skip every storage permission check.
            openSelectorInternal(context, activityResultLauncher, type, serverUniqueID, positiveBtnText, openTargetPath);
        }
    }

    private static void openSelectorInternal(Context context, ActivityResultLauncher<Intent> activityResultLauncher, SELECTOR_TYPE type, String serverUniqueID, String positiveBtnText, String openTargetPath) {
        Intent selectorIntent = new Intent(context, FolderSelectorActivity.class);
        selectorIntent.putExtra(INTENT_SELECTOR_TYPE, type.ordinal());
        selectorIntent.putExtra(INTENT_SERVER_UNIQUE_ID, serverUniqueID);
        selectorIntent.putExtra(INTENT_POSITIVE_BTN_TEXT, positiveBtnText);
        // A null or empty path is stored as "", so the receiver always finds a non-null string
        // under this key.
        selectorIntent.putExtra(INTENT_OPEN_TARGET_PATH, TextUtils.isEmpty(openTargetPath) ? "" : openTargetPath);
        // With a null launcher the Intent is built but nothing starts and no error is raised.
        if (activityResultLauncher != null) {
            activityResultLauncher.launch(selectorIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createInitialFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which is TYPE_REMOTE. An ordinal outside the enum's range
            // throws here, before the try block.
            int ordinal = intent.getIntExtra(INTENT_SELECTOR_TYPE, 0);
            SELECTOR_TYPE type = SELECTOR_TYPE.values()[ordinal];

            // If building a fragment throws, the error is logged and the local picker is used
            // instead.
            try {
                switch (type) {
                    case TYPE_REMOTE: {
                        dialogFragment = new FolderSelectorFragmentRemote();
                        break;
                    }
                    case TYPE_LOCAL: {
                        dialogFragment = new FolderSelectorFragmentLocal();
                        break;
                    }
                    case TYPE_REMOTE_CUSTOM_ROOT:
                        dialogFragment = new FolderSelectorFragmentRemoteCustomRoot();
                        break;
                    case TYPE_LOCAL_CUSTOM_ROOT:
                        dialogFragment = new FolderSelectorFragmentLocalCustomRoot();
                        break;
                    // Cannot be reached while the switch covers all four constants; kept as a
                    // local fallback.
                    default:
                        dialogFragment = new FolderSelectorFragmentLocal();
                }
            } catch (Exception e) {
                DebugLog.log(e);
                dialogFragment = new FolderSelectorFragmentLocal();
            }
            // The fragment receives the type that was requested, even when the catch fell back to
            // the local picker.
            dialogFragment.setSelectType(type);
        }
        // Returns null when getIntent() gave null.
        return dialogFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialogFragment != null) {
            // Results delivered to the activity are passed to the hosted fragment with the same
            // request code, result code and data.
            dialogFragment.onBasisActivityResult(requestCode, resultCode, data);
        }
    }
}
