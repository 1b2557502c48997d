package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.firmware.FirmwareUpdate;
import com.zendavel.qfilehd.TOGODrive.utils.Device;
import com.zendavel.qfilehd.TOGODrive.utils.Utilities;
import com.zendavel.qfilehd.activity.filedetail.FileDetail;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.DynamicPermissionManager;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.lanmetro.base.ui.widget.permission.QBU_DynamicPermissionCallback;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.talraren.filemanager.util.MimeTypes;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {



    /**
     * Declaration order matters because pickModeClickProcess and resetToSinglePickMode pass
     * ordinal() to the adapter as its mode.
     */
    private enum PickMode {
        MODE_SINGLE_PICK,
        MODE_MULTI_PICK

    }
    public interface FinishFirmwareCheckListener {
        void didFinishFirmwareCheck(HashMap<String, String> versionInfo);
    }

    private QCL_Session session = null;
    private LinearLayout multiMenu = null;
    private FrameLayout footerMenu = null;
    public static int resumePosition = -1;
    private int showUpperMenu = View.GONE;
    private String currentPath = "";
    private PickMode currentPickMode = PickMode.MODE_SINGLE_PICK;
    private QBW_CommandResultController mCommandResultController = null;
    private boolean mMultiSelectFromLongClick = false;
    private View mRootView = null;
    private ActionMode mActionMode = null;
    boolean downloadFlag;
    File downloadFile;

    private FileItem currentFile;
    private TextView fileName;
    private ImageView fileIcon;
    private ProgressBar progress;
    private Dialog dialog;
    InputMethodManager imm;

    private Thread openThread;
    private MimeTypes mMimeTypes;


    private ActionMode.Callback mActionModeCallback;


    private void setQgenieInfo() {
        session = getSession();
        // Only admin sessions fill these process-wide static fields. Otherwise they keep whatever
        // values they held before.
        if (session == null || !session.isAdmin())
            return;
        Utilities.HostName = session.getServer().getName();
        Device.DriveIP = session.getServerHost();
        Utilities.HostPort = session.getPort();
        Device.DriveWebPort = session.getQWebPort();
        Device.DriveWebURL = "http://" + session.getServerHost();
        Device.DriveMacAddr = Utilities.getMacFromBssid(session.getServer().getMAC0());
    }


    /**
     * The session is cached after the first successful acquire. A null result is retried on the
     * next call with a reset result controller.
     */
    private QCL_Session getSession() {
        if (session != null)
            return session;

        if (mCommandResultController == null) {
            mCommandResultController = new QBW_CommandResultController();
        } else {
            mCommandResultController.reset();
        }

        // This assumes the fragment is hosted by NasFileListActivity; the cast fails otherwise.
        session = QBW_SessionManager.getSingletonObject().acquireSession(((NasFileListActivity) mActivity).getServer(), mCommandResultController);

        return session;
    }

    private void firmwareCheck() {
        // The installed version is read once, before the check starts, and the callback compares
        // against that captured value.
        final String currentFirmware = Device.getFirmwareVersion();
        new FirmwareUpdate(mActivity, true, new FinishFirmwareCheckListener() {
            @Override
            public void didFinishFirmwareCheck(HashMap<String, String> info) {
                if (info == null)
                    return;

                try {
                    String fwVersion = info.get("version");
                    // No prompt is shown unless both the installed and the offered version are
                    // present and non-empty.
                    if (currentFirmware == null || currentFirmware.length() == 0 || fwVersion == null || fwVersion.length() == 0)
                        return;

                    // The prompt appears only when compareFirmwareVersion returns a positive value
                    // for the offered version against the installed one.
                    if (Utilities.compareFirmwareVersion(fwVersion, currentFirmware) > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        // The dialog cannot be cancelled, so the user must answer yes or no.
                        builder.setCancelable(false);
                        builder.setMessage(String.format(getResources().getString(com.zendavel.qfile.R.string.download_new_fw), currentFirmware, fwVersion));
                        // The button labelled "yes" is the negative button and starts the firmware
                        // download. The positive button, labelled "no", only dismisses the dialog.
                        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadFw(info);
                            }
                        });
                        builder.setPositiveButton(R.string.no, null);
                        builder.show();
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                }
            }
        }).startAutoFirmwareCheck();
    }

    private void startDownloadFw(HashMap<String, String> info) {
        new FirmwareUpdate(mActivity).startDownloadFw(info);
    }


    /**
     * The status is stored so that updateUpperMenuStatus can toggle from the last value shown.
     */
    public void ShowHideUpperMene(int status) {
        final FrameLayout upper = (FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.UpperLayout);
        upper.setVisibility(status);
        showUpperMenu = status;
    }

    private void showMultiSelectMode() {
        if (mListView == null) {
            mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
        }
        if (mGridView == null) {
            mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
        }
        listViewForMultiParameterSetting();

        footerMenu.setVisibility(View.GONE);
        multiMenu.setVisibility(View.VISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.INVISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.INVISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
        setFilterLayoutEnable(false);
        ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.GONE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.VISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
        ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.VISIBLE);

        int selectCount = 0;
        // Entering multi-select from a long click counts the pressed item, so the counter starts
        // at 1 instead of 0. Every adapter selection flag is still cleared below.
        if (mMultiSelectFromLongClick) {
            selectCount++;
        }
        if (mFileListAdapter != null) {
            int totalcount = mFileListAdapter.getCount();
            for (int i = 0; i < totalcount; i++) {
                mFileListAdapter.isSelected.put(i, false);
            }
        }
        if (mFileGridAdapter != null) {
            int c = mFileGridAdapter.getCount();
            for (int i = 0; i < c; i++) {
                mFileGridAdapter.isSelected.put(i, false);
            }
        }
        ((TextView) mRootView.findViewById(com.zendavel.qfile.R.id.selectCount)).setText("" + selectCount);
        ShowHideUpperMene(View.GONE);
        ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper)).setVisibility(View.GONE);
        ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore)).setVisibility(View.VISIBLE);

        // The action mode starts only after the views are switched. selectCountChanged runs after
        // it, so the new mode already exists when the count is shown.
        mActionMode = ((NasFileListActivity) mActivity).startSupportActionMode(mActionModeCallback);
        selectCountChanged(selectCount);
    }

    private void showSingleSelectMode() {
        // Any running action mode is finished before the single-select views are restored.
        if (mActionMode != null)
            mActionMode.finish();

        try {
            if (mListView == null) {
                mListView = (ListView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterListView);
            }
            if (mGridView == null) {
                mGridView = (GridView) mRootView.findViewById(com.zendavel.qfile.R.id.MediaCenterGridView);
            }
            listViewForSingleParameterSetting();
            multiMenu.setVisibility(View.GONE);
            footerMenu.setVisibility(View.VISIBLE);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.backButton)).setVisibility(View.VISIBLE);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.homeButton)).setVisibility(View.VISIBLE);
            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multi_all)).setVisibility(View.INVISIBLE);
            mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton).setBackgroundResource(com.zendavel.qfile.R.drawable.btn_edit);

            // At the root ("/" or an empty path), search and multi-select are hidden.
            if(currentPath.equals("/") || currentPath.equals("")) {
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.INVISIBLE);
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.INVISIBLE);
            } else {
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.searchButton)).setVisibility(View.VISIBLE);
                ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.multiselectbutton)).setVisibility(View.VISIBLE);
            }

            ((Button) mRootView.findViewById(com.zendavel.qfile.R.id.button_Close)).setVisibility(View.INVISIBLE);
            ShowHideUpperMene(View.GONE);
            ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper)).setVisibility(View.VISIBLE);
            ((FrameLayout) mRootView.findViewById(com.zendavel.qfile.R.id.Upper_EditMore)).setVisibility(View.GONE);

            // This runs after the root/folder rule, so a TO GO box hides search even inside a
            // folder.
            if (session != null && session.isToGoBox()) {
                mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void pickModeClickProcess(boolean enterListModeWhenLoadCompleted) {
        if (mListView == null)
            return;
        // With no files or no adapter, the mode is left unchanged and the keyboard is not touched.
        if ((mFileList == null) || (mFileList.size() < 1)) {
            return;
        }
        MultiSelectAdapter adapter;
        if (mListViewType) {
            adapter = mFileListAdapter;
        } else {
            adapter = mFileGridAdapter;
        }
        if (adapter == null) {
            return;
        }
        // Thumbnails load only in single pick mode and stop while items are being picked.
        switch (currentPickMode) {
            case MODE_MULTI_PICK:
                currentPickMode = PickMode.MODE_SINGLE_PICK;
                showSingleSelectMode();
                startLoadingThumbnail();
                break;
            case MODE_SINGLE_PICK:
                currentPickMode = PickMode.MODE_MULTI_PICK;
                showMultiSelectMode();
                stopLoadingThumbnail();
                break;
        }
        try {
            // The enum ordinal is the mode code the adapter gets: MODE_SINGLE_PICK is 0 and
            // MODE_MULTI_PICK is 1, so reordering the enum constants changes what setMode
            // receives.
            adapter.setMode(currentPickMode.ordinal());
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // imm must be set before any mode switch. The soft keyboard is hidden whenever the mode
        // toggles.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
        }
    }

    private void resetToSinglePickMode() {
        if (mListView == null)
            return;
        if ((mFileList == null) || (mFileList.size() < 1)) {
            return;
        }
        MultiSelectAdapter adapter;
        if (mListViewType) {
            adapter = mFileListAdapter;
        } else {
            adapter = mFileGridAdapter;
        }
        if (adapter == null) {
            return;
        }
        currentPickMode = PickMode.MODE_SINGLE_PICK;
        // The grid or list leaves action mode only when one was started. showSingleSelectMode then
        // finishes the ActionMode itself.
        if (mActionMode != null) {
            mFileListGridView.setActionMode(false);
        }
        showSingleSelectMode();
        try {
            adapter.setMode(currentPickMode.ordinal());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    private void setFilterLayoutEnable(boolean enable) {
        if (enable == false) {
            ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.GONE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)).getWindowToken(), 0);
            }
        } else {
            ((RelativeLayout) mRootView.findViewById(com.zendavel.qfile.R.id.filterLayout)).setVisibility(View.VISIBLE);
            if (imm.isActive()) {
                imm.showSoftInput(((EditText) mRootView.findViewById(com.zendavel.qfile.R.id.filter_edit)), InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void updateUpperMenuStatus() {
        // Any state other than VISIBLE, including INVISIBLE, toggles to VISIBLE.
        if (showUpperMenu == View.VISIBLE) {
            showUpperMenu = View.GONE;
        } else {
            showUpperMenu = View.VISIBLE;
        }
        ShowHideUpperMene(showUpperMenu);
    }
    private void startOpenThread() {
        DynamicPermissionManager.getInstance().checkPermission(mActivity, 200, new QBU_DynamicPermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                fileIcon.setImageResource(MultiIconUtil.iconfilter(currentFile));
                fileName.setText(currentFile.getName());
                progress.setProgress(0);
                dialog.show();
                // The loading flags and the progress dialog are set before the thread starts, so
                // the worker sees them from its first step.
                downloadFlag = true;
                ListController.isloading = true;

                // A Thread can be started only once; a second start on the same object throws
                // IllegalThreadStateException. Each open therefore needs a freshly created
                // openThread.
                if (openThread != null) openThread.start();
            }

            @Override
            public void onPermissionsDenied(ArrayList<Integer> requestCode) {
                Toast.makeText(mActivity, getResources().getString(R.string.str_collection_no_permission), Toast.LENGTH_LONG).show();
            }
        });
    }


    private void startOpenIn() {
        // The download is skipped only for a TV remote box whose transfer copy already exists on
        // the device. In every other case the file is downloaded first.
        boolean needDonwload = true;

        // The activity's server is preferred. The session's server is used only when the activity
        // has none.
        QCL_Server server = ((NasFileListActivity)mActivity).getServer();
        boolean remoteBox = false;
        if(server != null) {
            remoteBox = server.isTVRemoteByAuto();
        } else {
            if(session != null && session.getServer() != null) {
                remoteBox = session.getServer().isTVRemoteByAuto();
                server = session.getServer();
            }
        }
        if(remoteBox) {
            String transferPath;
            // A non-empty real local path selects the real transfer location instead of the
            // default transfer location.
            if(!CommonResource.getCurrentRealLoaclPath().isEmpty()) {
                transferPath = QCL_BoxServerUtil.getTasLocalRealTransferPath(server, CommonResource.getCurrentFullFolderPath(currentFile), false);
            } else {
                transferPath = QCL_BoxServerUtil.getTasLocalTransferPath(server, CommonResource.getCurrentFullFolderPath(currentFile), false);
            }

            downloadFile = new File(transferPath);
            if(downloadFile != null && downloadFile.exists()) {
                needDonwload = false;
            }
        }
        if(needDonwload) {
            startOpenThread();
        } else {
            openWithOtherAPP();
        }
    }

    private void openWithOtherAPP() {
        // downloadFile is set only by startOpenIn or the download path, so without it there is
        // nothing to open.
        if (downloadFile == null) return;

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The MIME type is taken from the file name's extension.
        intent.setDataAndType(QCL_Uri.fromFile(downloadFile, getContext(), intent), mMimeTypes.getMimeType(downloadFile.getName()));
        FileDetail.setFileItem(currentFile);

        try {
            // Monitoring starts before the viewer launches so that changes made by the other app
            // are caught. It is undone when no app can handle the intent. Other failures are only
            // logged, and monitoring stays active.
            monitorFile(CommonResource.getCurrentFolderPath(), downloadFile.getAbsolutePath());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            unmonitorFile();
            Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }
}
