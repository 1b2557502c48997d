package com.lanmetro.common.library.login.myqnapcloudlink;

/** How a cloud-link (myQNAPcloud Link) connection is shown to the user. */
public class QCL_CloudLinkUtil {

    /** "myQNAPcloud Link" with its version, and "(relay)" or "(direct)" for connect types 1 and 0. */
    public static String getConnectTypeDisplayString(int version, int connectType) {
        String kind = connectType == 1 ? " (relay)" : connectType == 0 ? " (direct)" : "";
        return "myQNAPcloud Link" + (version > 0 ? " v" + version : "") + kind;
    }
}
