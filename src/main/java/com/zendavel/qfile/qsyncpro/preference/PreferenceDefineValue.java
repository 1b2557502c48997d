/*
 * Holds conflict-policy codes, preference key names, policy-source codes, and ordered arrays of
 * conflict policies used as option lists.
 */
package com.zendavel.qfile.qsyncpro.preference;

public class PreferenceDefineValue
{
    /**
     * A value of 0 appears in none of the option arrays below.
     */
    public static final int CONFLICT_POLICY_UNKNOWN = 0;
    //Rename the local file.
    public static final int CONFLICT_POLICY_RENAME_LOCAL_FILE = 1;
    //Rename the file on the NAS OS.
    public static final int CONFLICT_POLICY_RENAME_FILE_ON_THE_NAS = 2;
    //Replace the file on the NAS OS with the local file.
    public static final int CONFLICT_POLICY_REPLACE_FILE_ON_THE_NAS_WITH_LOCAL_FILE = 3;
    //Replace the local file with the file on the NAS OS.
    public static final int CONFLICT_POLICY_REPLACE_LOCAL_FILE_WITH_FILE_ON_THE_NAS = 4;
    //Let me decide for each file.
    public static final int CONFLICT_POLICY_LET_ME_DECIDE_FOR_EACH_FILE = 5;

    /**
     * Key names for stored preference values.
     */
    public static final String PREFERENCES_HINT_NEED_SET_PASSWD = "hint_need_set_passwd";
    public static final String PREFERENCES_MEDIA_STORE_LAST_INDEX = "media_store_last_index";

    /**
     * These codes start at 1 and have no zero value.
     */
    public static final int POLICY_DEVICE = 1;
    public static final int POLICY_CENTRAL_CONTROL = 2;
    public static final int POLICY_CENTRAL_CONTROL_USER_DEFINE = 3;
    public static final int POLICY_CENTRAL_CONTROL_NO_SET_PASSWD = 4;

    /**
     * The array order differs from the numeric order, so an index is not a policy code. Here index
     * 0 holds 5, and index 1 holds 2.
     */
    public static final int[] mOptionOrder = new int[]{CONFLICT_POLICY_LET_ME_DECIDE_FOR_EACH_FILE,
            CONFLICT_POLICY_RENAME_FILE_ON_THE_NAS,
            CONFLICT_POLICY_RENAME_LOCAL_FILE,
            CONFLICT_POLICY_REPLACE_FILE_ON_THE_NAS_WITH_LOCAL_FILE,
            CONFLICT_POLICY_REPLACE_LOCAL_FILE_WITH_FILE_ON_THE_NAS};

    /**
     * The same list without "let me decide", so index 0 holds RENAME_FILE_ON_THE_NAS (2).
     */
    public static final int[] mOptionOrderUserSelect = new int[]{CONFLICT_POLICY_RENAME_FILE_ON_THE_NAS,
            CONFLICT_POLICY_RENAME_LOCAL_FILE,
            CONFLICT_POLICY_REPLACE_FILE_ON_THE_NAS_WITH_LOCAL_FILE,
            CONFLICT_POLICY_REPLACE_LOCAL_FILE_WITH_FILE_ON_THE_NAS};

    /**
     * Keeps only the policies that change the local copy.
     */
    public static final int[] mOptionOrderUserSelectDownloadOnly = new int[]{
            CONFLICT_POLICY_RENAME_LOCAL_FILE,
            CONFLICT_POLICY_REPLACE_LOCAL_FILE_WITH_FILE_ON_THE_NAS};

    /**
     * Keeps only the policies that change the copy on the NAS.
     */
    public static final int[] mOptionOrderUserSelectUploadOnly = new int[]{CONFLICT_POLICY_RENAME_FILE_ON_THE_NAS,
            CONFLICT_POLICY_REPLACE_FILE_ON_THE_NAS_WITH_LOCAL_FILE};
}
