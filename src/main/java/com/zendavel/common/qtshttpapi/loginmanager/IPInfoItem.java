package com.zendavel.common.qtshttpapi.loginmanager;

import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;

/**
 * The loginmanager's name of {@link QCL_IPInfoItem}, with what a probe of the address found: the
 * firmware it reported, the probe's result code (urlStatus, an ErrorCode value) and the common
 * name of its certificate.
 */
public class IPInfoItem extends QCL_IPInfoItem {
    private String firmware = "";
    private int urlStatus = 0;
    private String certificateCommonName = "";

    public IPInfoItem() {
    }

    /** A copy of item's address, port and kinds. */
    public IPInfoItem(QCL_IPInfoItem item) {
        super(item);
    }

    public IPInfoItem(String address, String port, int mappedPort, int connectIPType, int portType,
                      boolean forceSSL, boolean useUserInputPort) {
        super(address, port, mappedPort, connectIPType, portType, forceSSL, useUserInputPort);
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getUrlStatus() {
        return urlStatus;
    }

    public void setUrlStatus(int urlStatus) {
        this.urlStatus = urlStatus;
    }

    public void setCertificateCommonName(String certificateCommonName) {
        this.certificateCommonName = certificateCommonName;
    }
}
