package com.zendavel.qfilehd.multizone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.controller.ListController;

import java.util.ArrayList;

/**
 * The screens' multi-zone helpers: "stream to" (pick one of the NAS's render devices that plays
 * the media type and play the files there) and the output-device menu icon.
 */
public class MultiZoneUtil {

    /**
     * Lists the NAS's render devices that play mediaType ("audio", "video", "photo") and plays
     * the files on the one chosen, from file startIndex (the files are of one folder, as the
     * screens pass them). The session is acquired for the server when none is given.
     * fromMultiSelection and reserved are the caller's selection mode and an unused flag; the list
     * is played as given either way.
     */
    public static void showDMCListDlg(final Activity activity, final QCL_Session session, final Server server,
                                      final String mediaType, boolean fromMultiSelection,
                                      final ArrayList<FileItem> files, final int startIndex, boolean reserved) {
        if (activity == null || files == null || files.isEmpty())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                QCL_Session useSession = session;
                ArrayList<QCL_RenderDeviceInfo> devices = null;
                try {
                    if (useSession == null && server != null) {
                        QCL_Server qclServer = server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server);
                        useSession = QBW_SessionManager.getSingletonObject()
                                .acquireSession(qclServer, new QBW_CommandResultController());
                    }
                    if (useSession != null)
                        devices = ListController.getDmcRenderlist(useSession, mediaType == null ? "" : mediaType);
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                final QCL_Session playSession = useSession;
                final ArrayList<QCL_RenderDeviceInfo> result = devices;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing())
                            return;
                        if (result == null || playSession == null) {
                            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                        } else if (result.isEmpty()) {
                            Toast.makeText(activity, R.string.no_items, Toast.LENGTH_SHORT).show();
                        } else {
                            showDeviceChoice(activity, playSession, result, files, startIndex);
                        }
                    }
                });
            }
        }).start();
    }

    private static void showDeviceChoice(final Activity activity, final QCL_Session session,
                                         final ArrayList<QCL_RenderDeviceInfo> devices,
                                         final ArrayList<FileItem> files, final int startIndex) {
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++)
            names[i] = devices.get(i).getDeviceName();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_title_action_select_output_device)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playOnDevice(activity, session, devices.get(which), files, startIndex);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void playOnDevice(final Activity activity, final QCL_Session session,
                                     final QCL_RenderDeviceInfo device, final ArrayList<FileItem> files,
                                     final int startIndex) {
        final String[] fileNames = new String[files.size()];
        for (int i = 0; i < files.size(); i++)
            fileNames[i] = files.get(i).getName();
        final String path = files.get(0).getPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                QCL_DmcPlayerStatus status = new QCL_DmcPlayerStatus();
                final int ret = ListController.dmcPlay(session, device.getDeviceID(), fileNames, path,
                        startIndex, status);
                if (ret != 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing())
                                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows on the output-device menu item where the media plays: this device's icon for mode 0,
     * the remote-device icon for a NAS render device (a network media device mode). onDarkBar
     * (the players' bars) draws the icon white.
     */
    public static void menuItemIconChange(MenuItem item, int outputMode, boolean onDarkBar) {
        if (item == null)
            return;
        int iconId = CommonResource.isNetworkMediaDevice(outputMode)
                ? R.drawable.hd_left_drawer_remote_device : R.drawable.icon_device;
        item.setIcon(iconId);
        Drawable icon = item.getIcon();
        if (icon != null && onDarkBar) {
            icon = icon.mutate();
            icon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            item.setIcon(icon);
        }
    }
}
