package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices registered to the signed-in QID accounts, as the sign-in service listed them last
 * (see QBW_QidHelper.refreshCloudDevice), and matching them to saved servers.
 */
public class QBW_QidController {

    private static final List<CloudDeviceInfo> sCloudDevices = new ArrayList<>();

    private final Context mContext;

    public QBW_QidController(Context context) {
        mContext = context;
    }

    /** Replaces the devices listed for this QID. */
    public void setCloudDeviceList(String qid, List<CloudDeviceInfo> devices) {
        synchronized (sCloudDevices) {
            sCloudDevices.removeIf(d -> d.getQid().equals(qid));
            sCloudDevices.addAll(devices);
        }
    }

    public int getCloudDeviceListCount() {
        synchronized (sCloudDevices) {
            return sCloudDevices.size();
        }
    }

    /**
     * Fills the server with what its cloud device reports (QID, myQNAPcloud name, device id), when
     * a listed device has the server's MAC address or device id. Returns the server.
     */
    public QCL_Server updateSimilarCloudDeviceToServer(QCL_Server server) {
        if (server == null) {
            return null;
        }
        synchronized (sCloudDevices) {
            for (CloudDeviceInfo device : sCloudDevices) {
                boolean sameMac = !device.getMac0().isEmpty() && device.getMac0().equalsIgnoreCase(server.getMAC0());
                boolean sameId = !device.getDeviceId().isEmpty() && device.getDeviceId().equals(server.getDeviceId());
                if (sameMac || sameId) {
                    server.setQid(device.getQid());
                    server.setDeviceId(device.getDeviceId());
                    if (!device.getMyQNAPcloudAddress().isEmpty()) {
                        server.setMycloudnas(device.getMyQNAPcloudAddress());
                    }
                    server.setCloudDeviceBelongType(device.getBelongType());
                    break;
                }
            }
        }
        return server;
    }
}
