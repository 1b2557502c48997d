/*
 * Defines the QsyncPairFolder table, which keeps text metadata per server, one kind per
 * MetadataType. Rows are looked up by server_unique_id together with the type's ordinal, so the
 * enum order is part of the stored data.
 */
package com.zendavel.qfile.qsyncpro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_IDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class QsyncPairFolderDatabase implements QCL_IDatabaseInterface {
    final public static String TABLENAME = "QsyncPairFolder";
    final public static String COLUMNNAME_ID = "_id";
    final public static String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
    final public static String COLUMNNAME_METADATA_TYPE = "metadata_type";
    final public static String COLUMNNAME_METADATA = "metadata";

    final public static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " (" +
            COLUMNNAME_ID + " INTEGER primary key autoincrement, " +
            COLUMNNAME_SERVER_UNIQUEID + " text not null, " +
            COLUMNNAME_METADATA_TYPE + " INTEGER, " +
            COLUMNNAME_METADATA + " text " +
            ");";

    /**
     * Each constant's ordinal is what is stored in metadata_type, so reordering constants, or
     * adding one before existing ones, would make old rows read as a different type.
     */
    public enum MetadataType {
        TYPE_PAIR_FOLDER,
        TYPE_PAIR_SERVER_PREFERENCE
    }

    /**
     * Both upgrade hooks leave the database untouched and return false.
     */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db , Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        return false;
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db , Context context, ArrayList<HashMap<String, Object>> arrayListDataBackup, int strUpgradeFromVersion, int strUpgradeToVersion) {
        return false;
    }
}
