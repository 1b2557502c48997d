package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.util;

import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;

/** The analytics library's name of {@link QCL_RegionUtil}. */
public class QCA_RegionUtil extends QCL_RegionUtil {
}
