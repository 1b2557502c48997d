package com.zendavel.common.util;

import com.lanmetro.common.library.util.QCL_FileSizeConvert;

/** The older name of {@link QCL_FileSizeConvert}. */
public class FileSizeConvert extends QCL_FileSizeConvert {
}
