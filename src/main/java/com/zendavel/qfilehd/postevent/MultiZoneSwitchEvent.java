package com.zendavel.qfilehd.postevent;

import com.zendavel.qfilehd.multizone.OutputDeviceInfo;

/**
 * Posted (as the obj of a QCL_MessageEvent with what 4) when the user picks another output device:
 * the new output mode (0 this device, 2, 3, 6-11 a NAS render device) and that device's state.
 */
public class MultiZoneSwitchEvent {
    private final int outputMode;
    private final OutputDeviceInfo outputDeviceInfo;

    public MultiZoneSwitchEvent(int outputMode, OutputDeviceInfo outputDeviceInfo) {
        this.outputMode = outputMode;
        this.outputDeviceInfo = outputDeviceInfo;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public OutputDeviceInfo getOutputDeviceInfo() {
        return outputDeviceInfo;
    }
}
