package com.zendavel.common.qtshttpapi.loginmanager;

import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;

/** The loginmanager's name of {@link QCL_IPInfoItem}. */
public class IPInfoItem extends QCL_IPInfoItem {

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
}
