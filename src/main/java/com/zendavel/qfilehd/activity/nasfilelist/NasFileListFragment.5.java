package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.firmware.FirmwareUpdate;
import com.zendavel.qfilehd.TOGODrive.initializepage.InitializePageActivity;
import com.zendavel.qfilehd.TOGODrive.utils.Device;
import com.zendavel.qfilehd.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment shows a NAS file list with single and multi-select modes, AirPlay and DLNA
 * choosers, and, for QGenie devices, setup prompts and a firmware update check.
 */
public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener{

    /**
     * Firmware check is done
     */
    public interface FinishFirmwareCheckListener {

        /**
         * Firmware check is done
         *
         * @param result Firmware information
         */
        void didFinishFirmwareCheck(HashMap<String, String> result);
    }

    private Dialog dialog;
    private Session session = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    /**
     * This holds the last visibility passed to ShowHideUpperMene and starts as GONE.
     */
    private int showUpperMenu = View.GONE;
    private View mRootView;
    private ActionMode mActionMode;
    AdapterView.OnItemSelectedListener itemListOnItemSelected;
    AdapterView.OnItemClickListener singleEvent;
    private AbsListView.OnScrollListener scrollEventGetPos;
    private ActionMode.Callback mActionModeCallback;

    //-----Airplay & DLNA-----//
    private void showAirplayOptionMenu() {
        // The order of these items must match the case numbers in the click handler (0 photo, 1
        // audio, 2 video, 3 control, 4 web). Inserting an item shifts every later case.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_control));
        adapter.add(getResources().getString(R.string.str_dialog_airplay_web));
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity);
        choiceDialog.setTitle(getString(R.string.str_dialog_title_airplay));
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                // This starts as an empty list, so the control choice passes no files.
                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                Server SelServer = ((NasFileListHD) mActivity).getServer();
                Intent multiMediaIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                // MultiMediaDeviceActivity receives its device type through this key, "Airplay"
                // here and "DLNA" in the DLNA menu.
                bundle.putString("MultiMediaDeviceType", "Airplay");
                multiMediaIntent.putExtras(bundle);
                multiMediaIntent.putExtra("server", SelServer);
                switch (item) {
                    /* Photo */
                    case 0:
                        // The player is opened only when at least one file of this type is in the
                        // current list. Otherwise a warning is shown and nothing is launched.
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if (fileList.size() > 0) {
                            // The list is handed over through a static setter before
                            // startActivity, so it must be set before the activity is started.
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* music */
                    case 1:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* videos */
                    case 2:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* airplay control */
                    case 3:
                        // The control screen is opened even with an empty file list.
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(multiMediaIntent);
                        break;
                    /* airplay web */
                    case 4:
                        // The scheme prefix comes from getSSL() on the cached session field, which
                        // getSession assigns.
                        Uri uri = Uri.parse(session.getSSL() + session.getServerHost() + "/airplay/web/pc/login.pc.php");
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(webIntent);
                        break;
                }
                // The chooser is dismissed after every choice, including when the no-file warning
                // is shown.
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDlg = choiceDialog.create();
        alertDlg.show();
    }

    /**
     * This works the same way as the AirPlay menu but has no web entry, so its cases run from 0 to
     * 3.
     */
    private void showDLNAOptionMenu() {
        // The order of these items must match the case numbers in the click handler below.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.select_dialog_item);
        adapter.add(getResources().getString(R.string.str_dialog_photo_file));
        adapter.add(getResources().getString(R.string.str_dialog_audio_file));
        adapter.add(getResources().getString(R.string.str_dialog_video_file));
        adapter.add(getResources().getString(R.string.str_dialog_dlna_control));
        AlertDialog.Builder choiceDialog = new AlertDialog.Builder(mActivity);
        choiceDialog.setTitle(getString(R.string.str_dialog_title_dlna));
        choiceDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                ArrayList<FileItem> fileList = new ArrayList<FileItem>();
                Server SelServer = ((NasFileListHD) mActivity).getServer();
                Intent multiMediaIntent = new Intent(mActivity, MultiMediaDeviceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MultiMediaDeviceType", "DLNA");
                multiMediaIntent.putExtras(bundle);
                multiMediaIntent.putExtra("server", SelServer);
                switch (item) {
                    /* Photo */
                    case 0:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.PHOTO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* music */
                    case 1:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.AUDIO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* Videos */
                    case 2:
                        fileList = ListController.getMediaFileList(mFileList, CommonResource.VIDEO_TYPE);
                        if (fileList.size() > 0) {
                            MultiMediaDeviceActivity.setFileList(fileList);
                            startActivity(multiMediaIntent);
                        } else {
                            new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(R.string.warning)
                                    .setMessage(R.string.str_no_file_to_play).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        break;
                    /* DLNA control */
                    case 3:
                        MultiMediaDeviceActivity.setFileList(fileList);
                        startActivity(multiMediaIntent);
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDlg = choiceDialog.create();
        alertDlg.show();
    }

    private void checkInitialPage() {
        // mActivity can still be null here, so it is filled from getActivity(). If both are null,
        // nothing is checked.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        if (mActivity != null) {
            final Server SelServer = ((NasFileListHD) mActivity).getServer();
            // Only a QGenie server reached without a guest login goes on to the setup and firmware
            // checks. Any other server that is set returns here.
            if (SelServer != null && !(SelServer.isQGenie() && !SelServer.isGuestLogin())) {
                return;
            }

            // This runs on a worker thread because the battery query below can wait up to 3000 ms.
            // Any exception is only logged, so the user then sees neither a setup page nor a
            // firmware prompt.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This runs first so the static host, port and address fields are filled
                        // before any Device call in this thread.
                        setQgenieInfo();
                        SharedPreferences preference = ((NasFileListHD) mActivity).getSharedPreferences("qgenie_initial_setting", Context.MODE_PRIVATE);
                        // The choices are stored as ints, and any nonzero value means the user
                        // asked not to see that prompt again.
                        boolean wifiFlag = preference.getInt("qgenie_dont_show_again_wifi",0)!=0;
                        boolean adminFlag = preference.getInt("qgenie_dont_show_again_admin",0)!=0;
                        HashMap<String, Object> hashMap = Device.getWLANInfo();
                        // The default is an empty string, so a missing security mode never counts
                        // as "disabled" and never adds the Wi-Fi setup page.
                        String security = "";
                        if (hashMap != null && hashMap.get("wl_security_mode") != null) {
                            security = hashMap.get("wl_security_mode").toString();
                        }
                        ArrayList<String> array = new ArrayList<String>();
                        if (security.equalsIgnoreCase("disabled")) {
                            if(!wifiFlag)
                                array.add("setupWiFiSecurity");
                        }
                        // A password equal to "admin", in any letter case, adds the admin password
                        // setup page unless the user suppressed it.
                        if (SelServer.getPassword().equalsIgnoreCase("admin")) {
                            if(!adminFlag)
                                array.add("setupAdminPw");
                        }
                        // The setup pages take priority. The battery and firmware checks run only
                        // when there is nothing left to set up.
                        if (array.size() != 0) {
                            Intent intent = new Intent(mActivity, InitializePageActivity.class);
                            intent.putExtra("server", SelServer);
                            intent.putStringArrayListExtra("array", array);
                            startActivity(intent);
                        } else {
                            int percentage = Device.getBaterryStatusWithTimeout(3000);
                            // The firmware check needs a reading above 30 and at most 100. For
                            // example, 30 skips it and 31 runs it, and any value outside that
                            // range also skips it.
                            if (percentage > 30 && percentage <= 100) {
                                firmwareCheck();
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log("Exception: " + e.toString());
                    }
                }
            }).start();
        }
    }

    /**
     * The static Device and Utilities fields are written only for an admin session. Otherwise they
     * keep whatever values they held before.
     */
    private void setQgenieInfo() {
        session = getSession();
        if (session != null && session.isAdmin()) {
            Utilities.HostName = session.getServer().getName();
            Device.DriveIP = session.getServerHost();
            Utilities.HostPort = session.getPort();
            Device.DriveWebPort = session.getQWebPort();
            // The web URL always uses the http scheme, whatever the session's SSL setting.
            Device.DriveWebURL = "http://" + session.getServerHost();
            Device.DriveMacAddr = Utilities.getMacFromBssid(session.getServer().getMAC0());
        }
    }

    private CommandResultController mCommandResultController;

    /**
     * This returns the cached session once one exists. Until then, each call reuses the single
     * CommandResultController after resetting it, and a null session is simply retried on the next
     * call.
     */
    private Session getSession() {
        if (this.session != null) {
            return this.session;
        } else {
            if (mCommandResultController == null) {
                mCommandResultController = new CommandResultController();
            } else {
                mCommandResultController.reset();
            }
            this.session = SessionManager.getSingletonObject().acquireSession(((NasFileListHD) mActivity).getServer(), mCommandResultController);
            return this.session;
        }
    }

    /**
     * The callback returns without a prompt when the result map is null or either version string
     * is null or empty. It prompts only when compareFirmwareVersion(server, current) is greater
     * than zero.
     */
    private void firmwareCheck() {
        final String currentFirmware = Device.getFirmwareVersion();
        // The listener below runs when the automatic firmware check finishes, and it receives the
        // server's firmware information.
        FirmwareUpdate firmware = new FirmwareUpdate(mActivity, true, new FinishFirmwareCheckListener() {
            @Override
            public void didFinishFirmwareCheck(final HashMap<String, String> hashMap) {
                if (hashMap == null) {
                    return;
                }
                String serverFirmware = hashMap.get("version");
                if (currentFirmware == null || currentFirmware.length() == 0 || serverFirmware == null || serverFirmware.length() == 0) {
                    return;
                }
                int compare = Utilities.compareFirmwareVersion(serverFirmware, currentFirmware);
                if (compare > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setCancelable(false);
                    // The format string receives the current version first and the server version
                    // second.
                    alertDialog.setMessage(String.format(NasFileListFragment.this.getResources().getString(com.zendavel.qfile.R.string.download_new_fw), currentFirmware, serverFirmware));
                    // The negative button carries the "yes" label and starts the download. The
                    // positive button carries "no" and has no listener, so it only closes the
                    // dialog.
                    alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownloadFw(hashMap);
                        }
                    });
                    alertDialog.setPositiveButton(R.string.no, null);
                    alertDialog.show();
                }
            }
        });
        firmware.startAutoFirmwareCheck();
    }

    private void startDownloadFw(HashMap<String, String> hashMap) {
        FirmwareUpdate firmware = new FirmwareUpdate(mActivity);
        firmware.startDownloadFw(hashMap);
    }

    /**
     * Hide or show upper menu
     *
     * @param nMenuStatus status
     */
    public void ShowHideUpperMene(int nMenuStatus) {
        // The status must be a View visibility constant. It is stored so the current menu state
        // can be read later.
        FrameLayout topMenu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.UpperLayout);
        topMenu.setVisibility(nMenuStatus);
        showUpperMenu = nMenuStatus;
    }


    /**
     * Switch the list and grid views to multi-select mode, show the
     * multi-select menus, clear all selections and start the action mode.
     */
    private void showMultiSelectMode() {
        // The views are looked up lazily because this can run before they were assigned.
        if (mListView == null) {
            mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        }
        if (mGridView == null) {
            mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
        }
        //----- set list view listener -----//
        listViewForMultiParameterSetting();

        /* Footer menu is not needed in multi-select mode */
        footerMenu.setVisibility(View.GONE);
        /* The multi-select menu at the bottom is needed in multi-select mode */
        multiMenu.setVisibility(View.VISIBLE);

        Button backButton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton);
        backButton.setVisibility(View.INVISIBLE);
        Button homeButton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton);
        homeButton.setVisibility(View.INVISIBLE);
        Button searchButton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton);
        searchButton.setVisibility(View.INVISIBLE);
        setFilterLayoutEnable(false);
        RelativeLayout filterLayout = (RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout);
        filterLayout.setVisibility(View.GONE);

        Button multiSelectSelectAll = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all);
        multiSelectSelectAll.setVisibility(View.VISIBLE);
        Button multiselectbutton = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton);
        multiselectbutton.setVisibility(View.INVISIBLE);
        Button button_Close = (Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close);
        button_Close.setVisibility(View.VISIBLE);

        /* Initialize the select-state of each item */
        int selectCount = 0;
        if (mFileListAdapter != null) {
            int count = mFileListAdapter.getCount();

            for (int i = 0; i < count; i++) {
                // Every index is reset to false rather than the map being cleared, so each row has
                // an entry.
                mFileListAdapter.isSelected.put(i, false);
            }
        }
        if (mFileGridAdapter != null) {
            int count = mFileGridAdapter.getCount();

            for (int i = 0; i < count; i++) {
                mFileGridAdapter.isSelected.put(i, false);
            }
        }

        TextView selectCountTextView = (TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount);
        selectCountTextView.setText(selectCount + "");

        // hide upper menu
        ShowHideUpperMene(View.GONE);
        FrameLayout bottomMneu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper);
        bottomMneu.setVisibility(View.GONE);
        FrameLayout multiBottomMneu = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore);
        multiBottomMneu.setVisibility(View.VISIBLE);
        // The action mode is started after the menus are switched, and it is kept so it can be
        // finished later.
        mActionMode = ((ActionBarActivity) mActivity).startSupportActionMode(mActionModeCallback);
        //set select count changed for actionbar.
        selectCountChanged(selectCount);
    }

    /**
     * This restores single-select behaviour on both the list and the grid: long click on, no
     * choice mode, and the normal click, selection and scroll listeners.
     */
    private void listViewForSingleParameterSetting() {
        mListView.setLongClickable(true);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        ListAdapter aa = mListView.getAdapter();
        // Setting the same adapter again makes the view rebuild its rows, so rows drawn in
        // multi-select state are redrawn.
        mListView.setAdapter(aa);
        mListView.setOnItemClickListener(singleEvent);
        mListView.setOnItemSelectedListener(itemListOnItemSelected);
        mListView.setItemsCanFocus(true);
        mListView.setOnScrollListener(scrollEventGetPos);

        mGridView.setLongClickable(true);
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        ListAdapter gridViewAa = mGridView.getAdapter();
        mGridView.setAdapter(gridViewAa);
        mGridView.setOnItemClickListener(singleEvent);
        mGridView.setOnScrollListener(scrollEventGetPos);
        mGridView.setOnItemSelectedListener(itemListOnItemSelected);
    }
}
