package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;

/** The auto-upload tasks of the transfer process. */
public class QCL_AutoUploadDatabaseManager extends QCL_TransferTableDatabaseManager {
    private static final String COLUMNS = "server_id text, server_name text, server_use_ssl text, server_host text, "
            + "server_local_ip text, server_ddns text, server_external_ip text, server_port text, user_name text, "
            + "password text, local_file_size text, upload_file_name text, upload_file_path text, upload_dest_folder text, "
            + "upload_task_status text, upload_task_network_policy text, upload_task_overwrite_policy text, complete_time text";

    public QCL_AutoUploadDatabaseManager(Context context) {
        super(context, "qcl_autouploadtable", COLUMNS);
    }

    /** Rows of the whole table. */
    public int getCount() {
        return count(null, null);
    }

    /** Updates the row of the same server, file and destination. */
    public void update(ContentValues values, boolean finishTask) {
        update(values, "server_id=? and upload_file_name=? and upload_file_path=? and upload_dest_folder=?",
                new String[]{values.getAsString("server_id"), values.getAsString("upload_file_name"),
                        values.getAsString("upload_file_path"), values.getAsString("upload_dest_folder")}, finishTask);
    }

    public void delete(String serverId, String fileName, String filePath, String destFolder) {
        delete("server_id=? and upload_file_name=? and upload_file_path=? and upload_dest_folder=?",
                new String[]{serverId, fileName, filePath, destFolder});
    }
}
