/*
 * Integer result codes in three families that use overlapping values, so a code has meaning only
 * when you know which family produced it. The ERR_QBOX_ codes run from -2 to -21 with gaps. The
 * S_/E_ codes treat zero and positive values as success and negative values as failure. The WFM2_
 * codes use 0 for failure and 1 for success. For example, -2 is both ERR_QBOX_PERMISSION_DENY and
 * E_NO_CONSTRUCT.
 */
package com.zendavel.qfile.qsyncpro.operation;

public class OperationResultValue {

    /**
     * The gaps in this family are -15, -16, -18 and -19. The generic failure -1 is defined
     * separately as ERR_FAILED.
     */
    public final static int ERR_QBOX_PERMISSION_DENY = -2;
    public final static int ERR_QBOX_NO_SUCH_FILE = -3;
    public final static int ERR_QBOX_NO_SUCH_USER = -4;
    public final static int ERR_QBOX_INVALID_USER = -5;
    public final static int ERR_QBOX_DUPLICATE_EVENT = -6;
    public final static int ERR_QBOX_BAD_PARAMETER = -7;
    public final static int ERR_QBOX_BAD_EVENT_ID = -8;
    public final static int ERR_QBOX_BAD_STATUS = -9;
    public final static int ERR_QBOX_FILE_OPERATION_FAIL = -10;
    public final static int ERR_QBOX_MEM_ALLOCATION = -11;

    public final static int ERR_QBOX_SHARE_SHARED = -12;
    public final static int ERR_QBOX_SHARE_PARENT = -13;
    public final static int ERR_QBOX_SHARE_CHILD = -14;
    public final static int ERR_QBOX_NO_SUCH_DEVICE = -17;
    public final static int ERR_QBOX_DB_OPEN = -20;
    public final static int ERR_QBOX_SQL_EXEC = -21;


    /**
     * Has the same value as E_FAILED below.
     */
    public final static int ERR_FAILED = -1;

    public final static int S_OK = 0;

    /**
     * Positive values are successes that carry extra information. A check that accepts only S_OK
     * would treat S_OK_FILE_EXIST (2) as a failure.
     */
    public final static int S_OK_APPVERSION_SUPPORT = 1;
    public final static int S_OK_FILE_EXIST = 2;

    /**
     * The E_ codes run without gaps from -1 down to -31.
     */
    public final static int E_FAILED = -1;
    public final static int E_NO_CONSTRUCT = -2;
    public final static int E_PERMISSION_ERROR = -3;
    public final static int E_CONNECTION_FAIL = -4;
    public final static int E_NETWORK_DISCONNECTED = -5;
    public final static int E_PARAMETER_INVALID = -6;
    public final static int E_CANCELLED = -7;

    public final static int E_NO_ENABLE_STATION = -8;
    public final static int E_CONTROLLER_IS_NULL = -9;
    public final static int E_NOT_SYSTEM_ADMIN_USER = -10;
    public final static int E_NO_ENABLE_WEB = -11;
    public final static int E_FIRMWARE_NOT_SUPPORTED = -12;


    public final static int E_APPVERSION_GREATER_THAN_MAXVERSION = -13;
    public final static int E_APPVERSION_NOT_SUPPORT = -14;
    public final static int E_OUTOF_MAX_NUMBER = -15;
    public final static int E_FOLDER_PATH_NO_WRITE_PERMISSION = -16;
    public final static int E_FILE_NOT_EXIST = -17;
    public final static int E_ILLEGAL_NAME = -18;
    public final static int E_NO_SUCH_USER = -19;
    public final static int E_BAD_EVENT_ID = -20;
    public final static int E_DUPLICATE_EVENT = -21;
    public final static int E_FILE_OPERATION_FAILED = -22;
    public final static int E_DB_OPEN = -23;
    public final static int E_SQL_EXEC = -24;
    public final static int E_OPEN_FILE_FAIL = -25;
    public final static int E_QUOTA = -26;
    public final static int E_INVALID_USER = -27;
    public final static int E_MEM_ALLOCATION = -28;

    /**
     * These match the ERR_QBOX_SHARE_ codes in name but not in value. For example, the
     * shared-share case is -12 there and -29 here, so converting between the two families needs an
     * explicit mapping.
     */
    public final static int E_SHARE_SHARED = -29;
    public final static int E_SHARE_PARENT = -30;
    public final static int E_SHARE_CHILD = -31;

    /**
     * In this family 0 means failure and 1 means success. Values 2 to 15 are specific outcomes,
     * and WFM2_FILE_EXIST has the same value as S_OK_FILE_EXIST.
     */
    public final static int WFM2_FAIL = 0;
    public final static int WFM2_SUCCESS = 1;
    public final static int WFM2_FILE_EXIST = 2;
    public final static int WFM2_AUTH_FAIL = 3;
    public final static int WFM2_PERMISSION_DENY = 4;
    public final static int WFM2_FILE_NO_EXIST = 5;
    public final static int WFM2_EXTRACTING = 6;
    public final static int WFM2_OPEN_FILE_FAIL = 7;
    public final static int WFM2_DISABLE = 8;
    public final static int WFM2_QUOTA_ERROR = 9;
    public final static int WFM2_SRC_PERMISSION_DENY = 10;
    public final static int WFM2_DES_PERMISSION_DENY = 11;
    public final static int WFM2_ILLEGAL_NAME = 12;
    public final static int WFM2_EXCEED_ISO_MAX = 13;
    public final static int WFM2_EXCEED_SHARE_MAX = 14;
    public final static int WFM2_NEED_CHECK = 15;
}
