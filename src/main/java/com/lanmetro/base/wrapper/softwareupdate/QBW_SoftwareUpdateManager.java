package com.lanmetro.base.wrapper.softwareupdate;

import android.content.Context;

/** The older screens' entry to the update check; the same check as the newer screens'. */
public class QBW_SoftwareUpdateManager {

    /** Checks the store and keeps the status for the update screens; the status code. */
    public static String getSoftwareUpdateStatus(Context context, String caller) {
        String status = com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager.checkSoftwareUpdateStatus(context, caller);
        com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager.setSoftwareUpdateStatus(status);
        return status;
    }
}
