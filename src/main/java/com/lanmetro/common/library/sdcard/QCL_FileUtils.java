package com.lanmetro.common.library.sdcard;

import org.apache.commons.io.FileUtils;

/** The common library's file operations: those of commons-io {@link FileUtils}. */
public class QCL_FileUtils extends FileUtils {
}
