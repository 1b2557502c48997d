package com.zendavel.tutkcontroller;

import android.content.Context;

import com.lanmetro.common.library.login.QCL_CloudInfo;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo;

/**
 * The cloud-link (v1.1) client of one app context. The cloud-link service is a host this machine
 * lacks: a controller starts with no connection info, and signing out drops what it holds.
 */
public class VlinkController1_1 extends VlinkController {
    public VlinkController1_1(Context context) {
        super(new CloudDeviceConnectionInfo(), null);
    }

    /** Signs the QID out of the cloud-link service; keepDevice keeps the device registrations. */
    public void signOutQid(QCL_CloudInfo cloudInfo, boolean keepDevice) {
        mConnectionInfo = new CloudDeviceConnectionInfo();
    }

    /** The device id the cloud-link search matched for the server; with no service here, none (""). */
    public String getSearchDeviceId() {
        return "";
    }
}
