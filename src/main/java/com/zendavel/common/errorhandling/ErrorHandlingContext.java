package com.zendavel.common.errorhandling;

import java.util.HashMap;

/**
 * What one login attempt of the older screens reports back: the error code, the address it last
 * tried or was told to use, how long it took, and whether it was cancelled.
 */
public class ErrorHandlingContext {

    private int errorCode = 0;
    private volatile boolean cancelled = false;
    private boolean breakFlag = false;
    private String lastConnectIP = "";
    private long loginProcessTime = 0;
    private final HashMap<String, Object> extraInfo = new HashMap<>();
    private String targetName = "";

    public ErrorHandlingContext() {
    }

    /** The result of an action on one item (a file), named for the messages. */
    public ErrorHandlingContext(int errorCode, String targetName) {
        this.errorCode = errorCode;
        this.targetName = targetName == null ? "" : targetName;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Clears the result before another attempt (the extra info stays). */
    public void reset() {
        errorCode = 0;
        cancelled = false;
        breakFlag = false;
        lastConnectIP = "";
        loginProcessTime = 0;
    }

    public void cancel() {
        cancelled = true;
    }

    public void resetCancel() {
        cancelled = false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stop after the current kind of connection instead of trying the others. */
    public void setBreakFlag(boolean breakFlag) {
        this.breakFlag = breakFlag;
    }

    public boolean getBreakFlag() {
        return breakFlag;
    }

    public void setNewIP(String ip) {
        lastConnectIP = ip == null ? "" : ip;
    }

    public String getLastConnectIP() {
        return lastConnectIP;
    }

    public void setLoginProcessTime(long ms) {
        loginProcessTime = ms;
    }

    public long getLoginProcessTime() {
        return loginProcessTime;
    }

    public synchronized void setExtraInfo(String key, Object value) {
        extraInfo.put(key, value);
    }

    public synchronized Object getExtraInfo(String key) {
        return extraInfo.get(key);
    }
}
