/*
 * A singleton helper that gathers runtime-permission requests and the battery-optimization and
 * all-files-access prompts used by the app's screens. Permissions are integer type codes passed to
 * the lanmetro permission library, which makes the actual system request and shows the reason
 * texts; this code treats type 200 as storage. Fragment screens use checkPermissionIfNeeded or
 * firstCheckAllPermission, and older activity screens use the checkPermission overloads with a
 * callback. The dialog methods take click listeners, and the companion factory methods build
 * listeners that open system settings through an ActivityResultLauncher the caller supplies.
 */
package com.zendavel.qfile.qsyncpro.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermission;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.common.library.util.QCL_CheckPermissionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DynamicPermissionManager {
    /**
     * Created eagerly when the class loads. The private constructor makes this the only instance.
     */
    private static final DynamicPermissionManager ourInstance = new DynamicPermissionManager();

    public static DynamicPermissionManager getInstance() {
        return ourInstance;
    }

    /**
     * Builds a fresh list on each call through an anonymous subclass's initializer, so a caller
     * may change it without affecting other callers. It holds 200 and then 130.
     */
    public ArrayList<Integer> getPermissionList() {
        return new ArrayList<Integer>(){
            {
                // Storage Permission
                add(200);
                add(130);
            }
        };
    }

    protected QBU_DynamicPermission qbuDynamicPermission = null;

    private DynamicPermissionManager() {
    }

    /**
     * Returns true only when the list is non-empty and the helper reports that a full check is
     * needed; the fragment is then asked with request code 0. A null or empty list, no need to
     * check, or an exception all give false.
     */
    public boolean firstCheckAllPermission(QBU_BaseFragment qbuBaseFragment, ArrayList<Integer> permissionList){
        Context context = qbuBaseFragment.getContext();
        try{
            if(permissionList != null && permissionList.size() > 0){
                if(QCL_CheckPermissionHelper.isNeedCheckAllPermission(context)){
                    qbuBaseFragment.checkPermission(0, permissionList);
                    return true;
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the types that were held back instead of requested. On API 33 and later, type 200 is
     * dropped. For example, types 200 and 130 request only 130 and return a list holding 200.
     * Below 33 everything is requested and the returned list is empty.
     */
    public List<Integer> checkPermissionIfNeeded(int requestCode, QBU_BaseFragment qbuBaseFragment , Integer... permissionType)
    {
        List<Integer> removedPermission = new ArrayList<>();

        List<Integer> permissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33)
        {
            for (Integer type : permissionType)
            {
                if (type == 200)
                    removedPermission.add(type);
                else
                    permissionList.add(type);
            }
        }
        else
        {
            permissionList.addAll(Arrays.asList(permissionType));
        }

        String requestReason = "";
        String beforeDenyPermissionReason = "";
        String afterDenyPermissionReason = "";
        Context context = qbuBaseFragment.getContext();
        // With no context nothing is requested, and an empty list comes back even when 200 was
        // held back.
        if (context == null)
            return new ArrayList<Integer>();

        // Reason texts are set only when the storage type is still being requested, which on API
        // 33 and later cannot happen. The before-deny reason always stays empty.
        if (permissionList.contains(200))
        {
            requestReason = context.getString(R.string.request_storage_permission_for_synchronize, context.getString(R.string.app_name));
            afterDenyPermissionReason = context.getString(R.string.request_storage_permission_for_synchronize_after_reject, context.getString(R.string.app_name));
        }

        qbuBaseFragment.checkPermission(requestCode, permissionList, requestReason, beforeDenyPermissionReason, afterDenyPermissionReason);

        return removedPermission;
    }

    /** The older screens' form: asks the activity for one type; the callback hears granted or the refused types. */
    public void checkPermission(Activity activity, int type, com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback callback)
    {
        // Wraps the single type in a mutable list and uses the list overload.
        checkPermission(activity, new ArrayList<>(Arrays.asList(type)), callback);
    }

    /**
     * Only types not already granted count as missing. When none are missing, the callback hears
     * granted at once and no request is made.
     */
    public void checkPermission(Activity activity, ArrayList<Integer> types, final com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback callback)
    {
        ArrayList<Integer> missing = new ArrayList<>();
        for (Integer type : types) {
            if (!hasPermission(activity, type)) missing.add(type);
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted();
        } else if (activity instanceof androidx.fragment.app.FragmentActivity) {
            // A FragmentActivity lets the library request with code 0 and report back. The
            // library's request code is ignored, and its denied list is copied for the older
            // callback.
            QBU_DynamicPermission.checkPermission((androidx.fragment.app.FragmentActivity) activity, 0, types, new com.lanmetro.base.uiv2.permission.QBU_DynamicPermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<Integer> grantedTypes) {
                    callback.onPermissionsGranted();
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<Integer> deniedTypes) {
                    callback.onPermissionsDenied(new ArrayList<>(deniedTypes));
                }
            });
        } else {
            // A plain activity does not hear the answer: the system asks, this request counts as refused.
            ArrayList<String> permissions = new ArrayList<>();
            // Each missing type can expand to several manifest permission strings, and all of them
            // are requested together.
            for (Integer type : missing) permissions.addAll(Arrays.asList(QBU_DynamicPermission.toManifestPermissions(type)));
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 0);
            callback.onPermissionsDenied(missing);
        }
    }

    public boolean hasPermission(Context context, int type)
    {
        // Builds a new library object for every check and keeps nothing between calls.
        return new QBU_DynamicPermission().hasPermission(context, type);
    }

    public boolean hasStoragePermission(Context context)
    {
        // From Android R on, storage access means all-files access, so type 200 is consulted only
        // on older versions.
        if (isSupportManageExternalStoragePermission())
            return isGetManageExternalStoragePermission();
        return hasPermission(context, 200);
    }

    public boolean isIgnoringBatteryOptimizations(Context context)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static final int RESULT_CODE_BATTERY_OPTIMIZE = 289;
    public static final int RESULT_CODE_BATTERY_OPTIMIZE_SETTINGS = 290;
    public static final int RESULT_CODE_BATTERY_OPTIMIZE_SETTINGS_FOR_AUTO_SYNC = 291;

    /**
     * Builds the listener that matches the button passed in. Positive opens the system list of
     * battery-optimization settings through the launcher, and negative only refreshes the menu and
     * dismisses the dialog. Any other value returns null. Both listeners refresh the options menu.
     */
    public DialogInterface.OnClickListener openBatteryOptimizeSystmeSettingDialogCallback(final Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, int which) {
        DialogInterface.OnClickListener onPositiveButtonClicked = null;
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: // -1
                onPositiveButtonClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        activityResultLauncher.launch(intent);

                        activity.invalidateOptionsMenu();
                    }
                };
                break;
            case DialogInterface.BUTTON_NEGATIVE: // -2
                onPositiveButtonClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.invalidateOptionsMenu();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                break;
            default:
                break;
        }
        return onPositiveButtonClicked;
    }

    /**
     * Returns true when no prompt is needed: optimizations are already ignored and the prompt is
     * not forced, or no activity can handle the request. Returns false once the dialog is shown,
     * so the caller should wait for a listener. Forcing shows the dialog even when optimizations
     * are already ignored.
     */
    @SuppressLint("BatteryLife")
    public boolean showRequestBatteryOptimizeDialog(final Activity activity, final int dialogID, boolean isForceShowConfig, final DialogInterface.OnClickListener onPositiveButtonClicked, final DialogInterface.OnClickListener onNegativeButtonClicked)
    {
        if (isIgnoringBatteryOptimizations(activity))
        {
            if (!isForceShowConfig) {
                // 已經設定忽略電池最佳化，不提示
                return true;
            }
        }

        final Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package URI makes the system request name this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        // When no activity resolves the intent, the dialog would lead nowhere, so it is skipped
        // and the method reports nothing needed.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
        {
            QBU_DialogManagerV2.showMessageDialog_2Btn(activity,
                    dialogID,
                    activity.getString(R.string.allow_run_in_background, activity.getString(R.string.app_name)),
                    activity.getString(R.string.run_file_transfer_in_backgroud_description),
                    Gravity.NO_GRAVITY, null,
                    true, R.string.ok,
                    onPositiveButtonClicked,
                    true, R.string.cancel,
                    onNegativeButtonClicked,
                    false, false, null);
            return false;
        }

        return true;
    }

    /**
     * Same shape as the settings-list factory, but the positive button launches the request for
     * this app directly instead of opening the settings list.
     */
    public DialogInterface.OnClickListener showRequestOptimizeDialogCallback(final Activity activity, ActivityResultLauncher<Intent> activityResultLauncher, int which)
    {
        DialogInterface.OnClickListener onPositiveButtonClicked = null;
        final Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        switch (which){
            case DialogInterface.BUTTON_POSITIVE: // -1
                onPositiveButtonClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activityResultLauncher.launch(intent);
                        activity.invalidateOptionsMenu();
                    }
                };
                break;
            case DialogInterface.BUTTON_NEGATIVE: // -2
                onPositiveButtonClicked = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.invalidateOptionsMenu();

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                break;
            default:
                break;
        }
        return onPositiveButtonClicked;
    }

    ////////////////////////////////////////
    /* Android R Manager External Storage */
    ////////////////////////////////////////
    public static final int REQUEST_CODE_MANAGE_EXTERNAL_STORAGE = 10302;
    public static final int DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION = 0x530;


    /**
     * A version greater than Q means Android R and above, where all-files access exists.
     */
    public static boolean isSupportManageExternalStoragePermission() {
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q;
    }

    /**
     * Below R there is no such permission, so the answer is true. On R and later,
     * Environment.isExternalStorageManager is called by reflection. If the method cannot be found,
     * m stays null and the result is false. If the call fails, the error is printed and false is
     * returned.
     */
    public static boolean isGetManageExternalStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
            Method m = null;
            boolean res = false;

            try {
                try {
                    m = Environment.class.getMethod("isExternalStorageManager");
                } catch (NoSuchMethodException | SecurityException e) {
                }
                if (m != null)
                    res = (boolean) m.invoke(Environment.class);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            return res;
        } else
            return true;
    }

    /**
     * Returns true when no dialog is needed: the version is below R or the permission is already
     * granted. Otherwise it shows the note dialog and returns false. Cancel only dismisses, and OK
     * runs the caller's listener, such as one built by
     * getScopeStoragePermissionPositiveBtnClickListener.
     */
    public static boolean getManageExternalStoragePermission(Fragment fragment, DialogInterface.OnClickListener positiveBtnClickListener) {
        // 当前Android版本为Android R，需检查是否获取了所有文件访问权
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q && !isGetManageExternalStoragePermission()) {
            // 需要获取所有文件访问权

            QBU_DialogManagerV2.showMessageDialog_2Btn(
                    fragment.getContext(),
                    DIALOG_ID_MANAGE_EXTERNAL_STORAGE_PERMISSION,
                    fragment.getString(R.string.str_note),
                    fragment.getString(R.string.need_manage_external_storage_permission_message,
                            fragment.getString(R.string.app_name)),
                    Gravity.NO_GRAVITY,
                    null,
                    true, R.string.ok, positiveBtnClickListener,
                    true, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, true, true, null);
            return false;
        }

        return true;
    }

    /**
     * The listener looks up the all-files-access settings action by reflection. getField throws
     * NoSuchFieldException when the constant does not exist; that is caught below, and nothing is
     * launched.
     */
    public static DialogInterface.OnClickListener getScopeStoragePermissionPositiveBtnClickListener(ActivityResultLauncher<Intent> activityResultLauncher) {
        final ActivityResultLauncher<Intent> resultLauncher = activityResultLauncher;

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                try {
                    Class<Settings> settingClass = Settings.class;
                    Field field = settingClass.getField("ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");

                    if (field != null) {
                        // Open All File Access Permissions Setting
                        Uri uri = Uri.parse("package:com.zendavel.qfile");
                        // The field is static, so get takes null for the object.
                        String action = (String) field.get(null);
                        Intent intent = new Intent(action, uri);
                        // The result returns through the caller's launcher, where the caller can
                        // check isGetManageExternalStoragePermission again.
                        resultLauncher.launch(intent);
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
