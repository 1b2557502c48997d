package com.zendavel.common.util;

import com.lanmetro.common.library.util.QCL_EncodeStringHelper;

/** The older name of {@link QCL_EncodeStringHelper}. */
public class StringHelper extends QCL_EncodeStringHelper {
}
