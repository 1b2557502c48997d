package com.zendavel.common.qtshttpapi;

import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.tutkcontroller.VlinkController;

import java.net.HttpURLConnection;

/**
 * The state of one NAS command or login of the loginmanager: its result (see
 * {@link ErrorHandlingContext}) plus the connection it runs on, the cloud link in use, the
 * ports the NAS reported and the certificate's name.
 */
public class CommandResultController extends ErrorHandlingContext {

    private HttpURLConnection httpUrlConnection;
    private VlinkController vlinkController;
    private String orgInternalPort = "";
    private String orgExternalPort = "";
    private String certificateCommonName = "";
    private boolean getNewIPs = false;
    private boolean returnNow = false;
    private boolean continueLogin = false;

    @Override
    public void cancel() {
        super.cancel();
        HttpURLConnection conn = httpUrlConnection;
        if (conn != null) conn.disconnect();
    }

    public void setHttpUrlConnection(HttpURLConnection conn) {
        httpUrlConnection = conn;
    }

    public VlinkController getVlinkController() {
        return vlinkController;
    }

    public void setVlinkController(VlinkController vlinkController) {
        this.vlinkController = vlinkController;
    }

    public String getOrgInternalPort() {
        return orgInternalPort;
    }

    public void setOrgInternalPort(String port) {
        orgInternalPort = port;
    }

    public String getOrgExternalPort() {
        return orgExternalPort;
    }

    public void setOrgExternalPort(String port) {
        orgExternalPort = port;
    }

    public String getCertificateCommonName() {
        return certificateCommonName;
    }

    public void setCertificateCommonName(String name) {
        certificateCommonName = name;
    }

    /** The NAS reported new addresses during the login. */
    public boolean isGetNewIPs() {
        return getNewIPs;
    }

    public void setGetNewIPs(boolean getNewIPs) {
        this.getNewIPs = getNewIPs;
    }

    public boolean isReturnNow() {
        return returnNow;
    }

    public void setReturnNow(boolean returnNow) {
        this.returnNow = returnNow;
    }

    public boolean isContinueLogin() {
        return continueLogin;
    }

    public void setContinueLogin(boolean continueLogin) {
        this.continueLogin = continueLogin;
    }
}
