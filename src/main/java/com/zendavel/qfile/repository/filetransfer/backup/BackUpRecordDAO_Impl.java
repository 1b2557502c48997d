/*
 * Stores and reads backup records in the BackUpRecord table and reads chunks of the
 * AutoUploadTable, all as suspending Room calls that take a Continuation and return an Object. On
 * the way in, the three converter fields turn type and destination into integers, and they turn
 * them back when rows are read. The state column is kept as a raw integer that several statements
 * match against 0, 1 or 2. Single statements run through DBUtil.performSuspending. The three
 * chunked operations instead wrap the parent class's bodies in one suspending transaction, so all
 * their work commits or rolls back together. Both chunk readers page by key: each call returns
 * rows whose key is greater than the one given, in ascending order.
 */
package com.zendavel.qfile.repository.filetransfer.backup;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.zendavel.qfile.repository.filetransfer.TaskStatus;
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadBackupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class BackUpRecordDAO_Impl extends BackUpRecordDAO {
    /**
     * Database that every operation in this class opens its connection or transaction on.
     */
    private final RoomDatabase db;
    /**
     * Built once in the constructor and reused by both insert overloads, so the insert SQL and its
     * binding order live in one place.
     */
    private final EntityInsertAdapter<BackupRecord> __insertAdapterOfBackupRecord;
    /**
     * Each converter is created here with its no-arg constructor rather than supplied from
     * outside; getRequiredConverters accordingly lists none.
     */
    private final BackUpType.TypeConverter __backUpType_TypeConverter = new BackUpType.TypeConverter();
    private final BackupDestination.TypeConverter __backupDestination_TypeConverter = new BackupDestination.TypeConverter();
    private final TaskStatus.TypeConverter __taskStatus_TypeConverter = new TaskStatus.TypeConverter();

    public BackUpRecordDAO_Impl(final RoomDatabase db) {
        super();
        this.db = db;
        this.__insertAdapterOfBackupRecord = new EntityInsertAdapter<BackupRecord>() {
            @Override
            protected String createQuery() {
                // nullif(?, 0) lets an id of 0 fall back to an auto-generated row id
                return "INSERT OR REPLACE INTO `BackUpRecord` (`id`,`type`,`dest`,`dest_id`,`path`,`fileSize`,`modifiedTime`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, BackupRecord entity) {
                // Parameter order must match the column list in createQuery: id, type, dest,
                // dest_id, path, fileSize, modifiedTime, state.
                statement.bindLong(1, entity.getId());
                // Type and destination are stored as the integers their converters return;
                // getTasksChunk reverses this with toBackUpType and toBackUpDestination, so the
                // two directions of each mapping must stay in step.
                statement.bindLong(2, (long)BackUpRecordDAO_Impl.this.__backUpType_TypeConverter.fromBackUpType(entity.getType()));
                statement.bindLong(3, (long)BackUpRecordDAO_Impl.this.__backupDestination_TypeConverter.fromBackUpDestination(entity.getDestination()));
                // Destination uid and path are nullable; a null is written as SQL NULL instead of
                // text.
                if(entity.getDestinationUid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getDestinationUid());
                }

                if(entity.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getPath());
                }

                statement.bindLong(6, entity.getFileSize());
                statement.bindLong(7, entity.getModifiedTime());
                // State is stored as the raw int, the value that getTasksChunk,
                // clearDuplicatedRows, updatePendingStateToConfirm and deleteToBeRemovedItems
                // compare with 0, 1 and 2.
                statement.bindLong(8, (long)entity.getState());
            }
        };
    }

    @Override
    public Object processAllRecords(final int chunkSize,
            final Function2<? super List<BackupRecord>, ? super Continuation<? super Unit>, ?> process,
            final Continuation<? super Unit> continuation) {
        // Runs the parent class's own processAllRecords inside one suspending transaction; the
        // lambda receives the transaction's continuation and hands it to super, so whatever the
        // parent body does, including calling process, happens inside that transaction, and an
        // exception rolls it all back.
        return DBUtil.performInTransactionSuspending(this.db,
                innerContinuation -> super.processAllRecords(chunkSize, process, innerContinuation), continuation);
    }

    @Override
    public Object deleteWithChunk(final List<Long> ids, final int chunkSize, final Continuation<? super Unit> continuation) {
        // Same wrapping as processAllRecords: the parent's chunked delete runs in a single
        // transaction, so either all chunks are removed or, on an exception, none are.
        return DBUtil.performInTransactionSuspending(this.db,
                innerContinuation -> super.deleteWithChunk(ids, chunkSize, innerContinuation), continuation);
    }

    @Override
    public Object doMigrateDataFromAlbumAutoUpload(final int chunkSize, final Continuation<? super Unit> continuation) {
        // The parent's migration body runs inside one transaction, so whatever reads and writes it
        // performs commit together or are rolled back together on an exception.
        return DBUtil.performInTransactionSuspending(this.db,
                innerContinuation -> super.doMigrateDataFromAlbumAutoUpload(chunkSize, innerContinuation), continuation);
    }

    @Override
    public Object insert(final List<BackupRecord> records, final Continuation<? super Unit> continuation) {
        // The flags ask for a writable connection inside a transaction, so the whole list is
        // inserted as one unit; with INSERT OR REPLACE, a record that conflicts on a key replaces
        // the existing row instead of failing.
        return DBUtil.performSuspending(this.db, false, true, (connection) -> {
            this.__insertAdapterOfBackupRecord.insert(connection, records);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public Object insert(final BackupRecord record, final Continuation<? super Long> continuation) {
        // Returns the row id SQLite used for the record, which for an id of 0 is the newly
        // generated one.
        return DBUtil.performSuspending(this.db, false, true,
                (connection) -> this.__insertAdapterOfBackupRecord.insertAndReturnId(connection, record), continuation);
    }

    @Override
    public Object getAlbumAutoUploadBackupInfo(final long startUid, final int chunkSize, final int taskType,
            final Continuation<? super List<AutoUploadBackupInfo>> continuation) {
        // Read-only and without a transaction. Paging is by key: with uids 1 to 250 and chunkSize
        // 100, startUid 0 returns 1..100, then 100 returns 101..200, then 200 returns 201..250,
        // and 250 returns an empty list, which signals that no rows are left for that task type.
        return DBUtil.performSuspending(this.db, true, false, (connection) -> {
            String _sql = "SELECT uid, source_path, server_uid, status FROM AutoUploadTable WHERE uid > ? AND task_type =? ORDER BY uid LIMIT ?";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                _stmt.bindLong(1, startUid);
                _stmt.bindLong(2, (long)taskType);
                _stmt.bindLong(3, (long)chunkSize);

                List<AutoUploadBackupInfo> _result = new ArrayList<>();
                // Columns are read by fixed position because the SELECT names them in that order;
                // uid is read as a non-null long, and the other three may be NULL.
                while(_stmt.step()) {
                    long _tmpUid = _stmt.getLong(0);
                    String _tmpSourcePath = _stmt.isNull(1) ? null : _stmt.getText(1);
                    String _tmpTargetServer = _stmt.isNull(2) ? null : _stmt.getText(2);
                    String _tmpStatus = _stmt.isNull(3) ? null : _stmt.getText(3);
                    // Status is stored as text and handed to the converter even when it is NULL;
                    // stringToStatus decides what a null maps to.
                    TaskStatus _result_status = this.__taskStatus_TypeConverter.stringToStatus(_tmpStatus);
                    _result.add(new AutoUploadBackupInfo(_tmpUid, _tmpSourcePath, _tmpTargetServer, _result_status));
                }

                return _result;
            }
            finally {
                // Closing in finally releases the prepared statement even when a bind, step or
                // converter throws.
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object getTasksChunk(final long startUid, final int limit, final Continuation<? super List<BackupRecord>> continuation) {
        return DBUtil.performSuspending(this.db, true, false, (connection) -> {
            // Only rows with state 0 are returned, ordered by id after startUid and capped at
            // limit; the next chunk is fetched by passing the last id returned.
            String _sql = "SELECT * FROM BackUpRecord WHERE id > ? AND state =0 ORDER BY id LIMIT ?";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, startUid);
                int _argIndex2 = 2;
                _stmt.bindLong(_argIndex2, ((long)limit));
                // SELECT * leaves column order to the table, so each index is looked up by name
                // once before the loop, and a missing column throws here rather than yielding
                // wrong values.
                int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
                int _cursorIndexOfDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest");
                int _cursorIndexOfDestinationUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_id");
                int _cursorIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
                int _cursorIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
                int _cursorIndexOfModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedTime");
                int _cursorIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
                List<BackupRecord> _result = new ArrayList<>();
                while(_stmt.step()) {
                    long _tmp = _stmt.getLong(_cursorIndexOfId);
                    // Integer columns come back as long and are narrowed to int before conversion,
                    // matching the widening done in bind.
                    int _tmpTypeValue = (int)_stmt.getLong(_cursorIndexOfType);
                    BackUpType _tmpType = this.__backUpType_TypeConverter.toBackUpType(_tmpTypeValue);
                    int _tmpDestinationValue = (int)_stmt.getLong(_cursorIndexOfDestination);
                    BackupDestination _tmpDestination = this.__backupDestination_TypeConverter.toBackUpDestination(_tmpDestinationValue);
                    String _tmpDestinationUid = _stmt.isNull(_cursorIndexOfDestinationUid) ? null : _stmt.getText(_cursorIndexOfDestinationUid);
                    String _tmpPath = _stmt.isNull(_cursorIndexOfPath) ? null : _stmt.getText(_cursorIndexOfPath);
                    long _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize);
                    long _tmpModifiedTime = _stmt.getLong(_cursorIndexOfModifiedTime);
                    int _tmpState = (int)_stmt.getLong(_cursorIndexOfState);
                    _result.add(new BackupRecord(_tmp, _tmpType, _tmpDestination, _tmpDestinationUid, _tmpPath, _tmpFileSize, _tmpModifiedTime, _tmpState));
                }

                return _result;
            }
            finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(this.db, false, true, (connection) -> {
            String _sql = "DELETE FROM BackUpRecord";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                // One step runs the whole DELETE; the number of removed rows is not reported.
                _stmt.step();
                return Unit.INSTANCE;
            }
            finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object delete(final List<Long> ids, final Continuation<? super Unit> continuation) {
        // The placeholder count follows the list size, so three ids give "DELETE FROM BackUpRecord
        // WHERE id IN (?,?,?)".
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM BackUpRecord WHERE id IN");
        _stringBuilder.append(" (");
        int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        return DBUtil.performSuspending(this.db, false, true, (connection) -> {
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // Ids are bound in iteration order to placeholders 1..n; a null element binds
                // NULL, which no id equals, so it removes nothing.
                Iterator<Long> _iterator = ids.iterator();
                while(_iterator.hasNext()) {
                    Long _item = _iterator.next();
                    if(_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }

                    ++_argIndex;
                }

                _stmt.step();
                return Unit.INSTANCE;
            }
            finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object clearDuplicatedRows(final Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(this.db, false, true, (connection) -> {
            // For each path that appears with more than one distinct state, deletes that path's
            // rows whose state is not 0 and keeps its state-0 rows. For example, path A with
            // states 0 and 1 loses its state-1 row. Path B, whose rows all have state 1, is left
            // alone even if repeated. A path with only states 1 and 2 loses all its rows. Rows
            // with a NULL path never match IN, so they stay.
            String _sql = "\n    WITH DuplicatePaths AS (\n        SELECT path\n        FROM BackUpRecord\n        GROUP BY path\n        HAVING COUNT(DISTINCT state) > 1\n    )\n    DELETE FROM BackUpRecord\n    WHERE path IN (SELECT path FROM DuplicatePaths) AND state != 0\n    ";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                _stmt.step();
                return Unit.INSTANCE;
            }
            finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object updatePendingStateToConfirm(final Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(this.db, false, true, (connection) -> {
            // Moves every state-1 row to state 0 in one statement; rows in other states are
            // untouched.
            String _sql = "UPDATE BackUpRecord SET state = 0 WHERE state = 1";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                _stmt.step();
                return Unit.INSTANCE;
            }
            finally {
                _stmt.close();
            }
        }, continuation);
    }

    @Override
    public Object deleteToBeRemovedItems(final Continuation<? super Unit> continuation) {
        return DBUtil.performSuspending(this.db, false, true, (connection) -> {
            // Removes all rows in state 2, whatever their path or destination.
            String _sql = "DELETE FROM BackUpRecord WHERE state = 2";
            SQLiteStatement _stmt = connection.prepare(_sql);
            try {
                _stmt.step();
                return Unit.INSTANCE;
            }
            finally {
                _stmt.close();
            }
        }, continuation);
    }

    /**
     * Returns an empty list; the converters this class uses are all created in its own fields.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}
