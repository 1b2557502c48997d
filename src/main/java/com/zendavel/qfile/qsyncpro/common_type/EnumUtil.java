/*
 * Groups the enums the sync code shares for pair-folder state, pause reasons, filtering, log
 * actions and display targets. Some carry explicit int codes read through getValue; others are
 * used by their ordinal, so inserting or reordering those constants changes any value that was
 * stored from ordinal().
 */
package com.zendavel.qfile.qsyncpro.common_type;

public final class EnumUtil {
    /**
     * PairFolderInfo stores a status as this enum's ordinal and maps it back through values(), so
     * a stored or parcelled status is only read correctly while the constant order stays the same.
     */
    public enum PAIR_FOLDER_STATUS {
        UNKNOWN,
        LOGGED_OUT,
        PAUSE,
        DISCONNECT,
        CONNECTING,
        QPKG_PREPARING,
        SYNCING,
        SYNCING_PREPARING,
        WARING,
        ERROR_GLOBAL,
        ERROR_PAUSED,
        ERROR_ACCESS_DENY,
        ERROR_MANUALLY_BUT_SHOW_SYNCED,
        ERROR,
        MIGRATING,
        SYNCED,
        INFO
    }
    /**
     * Each constant's ordinal is a bit position in PairFolderInfo.pauseBy; for example,
     * BY_FOLDER_LOCKED at ordinal 3 is mask 8. The int shift used there only covers ordinals 0 to
     * 30.
     */
    public enum PAIR_FOLDER_PAUSE_BY {
        BY_NONE,
        BY_PAUSE_AND_RESUME,
        BY_ERROR_PAUSED,
        BY_FOLDER_LOCKED,
        BY_LOCAL_PAIR_FOLDER_LOST,
        BY_NAS_PAIR_FOLDER_LOST,
        BY_LOGGED_OUT,
        BY_FORCE_FULL_SCAN
    }

    public enum SHARE_FOLDER_STATUS{
        NORMAL,
        NO_ACCESS_PERMISSION,
        FOLDER_LOCK,
        VOLUME_LOCK,
        VOLUME_ENCRYPT
    }
    public enum SyncMethod {
        Both,
        UploadOnly,
        DownloadOnly
    }

    public enum ResultSelectPairFolder {
       RESULT_OK,
       CONTAIN_SYNC_THIS_FOLDER,
       HAD_SET_AS_SYNC_FOLDER,
       HAD_SET_BY_AUTO_UPLOAD,
        CONTAIN_OFFLINE_BROWSING_FILE
    }

    public enum STATUS_SHOW_AT {
        FILE_TRANSFER_DIALOG,
        PAIR_FOLDER_MANAGEMENT,
        BACKGROUND_TASK
    }

    public enum FilterReason {
        FILTER_NONE,
        FILTER_EMPTY_PATH,
        FILTER_PAUSE_DISABLED_SYNC_FOLDER,
        FILTER_DEFAULT_NOT_SYNC_FOLDER,
        FILTER_REMOTE_PATH_IN_BLACK_LIST,
        FILTER_NOT_SYNC_FOLDER,
        FILTER_FILE_NAME,
        FILTER_SMART_DELETE
    }

    public enum DbBlackListAddBy {
        BY_SIBLING_FOLDER,
        BY_SELECT_SYNC
    }
    /**
     * Codes are fixed in the constructor and read through getValue, so reordering the constants
     * does not change them; they run from 0 to 8 in declaration order.
     */
    public enum LogDisplayAction {
        FILE_ADDED(0),
        FILE_DELETED(1),
        FILE_RENAMED(2),
        FILE_EDITED(3),
        FILE_MOVED(4),
        FOLDER_ADDED(5),
        FOLDER_DELETED(6),
        FOLDER_RENAMED(7),
        FOLDER_MOVED(8);
        private int value;

        LogDisplayAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    /**
     * The codes are not consecutive, since 4, 6 and 8 have no constant, so a code cannot be used
     * as an index into values().
     */
    public enum LogAction {
        ALL(0),
        DOWNLOAD(1),
        UPLOAD(2),
        RENAME(3),
        DELETE(5),
        MOVE(7),
        CREATE(9);
        private int value;

        LogAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LogUpdateAt {
        NONE(0),
        LOCAL(1),
        REMOTE(2);
        private int value;
        LogUpdateAt(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }


    public enum INCOMPLETE_CONDITION {
        TYPE_ALL,
        TYPE_AUTO_RETRY,
        TYPE_PRESS_QUICK_SYNC
    }
}
