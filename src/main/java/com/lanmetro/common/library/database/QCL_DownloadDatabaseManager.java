package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;

/** The download tasks of the transfer process, keyed by server id and file name. */
public class QCL_DownloadDatabaseManager extends QCL_TransferTableDatabaseManager {
    private static final String COLUMNS = "server_id text, server_name text, server_host text, server_local_ip text, "
            + "server_ddns text, server_external_ip text, server_port text, ssl_login text, user_name text, password text, "
            + "file_size text, source_file_name text, destination_file_name text, from_path text, to_path text, "
            + "task_status text, task_action text, content_type text, insert_time text, modify_time text, "
            + "network_policy text, overwrite_policy text, link_id text, complete_time text";

    public QCL_DownloadDatabaseManager(Context context) {
        super(context, "qcl_downloadinfotable", COLUMNS);
    }

    public int getCount(String serverId, String sourceFileName) {
        return count("server_id=? and source_file_name=?", new String[]{serverId, sourceFileName});
    }

    public void update(ContentValues values, String serverId, String sourceFileName, boolean finishTask) {
        update(values, "server_id=? and source_file_name=?", new String[]{serverId, sourceFileName}, finishTask);
    }

    public void delete(String serverId, String fromPath, String sourceFileName) {
        delete("server_id=? and from_path=? and source_file_name=?", new String[]{serverId, fromPath, sourceFileName});
    }
}
