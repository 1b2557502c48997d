/*
 * Action codes for operation tasks, integer stages for task callbacks, and integer task results.
 */
package com.zendavel.qfile.qsyncpro.operation;

public class OperationTaskDefineValue {
    public enum ActionCode {
        NONE,
        GET_SYNCING_FOLDER_LIST
    }

    public final static int CALLBACK_PREPARING  = 0;
    public final static int CALLBACK_COMPLETED  = 1;
    public final static int CALLBACK_CANCELLED  = 2;

    /**
     * Has the same value as CALLBACK_PREPARING, so stage and result values must be kept in
     * separate fields.
     */
    public final static int SUCCESS = 0;
    public final static int PERMISSION_DENIED = 1;
}
