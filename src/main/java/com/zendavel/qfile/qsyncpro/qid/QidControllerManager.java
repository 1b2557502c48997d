/*
 * Lazily builds one shared QBW_QidController from the first Context given; the method is
 * synchronized, so every later call, even a concurrent one, gets that same instance and its own
 * Context is ignored.
 */
package com.zendavel.qfile.qsyncpro.qid;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;

public class QidControllerManager {
    private static QBW_QidController sQidController = null;

    public synchronized static QBW_QidController getInstance(Context context) {
        if (sQidController == null) {
            sQidController = new QBW_QidController(context);
        }
        return sQidController;
    }
}
