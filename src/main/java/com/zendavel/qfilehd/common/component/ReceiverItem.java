package com.zendavel.qfilehd.common.component;

/**
 * One receiver of a shared team folder: its display name and share status.
 */
public class ReceiverItem {
    private String display_name = "";
    private int status;

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
