/*
 * Deprecated holder that records the Android context and a DATABASE_TYPE code when it is built,
 * and asks the shared QCL SQLite manager for the default database name. The type is stored exactly
 * as given and is not checked against the constants below.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;

@Deprecated
public class TransferTaskDatabaseManager {
    private int databaseType;
    private Context context;
    private final static int DATABASE_VERSION=4;
    public final static int DATABASE_TYPE_UNKNOWN = 0;
    public final static int DATABASE_TYPE_DOWNLOAD = 1;
    public final static int DATABASE_TYPE_UPLOAD = 2;
        public final static int DATABASE_TYPE_AUTO_UPLOAD = 3;        
    public final static int DATABASE_TYPE_OFFLINE_FILE_INFO = 4;
    public final static int DATABASE_TYPE_SYNCED = 5;        
        public final static int DATABASE_TYPE_TRANSFER_STATUS = 6;
    
	private String databaseName = "";

    public TransferTaskDatabaseManager(Context context, int dbtype) {
        this.context = context;
        this.databaseType = dbtype;
        
        // The name depends only on the context, so every database type gets the same default name
        // here.
        databaseName = QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context);
    }
}
