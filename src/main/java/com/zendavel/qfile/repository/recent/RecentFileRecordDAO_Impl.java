/*
 * Stores RecentFileRecord rows in the RecentFilesRecord table through Room and reads them back as
 * records, lists or a live stream. The constructor builds three statement adapters for
 * whole-record insert, delete and update, and each one binds the record's fields in the order of
 * its SQL placeholders. Each query method prepares its own statement, binds its arguments, steps
 * through the rows and rebuilds every row into a new RecentFileRecord by looking up column indices
 * by name. Two converter instances are shared by every write and read: RecentType and
 * RecentFileRecord.Action are stored as the text their converters produce, so filters on type only
 * match rows written through the same mapping. Writes run as suspending work inside a transaction
 * and lookups run as read-only suspending work; one lookup blocks the caller, and the three
 * methods that call the base class are each wrapped in a single transaction.
 */
package com.zendavel.qfile.repository.recent;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import com.zendavel.qfile.data.file.RecentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentFileRecordDAO_Impl extends RecentFileRecordDAO {
  // Database that every statement runs against; it is set once in the constructor and used by all
  // methods, including the transaction wrappers.
  private final RoomDatabase __db;

  // Insert adapter shared by both insert overloads, so single and batch inserts use the same SQL
  // and the same binding rules.
  private final EntityInsertAdapter<RecentFileRecord> __insertAdapterOfRecentFileRecord;

  // One converter instance serves every bind and every read. toJson turns a RecentType into the
  // text stored in the type column, and toEnum turns that text back into a RecentType.
  private final RecentType.Converter __RecentType_converter = new RecentType.Converter();

  // Converts the action column in the same way as the type converter: toJson when binding and
  // toEnum when rebuilding a record.
  private final RecentFileRecord.Action.Converter __RecentFileRecord_Action_converter = new RecentFileRecord.Action.Converter();
  // Delete adapter keyed on uid alone; deleteRecords(Iterable) uses it.
  private final EntityDeleteOrUpdateAdapter<RecentFileRecord> __deleteAdapterOfRecentFileRecord;

  // Update adapter that rewrites every column of the row whose uid matches the entity;
  // updateRecord uses it.
  private final EntityDeleteOrUpdateAdapter<RecentFileRecord> __updateAdapterOfRecentFileRecord;

  // The converter fields are set by their initializers before this body runs, so the adapters
  // built here can use them whenever they bind.
  public RecentFileRecordDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRecentFileRecord = new EntityInsertAdapter<RecentFileRecord>() {
      @Override
      protected @NonNull String createQuery() {
        // nullif(?, 0) turns a bound uid of 0 into NULL, so a record with uid 0 is inserted
        // without a key, and SQLite assigns one if uid is an integer primary key. OR REPLACE means
        // a row that clashes with an existing row on a unique or primary key constraint replaces
        // that row instead of failing.
        return "INSERT OR REPLACE INTO `RecentFilesRecord` (`uid`,`server_uid`,`type`,`name`,`path`,`isFolder`,`displayPath`,`remoteRecordId`,`recordTime`,`modifiedTime`,`size`,`action`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final RecentFileRecord entity) {
        // Placeholder 1 is the uid, which goes through nullif. Every other placeholder follows the
        // column list in the SQL string, so the SQL and this method must change together.
        statement.bindLong(1, entity.getUid());
        // Nullable text fields bind SQL NULL rather than a string, and the readers below turn NULL
        // back into null.
        if (entity.getServerUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getServerUid());
        }
        // A type the converter maps to null is stored as NULL. Such a row can never match the type
        // = ? filters in the queries below.
        final String _tmp = __RecentType_converter.toJson(entity.getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getName());
        }
        if (entity.getPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPath());
        }
        // The boolean is stored as 1 or 0. The readers treat any nonzero value as true.
        final int _tmp_1 = entity.isFolder() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getDisplayPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDisplayPath());
        }
        if (entity.getRemoteRecordId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getRemoteRecordId());
        }
        // Time and size values are bound as plain longs with no null handling, so the columns
        // always get a number.
        statement.bindLong(9, entity.getRecordTime());
        statement.bindLong(10, entity.getModifiedTime());
        statement.bindLong(11, entity.getSize());
        // The action enum goes through its own converter. A null result is stored as NULL, which
        // toEnum receives again on reads.
        final String _tmp_2 = __RecentFileRecord_Action_converter.toJson(entity.getAction());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_2);
        }
        // Status is the thirteenth and last placeholder, which matches the thirteen columns listed
        // in the INSERT.
        statement.bindLong(13, entity.getStatus());
      }
    };
    this.__deleteAdapterOfRecentFileRecord = new EntityDeleteOrUpdateAdapter<RecentFileRecord>() {
      @Override
      protected @NonNull String createQuery() {
        // Matches only on uid. None of the record's other fields affect which row is removed.
        return "DELETE FROM `RecentFilesRecord` WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final RecentFileRecord entity) {
        // Only the key is bound, so a record needs just a correct uid to delete its row.
        statement.bindLong(1, entity.getUid());
      }
    };
    this.__updateAdapterOfRecentFileRecord = new EntityDeleteOrUpdateAdapter<RecentFileRecord>() {
      @Override
      protected @NonNull String createQuery() {
        // Fourteen placeholders: thirteen SET values in column order, and then the uid again for
        // the WHERE clause. OR ABORT makes a constraint violation fail the statement instead of
        // replacing rows.
        return "UPDATE OR ABORT `RecentFilesRecord` SET `uid` = ?,`server_uid` = ?,`type` = ?,`name` = ?,`path` = ?,`isFolder` = ?,`displayPath` = ?,`remoteRecordId` = ?,`recordTime` = ?,`modifiedTime` = ?,`size` = ?,`action` = ?,`status` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final RecentFileRecord entity) {
        // Placeholder 1 sets uid to the same value that placeholder 14 uses to find the row, so
        // the key does not change.
        statement.bindLong(1, entity.getUid());
        if (entity.getServerUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getServerUid());
        }
        final String _tmp = __RecentType_converter.toJson(entity.getType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, _tmp);
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getName());
        }
        if (entity.getPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPath());
        }
        final int _tmp_1 = entity.isFolder() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getDisplayPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getDisplayPath());
        }
        if (entity.getRemoteRecordId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getRemoteRecordId());
        }
        statement.bindLong(9, entity.getRecordTime());
        statement.bindLong(10, entity.getModifiedTime());
        statement.bindLong(11, entity.getSize());
        // The update uses the same converter mapping as the insert, so an updated row stays
        // visible to the type-filtered queries.
        final String _tmp_2 = __RecentFileRecord_Action_converter.toJson(entity.getAction());
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp_2);
        }
        statement.bindLong(13, entity.getStatus());
        // The WHERE key. If no row has this uid, the update changes nothing and does not report an
        // error here.
        statement.bindLong(14, entity.getUid());
      }
    };
  }

  @Override
  protected Object insert(final RecentFileRecord record,
      final Continuation<? super Long> $completion) {
    // The arguments false and true mean a writable connection inside a transaction.
    // insertAndReturnId returns the row id of the inserted row, which becomes the new uid when uid
    // 0 was passed to an integer primary key.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfRecentFileRecord.insertAndReturnId(_connection, record);
    }, $completion);
  }

  @Override
  protected Object insert(final Iterable<RecentFileRecord> records,
      final Continuation<? super Unit> $completion) {
    // The whole batch runs in one transaction, so an exception on any element rolls back the rows
    // already inserted in this call.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfRecentFileRecord.insert(_connection, records);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteRecords(final Iterable<RecentFileRecord> records,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Deletes each record by uid within one transaction. Records whose uid is not in the table
      // simply remove nothing.
      __deleteAdapterOfRecentFileRecord.handleMultiple(_connection, records);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateRecord(final RecentFileRecord record,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Runs the single-row update in its own transaction. The result is Unit, so the caller
      // cannot tell whether a row matched.
      __updateAdapterOfRecentFileRecord.handle(_connection, record);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertWithRecordTimeCheck(final RecentFileRecord record, final boolean forceUpdate,
      final Continuation<? super Unit> $completion) {
    // Runs the base-class implementation inside one transaction. Every DAO call it makes on this
    // object then commits together or rolls back together.
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> RecentFileRecordDAO_Impl.super.insertWithRecordTimeCheck(record, forceUpdate, _cont), $completion);
  }

  @Override
  public Object insertWithRecordTimeCheck(final Iterable<RecentFileRecord> records,
      final boolean forceUpdate, final Continuation<? super Unit> $completion) {
    // Batch form of the wrapper above: all the base-class work for the whole iterable shares one
    // transaction.
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> RecentFileRecordDAO_Impl.super.insertWithRecordTimeCheck(records, forceUpdate, _cont), $completion);
  }

  @Override
  public Object updateRecordStatus(final long id, final int status,
      final Continuation<? super Unit> $completion) {
    // Wraps the base-class status update in a transaction, so any read-then-write it performs
    // cannot interleave with other writers.
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> RecentFileRecordDAO_Impl.super.updateRecordStatus(id, status, _cont), $completion);
  }

  @Override
  public Object isExist(final String serverUid, final RecentType type, final String path,
      final Continuation<? super Boolean> $completion) {
    // EXISTS always returns exactly one row, with 1 when a match exists and 0 otherwise. For
    // example, one stored row with matching server, type and path yields 1, and the method returns
    // true.
    final String _sql = "SELECT EXISTS(SELECT * FROM RecentFilesRecord WHERE server_uid = ? AND type=? AND path = ?)";
    // The arguments true and false mean a read-only connection and no transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null serverUid binds NULL, and in SQL server_uid = NULL is never true, so a null
        // argument always yields false here. The same holds for a null path or a type that
        // converts to null.
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        // Arguments are bound by explicit position, in the order of the placeholders in the SQL.
        _argIndex = 2;
        final String _tmp = __RecentType_converter.toJson(type);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 3;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        final Boolean _result;
        // EXISTS produces one row, so the null branches are reached only if stepping returns no
        // row or the value is NULL.
        if (_stmt.step()) {
          final Integer _tmp_1;
          if (_stmt.isNull(0)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(0));
          }
          final Integer _tmp_2 = _tmp_1;
          // Any nonzero count maps to true and 0 maps to false, so the result is a Boolean rather
          // than a row count.
          _result = _tmp_2 == null ? null : _tmp_2 != 0;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed in finally, so an exception during binding or stepping still
        // releases it.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getRecord(final String serverUid, final RecentType type, final String path,
      final Continuation<? super RecentFileRecord> $completion) {
    // Filters on the same three columns as isExist but returns the full row. If several rows
    // match, only the first one stepped is returned.
    final String _sql = "SELECT * FROM RecentFilesRecord WHERE server_uid = ? AND type=? AND path = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        _argIndex = 2;
        final String _tmp = __RecentType_converter.toJson(type);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 3;
        if (path == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, path);
        }
        // Column positions are found by name once, before stepping, so the mapping still works if
        // the table's column order changes. A missing column throws instead of reading the wrong
        // value.
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfServerUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _columnIndexOfIsFolder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFolder");
        final int _columnIndexOfDisplayPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayPath");
        final int _columnIndexOfRemoteRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteRecordId");
        final int _columnIndexOfRecordTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordTime");
        final int _columnIndexOfModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedTime");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final RecentFileRecord _result;
        // Steps only once. Later matching rows are ignored, and no match gives a null result.
        if (_stmt.step()) {
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpServerUid;
          if (_stmt.isNull(_columnIndexOfServerUid)) {
            _tmpServerUid = null;
          } else {
            _tmpServerUid = _stmt.getText(_columnIndexOfServerUid);
          }
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfType);
          }
          // Turns the stored text back into a RecentType. A NULL column reaches toEnum as null.
          final RecentType _tmpType = __RecentType_converter.toEnum(_tmp_1);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final boolean _tmpIsFolder;
          final int _tmp_2;
          // isFolder is read as a number and compared with 0, so 1 or any other nonzero value
          // gives true.
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFolder));
          _tmpIsFolder = _tmp_2 != 0;
          final String _tmpDisplayPath;
          if (_stmt.isNull(_columnIndexOfDisplayPath)) {
            _tmpDisplayPath = null;
          } else {
            _tmpDisplayPath = _stmt.getText(_columnIndexOfDisplayPath);
          }
          final String _tmpRemoteRecordId;
          if (_stmt.isNull(_columnIndexOfRemoteRecordId)) {
            _tmpRemoteRecordId = null;
          } else {
            _tmpRemoteRecordId = _stmt.getText(_columnIndexOfRemoteRecordId);
          }
          final long _tmpRecordTime;
          _tmpRecordTime = _stmt.getLong(_columnIndexOfRecordTime);
          final long _tmpModifiedTime;
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfAction)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfAction);
          }
          final RecentFileRecord.Action _tmpAction = __RecentFileRecord_Action_converter.toEnum(_tmp_3);
          final int _tmpStatus;
          // Status is read as a long and narrowed to int. A stored value outside the int range
          // would lose its upper bits.
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          // Constructor arguments follow the RecentFileRecord field order, the same order as the
          // INSERT column list.
          _result = new RecentFileRecord(_tmpUid,_tmpServerUid,_tmpType,_tmpName,_tmpPath,_tmpIsFolder,_tmpDisplayPath,_tmpRemoteRecordId,_tmpRecordTime,_tmpModifiedTime,_tmpSize,_tmpAction,_tmpStatus);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public RecentFileRecord getRecord(final long id) {
    final String _sql = "SELECT * FROM RecentFilesRecord WHERE uid = ?";
    // Blocking form: the calling thread waits until the read-only query completes and the result
    // is mapped.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The uid is the only filter. A uid value identifies at most one row, so the single step
        // below is enough.
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfServerUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _columnIndexOfIsFolder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFolder");
        final int _columnIndexOfDisplayPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayPath");
        final int _columnIndexOfRemoteRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteRecordId");
        final int _columnIndexOfRecordTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordTime");
        final int _columnIndexOfModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedTime");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final RecentFileRecord _result;
        if (_stmt.step()) {
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpServerUid;
          if (_stmt.isNull(_columnIndexOfServerUid)) {
            _tmpServerUid = null;
          } else {
            _tmpServerUid = _stmt.getText(_columnIndexOfServerUid);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfType);
          }
          final RecentType _tmpType = __RecentType_converter.toEnum(_tmp);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final boolean _tmpIsFolder;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsFolder));
          _tmpIsFolder = _tmp_1 != 0;
          final String _tmpDisplayPath;
          if (_stmt.isNull(_columnIndexOfDisplayPath)) {
            _tmpDisplayPath = null;
          } else {
            _tmpDisplayPath = _stmt.getText(_columnIndexOfDisplayPath);
          }
          final String _tmpRemoteRecordId;
          if (_stmt.isNull(_columnIndexOfRemoteRecordId)) {
            _tmpRemoteRecordId = null;
          } else {
            _tmpRemoteRecordId = _stmt.getText(_columnIndexOfRemoteRecordId);
          }
          final long _tmpRecordTime;
          _tmpRecordTime = _stmt.getLong(_columnIndexOfRecordTime);
          final long _tmpModifiedTime;
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfAction)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfAction);
          }
          final RecentFileRecord.Action _tmpAction = __RecentFileRecord_Action_converter.toEnum(_tmp_2);
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          _result = new RecentFileRecord(_tmpUid,_tmpServerUid,_tmpType,_tmpName,_tmpPath,_tmpIsFolder,_tmpDisplayPath,_tmpRemoteRecordId,_tmpRecordTime,_tmpModifiedTime,_tmpSize,_tmpAction,_tmpStatus);
        } else {
          // Returns null when no row has this uid, for example for a record that was already
          // deleted.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getRecords(final String serverUid, final RecentType type, final long limit,
      final Continuation<? super List<RecentFileRecord>> $completion) {
    // Returns the newest records first and at most limit of them. For example, matching rows with
    // recordTime 300, 100 and 200 and a limit of 2 give 300 then 200. In SQLite, LIMIT 0 returns
    // nothing and a negative limit removes the cap.
    final String _sql = "SELECT * FROM RecentFilesRecord WHERE server_uid = ? AND type=? ORDER BY recordTime DESC LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        _argIndex = 2;
        final String _tmp = __RecentType_converter.toJson(type);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 3;
        // The limit is bound as a parameter, so the same prepared SQL serves any page size.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfServerUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _columnIndexOfIsFolder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFolder");
        final int _columnIndexOfDisplayPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayPath");
        final int _columnIndexOfRemoteRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteRecordId");
        final int _columnIndexOfRecordTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordTime");
        final int _columnIndexOfModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedTime");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        // Starts empty, so the caller receives an empty list, not null, when nothing matches.
        final List<RecentFileRecord> _result = new ArrayList<RecentFileRecord>();
        // Every returned row is mapped the same way as in getRecord and added in query order,
        // which keeps the recordTime descending order.
        while (_stmt.step()) {
          final RecentFileRecord _item;
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpServerUid;
          if (_stmt.isNull(_columnIndexOfServerUid)) {
            _tmpServerUid = null;
          } else {
            _tmpServerUid = _stmt.getText(_columnIndexOfServerUid);
          }
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfType);
          }
          final RecentType _tmpType = __RecentType_converter.toEnum(_tmp_1);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final boolean _tmpIsFolder;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFolder));
          _tmpIsFolder = _tmp_2 != 0;
          final String _tmpDisplayPath;
          if (_stmt.isNull(_columnIndexOfDisplayPath)) {
            _tmpDisplayPath = null;
          } else {
            _tmpDisplayPath = _stmt.getText(_columnIndexOfDisplayPath);
          }
          final String _tmpRemoteRecordId;
          if (_stmt.isNull(_columnIndexOfRemoteRecordId)) {
            _tmpRemoteRecordId = null;
          } else {
            _tmpRemoteRecordId = _stmt.getText(_columnIndexOfRemoteRecordId);
          }
          final long _tmpRecordTime;
          _tmpRecordTime = _stmt.getLong(_columnIndexOfRecordTime);
          final long _tmpModifiedTime;
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfAction)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfAction);
          }
          final RecentFileRecord.Action _tmpAction = __RecentFileRecord_Action_converter.toEnum(_tmp_3);
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          _item = new RecentFileRecord(_tmpUid,_tmpServerUid,_tmpType,_tmpName,_tmpPath,_tmpIsFolder,_tmpDisplayPath,_tmpRemoteRecordId,_tmpRecordTime,_tmpModifiedTime,_tmpSize,_tmpAction,_tmpStatus);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<RecentFileRecord>> getRecordsFlow(final String serverUid,
      final RecentType type, final long limit) {
    final String _sql = "SELECT * FROM RecentFilesRecord WHERE server_uid = ? AND type=? ORDER BY recordTime DESC LIMIT ?";
    // createFlow watches the RecentFilesRecord table and runs this block again after writes to it,
    // emitting a fresh list each time. The arguments bound here are fixed for the life of the
    // Flow.
    return FlowUtil.createFlow(__db, false, new String[] {"RecentFilesRecord"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        _argIndex = 2;
        final String _tmp = __RecentType_converter.toJson(type);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 3;
        // As in getRecords, the limit is the third placeholder and follows the same SQLite limit
        // rules.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfServerUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "path");
        final int _columnIndexOfIsFolder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFolder");
        final int _columnIndexOfDisplayPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayPath");
        final int _columnIndexOfRemoteRecordId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteRecordId");
        final int _columnIndexOfRecordTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordTime");
        final int _columnIndexOfModifiedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "modifiedTime");
        final int _columnIndexOfSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "size");
        final int _columnIndexOfAction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "action");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final List<RecentFileRecord> _result = new ArrayList<RecentFileRecord>();
        while (_stmt.step()) {
          final RecentFileRecord _item;
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpServerUid;
          if (_stmt.isNull(_columnIndexOfServerUid)) {
            _tmpServerUid = null;
          } else {
            _tmpServerUid = _stmt.getText(_columnIndexOfServerUid);
          }
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfType);
          }
          final RecentType _tmpType = __RecentType_converter.toEnum(_tmp_1);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpPath;
          if (_stmt.isNull(_columnIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _stmt.getText(_columnIndexOfPath);
          }
          final boolean _tmpIsFolder;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsFolder));
          _tmpIsFolder = _tmp_2 != 0;
          final String _tmpDisplayPath;
          if (_stmt.isNull(_columnIndexOfDisplayPath)) {
            _tmpDisplayPath = null;
          } else {
            _tmpDisplayPath = _stmt.getText(_columnIndexOfDisplayPath);
          }
          final String _tmpRemoteRecordId;
          if (_stmt.isNull(_columnIndexOfRemoteRecordId)) {
            _tmpRemoteRecordId = null;
          } else {
            _tmpRemoteRecordId = _stmt.getText(_columnIndexOfRemoteRecordId);
          }
          final long _tmpRecordTime;
          _tmpRecordTime = _stmt.getLong(_columnIndexOfRecordTime);
          final long _tmpModifiedTime;
          _tmpModifiedTime = _stmt.getLong(_columnIndexOfModifiedTime);
          final long _tmpSize;
          _tmpSize = _stmt.getLong(_columnIndexOfSize);
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfAction)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfAction);
          }
          final RecentFileRecord.Action _tmpAction = __RecentFileRecord_Action_converter.toEnum(_tmp_3);
          final int _tmpStatus;
          _tmpStatus = (int) (_stmt.getLong(_columnIndexOfStatus));
          _item = new RecentFileRecord(_tmpUid,_tmpServerUid,_tmpType,_tmpName,_tmpPath,_tmpIsFolder,_tmpDisplayPath,_tmpRemoteRecordId,_tmpRecordTime,_tmpModifiedTime,_tmpSize,_tmpAction,_tmpStatus);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object deleteRecords(final String serverUid, final RecentType type,
      final Continuation<? super Unit> $completion) {
    // Removes every row for one server and type at once. A null serverUid, or a type that converts
    // to null, matches no row.
    final String _sql = "DELETE FROM RecentFilesRecord where server_uid = ? AND type=?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        _argIndex = 2;
        final String _tmp = __RecentType_converter.toJson(type);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        // A single step runs the DELETE. No rows come back, and the number of deleted rows is not
        // reported.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteRecords(final String serverUid, final Continuation<? super Unit> $completion) {
    // Removes every record of one server, whatever its type, in one transaction.
    final String _sql = "DELETE FROM RecentFilesRecord where server_uid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateRecordTime(final String serverUid, final RecentType type,
      final String remotePath, final long recordTime, final Continuation<? super Integer> $completion) {
    // Changes only recordTime on rows matching server, type and path, and leaves every other
    // column as it is. Because getRecords sorts by recordTime, this changes where a record appears
    // in that order.
    final String _sql = "UPDATE RecentFilesRecord SET recordTime = ? WHERE server_uid = ? AND type=? AND path =?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // recordTime is bound first because its placeholder in SET comes before the three WHERE
        // placeholders.
        _stmt.bindLong(_argIndex, recordTime);
        _argIndex = 2;
        if (serverUid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serverUid);
        }
        _argIndex = 3;
        final String _tmp = __RecentType_converter.toJson(type);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 4;
        // The remotePath parameter is compared with the path column. A null path never matches, so
        // nothing is updated.
        if (remotePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, remotePath);
        }
        _stmt.step();
        // Reads the changed-row count on the same connection right after the UPDATE, so a result
        // of 0 tells the caller that no row matched and nothing was changed.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because this class constructs both converters itself as fields instead
  // of receiving them from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
