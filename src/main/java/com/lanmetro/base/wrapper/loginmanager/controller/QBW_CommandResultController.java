/*
 * Holds the outcome of one command while a worker thread runs it and other threads read it or
 * cancel it. The worker records the error code, the address it reached, station install progress,
 * security-question data and volume info, and registers its current HTTP connection so that
 * cancel() can disconnect it. Only the error code, the cancel and break flags and the connection
 * are volatile; the other fields are plain and have no locking. cancel() and
 * setHttpUrlConnection() each disconnect when they run second, so a cancel stops the request
 * whichever of the two calls comes first.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import com.lanmetro.base.wrapper.securitylogin.datastruct.QBW_SecurityLoginPrepare;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.QCL_VolumeInfo;
import com.zendavel.tutkcontroller.VlinkController1_1;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Carries the result of one command (error code, where the login went, station state) and lets
 * another thread cancel it: cancel() also disconnects the HTTP connection in flight.
 */
public class QBW_CommandResultController {

    /**
     * Zero means no error; reset() puts it back to zero. It is volatile so that a code set by the
     * worker is seen by a reader on another thread.
     */
    private volatile int errorCode = 0;
    private volatile boolean cancelled = false;
    private volatile boolean breakFlag = false;
    private boolean continueLogin = false;
    /**
     * Volatile so that cancel() on another thread sees the connection registered most recently.
     */
    private volatile HttpURLConnection httpUrlConnection;
    private String lastConnectionIP = "";
    private String lastConnectionPort = "";
    private int lastConnectIPType = -1;
    /**
     * These two defaults, 2 and -99, hold until setLastConnectItem() gets a non-null item.
     */
    private int lastMyQNAPcloudLinkVersion = 2;
    private int lastMyQNAPcloudLinkConnectType = -99;
    private QCL_IPInfoItem lastConnectItem;
    private Object probeUserInfo;
    private QBW_SecurityLoginPrepare securityLoginPrepare;
    private String emergencyTryLimit = "0";
    private String emergencyTryCount = "0";
    private String securityCode = "";
    private String securityAnswer = "";
    private String newIP = "";
    private String redirectIpAddress = "";
    private String redirectPort = "";
    private int lostPhone = 0;
    private int stationStatus = 0;
    private int stationInstallStatus = 0;
    private int stationInstallingProgress = 0;
    private int stationDownloadingProgress = 0;
    private QCL_Session qdkSystem;
    private VlinkController1_1 vlinkController;
    private ArrayList<QCL_VolumeInfo> volumeInfoArrayList = new ArrayList<>();
    /**
     * A free-form key/value store; it is final and is never cleared, not even by reset().
     */
    private final HashMap<String, Object> extraInfo = new HashMap<>();

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public boolean isCancelled() { return cancelled; }

    /**
     * cancelled is set before the disconnect, so a connection registered afterwards is closed by
     * setHttpUrlConnection().
     */
    public void cancel() {
        cancelled = true;
        // The field is read once into a local, so a concurrent reset() that nulls it between the
        // null check and disconnect() cannot cause a NullPointerException.
        HttpURLConnection connection = httpUrlConnection;
        if (connection != null) {
            try {
                // Any exception from disconnect() is swallowed; the command still counts as
                // cancelled.
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Clears only the flag; a registered connection stays registered.
     */
    public void resetCancel() { cancelled = false; }

    /** Back to a fresh result: no error, not cancelled, no connection. */
    public void reset() {
        // Only these five fields are cleared; addresses, station state, security data, volumes and
        // extra info keep their earlier values.
        errorCode = 0;
        cancelled = false;
        breakFlag = false;
        continueLogin = false;
        httpUrlConnection = null;
    }

    public boolean getBreakFlag() { return breakFlag; }
    /**
     * Returns the same flag as getBreakFlag().
     */
    public boolean isBreakFlag() { return breakFlag; }
    public void setBreakFlag(boolean breakFlag) { this.breakFlag = breakFlag; }

    public boolean isContinueLogin() { return continueLogin; }
    public void setContinueLogin(boolean continueLogin) { this.continueLogin = continueLogin; }

    /**
     * The field is assigned before the check, so a cancel() that runs during this call disconnects
     * the same object, possibly twice.
     */
    public void setHttpUrlConnection(HttpURLConnection connection) {
        this.httpUrlConnection = connection;
        // Covers a cancel() that came before the connection existed: the new connection is closed
        // at once instead of running to completion.
        if (connection != null && cancelled) {
            connection.disconnect();
        }
    }

    public String getLastConnectionIP() { return lastConnectionIP; }
    /**
     * A null IP is stored as "", so the getter never returns null. The port, security code, answer
     * and new IP setters below do the same.
     */
    public void setLastConnectionIP(String ip) { this.lastConnectionIP = ip != null ? ip : ""; }
    public String getLastConnectionPort() { return lastConnectionPort; }
    public void setLastConnectionPort(String port) { this.lastConnectionPort = port != null ? port : ""; }
    public int getLastConnectIPType() { return lastConnectIPType; }
    public void setLastConnectIPType(int type) { this.lastConnectIPType = type; }
    public int getLastMyQNAPcloudLinkVersion() { return lastMyQNAPcloudLinkVersion; }
    public int getLastMyQNAPcloudLinkConnectType() { return lastMyQNAPcloudLinkConnectType; }

    public QCL_IPInfoItem getLastConnectItem() { return lastConnectItem; }
    /**
     * A null item still replaces lastConnectItem but leaves the last link version and connect type
     * as they were.
     */
    public void setLastConnectItem(QCL_IPInfoItem item) {
        this.lastConnectItem = item;
        if (item != null) {
            lastMyQNAPcloudLinkVersion = item.getMyQNAPcloudLinkVersion();
            lastMyQNAPcloudLinkConnectType = item.getMyQNAPcloudLinkConnectType();
        }
    }

    public Object getProbeUserInfo() { return probeUserInfo; }
    public void setProbeUserInfo(Object probeUserInfo) { this.probeUserInfo = probeUserInfo; }
    public QBW_SecurityLoginPrepare getSecurityLoginPrepare() { return securityLoginPrepare; }
    public void setSecurityLoginPrepare(QBW_SecurityLoginPrepare prepare) { this.securityLoginPrepare = prepare; }

    public String getEmergencyTryLimit() { return emergencyTryLimit; }
    public void setEmergencyTryLimit(String limit) { this.emergencyTryLimit = limit; }
    public String getEmergencyTryCount() { return emergencyTryCount; }
    public void setEmergencyTryCount(String count) { this.emergencyTryCount = count; }

    public String getSecurityCode() { return securityCode; }
    public void setSecurityCode(String code) { this.securityCode = code != null ? code : ""; }
    public String getSecurityAnswer() { return securityAnswer; }
    public void setSecurityAnswer(String answer) { this.securityAnswer = answer != null ? answer : ""; }

    public String getNewIP() { return newIP; }
    public void setNewIP(String newIP) { this.newIP = newIP != null ? newIP : ""; }
    public String getRedirectIpAddress() { return redirectIpAddress; }
    /**
     * Unlike setNewIP(), these setters store null as given.
     */
    public void setRedirectIpAddress(String ip) { this.redirectIpAddress = ip; }
    public String getRedirectPort() { return redirectPort; }
    public void setRedirectPort(String port) { this.redirectPort = port; }
    /**
     * The port is stored as its decimal string, so 8080 becomes "8080".
     */
    public void setRedirectPort(int port) { this.redirectPort = String.valueOf(port); }

    public int getLostPhone() { return lostPhone; }
    public void setLostPhone(int lostPhone) { this.lostPhone = lostPhone; }

    public int getStationStatus() { return stationStatus; }
    public void setStationStatus(int status) { this.stationStatus = status; }
    public int getStationInstallStatus() { return stationInstallStatus; }
    public void setStationInstallStatus(int status) { this.stationInstallStatus = status; }
    public int getStationInstallingProgress() { return stationInstallingProgress; }
    public void setStationInstallingProgress(int progress) { this.stationInstallingProgress = progress; }
    public int getStationDownloadingProgress() { return stationDownloadingProgress; }
    public void setStationDownloadingProgress(int progress) { this.stationDownloadingProgress = progress; }

    public QCL_Session getQdkSystem() { return qdkSystem; }
    public void setQdkSystem(QCL_Session session) { this.qdkSystem = session; }
    /** Whether the user of the logged-in system session is an administrator. */
    public boolean isAdminUser() { return qdkSystem != null && qdkSystem.isAdmin(); }

    public VlinkController1_1 getVlinkController() { return vlinkController; }
    public void setVlinkController(VlinkController1_1 controller) { this.vlinkController = controller; }

    public ArrayList<QCL_VolumeInfo> getVolumeInfoArrayList() { return volumeInfoArrayList; }
    /**
     * The given list becomes the live list: the getter returns it and the one-volume overload
     * appends to it.
     */
    public void setVolumeInfoArrayList(ArrayList<QCL_VolumeInfo> list) { this.volumeInfoArrayList = list; }
    /** Adds one volume to the list. */
    public void setVolumeInfoArrayList(QCL_VolumeInfo info) { this.volumeInfoArrayList.add(info); }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public Object getExtraInfo(String key) { return extraInfo.get(key); }
    public void setExtraInfo(String key, Object value) { extraInfo.put(key, value); }
}
