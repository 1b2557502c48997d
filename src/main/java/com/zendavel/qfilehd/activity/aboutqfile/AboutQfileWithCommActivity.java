package com.zendavel.qfilehd.activity.aboutqfile;

/**
 * The help-and-feedback entry of the tablet side menu: the tablet about screen (the "server" extra
 * it is started with is not needed there).
 */
public class AboutQfileWithCommActivity extends AboutQfileHD {
}
