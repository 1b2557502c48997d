/*
 * Groups integer file-status codes for display and for building query text. Codes 100 to 126 have
 * named constants here, while the smaller codes appear only as literals. A static initializer
 * fills the group arrays, sorts the ones that are searched, and builds a lookup from code to
 * folder status. The is-methods test whether a code belongs to a group. The get-methods render a
 * group as comma-separated, single-quoted values.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;

import java.util.Arrays;
import java.util.HashMap;

public class FileListDefineValue {
    public static final int DONE_RENAME = 100;
    public static final int DONE_DELETE = 101;
    public static final int DONE_MOVE = 102;
    public static final int DONE_MKDIR = 103;
    public static final int FAIL_RENAME = 104;
    public static final int FAIL_DELETE = 105;
    public static final int FAIL_MOVE = 106;
    public static final int FAIL_MKDIR = 107;
    public static final int DONE_DISABLE_FOLDERSYNC = 108;
    public static final int DONE_TARGET_FILE_NOT_EXIST = 109;
    public static final int DONE_FAILED_STORAGE_OUT_OF_SPACE = 110;
    public static final int DONE_FAILED_VOLUMN_READ_DELETABLE = 111;
    public static final int DONE_FILE_OVER_SIZE = 112;
    public static final int DONE_PAIR_FOLDER_PAUSE = 113;
    public static final int DONE_FAILED_CHARGING_ONLY = 114;
    public static final int DONE_FAILED_LIMIT_TRANSFER_SIZE = 115;
    public static final int DONE_FAILED_TRANSFER = 116;
    public static final int DONE_FAILED_NAS_FILE_ABNORMAL = 117;
    public static final int DONE_FAILED_NAS_QUOTA_ERROR = 118;
    public static final int DONE_FAILED_NAS_FILE_ILLEGAL_NAME = 119;
    public static final int DONE_FAILED_PAIR_FOLDER_IN_DEVICE_NOT_EXIST = 120;
    public static final int DONE_FAILED_ACCESS_SHARE_FOLDER_DENIED = 121;
    public static final int DONE_FAILED_RESTORE_BUT_FILE_NOT_EXIST_ON_NAS = 122;
    public static final int DONE_FAILED_DELETE_DUE_TO_FILE_NOT_EXIST_ON_NAS = 123;
    public static final int DONE_FAILED_HBS_WORKING = 124;
    public static final int DONE_FAILED_FILE_EXIST_ON_NAS = 125;
    public static final int DONE_FAILED_FOLDER_REACH_MAX_FILE_THRESHOLD = 126;
    /**
     * Filled once by the static block, so a code that is in none of the mapped groups has no entry
     * here. It is declared with its initializer before the static block, so the map already exists
     * when the loops there run.
     */
    private static HashMap<Integer, EnumUtil.PAIR_FOLDER_STATUS> StatusGroupMap = new HashMap<>();
    /**
     * Every group array is assigned in the static block. Any array passed to isInGroup must be
     * sorted, because membership is tested by binary search.
     */
    private static final int[] GroupDone;
    private static final int[] GroupFailManualRetry;
    private static final int[] GroupFailManualRetryButShowSynced;
    private static final int[] GroupFailAutoRetry;
    private static final int[] GroupProcessing;
    private static final int[] GroupSettingChange;
    private static final int[] GroupFailFolderNotFound;
    private static final int[] GroupQuickSyncRetry;
    private static final int[] GroupSessionError;
    
    /**
     * Returns null for codes outside GroupDone, GroupFailManualRetry, GroupFailAutoRetry and
     * GroupSettingChange. For example, 3 gives ERROR, but 999 gives null.
     */
    public final static EnumUtil.PAIR_FOLDER_STATUS getStatusGroup(int fileStatus) {
        return StatusGroupMap.get(fileStatus);
    }
    
    public final static boolean isDone(int fileStatus) {
        return isInGroup(GroupDone, fileStatus);
    }

    public final static boolean isWarning(int fileStatus) {
        return isInGroup(GroupSettingChange, fileStatus);
    }

    public final static boolean isFailManualRetry(int fileStatus) {
        return isInGroup(GroupFailManualRetry, fileStatus);
    }

    public final static boolean isFailAutoRetry(int fileStatus) {
        return isInGroup(GroupFailAutoRetry, fileStatus);
    }

    public final static boolean isProcessing(int fileStatus) {
        return isInGroup(GroupProcessing, fileStatus);
    }
    
    public final static String getDoneStatus() {
        return getDBQueryString(GroupDone);
    }

    public final static String getQuickSyncRetry() {
        return getDBQueryString(GroupQuickSyncRetry);
    }

    public final static String getInCompleteStatus() {
        return getDBQueryString(GroupFailAutoRetry);
    }

    public final static String getAllInCompleteStatus() {
        // Joins the auto-retry list and the manual-retry list, then appends 113, the value of
        // DONE_PAIR_FOLDER_PAUSE. Both lists are non-empty, so no empty item appears between the
        // commas.
        return getInCompleteStatus() + "," + getFailManualRetry() + ", '113'";
    }

    /**
     * Gives the same string as getDoneStatus, since both read GroupDone.
     */
    public final static String getCompleteStatus() {
        return getDBQueryString(GroupDone);
    }

    public final static String getFailManualRetry() {
        return getDBQueryString(GroupFailManualRetry);
    }

    /**
     * GroupFailManualRetryButShowSynced is empty, so this returns an empty string.
     */
    public final static String getFailManualRetryButShowSynced() {
        return getDBQueryString(GroupFailManualRetryButShowSynced);
    }


    public final static String getProcessingStatus() {
        return getDBQueryString(GroupProcessing);
    }

    public final static String getSessionErrorStatus() {
        return getDBQueryString(GroupSessionError);
    }

    public final static String getTransferringStatus() {
        // Hard-coded to the same two codes that isTransferring accepts.
        return "'1','4'";
    }

    public final static String getFailFolderNotFoundStatus() {
        // GroupFailFolderNotFound is not sorted, so this yields '109','3' in that order.
        return getDBQueryString(GroupFailFolderNotFound);
    }
    
    /**
     * Wraps each value in single quotes and separates the values with commas. j tracks the
     * position so that no comma follows the last value. Example: {2, 6} gives '2','6', and an
     * empty array gives an empty string.
     */
    private final static String getDBQueryString(int[] inputSet) {
        StringBuilder retStr = new StringBuilder();
        int j = 0;
        for (int i : inputSet) {
            retStr.append("'");
            retStr.append(i);
            if (j != (inputSet.length - 1)) {
                retStr.append("',");
            } else {
                retStr.append("'");
            }
            j++;
        }
        return retStr.toString();
    }
    
    private final static boolean isInGroup(int[] group, int fileStatus) {
        // binarySearch only answers correctly on a sorted array, which is why the static block
        // sorts every array passed here.
        return Arrays.binarySearch(group, fileStatus) >= 0;
    }
    
    
    static {
        // Each array is assigned inside the sort call, so the field holds the sorted array once
        // the call returns. GroupDone sorted is 2, 6, 11, 100, 101, 102, 103, 108, 113.
        Arrays.sort(GroupDone = new int[]{2, 6, 11
                , DONE_RENAME, DONE_DELETE, DONE_MOVE, DONE_MKDIR
                , DONE_DISABLE_FOLDERSYNC, DONE_PAIR_FOLDER_PAUSE
        });
        Arrays.sort(GroupFailManualRetry = new int[]{3, 8, 9, 12, 13, 14, 16
                , DONE_FAILED_STORAGE_OUT_OF_SPACE, DONE_FAILED_VOLUMN_READ_DELETABLE
                , DONE_FILE_OVER_SIZE, DONE_FAILED_LIMIT_TRANSFER_SIZE
                , DONE_FAILED_TRANSFER, DONE_FAILED_NAS_FILE_ABNORMAL, DONE_FAILED_NAS_QUOTA_ERROR
                , DONE_FAILED_NAS_FILE_ILLEGAL_NAME, DONE_FAILED_PAIR_FOLDER_IN_DEVICE_NOT_EXIST, DONE_FAILED_ACCESS_SHARE_FOLDER_DENIED
                , DONE_FAILED_RESTORE_BUT_FILE_NOT_EXIST_ON_NAS, DONE_FAILED_DELETE_DUE_TO_FILE_NOT_EXIST_ON_NAS
                , DONE_FAILED_HBS_WORKING, DONE_FAILED_FILE_EXIST_ON_NAS, DONE_FAILED_FOLDER_REACH_MAX_FILE_THRESHOLD
                , DONE_TARGET_FILE_NOT_EXIST
        });
        // This array and the three assigned after GroupSettingChange are left unsorted. They only
        // feed getDBQueryString, where order sets nothing but the output order.
        GroupFailManualRetryButShowSynced = new int[]{};
        Arrays.sort(GroupFailAutoRetry = new int[]{0, 1, 4, 5, 7, 10, 15
                , FAIL_RENAME, FAIL_DELETE, FAIL_MOVE, FAIL_MKDIR
                , DONE_FAILED_CHARGING_ONLY
        });
        Arrays.sort(GroupProcessing = new int[]{0, 1, 4, 10});
        Arrays.sort(GroupSettingChange = new int[]{7, DONE_FAILED_CHARGING_ONLY});
        GroupFailFolderNotFound = new int[]{DONE_TARGET_FILE_NOT_EXIST, 3};
        GroupQuickSyncRetry = new int[]{3};
        GroupSessionError = new int[]{3, 8, 9, 12, 14};

        // Later loops overwrite earlier entries. Codes 7 and 114 are in both GroupFailAutoRetry
        // and GroupSettingChange, so they end as WARING rather than SYNCING. The GroupProcessing
        // codes 0, 1, 4 and 10 all lie in GroupFailAutoRetry, so they map to SYNCING.
        for (int i : GroupDone) {
            StatusGroupMap.put(i, EnumUtil.PAIR_FOLDER_STATUS.SYNCED);
        }
        for (int i : GroupFailManualRetry) {
            StatusGroupMap.put(i, EnumUtil.PAIR_FOLDER_STATUS.ERROR);
        }
        for (int i : GroupFailAutoRetry) {
            StatusGroupMap.put(i, EnumUtil.PAIR_FOLDER_STATUS.SYNCING);
        }
        for (int i : GroupSettingChange) {
            StatusGroupMap.put(i, EnumUtil.PAIR_FOLDER_STATUS.WARING);
        }
    }


    public enum StatusGroup {
        GROUP_DONE,
        GROUP_FAIL_MANUAL_RETRY,
        GROUP_FAIL_AUTO_RETRY,
        GROUP_SETTING_CHANGE
    }

    public static String getFailRetryStatus()
    {
        // Formats seven values with %s, giving '0','4','3','9','13','110','105'.
        return String.format("'%s','%s','%s','%s','%s','%s','%s'", 0, 4
                , 3, 9
                , 13, DONE_FAILED_STORAGE_OUT_OF_SPACE
                , FAIL_DELETE);
    }

    public static String getWarningStatus()
    {
        // Gives '7','114', the same codes that isWarning tests through GroupSettingChange.
        return String.format("'%s','%s'", 7, DONE_FAILED_CHARGING_ONLY);
    }

    /**
     * Checks a fixed list by equality rather than through a group array, so no sort order applies.
     * It is true for 3, 7, 8, 9, 12, 13, 14, 15, 110 and 114.
     */
    public static boolean isFail(int fileStatus) {
        return fileStatus == 3
        || fileStatus == DONE_FAILED_STORAGE_OUT_OF_SPACE
        || fileStatus == DONE_FAILED_CHARGING_ONLY
        || fileStatus == 7
        || fileStatus == 8
        || fileStatus == 9
        || fileStatus == 12
        || fileStatus == 13
        || fileStatus == 14
        || fileStatus == 15;
    }

    /**
     * True for 8, 122, 123 and 126; every other code gives false.
     */
    public static boolean isFolderTaskListedAsIncomplete(int fileStatus) {
        if(fileStatus == 8) {
            return true;
        } else if(fileStatus == FileListDefineValue.DONE_FAILED_RESTORE_BUT_FILE_NOT_EXIST_ON_NAS
            ||fileStatus == FileListDefineValue.DONE_FAILED_DELETE_DUE_TO_FILE_NOT_EXIST_ON_NAS
            || fileStatus == FileListDefineValue.DONE_FAILED_FOLDER_REACH_MAX_FILE_THRESHOLD){
            return true;
        }

        return false;
    }

    public static boolean isTransferring(int fileStatus)
    {
        return (fileStatus == 1
                || fileStatus == 4);
    }
}
