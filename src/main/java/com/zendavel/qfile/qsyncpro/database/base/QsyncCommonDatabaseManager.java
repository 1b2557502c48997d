/*
 * Exposes one process-wide instance that runs the base field-text replacement while holding the
 * static lock shared with every QsyncProDatabase subclass.
 */
package com.zendavel.qfile.qsyncpro.database.base;

import androidx.core.util.Pair;

import java.util.LinkedHashMap;

public class QsyncCommonDatabaseManager extends QsyncProDatabase {

    private QsyncCommonDatabaseManager() {
    }

    public static QsyncCommonDatabaseManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public boolean replaceTextInDatabaseField(QCL_QsyncBaseDatabaseColumn transferDatabaseColumn, String serverUniqueId, LinkedHashMap<String, Pair<String, String>> fieldNameMapReplaceStringKey) {
        synchronized (mDatabaseLock) {
            return baseReplaceTextInDatabaseField(transferDatabaseColumn, serverUniqueId, fieldNameMapReplaceStringKey);
        }
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * guarantees the instance is created once even under concurrent access.
     */
    private static class SingletonInstance {
        private static final QsyncCommonDatabaseManager INSTANCE = new QsyncCommonDatabaseManager();
    }
}
