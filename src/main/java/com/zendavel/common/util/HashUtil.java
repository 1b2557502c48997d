package com.zendavel.common.util;

import com.lanmetro.common.library.util.QCL_HashUtil;

/** The older name of {@link QCL_HashUtil}. */
public class HashUtil extends QCL_HashUtil {
}
