/*
 * Runs the DownloadTable queries declared in DownloadDao on the database's connections. Each call
 * binds its arguments into a prepared statement and closes the statement in a finally block,
 * reading status through TaskStatus.TypeConverter and errors by constant name; reads share one
 * row-to-task mapper and insert and update statements bind the same column order. Suspending calls
 * run through DBUtil.performSuspending, the plain ones block through performBlocking, and the
 * count flow re-runs its query whenever DownloadTable changes. Queries with IN lists are built
 * before the call with one placeholder per value, so binding must follow the same order.
 */
package com.zendavel.qfile.repository.filetransfer.download;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.zendavel.qfile.repository.filetransfer.TaskCount;
import com.zendavel.qfile.repository.filetransfer.TaskStatus;
import com.zendavel.qfile.repository.filetransfer.TransferError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for DownloadTable. Status goes through TaskStatus.TypeConverter, the error is stored as
 * its constant's name and info_json through DownloadInfo.TypeConverter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl extends DownloadDao {
  // The database every query and the flow run against.
  private final RoomDatabase __db;

  // Shared by addTask and addTasks, so both bind rows the same way.
  private final EntityInsertAdapter<DownloadTask> __insertAdapterOfDownloadTask;

  private final TaskStatus.TypeConverter __taskStatusConverter = new TaskStatus.TypeConverter();

  private final DownloadInfo.TypeConverter __downloadInfoConverter = new DownloadInfo.TypeConverter();

  public DownloadDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // createQuery and bind must agree: the twenty bound indexes follow the column list of the
    // INSERT in the same order.
    this.__insertAdapterOfDownloadTask = new EntityInsertAdapter<DownloadTask>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif sends a uid of 0 as NULL so the table assigns the key.
        return "INSERT OR REPLACE INTO `DownloadTable` (`uid`,`server_uid`,`source_type`,`source`,`source_display`,`source_relative`,`dest_relative`,`dest_root`,`name`,`file_size`,`remote_last_modified`,`info_json`,`status`,`conflict_strategy`,`check_network`,`error`,`add_time`,`queue_time`,`finish_time`,`parent_task_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final DownloadTask entity) {
        // Goes to the nullif placeholder, so a uid of 0 lets the table assign the key and any
        // other uid replaces that row.
        statement.bindLong(1, entity.getUid());
        statement.bindText(2, entity.getServerId());
        statement.bindText(3, entity.getSourceType());
        statement.bindText(4, entity.getSource());
        statement.bindText(5, entity.getSourceDisplay());
        statement.bindText(6, entity.getSourceRelative());
        statement.bindText(7, entity.getDestRelative());
        statement.bindText(8, entity.getDestRoot());
        statement.bindText(9, entity.getName());
        statement.bindLong(10, entity.getSize());
        statement.bindLong(11, entity.getModifiedTime());
        // A null info is stored as NULL, which fromJson turns back into null when the row is read.
        final String _tmp = __downloadInfoConverter.toJson(entity.getInfo());
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, _tmp);
        }
        // The stored text is whatever TaskStatus.TypeConverter writes, so reads must decode it
        // with the same converter.
        statement.bindText(13, __taskStatusConverter.statusToString(entity.getStatus()));
        statement.bindLong(14, entity.getConflictStrategy());
        // Stored as 1 or 0 and read back as true for any value that is not 0.
        statement.bindLong(15, entity.getCheckNetwork() ? 1 : 0);
        // Stored under the constant's name, which the mapper below turns back with valueOf.
        statement.bindText(16, __TransferError_enumToString(entity.getError()));
        statement.bindLong(17, entity.getAddTime());
        statement.bindLong(18, entity.getQueueTime());
        statement.bindLong(19, entity.getFinishTime());
        statement.bindLong(20, entity.getParentId());
      }
    };
  }

  @Override
  public Object addTask(final DownloadTask task, final Continuation<? super Long> $completion) {
    // A write run in a transaction.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Returns the id of the written row: the new key for a uid of 0, otherwise the same uid.
      return __insertAdapterOfDownloadTask.insertAndReturnId(_connection, task);
    }, $completion);
  }

  @Override
  public Object addTasks(final List<DownloadTask> tasks,
      final Continuation<? super Unit> $completion) {
    // One write transaction for the whole list.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfDownloadTask.insert(_connection, tasks);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteAllWithServer(final String serverUid,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM DownloadTable WHERE server_uid = ?";
    // One step runs the delete; the number of rows removed is not reported.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, serverUid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getTaskCounts(final Continuation<? super List<TaskCount>> $completion) {
    final String _sql = "SELECT status, COUNT(*) AS count FROM DownloadTable GROUP BY status";
    // A read-only run, no transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<TaskCount> _result = new ArrayList<TaskCount>();
        while (_stmt.step()) {
          // A NULL status is passed to the converter as null instead of being read as text.
          final TaskStatus _tmpStatus = __taskStatusConverter.stringToStatus(_stmt.isNull(0) ? null : _stmt.getText(0));
          _result.add(new TaskCount(_tmpStatus, (int) (_stmt.getLong(1))));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public int getTaskCount(final String serverId) {
    final String _sql = "SELECT COUNT(uid) FROM DownloadTable WHERE server_uid = ?";
    // Blocks the calling thread until the count is read.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, serverId);
        // COUNT gives one row even when no task matches, so the result is then 0; the 0 fallback
        // covers a step that yields no row.
        return _stmt.step() ? (int) (_stmt.getLong(0)) : 0;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getTask(final long id, final Continuation<? super DownloadTask> $completion) {
    final String _sql = "SELECT * FROM DownloadTable WHERE uid = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        // uid is the primary key, so at most one row comes back.
        if (_stmt.step()) {
          return __entityStatementConverter_DownloadTask(_stmt);
        }
        // The return type is not nullable, so a missing row is an error.
        throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.zendavel.qfile.repository.filetransfer.download.DownloadTask>.");
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public List<DownloadTask> getTaskWithStatus(final TaskStatus... status) {
    // One placeholder per status: with Running and Waiting the SQL ends in "status in (?,?)".
    final String _sql = __statusInQuery("SELECT * FROM DownloadTable WHERE status in (", status.length, ")");
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Statuses are bound from index 1, matching the placeholders just built.
        __bindStatuses(_stmt, 1, status);
        final List<DownloadTask> _result = new ArrayList<DownloadTask>();
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_DownloadTask(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getStatusItemCount(final TaskStatus... status) {
    final String _sql = __statusInQuery("SELECT COUNT(uid) FROM DownloadTable WHERE status in (", status.length, ")");
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindStatuses(_stmt, 1, status);
        return _stmt.step() ? (int) (_stmt.getLong(0)) : 0;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<Integer> getStatusItemCountFlow(final TaskStatus... status) {
    final String _sql = __statusInQuery("SELECT COUNT(uid) FROM DownloadTable WHERE status in (", status.length, ")");
    // The block runs again each time DownloadTable is invalidated, so collectors see a fresh count
    // after every write to that table.
    return FlowUtil.createFlow(__db, false, new String[] {"DownloadTable"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindStatuses(_stmt, 1, status);
        final Integer _result = _stmt.step() ? (int) (_stmt.getLong(0)) : 0;
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object hasTaskWithGivenStatusAndError(final TaskStatus[] status,
      final List<? extends TransferError> errors, final Continuation<? super Boolean> $completion) {
    // Placeholder counts are taken from the arguments when the SQL is built, so the lists must not
    // change before the statement is bound.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(1) > 0 FROM DownloadTable WHERE status in (");
    StringUtil.appendPlaceholders(_stringBuilder, status.length);
    _stringBuilder.append(") AND error in (");
    StringUtil.appendPlaceholders(_stringBuilder, errors.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Statuses come first; with two statuses they take indexes 1 and 2, and the errors start
        // at the returned index 3.
        int _argIndex = __bindStatuses(_stmt, 1, status);
        for (TransferError _item : errors) {
          _stmt.bindText(_argIndex, __TransferError_enumToString(_item));
          _argIndex++;
        }
        // The query yields 1 or 0, read as true only when it is not 0; no row at all reads as
        // false.
        return _stmt.step() && _stmt.getLong(0) != 0;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  protected Object updateStatusAndQueueTimeByErrorGroup(final TaskStatus status,
      final TransferError[] errors, final TransferError errorResetTo, final long queueTime,
      final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SET values take indexes 1 to 3, so the errors in the IN list start at 4: two errors go
    // to 4 and 5.
    _stringBuilder.append("UPDATE DownloadTable SET status = ?, error = ?, queue_time = ? WHERE error in (");
    StringUtil.appendPlaceholders(_stringBuilder, errors.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A write run in a transaction.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, __taskStatusConverter.statusToString(status));
        _stmt.bindText(2, __TransferError_enumToString(errorResetTo));
        _stmt.bindLong(3, queueTime);
        int _argIndex = 4;
        for (TransferError _item : errors) {
          _stmt.bindText(_argIndex, __TransferError_enumToString(_item));
          _argIndex++;
        }
        // One step runs the update; the number of changed rows is not reported.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Puts count placeholders between head and tail; a count of 3 gives "head?,?,?tail".
  private static String __statusInQuery(final String head, final int count, final String tail) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    StringUtil.appendPlaceholders(_stringBuilder, count);
    _stringBuilder.append(tail);
    return _stringBuilder.toString();
  }

  // Binds the statuses from startIndex on and returns the next free index.
  private int __bindStatuses(final SQLiteStatement _stmt, final int startIndex,
      final TaskStatus[] status) {
    // Each status is written through the same converter the insert uses, so it matches stored
    // values.
    int _argIndex = startIndex;
    for (TaskStatus _item : status) {
      _stmt.bindText(_argIndex, __taskStatusConverter.statusToString(_item));
      _argIndex++;
    }
    return _argIndex;
  }

  private DownloadTask __entityStatementConverter_DownloadTask(@NonNull final SQLiteStatement _stmt) {
    // Columns are found by name, so the mapper does not depend on the order of SELECT *; a missing
    // column throws.
    final int _cUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
    final int _cServerUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
    final int _cSourceType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_type");
    final int _cSource = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source");
    final int _cSourceDisplay = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_display");
    final int _cSourceRelative = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_relative");
    final int _cDestRelative = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_relative");
    final int _cDestRoot = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_root");
    final int _cName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
    final int _cFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file_size");
    final int _cRemoteLastModified = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remote_last_modified");
    final int _cInfoJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_json");
    final int _cStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
    final int _cConflictStrategy = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conflict_strategy");
    final int _cCheckNetwork = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "check_network");
    final int _cError = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error");
    final int _cAddTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "add_time");
    final int _cQueueTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "queue_time");
    final int _cFinishTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "finish_time");
    final int _cParentTaskId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_task_id");
    // Arguments follow the entity's constructor order, from uid to parent_task_id. Only info_json
    // is checked for NULL; the other columns are read as they stand.
    return new DownloadTask(
        _stmt.getLong(_cUid),
        _stmt.getText(_cServerUid),
        _stmt.getText(_cSourceType),
        _stmt.getText(_cSource),
        _stmt.getText(_cSourceDisplay),
        _stmt.getText(_cSourceRelative),
        _stmt.getText(_cDestRelative),
        _stmt.getText(_cDestRoot),
        _stmt.getText(_cName),
        _stmt.getLong(_cFileSize),
        _stmt.getLong(_cRemoteLastModified),
        __downloadInfoConverter.fromJson(_stmt.isNull(_cInfoJson) ? null : _stmt.getText(_cInfoJson)),
        __taskStatusConverter.stringToStatus(_stmt.getText(_cStatus)),
        (int) (_stmt.getLong(_cConflictStrategy)),
        _stmt.getLong(_cCheckNetwork) != 0,
        __TransferError_stringToEnum(_stmt.getText(_cError)),
        _stmt.getLong(_cAddTime),
        _stmt.getLong(_cQueueTime),
        _stmt.getLong(_cFinishTime),
        _stmt.getLong(_cParentTaskId));
  }

  // Renaming a constant changes what is stored and leaves older rows under the old name.
  private static String __TransferError_enumToString(@NonNull final TransferError _value) {
    return _value.name();
  }

  // valueOf throws IllegalArgumentException for a name that no constant has, so a row with an
  // unknown error cannot be read.
  private static TransferError __TransferError_stringToEnum(@NonNull final String _value) {
    return TransferError.valueOf(_value);
  }

  // Returns an empty list: both converters this class uses are created in its own fields.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
