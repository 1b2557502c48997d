package com.zendavel.qfile.qsyncpro.common;

/**
 * Zero and positive values mean success, and negative values are errors.
 */
public class ResultValue {
    //run result value
    public final static  int S_OK=0;
    public final static  int S_OK_APPVERSION_SUPPORT =1;

    //run error value
    public final static  int E_FAILED=-1;
    public  final static int E_NO_CONSTRUCT=-2;
    public  final static int E_PERMISSION_ERROR=-3;
    public final static  int E_CONNECTION_FAIL=-4;
    public final static  int E_NETWORK_DISCONNECTED=-5;
    public  final static int E_PARAMETER_INVALID=-6;
    public final static  int E_CANCELLED=-7;
    public final static  int E_NO_ENABLE_STATION=-8;

    public final static  int E_CONTROLLER_IS_NULL=-9;
    public final static  int E_NOT_SYSTEM_ADMIN_USER=-10;
    public final static  int E_NO_ENABLE_WEB=-11;                          //Miss web service setting, such as cgi/webdav
    public final static  int E_FIRMWARE_NOT_SUPPORTED=-12;            // server firmware version not support Qsync (too low)
    public final static  int E_APPVERSION_GREATER_THAN_MAXVERSION=-13;    // server need to upgrade Qsync_app
    public final static  int E_APPVERSION_NOT_SUPPORT=-14;                // Qsync_app version less then minversion

    public  final static int E_OUTOF_MAX_NUMBER=-15;
    public final static  int E_FOLDER_PATH_NO_WRITE_PERMISSION=-16;

    //customize function error
    public final static  int RESULT_CUSTOMER_OK=-1;
    public final static  int RESULT_CUSTOMER_CANCELED=0;
    public final static  int RESULT_CUSTOMER_FIRST_USER=1;
    public final static  int RESULT_CUSTOMER_LOGIN_IMMEDIATELY=100;
}
