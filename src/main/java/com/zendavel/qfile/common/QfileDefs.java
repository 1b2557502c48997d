/*
 * Shared string constants for home and sync folder paths, their display forms, a team-folder
 * scheme and prefix, the local file scheme, and keys for cloud storage virtual paths.
 */
package com.zendavel.qfile.common;

public class QfileDefs {

    public static final String HOME_FOLDER_PATH = "/home";
    public static final String MULTIMEDIA_FOLDER_PATH = "/Multimedia";
    public static final String QSYNC_HOME_FOLDER_NAME = "home";
    public static final String QSYNC_FOLDER_NAME = ".Qsync";
    /**
     * Equals HOME_FOLDER_PATH joined by a slash to QSYNC_FOLDER_NAME; the _END_SEP forms add a
     * trailing slash, which lets a startsWith test match only entries inside the folder and not a
     * sibling such as /home/.QsyncOld.
     */
    public static final String QSYNC_FOLDER_PATH = "/home/.Qsync";
    public static final String QSYNC_FOLDER_PATH_END_SEP = "/home/.Qsync/";
    /**
     * Holds the same strings as QSYNC_FOLDER_PATH and its slash-ended form.
     */
    public static final String QSYNC_REAL_PATH_PREFIX = "/home/.Qsync";
    public static final String QSYNC_REAL_PATH_PREFIX_END_SEP = "/home/.Qsync/";
    public static final String QSYNC_TEAM_FOLDER_NAME = ".Qtf_TeamFolder";
    public static final String QSYNC_TEAM_FOLDER_PATH = "/.Qtf_TeamFolder";
    /**
     * Built from QSYNC_FOLDER_PATH_END_SEP, then QSYNC_TEAM_FOLDER_NAME, then a closing slash.
     */
    public static final String QSYNC_TEAM_FOLDER_PATH_PREFIX = "/home/.Qsync/.Qtf_TeamFolder/";
    /**
     * Display counterparts: QSYNC_DISP_PATH_PREFIX is QSYNC_DISP with a leading slash, the same
     * value as QSYNC, and the _END_SEP form and this prefix add a trailing slash.
     */
    public static final String QSYNC_TEAM_FOLDER_DISPLAY_PREFIX = "/Qsync/";
    public static final String QSYNC_DISP = "Qsync";
    public static final String QSYNC = "/Qsync";
    public static final String QSYNC_DISP_PATH_PREFIX = "/Qsync";
    public static final String QSYNC_DISP_PATH_PREFIX_END_SEP = "/Qsync/";
    public static final String QSYNC_TEAM_FOLDER_PAIR_LOCAL_PREFIX = "team_";
    /**
     * QSYNC_TEAM_FOLDER_PATH_QTF_PREFIX followed by ://, in the same form as LOCAL_FILE_PREFIX.
     */
    public static final String QSYNC_TEAM_FOLDER_PATH_QTF = "qtf://";
    public static final String QSYNC_TEAM_FOLDER_PATH_QTF_PREFIX = "qtf";
    public static final String LOCAL_FILE_PREFIX = "file://";
    /**
     * Each of the four keys below extends this value with an underscore and a suffix.
     */
    public static final String CLOUD_STORAGE_VIRTUAL_PATH = "virtual_path";
    public static final String CLOUD_STORAGE_PATH_RECENT_FILE = "virtual_path_recent_file";
    public static final String CLOUD_STORAGE_PATH_RECYCLE_BIN = "virtual_path_recycle_bin";
    public static final String CLOUD_STORAGE_PATH_MY_SPACES = "virtual_path_my_spaces";
    public static final String CLOUD_STORAGE_PATH_SEARCH_RESULT = "virtual_path_search_result";
}
