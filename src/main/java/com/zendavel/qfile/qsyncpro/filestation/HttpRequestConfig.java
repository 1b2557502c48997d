/*
 * Holds the URL templates for requests to a NAS's CGI scripts, as string constants with format
 * slots for host, port, session id and operation arguments. Every template starts at "://", so a
 * scheme has to go in front, and its first two slots are always host then port. Most operations
 * come twice: FS_ constants aim at the filemanager CGI, QS_ constants at the qsync CGI. Login and
 * two-step verification go to the shared authLogin.cgi. getCgiFile chooses between the two script
 * paths from a version name, and the POST_COMMAND_ fragments repeat the check tails of the delete
 * templates.
 */
package com.zendavel.qfile.qsyncpro.filestation;

import com.zendavel.qfile.qsyncpro.core.SyncUtils;

/**
 * Has no instance state; every member is static and is reached through the class name.
 */
public class HttpRequestConfig {

    private static final String AppName = "Qsync";
    /**
     * Slots after host and port are user, pwd and service, in that order. Each value lands in the
     * query as given, so a user or password holding '&', '=' or spaces has to be URL-encoded
     * first, or the query splits in the wrong places.
     */
    public static final String SYSTEM_COMMAND_LOGIN = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&service=%s";

    /**
     * Takes only host and port and has no query, while the sysinfo form below adds the session id
     * as its third slot.
     */
    public static final String SYSTEM_COMMAND_GET_INFO = "://%s:%s/cgi-bin/authLogin.cgi";
    public static final String SYSTEM_COMMAND_GET_INFO_WITH_SID = "://%s:%s/cgi-bin/sysinfoReq.cgi?subfunc=info&sid=%s";

    /**
     * Directory prefix ending in '/' with host and port slots only; a script name goes after it
     * once formatted.
     */
    public static final String FS_BASE = "://%s:%s/cgi-bin/filemanager/";
    public static final String FS_COMMAND_VERIFY_NAS_STATUS = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?sid=%s";
    /**
     * Needs no session id: besides host and port it takes only the user name.
     */
    public static final String FS_COMMAND_GET_NAS_UID_WITHOUT_LOGIN = "://%s:%s/cgi-bin/filemanager/qsyncPrepare.cgi?&user=%s";
    public static final String FS_COMMAND_GET_NAS_UID = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_nas_uid&sid=%s";
    /**
     * Points at the backup qboxRequest.cgi rather than filemanager, and its apply and enable flags
     * are fixed to 1; only the session id is variable.
     */
    public static final String FS_COMMAND_ENABLE_QSYNC_STATION = "://%s:%s/cgi-bin/backup/qboxRequest.cgi?subfunc=qbox&apply=1&setQboxGeneral=1&Qbox_enable=1&sid=%s";
    /**
     * Ends at the script name with no '?' and no func, so it carries nothing but host and port.
     */
    public static final String FS_COMMAND_GET_FILE_STATION_VERSION = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi";

    public static final String FS_COMMAND_TRASH_RECOVERY = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=trash_recovery&sid=%s&source_path=%s&source_file=%s&mode=%s&source_total=1";
    public static final String FS_COMMAND_GET_NAS_STATUS = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_nas_status&sid=%s";
    /**
     * The size slot is %d, so with String.format it needs an integer argument; a String there
     * throws IllegalFormatConversionException.
     */
    public static final String FS_COMMAND_GET_THUMBNAIL = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_thumb&sid=%s&path=%s&name=%s&size=%d";
    public static final String FS_COMMAND_GET_AD_INFO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_ad_info&sid=%s";

    /**
     * limit and start are integer slots, filled in template order. For example,
     * String.format(FS_COMMAND_GET_LIST_IN_FOLDER, "nas", "8080", sid, path, 50, 0) yields
     * "://nas:8080/cgi-bin/filemanager/utilRequest.cgi?func=get_list&sid=...&path=...&limit=50&start=0&no_check_h265=1".
     */
    public static final String FS_COMMAND_GET_LIST_IN_FOLDER = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=get_list&sid=%s&is_iso=0&list_mode=all&path=%s&limit=%d&start=%d&no_check_h265=1";
    public static final String FS_COMMAND_GET_QUOTA_INFO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_quota_info&sid=%s&get_all=1";
    public static final String FS_COMMAND_GET_MEDIA_FILE_LITE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=stat&sid=%s&path=%s&file_total=%s&file_name=%s";
    /**
     * Identical to the lite form plus "&detail=1&media=1", so the same five arguments after host
     * and port fit both.
     */
    public static final String FS_COMMAND_GET_MEDIA_FILE_MORE_INFO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=stat&sid=%s&path=%s&file_total=%s&file_name=%s&detail=1&media=1";
    /**
     * Fixes file_total to 1 and takes get_privilege as its last slot, unlike the stat forms above,
     * where file_total is a slot.
     */
    public static final String FS_COMMAND_STAT_ONE_FILE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=stat&sid=%s&path=%s&file_total=1&file_name=%s&get_privilege=%s";
    public static final String FS_COMMAND_GET_DOWNLOAD_FILE_PREFIX = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?";
    public static final String FS_COMMAND_GET_DOWNLOAD_FILE_POSTFIX = "func=download&sid=%s&isfolder=0&source_path=%s&source_file=%s&source_total=%d";
    /**
     * The prefix stops at '?' and the postfix starts at "func=", so the join is one template
     * taking sid, source_path, source_file and an integer source_total after host and port.
     * isfolder is fixed to 0.
     */
    public static final String FS_COMMAND_GET_DOWNLOAD_FILE = FS_COMMAND_GET_DOWNLOAD_FILE_PREFIX + FS_COMMAND_GET_DOWNLOAD_FILE_POSTFIX;
    /**
     * Unlike the joined download template, isfolder, offset and compress are %s slots here, and
     * source_total is fixed to 1.
     */
    public static final String FS_COMMAND_DOWNLOAD_ONE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=download&sid=%s&isfolder=%s&source_total=1&source_path=%s&source_file=%s&offset=%s&compress=%s";

    /**
     * lower and upper are plain %s slots, so any value that String.valueOf renders is accepted.
     */
    public static final String FS_COMMAND_GET_MY_EVENT = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_my_event&sid=%s&event_type=%s&event_status=%s&lower=%s&upper=%s";
    public static final String FS_COMMAND_REMOVE_EVENT = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_remove_event&sid=%s&event_id=%s";

    //Share Folder
    public static final String FS_COMMAND_FOLDER_CAN_SHARE_TO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_team_folder_check_nested&sid=%s&path=%s";
    public static final String FS_COMMAND_UNSHARE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_unshare&sid=%s&share_id=%s";
    public static final String FS_COMMAND_GET_SHARE_INFO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_info&sid=%s&file=%s";
    public static final String FS_COMMAND_GET_SHARE_PATH = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_path&sid=%s&share_id=%s";
    /**
     * Slot order after sid is share_id, lower, upper, user_type, netbios, domain, filter. In
     * FS_COMMAND_GET_USER_LIST, user_type comes before lower and upper, so the arguments cannot be
     * passed in the same order to both.
     */
    public static final String FS_COMMAND_GET_SHARE_MEMBER = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_share_member&sid=%s&share_id=%s&lower=%s&upper=%s&user_type=%s&netbios=%s&domain=%s&filter=%s";
    public static final String FS_COMMAND_SET_SHARE_MEMBER = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_set_share_member&sid=%s&share_id=%s&user_number=%s";
    public static final String FS_COMMAND_SHARE_TO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_share_to&sid=%s&target_number=%s&file=%s";
    public static final String FS_COMMAND_ACCEPT_SHARE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_accept_share&sid=%s&event_id=%s";
    public static final String FS_COMMAND_LEAVE_SHARE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_leave_share&sid=%s&event_id=%s";
    public static final String FS_COMMAND_DENY_SHARE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_deny_share&sid=%s&event_id=%s";
    public static final String FS_COMMAND_KICKOUT_SHARE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_kickout_share&sid=%s&event_id=%s";
    public static final String FS_COMMAND_GET_USER_LIST = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_user_list&sid=%s&user_type=%s&lower=%s&upper=%s&netbios=%s&domain=%s&filter=%s";

    //move,delete and rename
    public static final String FS_COMMAND_RENAME_FILE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=rename&sid=%s&path=%s&source_name=%s&dest_name=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
    /**
     * The file forms of rename, move and delete set check_qbox_file_type=0 and end with size and
     * time slots. Argument order differs: rename puts path before source_name, while move puts
     * source_file before source_path.
     */
    public static final String FS_COMMAND_MOVE_FILE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=move&sid=%s&source_file=%s&source_total=1&source_path=%s&dest_path=%s&mode=0&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
    public static final String FS_COMMAND_DELETE_FILE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";

    /**
     * The folder forms set check_qbox_file_type=1 and stop at check_qbox_file_path, so they take
     * two fewer arguments than their file counterparts.
     */
    public static final String FS_COMMAND_RENAME_FOLDER = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=rename&sid=%s&path=%s&source_name=%s&dest_name=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
    public static final String FS_COMMAND_MOVE_FOLDER = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=move&sid=%s&source_file=%s&source_total=1&source_path=%s&dest_path=%s&mode=0&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
    public static final String FS_COMMAND_DELETE_FOLDER = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";

    public static final String FS_COMMAND_GET_POLICY = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_policy&sid=%s";
    public static final String FS_COMMAND_SET_POLICY = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_set_policy&sid=%s&share_policy=%s";
    public static final String FS_COMMAND_GET_QBOX_INFO = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_qbox_info&sid=%s";
    public static final String FS_COMMAND_GET_SYNCING_FOLDER_LIST = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_syncing_folder_list&sid=%s";

    /**
     * Start takes a channel and done takes a number, each after the session id.
     */
    public static final String FS_COMMAND_SYNC_START = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_sync_start&sid=%s&channel=%s";
    public static final String FS_COMMAND_SYNC_DONE = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_sync_done&sid=%s&number=%s";

    public static final String FS_COMMAND_GET_PROGRESS = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=qbox_get_progress&sid=%s&pid=%s";

    /**
     * Uses the qsync script but the filemanager function name qbox_get_share_path, taking the same
     * sid and share_id as FS_COMMAND_GET_SHARE_PATH.
     */
    public static final String S1_COMMAND_GET_SHARE_PATH = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_share_path&sid=%s&share_id=%s";

    /**
     * Parallel to FS_BASE: host and port only, ending in '/' under the qsync directory.
     */
    public static final String QS_BASE = "://%s:%s/cgi-bin/qsync/";
    public static final String QS_COMMAND_VERIFY_NAS_STATUS = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?sid=%s";
    public static final String QS_COMMAND_VERIFY_NAS_STATUS_NO_SID = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi";
    public static final String QS_COMMAND_GET_AUTHSID = "://%s:%s/cgi-bin/qsync/authLogin.cgi?user=%s&serviceKey=1&pwd=%s=&r=1";
    /**
     * qbox_computer already has the literal "Qsync-" before its slot, so the slot takes only the
     * rest; "PC01" becomes "Qsync-PC01". This form authenticates by sid, while the next takes user
     * and pwd in its place.
     */
    public static final String QS_COMMAND_LOGIN_QSYNC_USE_AUTHSID = "://%s:%s/cgi-bin/qsync/qsyncsrv_login.cgi?sid=%s&qbox_user=%s&qbox_computer=Qsync-%s&uid=%s&qbox_device_type=%s&Qsync_client_version=%s";
    public static final String QS_COMMAND_LOGIN_QSYNC = "://%s:%s/cgi-bin/qsync/qsyncsrv_login.cgi?user=%s&pwd=%s&qbox_user=%s&qbox_computer=Qsync-%s&uid=%s&qbox_device_type=%s&Qsync_client_version=%s";
    /**
     * remme is the last slot and is %d, so it needs an integer. The qtoken variant replaces pwd
     * with qtoken and keeps the same slot count.
     */
    public static final String QS_VERIFICATION_AUTHENTICATION = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
    public static final String QS_VERIFICATION_AUTHENTICATION_USE_QTOKEN = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&qtoken=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
    /**
     * The code and answer variants add one slot between pwd and the fixed flags, so the arguments
     * run user, pwd, code or answer, then the integer remme.
     */
    public static final String QS_STEP_VERIFICATION_AUTHENTICATION_SECURITY_CODE = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&security_code=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
    public static final String QS_STEP_VERIFICATION_AUTHENTICATION_SECURITY_ANSWER = "://%s:%s/cgi-bin/authLogin.cgi?user=%s&pwd=%s&security_answer=%s&serviceKey=1&service=1&force_to_check_2sv=1&remme=%d";
    /**
     * Has no remme slot; q_lang follows pwd. The mail form after it likewise ends at pwd.
     */
    public static final String QS_COMMAND_GET_SECURITY_QUESTION = "://%s:%s/cgi-bin/authLogin.cgi?get_question=1&user=%s&pwd=%s&q_lang=%s&serviceKey=1&service=1&force_to_check_2sv=1";
    public static final String QS_COMMAND_SEND_EMERGENCY_CODE_BY_MAIL = "://%s:%s/cgi-bin/authLogin.cgi?send_mail=1&user=%s&pwd=%s&serviceKey=1&service=1&force_to_check_2sv=1";
    public static final String QS_COMMAND_GET_AD_INFO = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_ad_info&sid=%s";
    public static final String QS_COMMAND_GET_THUMBNAIL = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_thumb&sid=%s&path=%s&name=%s&size=%d&option=3";
    public static final String QS_COMMAND_GET_NAS_STATUS = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_nas_status&sid=%s";
    public static final String QS_COMMAND_GET_NAS_UID = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_nas_uid&sid=%s";
    /**
     * Needs no session id: besides host and port it takes only the user name.
     */
    public static final String QS_COMMAND_GET_NAS_UID_WITHOUT_LOGIN = "://%s:%s/cgi-bin/qsync/qsyncsrvPrepare.cgi?&user=%s";

    /**
     * Goes to qboxRequest.cgi under qsync. After sid the slots run lower, upper, filteruser,
     * computer, filteraction, keyword and type.
     */
    public static final String QS_COMMAND_GET_ALL_QSYNC_LOG = "://%s:%s/cgi-bin/qsync/qboxRequest.cgi?sid=%s&subfunc=qbox&sort=1&genQboxLog=1&lower=%s&upper=%s&filteruser=%s&computer=%s&filteraction=%s&keyword=%s&type=%s";

    /**
     * The QS share calls use qbox_team_folder_ function names. Accept, leave and deny take
     * share_id, and accept also takes display_name first, where the FS forms take event_id.
     */
    public static final String QS_COMMAND_GET_MY_EVENT = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_list&sid=%s&event_type=%s&event_status=%s&lower=%s&upper=%s";
    public static final String QS_COMMAND_FOLDER_CAN_SHARE_TO = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_check_nested&sid=%s&path=%s";
    public static final String QS_COMMAND_ACCEPT_SHARE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_accept_share&sid=%s&display_name=%s&share_id=%s";
    public static final String QS_COMMAND_LEAVE_SHARE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_leave_share&sid=%s&share_id=%s";
    public static final String QS_COMMAND_DENY_SHARE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_deny_share&sid=%s&share_id=%s";
    public static final String QS_COMMAND_GET_USER_LIST = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_user_list&sid=%s&user_type=%s&lower=%s&upper=%s&netbios=%s&domain=%s&filter=%s";
    public static final String QS_COMMAND_GET_SHARE_INFO = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_info&sid=%s&path=%s";
    public static final String QS_COMMAND_UNSHARE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_unshare_ex&sid=%s&share_id=%s";
    public static final String QS_COMMAND_SHARE_TO = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_share_to&sid=%s&target_number=%s&file=%s";
    public static final String QS_COMMAND_DELETE_SHARE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_delete_share&sid=%s&user=%s&share_id=%s";

    /**
     * Same slot order as the FS listing but without is_iso and no_check_h265.
     */
    public static final String QS_COMMAND_GET_LIST_IN_FOLDER = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_list&sid=%s&list_mode=all&path=%s&limit=%d&start=%d";
    public static final String QS_COMMAND_GET_PROGRESS = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_progress&sid=%s&pid=%s";
    /**
     * Both QS delete forms go to utilRequest.cgi under qsync, not to qsyncsrv.cgi.
     */
    public static final String QS_COMMAND_DELETE_FOLDER = "://%s:%s/cgi-bin/qsync/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
    public static final String QS_COMMAND_DELETE_FILE = "://%s:%s/cgi-bin/qsync/utilRequest.cgi?func=delete&sid=%s&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
    public static final String QS_COMMAND_GET_QUOTA_INFO = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_quota_info&sid=%s&get_all=1";
    public static final String QS_COMMAND_GET_SYNCING_FOLDER_LIST = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_syncing_folder_list&sid=%s";
    public static final String QS_COMMAND_GET_MEDIA_FILE_LITE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=stat&sid=%s&path=%s&file_total=%s&file_name=%s";
    public static final String QS_COMMAND_GET_DOWNLOAD_FILE_POSTFIX = "func=download&sid=%s&isfolder=0&source_path=%s&source_file=%s&source_total=%d";
    public static final String QS_COMMAND_GET_DOWNLOAD_FILE_PREFIX = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?";
    /**
     * The postfix text matches the FS download postfix, so only the prefix path tells the two
     * joined templates apart.
     */
    public static final String QS_COMMAND_GET_DOWNLOAD_FILE = QS_COMMAND_GET_DOWNLOAD_FILE_PREFIX + QS_COMMAND_GET_DOWNLOAD_FILE_POSTFIX;
    public static final String QS_COMMAND_GET_POLICY = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_get_policy&sid=%s";
    public static final String QS_COMMAND_SET_POLICY = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_set_policy&sid=%s&share_policy=%s";
    public static final String QS_COMMAND_SET_SHARE_MEMBER = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_set_member&sid=%s&share_id=%s&user_number=%s";
    public static final String QS_COMMAND_TRASH_RECOVERY = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=trash_recovery&sid=%s&source_path=%s&source_file=%s&mode=%s&source_total=1";
    public static final String QS_COMMAND_GET_SHARE_MEMBER = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_team_folder_get_member&sid=%s&share_id=%s&lower=%s&upper=%s&user_type=%s&netbios=%s&domain=%s&filter=%s";
    public static final String QS_COMMAND_SYNC_START = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_sync_start&sid=%s&channel=%s";
    public static final String QS_COMMAND_SYNC_DONE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_sync_done&sid=%s&number=%s";
    public static final String QS_COMMAND_REMOVE_EVENT = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=qbox_remove_event&sid=%s&event_id=%s";
    public static final String QS_COMMAND_CAYIN_TRANSCODE = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=get_transcode_information&sid=%s";


    // Qsync cluster servers are served by the qsync CGI, others by the File Station CGI
    public static final String getCgiFile(String versionName) {
        // The branch rests wholly on SyncUtils.isUseQsyncClustor(versionName). Either result is a
        // path starting at "/cgi-bin/" and ending in '?', with no scheme, host or port, so the
        // query can follow it at once.
        if (SyncUtils.isUseQsyncClustor(versionName)) {
            return "/cgi-bin/qsync/qsyncsrv.cgi?";
        }
        return "/cgi-bin/filemanager/utilRequest.cgi?";
    }

    /**
     * Begins with '&' and holds no func or sid, so it only completes a query that already has
     * them. Its text is the same as the tail of FS_COMMAND_DELETE_FILE from file_name on.
     */
    public static final String POST_COMMAND_CHECK_FILE = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
    /**
     * Matches the tail of FS_COMMAND_DELETE_FOLDER from file_name on, with no size or time slots.
     */
    public static final String POST_COMMAND_CHECK_FOLDER = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
    /**
     * A single integer slot, so with String.format it needs an int or long, not a String.
     */
    public static final String COMMAND_PARAM_REMME = "&remme=%d";
    /**
     * Plain key strings with no format slots; UID and SUID differ only by the leading S.
     */
    public static final String FS_QSYNCPREPARE_RETURNKEY_UID = "UID";
    public static final String FS_QSYNCPREPARE_RETURNKEY_SUID = "SUID";
    public static final String FS_QSYNCPREPARE_RETURNKEY_QSYNC_VERSION = "Qsync_version";
    public static final String FS_QSYNCPREPARE_RETURNKEY_VERSIONING_VERSION = "versioning_version";
    public static final String FS_QSYNCPREPARE_RETURNKEY_MAC0 = "MAC0";
    public static final String FS_QSYNCPREPARE_RETURNKEY_IS_BOOTING = "is_booting";

    /**
     * The shared start of FS_BASE and QS_BASE: host and port slots, ending after "cgi-bin/".
     */
    public static final String CGI_BASE = "://%s:%s/cgi-bin/";
}
