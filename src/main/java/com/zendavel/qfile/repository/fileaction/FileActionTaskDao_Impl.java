/*
 * Runs the queries declared by FileActionTaskDao against one RoomDatabase. Every suspending call
 * runs its block on a connection through DBUtil.performSuspending. Calls with SQL of their own
 * prepare a statement, bind by position, step it and close it in a finally block. The two inserts
 * instead go through adapters built once in the constructor, one per table. The status count is
 * exposed as a Flow over FileActionTable, and getAll maps rows by column index into FileActionTask
 * objects.
 */
package com.zendavel.qfile.repository.fileaction;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FileActionTaskDao_Impl extends FileActionTaskDao {
  // The database every statement runs on, also handed to DBUtil and FlowUtil so they can take
  // connections from it.
  private final RoomDatabase __db;

  // Prepares and binds the FileActionTable insert; it is built once here and reused by every
  // insert call.
  private final EntityInsertAdapter<FileActionTask> __insertAdapterOfFileActionTask;

  // The same for to_be_check_tasks rows, used only by insertToBeCheck.
  private final EntityInsertAdapter<ToBeCheckFileTask> __insertAdapterOfToBeCheckFileTask;

  public FileActionTaskDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFileActionTask = new EntityInsertAdapter<FileActionTask>() {
      @Override
      protected @NonNull String createQuery() {
        // A uid of 0 becomes NULL, so the table assigns one.
        return "INSERT OR ABORT INTO `FileActionTable` (`uid`,`server_uid`,`action`,`status`,`error_code`,`data_json`,`state`,`add_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final FileActionTask entity) {
        // Bind positions follow the column list in createQuery, 1 uid through 8 add_time;
        // reordering either side would write values into the wrong columns.
        statement.bindLong(1, entity.getUid());
        statement.bindText(2, entity.getServerUid());
        statement.bindText(3, entity.getAction());
        statement.bindText(4, entity.getStatus());
        statement.bindLong(5, entity.getErrorCode());
        statement.bindText(6, entity.getDataJson());
        statement.bindLong(7, entity.getState());
        statement.bindLong(8, entity.getAddTime());
      }
    };
    this.__insertAdapterOfToBeCheckFileTask = new EntityInsertAdapter<ToBeCheckFileTask>() {
      @Override
      protected @NonNull String createQuery() {
        // OR ABORT makes a second row with an existing id fail the statement rather than replace
        // the row.
        return "INSERT OR ABORT INTO `to_be_check_tasks` (`id`,`taskId`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, final ToBeCheckFileTask entity) {
        // The id is the primary key and, by the entity's foreign key, names a FileActionTable uid.
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getTaskId());
      }
    };
  }

  @Override
  public Object insert(final FileActionTask task, final Continuation<? super Long> $completion) {
    // Read-only false and in-transaction true run the insert in a write transaction;
    // insertAndReturnId yields the new row id, so a task passed with uid 0 returns the uid the
    // table assigned.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfFileActionTask.insertAndReturnId(_connection, task);
    }, $completion);
  }

  @Override
  public Object insertToBeCheck(final ToBeCheckFileTask task,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfToBeCheckFileTask.insert(_connection, task);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateStatus(final long uid, final String status, final int errorCode,
      final Continuation<? super Unit> $completion) {
    // When no row has this uid, the UPDATE changes nothing and raises no error.
    final String _sql = "UPDATE FileActionTable SET status = ?, error_code = ? WHERE uid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, status);
        _stmt.bindLong(2, errorCode);
        _stmt.bindLong(3, uid);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteToBeCheck(final long id, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM to_be_check_tasks WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // Deleting a FileActionTable row cascades to its to_be_check_tasks row.
    final String _sql = "DELETE FROM FileActionTable";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAllWithServer(final String serverUid,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM FileActionTable WHERE server_uid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL makes server_uid = NULL false for every row in SQL, so a null server
        // deletes nothing.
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
  protected Flow<Integer> getStatusCountFlow(final String status) {
    final String _sql = "SELECT COUNT(uid) FROM FileActionTable WHERE status = ?";
    // Re-runs whenever FileActionTable changes.
    return FlowUtil.createFlow(__db, false, new String[] {"FileActionTable"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (status == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, status);
        }
        final Integer _result;
        // COUNT returns one row even when nothing matches, giving 0; the else branch covers a step
        // that yields no row. Example: two rows with status Processing emit 2.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getAll(final Continuation<? super List<FileActionTask>> $completion) {
    final String _sql = "SELECT * FROM FileActionTable ORDER BY uid DESC";
    // Read-only and outside a transaction, since the query only reads.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<FileActionTask> _result = new ArrayList<FileActionTask>();
        // Columns are read by position in the order the insert adapter lists them, 0 uid to 7
        // add_time, with error_code and state narrowed to int.
        while (_stmt.step()) {
          _result.add(new FileActionTask(
              _stmt.getLong(0), _stmt.getText(1), _stmt.getText(2), _stmt.getText(3),
              (int) _stmt.getLong(4), _stmt.getText(5), (int) _stmt.getLong(6), _stmt.getLong(7)));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO uses no type converters, so the list is empty.
    return Collections.emptyList();
  }
}
