package com.zendavel.qfilehd.multizone;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.common.library.util.QCL_MessageEvent;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.postevent.MultiZoneSwitchEvent;

import java.util.ArrayList;

/**
 * The multi-zone output of the tablet's media players: which device plays the media, this device
 * (output mode 0) or a render device of the NAS (the modes CommonResource.getMultizoneOutputMode
 * gives for its device type). One instance for the app; the screens that show the output menu
 * register a handler, which gets message 6 whenever the output mode changes. Choosing a device in
 * the drop-down also posts a QCL_MessageEvent 4 with a MultiZoneSwitchEvent.
 */
public class MultiZoneManager {
    /** Handler message: the render output mode changed. */
    public static final int MSG_RENDER_MODE_UPDATED = 6;
    /** Event message: the output device was switched (obj: MultiZoneSwitchEvent). */
    public static final int EVENT_OUTPUT_DEVICE_SWITCHED = 4;

    private static MultiZoneManager sInstance = null;

    private Context mContext;
    private QCL_Server mServer;
    private final ArrayList<Handler> mCallbackHandlers = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mRenderDeviceOutputMode = 0;
    private boolean mCanSupportDeviceOutputMenu = false;
    private boolean mCanShowDeviceOutputMenu = false;
    private OutputDeviceInfo mOutputDeviceInfo = null;
    private String mSelectedDeviceId = "";
    private PopupWindow mPopupWindow = null;
    private ArrayList<QCL_RenderDeviceInfo> mRenderDevices = new ArrayList<>();

    private MultiZoneManager() {
    }

    /** The app's manager, now bound to this screen, its handler and the NAS it shows. */
    public static synchronized MultiZoneManager getInstance(Context context, Handler handler, QCL_Server server) {
        if (sInstance == null) {
            sInstance = new MultiZoneManager();
        }
        sInstance.mContext = context;
        sInstance.mServer = server;
        sInstance.setCallbackHandler(true, handler);
        return sInstance;
    }

    /** true adds the handler to the ones told of output-mode changes, false removes it. */
    public synchronized void setCallbackHandler(boolean add, Handler handler) {
        if (handler == null)
            return;
        if (add) {
            if (!mCallbackHandlers.contains(handler))
                mCallbackHandlers.add(handler);
        } else {
            mCallbackHandlers.remove(handler);
        }
    }

    /** Closes the drop-down and forgets the screen; the next getInstance starts anew. */
    public void destroy() {
        deviceOutputPopupWindowsDismiss();
        synchronized (this) {
            mCallbackHandlers.clear();
        }
        mContext = null;
        synchronized (MultiZoneManager.class) {
            if (sInstance == this)
                sInstance = null;
        }
    }

    public int getRenderDeviceOutputMode() {
        return mRenderDeviceOutputMode;
    }

    public void setRenderDeviceOutputMode(int mode) {
        mRenderDeviceOutputMode = mode;
        CommonResource.setRenderDeviceOutputMode(mode);
        if (mode == 0)
            mSelectedDeviceId = "";
        notifyHandlers(MSG_RENDER_MODE_UPDATED);
    }

    /** Whether the NAS can stream to its render devices at all (firmware 4.2.0 or later). */
    public void setCanSupportDeviceOutputMenu(boolean canSupport) {
        mCanSupportDeviceOutputMenu = canSupport;
        if (!canSupport)
            deviceOutputPopupWindowsDismiss();
    }

    /** Whether the output menu may show now (it may not while Chromecast casts). */
    public void setCanShowDeviceOutputMenu(boolean canShow) {
        mCanShowDeviceOutputMenu = canShow;
        if (!canShow)
            deviceOutputPopupWindowsDismiss();
    }

    /** The chosen output device's state, or null before any choice. */
    public OutputDeviceInfo getOutputDeviceInfo() {
        return mOutputDeviceInfo;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Drops the device list down from the anchor: this device first, then the NAS's render
     * devices (read from the NAS each time), the current one checked. Nothing shows when the NAS
     * can't stream or the menu is not to show now.
     */
    public void deviceOutputPopupWindowsShowAsDropDown(final View anchor, final int xoff, final int yoff) {
        if (anchor == null || !mCanSupportDeviceOutputMenu || !mCanShowDeviceOutputMenu)
            return;
        final QCL_Server server = mServer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<QCL_RenderDeviceInfo> devices = null;
                try {
                    QCL_Session session = QBW_SessionManager.getSingletonObject()
                            .acquireSession(server, new QBW_CommandResultController());
                    if (session != null)
                        devices = ListController.getDmcRenderlist(session, "");
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                final ArrayList<QCL_RenderDeviceInfo> result = devices != null ? devices : new ArrayList<QCL_RenderDeviceInfo>();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCanSupportDeviceOutputMenu || !mCanShowDeviceOutputMenu)
                            return;
                        synchronized (MultiZoneManager.class) {
                            if (sInstance != MultiZoneManager.this)
                                return;
                        }
                        mRenderDevices = result;
                        showPopup(anchor, xoff, yoff);
                    }
                });
            }
        }).start();
    }

    public void deviceOutputPopupWindowsDismiss() {
        if (mPopupWindow != null) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception e) {
                DebugLog.log(e);
            }
            mPopupWindow = null;
        }
    }

    /** Shows the drop-down again, re-read, where it was (after a rotation, for one). */
    public void redrawMenu(View anchor, int xoff, int yoff) {
        if (!isShowing())
            return;
        deviceOutputPopupWindowsDismiss();
        deviceOutputPopupWindowsShowAsDropDown(anchor, xoff, yoff);
    }

    private void showPopup(View anchor, int xoff, int yoff) {
        Context context = mContext != null ? mContext : anchor.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        deviceOutputPopupWindowsDismiss();
        ArrayList<String> names = new ArrayList<>();
        names.add(Build.MODEL);
        int checked = 0;
        for (int i = 0; i < mRenderDevices.size(); i++) {
            QCL_RenderDeviceInfo device = mRenderDevices.get(i);
            names.add(device.getDeviceName());
            if (mRenderDeviceOutputMode != 0 && device.getDeviceID().equals(mSelectedDeviceId))
                checked = i + 1;
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    selectThisDevice();
                else
                    selectRenderDevice(mRenderDevices.get(position - 1));
                deviceOutputPopupWindowsDismiss();
            }
        });
        listView.setBackgroundColor(0xFFFFFFFF);
        mPopupWindow = new PopupWindow(listView, anchor.getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    private void selectThisDevice() {
        switchTo(0, "", new OutputDeviceInfo(0, "", "", "", Build.MODEL));
    }

    private void selectRenderDevice(QCL_RenderDeviceInfo device) {
        QCL_DmcPlayerStatus status = device.getDmcPlayerStatus();
        int active = 0;
        try {
            active = Integer.parseInt(device.getActive());
        } catch (NumberFormatException e) {
            DebugLog.log(e);
        }
        OutputDeviceInfo info = new OutputDeviceInfo(active, status.getAppType(), status.getTrackType(),
                status.getPlayerState(), device.getDeviceName());
        switchTo(CommonResource.getMultizoneOutputMode(device.getDeviceType()), device.getDeviceID(), info);
    }

    private void switchTo(int mode, String deviceId, OutputDeviceInfo info) {
        mOutputDeviceInfo = info;
        CommonResource.setOutputDeviceInfo(info);
        setRenderDeviceOutputMode(mode);
        mSelectedDeviceId = deviceId;
        QCL_MessageEvent.send(EVENT_OUTPUT_DEVICE_SWITCHED, new MultiZoneSwitchEvent(mode, info));
    }

    private synchronized void notifyHandlers(int what) {
        for (Handler handler : mCallbackHandlers)
            handler.sendEmptyMessage(what);
    }
}
