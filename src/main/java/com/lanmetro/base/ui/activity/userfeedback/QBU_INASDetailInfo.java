package com.lanmetro.base.ui.activity.userfeedback;

/** What a feedback page reports about the NAS in use. */
public interface QBU_INASDetailInfo {
    String getFirmwareVersion();

    String getNASModel();

    String getNASDisplay();

    String getStationName();

    String getStationVersion();
}
