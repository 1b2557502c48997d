/*
 * Reads and writes questionnaire log rows in the Qfile_Questionnaire_Log table, keyed by name,
 * through blocking Room calls that return only once the statement has run. Each row holds a name,
 * a trigger condition stored as JSON text by the companion TypeConverter, and an isPresented flag
 * stored as 0 or 1; get reverses both conversions. Writes run on a writable connection inside a
 * transaction, and get runs read-only, each through DBUtil.performBlocking. A null name binds SQL
 * NULL, which the WHERE clauses of update, get and delete never match.
 */
package com.zendavel.qfile.repository.questionnaire;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class QuestionnaireDao_Impl extends QuestionnaireDao {
    private final RoomDatabase db;
    /**
     * Plain INSERT OR ABORT: a row that breaks a table constraint makes insert fail instead of
     * overwriting, so changing an existing log goes through update.
     */
    private final EntityInsertAdapter<QuestionnaireLog> __insertAdapterOfQuestionnaireLog;
    private final EntityDeleteOrUpdateAdapter<QuestionnaireLog> __updateAdapterOfQuestionnaireLog;
    /**
     * Shared by insert, update and get; infoToJson and jsonToTaskInfo must stay inverse so that a
     * stored condition reads back as the same value.
     */
    private final QuestionnaireLog.TriggerCondition.Companion.TypeConverter __triggerCondition_TypeConverter_Companion_TypeConverter = new QuestionnaireLog.TriggerCondition.Companion.TypeConverter();

    public QuestionnaireDao_Impl(RoomDatabase db) {
        super();
        this.db = db;
        this.__insertAdapterOfQuestionnaireLog = new EntityInsertAdapter<QuestionnaireLog>() {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `Qfile_Questionnaire_Log` (`name`,`condition`,`isPresented`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, QuestionnaireLog entity) {
                if(entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                // The condition is serialized to JSON; if the converter returns null, the column
                // is stored as NULL.
                String _tmp = QuestionnaireDao_Impl.this.__triggerCondition_TypeConverter_Companion_TypeConverter.infoToJson(entity.getCondition());
                if(_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, _tmp);
                }

                // Booleans are kept as 1 or 0; get treats any nonzero value as true.
                statement.bindLong(3, ((long)(entity.isPresented() ? 1 : 0)));
            }
        };
        this.__updateAdapterOfQuestionnaireLog = new EntityDeleteOrUpdateAdapter<QuestionnaireLog>() {
            @Override
            protected String createQuery() {
                // OR REPLACE resolves a constraint conflict by deleting the conflicting row before
                // the change is applied.
                return "UPDATE OR REPLACE `Qfile_Questionnaire_Log` SET `name` = ?,`condition` = ?,`isPresented` = ? WHERE `name` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, QuestionnaireLog entity) {
                if(entity.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getName());
                }

                String _tmp = QuestionnaireDao_Impl.this.__triggerCondition_TypeConverter_Companion_TypeConverter.infoToJson(entity.getCondition());
                if(_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, _tmp);
                }

                statement.bindLong(3, ((long)(entity.isPresented() ? 1 : 0)));
                // Parameter 4 repeats the name as the WHERE key, so a log is matched by its
                // current name and the SET leaves that name unchanged; a null name matches nothing
                // and updates no row.
                if(entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getName());
                }
            }
        };
    }

    @Override
    public void insert(final QuestionnaireLog log) {
        // Blocks the calling thread until the insert commits; the flags request a writable
        // connection and a transaction.
        DBUtil.performBlocking(this.db, false, true, (connection) -> {
            this.__insertAdapterOfQuestionnaireLog.insert(connection, log);
            return null;
        });
    }

    @Override
    public void update(final QuestionnaireLog log) {
        DBUtil.performBlocking(this.db, false, true, (connection) -> {
            this.__updateAdapterOfQuestionnaireLog.handle(connection, log);
            return null;
        });
    }

    @Override
    public QuestionnaireLog get(final String name) {
        // Read-only and without a transaction; returns the first matching row, or null when there
        // is none or name is null.
        return DBUtil.performBlocking(this.db, true, false, (connection) -> {
            String _sql = "SELECT * FROM Qfile_Questionnaire_Log WHERE name = ?";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                if(name == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, name);
                }

                // Column positions are looked up by name because SELECT * follows the table's
                // column order.
                int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                int _cursorIndexOfCondition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "condition");
                int _cursorIndexOfIsPresented = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPresented");
                QuestionnaireLog q;
                // Only one step is taken, so if several rows shared a name, only the first would
                // be returned.
                if(_stmt.step()) {
                    String _tmpName = _stmt.isNull(_cursorIndexOfName) ? null : _stmt.getText(_cursorIndexOfName);
                    String _tmpInfo = _stmt.isNull(_cursorIndexOfCondition) ? null : _stmt.getText(_cursorIndexOfCondition);
                    QuestionnaireLog.TriggerCondition _tmpCondition = this.__triggerCondition_TypeConverter_Companion_TypeConverter.jsonToTaskInfo(_tmpInfo);
                    boolean _tmpIsPresented = (int)_stmt.getLong(_cursorIndexOfIsPresented) != 0;
                    q = new QuestionnaireLog(_tmpName, _tmpCondition, _tmpIsPresented);
                }
                else {
                    q = null;
                }

                return q;
            }
            finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void deleteAll() {
        DBUtil.performBlocking(this.db, false, true, (connection) -> {
            // Clears every log in one statement, after which get returns null for every name.
            String _sql = "DELETE FROM Qfile_Questionnaire_Log";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                _stmt.step();
                return null;
            }
            finally {
                _stmt.close();
            }
        });
    }

    @Override
    public void delete(final String name) {
        // Deletes the row with this name; a null name binds NULL and deletes nothing.
        DBUtil.performBlocking(this.db, false, true, (connection) -> {
            String _sql = "DELETE FROM Qfile_Questionnaire_Log WHERE name = ?";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                if(name == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindText(1, name);
                }

                _stmt.step();
                return null;
            }
            finally {
                _stmt.close();
            }
        });
    }

    /**
     * Returns an empty list; the one converter this class uses is created in its own field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
