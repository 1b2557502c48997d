package com.zendavel.qfilehd.controller.common;

import com.zendavel.qfile.qsyncpro.common.nassystem.XMLGettersSettersGetAllMacAddressQsync;

/**
 * The network-setting parser of the tablet controllers; the same parsing as the Qsync one.
 */
public class XMLGettersSettersGetAllMacAddress extends XMLGettersSettersGetAllMacAddressQsync {
}
