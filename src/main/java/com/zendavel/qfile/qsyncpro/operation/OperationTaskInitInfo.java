/*
 * Carries the Context and server that an operation task starts with. Both are fixed at
 * construction, are not checked for null, and have no setters.
 */
package com.zendavel.qfile.qsyncpro.operation;

import android.content.Context;

import com.lanmetro.common.library.datastruct.QCL_Server;

public class OperationTaskInitInfo{
    private Context context = null;
    private QCL_Server server = null;

    public OperationTaskInitInfo(Context context, QCL_Server server)
    {
        this.context = context;
        this.server = server;
    }

    public Context getContext() {
        return context;
    }

    public QCL_Server getServer() {
        return server;
    }
}
