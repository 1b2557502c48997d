/*
 * Distinct integer codes from 1 to 10 that name what a folder selection is for: copying or moving
 * one or many files, picking a folder for saving, extracting or photo auto upload, or an advanced
 * search path.
 */
package com.zendavel.qfile.ui.main.filetransfer.qsyncpro.folderSelector;

public class FolderSelectorExtraAction {
    public static final int MODE_COPY_FILE = 1;
    public static final int MODE_MOVE_FILE = 2;
    public static final int MODE_PICK_FOLDER = 3;
    public static final int MODE_MULTICOPY_FILE = 4;
    public static final int MODE_MULTIMOVE_FILE = 5;
    public static final int MODE_PICK_PHOTO_AUTO_UPLOAD_FOLDER = 6;
    public static final int MODE_PICK_FOLDER_TO_SAVE_DATA = 7;
    public static final int MODE_PICK_FOLDER_TO_EXTRACT = 8;
    public static final int MODE_PICK_FOLDER_TO_SAVE_DATAS = 9;
    public static final int MODE_SELECT_ADVANCED_SEARCH_PATH = 10;
}
