package com.zendavel.common.errorhandling;

import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;

/** The login and NAS error codes of the loginmanager, and its firmware check. */
public class ErrorCode {

    /** Whether the NAS firmware is at least the required version. */
    public static boolean validNASFWversion(String requiredVersion, String currentVersion) {
        return QCL_FirmwareParserUtil.validNASFWversion(requiredVersion, currentVersion);
    }
}
