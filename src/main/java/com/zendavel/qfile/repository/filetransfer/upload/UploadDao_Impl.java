/*
 * Stores and reads upload tasks in the UploadTable SQLite table through Room, mapping each
 * UploadTask to 22 columns and back. Whole-entity writes go through the two adapters built in the
 * constructor. Other writes go through __writeSuspending or __writeBlocking, which prepare a
 * statement, let a Binder fill its arguments, step it once and close it. Reads prepare a
 * statement, bind through the __bind helpers and decode with __readInt, __readTaskCounts or
 * __readTasks, which use the per-row entity converter. Flow, LiveData and PagingSource results
 * watch UploadTable and run their query again when it changes.
 */
package com.zendavel.qfile.repository.filetransfer.upload;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.coroutines.FlowUtil;
import androidx.room.paging.LimitOffsetPagingSource;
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
 * Room DAO for UploadTable. Status goes through TaskStatus.TypeConverter, the error is stored as
 * its constant's name and info_json through UploadInfo.TypeConverter. A query with an IN list is
 * built for the number of values passed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadDao_Impl extends UploadDao {
  // Tables the Flow and LiveData queries observe, so a write to UploadTable makes them run their
  // query again. One entry is enough because every query here reads only UploadTable.
  private static final String[] TABLES = new String[] {"UploadTable"};

  // Database every read and write goes through, whether via DBUtil, FlowUtil or its invalidation
  // tracker.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<UploadTask> __insertAdapterOfUploadTask;

  private final EntityDeleteOrUpdateAdapter<UploadTask> __updateAdapterOfUploadTask;

  // One instance is shared by both adapters, every status bind and every row decode, so the text
  // written for a status is the same text the IN lists bind when filtering.
  private final TaskStatus.TypeConverter __taskStatusConverter = new TaskStatus.TypeConverter();

  // A null result from toJson is stored as SQL NULL, and a NULL column is passed to fromJson as
  // null.
  private final UploadInfo.TypeConverter __uploadInfoConverter = new UploadInfo.TypeConverter();

  // Builds both adapters once. They capture the converter fields, which field initialisers have
  // already set before this body runs.
  public UploadDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a task whose non-zero uid already exists replaces that row instead
    // of failing the insert.
    this.__insertAdapterOfUploadTask = new EntityInsertAdapter<UploadTask>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif sends a uid of 0 as NULL so the table assigns the key.
        return "INSERT OR REPLACE INTO `UploadTable` (`uid`,`server_uid`,`source_path`,`source_type`,`name`,`dest_root_path`,`dest_root_display_path`,`dest_relative_path`,`file_size`,`info_json`,`upload_id`,`status`,`conflict_strategy`,`check_network`,`error`,`add_time`,`queue_time`,`finish_time`,`parent_task_id`,`transcode_upload_type`,`remote_modified_date_rule`,`generate_thumbnail_for_remote`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UploadTask entity) {
        // Parameter order must match the column list in createQuery, from 1 for uid to 22 for
        // generate_thumbnail_for_remote. A new column needs the SQL, this bind, the update adapter
        // and the row converter changed together.
        statement.bindLong(1, entity.getUid());
        statement.bindText(2, entity.getServerId());
        statement.bindText(3, entity.getSource());
        statement.bindText(4, entity.getSourceType());
        statement.bindText(5, entity.getName());
        statement.bindText(6, entity.getDestRootPath());
        statement.bindText(7, entity.getDestRootDisplay());
        statement.bindText(8, entity.getDestRelative());
        statement.bindLong(9, entity.getSize());
        final String _tmpInfo = __uploadInfoConverter.toJson(entity.getInfo());
        if (_tmpInfo == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, _tmpInfo);
        }
        statement.bindText(11, entity.getUploadId());
        // The status goes in as the converter's string form, the same text the status filters
        // below compare against.
        statement.bindText(12, __taskStatusConverter.statusToString(entity.getStatus()));
        statement.bindLong(13, entity.getConflictStrategy());
        // Booleans are stored as 1 or 0, and the row converter reads any non-zero value back as
        // true.
        statement.bindLong(14, entity.getCheckNetwork() ? 1 : 0);
        // The error must be non-null here, since its constant name is read to produce the bound
        // text.
        statement.bindText(15, __TransferError_enumToString(entity.getError()));
        statement.bindLong(16, entity.getAddTime());
        statement.bindLong(17, entity.getQueueTime());
        statement.bindLong(18, entity.getFinishTime());
        statement.bindLong(19, entity.getParentId());
        statement.bindLong(20, entity.getTranscodeUploadType());
        // The two nullable columns store null as SQL NULL and come back as null. Any other value
        // is bound as a number, with a Boolean becoming 1 or 0.
        if (entity.getRemoteModifiedDateRule() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getRemoteModifiedDateRule());
        }
        if (entity.getGenerateThumbnail() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getGenerateThumbnail() ? 1 : 0);
        }
      }
    };
    // Update adapter that matches rows by uid. With OR ABORT, a constraint violation fails the
    // statement, and a uid with no row changes nothing.
    this.__updateAdapterOfUploadTask = new EntityDeleteOrUpdateAdapter<UploadTask>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `UploadTable` SET `uid` = ?,`server_uid` = ?,`source_path` = ?,`source_type` = ?,`name` = ?,`dest_root_path` = ?,`dest_root_display_path` = ?,`dest_relative_path` = ?,`file_size` = ?,`info_json` = ?,`upload_id` = ?,`status` = ?,`conflict_strategy` = ?,`check_network` = ?,`error` = ?,`add_time` = ?,`queue_time` = ?,`finish_time` = ?,`parent_task_id` = ?,`transcode_upload_type` = ?,`remote_modified_date_rule` = ?,`generate_thumbnail_for_remote` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UploadTask entity) {
        // Binds the same 22 values in the same order as the insert adapter, so the two must stay
        // in step when columns change.
        statement.bindLong(1, entity.getUid());
        statement.bindText(2, entity.getServerId());
        statement.bindText(3, entity.getSource());
        statement.bindText(4, entity.getSourceType());
        statement.bindText(5, entity.getName());
        statement.bindText(6, entity.getDestRootPath());
        statement.bindText(7, entity.getDestRootDisplay());
        statement.bindText(8, entity.getDestRelative());
        statement.bindLong(9, entity.getSize());
        final String _tmpInfo = __uploadInfoConverter.toJson(entity.getInfo());
        if (_tmpInfo == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, _tmpInfo);
        }
        statement.bindText(11, entity.getUploadId());
        statement.bindText(12, __taskStatusConverter.statusToString(entity.getStatus()));
        statement.bindLong(13, entity.getConflictStrategy());
        statement.bindLong(14, entity.getCheckNetwork() ? 1 : 0);
        statement.bindText(15, __TransferError_enumToString(entity.getError()));
        statement.bindLong(16, entity.getAddTime());
        statement.bindLong(17, entity.getQueueTime());
        statement.bindLong(18, entity.getFinishTime());
        statement.bindLong(19, entity.getParentId());
        statement.bindLong(20, entity.getTranscodeUploadType());
        if (entity.getRemoteModifiedDateRule() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getRemoteModifiedDateRule());
        }
        if (entity.getGenerateThumbnail() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getGenerateThumbnail() ? 1 : 0);
        }
        // The WHERE uid comes after the 22 SET columns.
        statement.bindLong(23, entity.getUid());
      }
    };
  }

  // Inserts inside a write transaction and completes with the row id the insert produced; for a
  // uid of 0 that is the newly assigned key.
  @Override
  public Object addTask(final UploadTask task, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfUploadTask.insertAndReturnId(_connection, task);
    }, $completion);
  }

  // Inserts every task of the iterable in one transaction, so an exception on any row rolls back
  // the whole batch.
  @Override
  public Object addTasks(final Iterable<UploadTask> tasks,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfUploadTask.insert(_connection, tasks);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Array form of the batch insert, with the same single-transaction behaviour.
  @Override
  public Object addTasks(final UploadTask[] task, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfUploadTask.insert(_connection, task);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Rewrites every column of the row whose uid matches the task's uid. The count of changed rows
  // is not passed back to the caller.
  @Override
  public Object update(final UploadTask task, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfUploadTask.handle(_connection, task);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Removes every row. The binder binds nothing and returns 1 as the next free index.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return __writeSuspending("DELETE FROM UploadTable", (_stmt) -> 1, $completion);
  }

  // Removes the row with this uid; an id with no row changes nothing.
  @Override
  public Object delete(final long id, final Continuation<? super Unit> $completion) {
    return __writeSuspending("DELETE FROM UploadTable WHERE uid = ?", (_stmt) -> {
      _stmt.bindLong(1, id);
      return 2;
    }, $completion);
  }

  // Removes every task whose server_uid equals the given text.
  @Override
  public Object deleteAllWithServer(final String serverUid,
      final Continuation<? super Unit> $completion) {
    return __writeSuspending("DELETE FROM UploadTable WHERE server_uid = ?", (_stmt) -> {
      _stmt.bindText(1, serverUid);
      return 2;
    }, $completion);
  }

  // Builds one placeholder per status, so three statuses give "status in (?,?,?)", then binds the
  // converted statuses from index 1.
  @Override
  public Object deleteAllWithStatus(final TaskStatus[] status,
      final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("DELETE FROM UploadTable WHERE status in (", status.length, ")");
    return __writeSuspending(_sql, (_stmt) -> __bindStatuses(_stmt, 1, status), $completion);
  }

  // Groups rows by status text and completes with one TaskCount per status that has rows. A status
  // with no rows is absent from the list rather than counted as zero.
  @Override
  public Object getTaskCounts(final Continuation<? super List<TaskCount>> $completion) {
    final String _sql = "SELECT status, count(*) AS count FROM UploadTable GROUP BY status";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        return __readTaskCounts(_stmt);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Same grouping, limited to rows whose queue_time is strictly greater than timesAfter. The flow
  // emits a fresh list after each change to UploadTable.
  @Override
  public Flow<List<TaskCount>> getTaskCountsFlow(final long timesAfter) {
    final String _sql = "SELECT status, count(*) AS count FROM UploadTable WHERE queue_time > ? GROUP BY status";
    return FlowUtil.createFlow(__db, false, TABLES, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, timesAfter);
        return __readTaskCounts(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking count of rows whose server_uid equals sererId; it returns 0 when none match.
  @Override
  public int getTaskCount(final String sererId) {
    final String _sql = "SELECT count(server_uid) FROM UploadTable WHERE server_uid = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, sererId);
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Counts rows matching the server, the destination root, the exact queue_time and any of the
  // given statuses. The three fixed arguments take indices 1 to 3, so two statuses bind at 4 and
  // 5.
  @Override
  public Object getTaskCount(final String sererId, final String destRootPath, final long queueTime,
      final TaskStatus[] status, final Continuation<? super Integer> $completion) {
    final String _sql = __inQuery("SELECT count(1) FROM UploadTable WHERE server_uid = ? AND dest_root_path = ? AND queue_time = ? AND status in (", status.length, ")");
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, sererId);
        _stmt.bindText(2, destRootPath);
        _stmt.bindLong(3, queueTime);
        __bindStatuses(_stmt, 4, status);
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // LiveData that counts all rows again whenever UploadTable changes.
  @Override
  public LiveData<Integer> totalItemCount() {
    final String _sql = "SELECT COUNT(uid) FROM UploadTable";
    return __db.getInvalidationTracker().createLiveData(TABLES, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Both vararg counts run the same blocking query through __statusCount.
  @Override
  public int getCount(final TaskStatus... status) {
    return __statusCount(status);
  }

  @Override
  public int getStatusItemCount(final TaskStatus... status) {
    return __statusCount(status);
  }

  // The server id binds at 1 and the statuses from 2, following the placeholder order in the SQL.
  @Override
  public Object getStatusItemCountByServer(final TaskStatus[] status, final String serverId,
      final Continuation<? super Integer> $completion) {
    final String _sql = __inQuery("SELECT COUNT(uid) FROM UploadTable WHERE server_uid = ? AND status in (", status.length, ")");
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, serverId);
        __bindStatuses(_stmt, 2, status);
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns the tasks whose uid is in ids, in whatever order SQLite yields them, not the list
  // order. An id with no row is simply missing from the result, and each element must be non-null
  // because it is unboxed when bound.
  @Override
  public List<UploadTask> getTasks(final List<Long> ids) {
    final String _sql = __inQuery("SELECT * FROM UploadTable WHERE uid IN (", ids.size(), ")");
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindIds(_stmt, 1, ids);
        return __readTasks(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Reads one task by uid on Room's suspending read path, outside a transaction.
  @Override
  public Object getTask(final long id, final Continuation<? super UploadTask> $completion) {
    final String _sql = "SELECT * FROM UploadTable WHERE uid = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        // No matching row gives null.
        return _stmt.step() ? __entityStatementConverter_UploadTask(_stmt) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Emits the task with this uid, or null when none exists. It emits again after any change to
  // UploadTable, including changes to other rows.
  @Override
  public Flow<UploadTask> getTaskFlow(final long id) {
    final String _sql = "SELECT * FROM UploadTable WHERE uid = ?";
    return FlowUtil.createFlow(__db, false, TABLES, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, id);
        return _stmt.step() ? __entityStatementConverter_UploadTask(_stmt) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  // LiveData form of the status count. The status array is captured once and bound again on every
  // recompute.
  @Override
  public LiveData<Integer> getStatusItemCountLiveData(final TaskStatus... status) {
    final String _sql = __inQuery("SELECT COUNT(uid) FROM UploadTable WHERE status in (", status.length, ")");
    return __db.getInvalidationTracker().createLiveData(TABLES, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindStatuses(_stmt, 1, status);
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Loads every row into one list on the calling thread.
  @Override
  public List<UploadTask> getAllTask() {
    final String _sql = "SELECT * FROM UploadTable";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        return __readTasks(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Flow form of the status count. Each emission runs the query again with the captured statuses.
  @Override
  public Flow<Integer> getStatusItemCountFlow(final TaskStatus... status) {
    final String _sql = __inQuery("SELECT COUNT(uid) FROM UploadTable WHERE status in (", status.length, ")");
    return FlowUtil.createFlow(__db, false, TABLES, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindStatuses(_stmt, 1, status);
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Blocking list of tasks in any of the given statuses. The query sets no order.
  @Override
  public List<UploadTask> getTaskWithStatus(final TaskStatus... status) {
    final String _sql = __inQuery("SELECT * FROM UploadTable WHERE status in (", status.length, ")");
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindStatuses(_stmt, 1, status);
        return __readTasks(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Takes raw status text, so callers pass the converter's string form. It returns the first
  // stepped row whose add_time equals the smallest add_time of that status: with add_time values
  // 5, 5 and 9, either row at 5 may come back, and no row gives null.
  @Override
  protected Object getLatestTaskOf(final String status,
      final Continuation<? super UploadTask> $completion) {
    final String _sql = "SELECT * FROM UploadTable WHERE status = ? AND add_time = (SELECT MIN(add_time) FROM UploadTable WHERE status = ?)";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, status);
        _stmt.bindText(2, status);
        return _stmt.step() ? __entityStatementConverter_UploadTask(_stmt) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // The subquery picks up to itemSize uids of that status with the smallest add_time, and the
  // outer query sorts them by add_time. With add_time values 30, 10 and 20 and an itemSize of 2,
  // the rows at 10 and 20 return in that order.
  @Override
  protected Object getLatestTasksOf(final String status, final int itemSize,
      final Continuation<? super List<UploadTask>> $completion) {
    final String _sql = "SELECT * FROM UploadTable WHERE status = ? AND uid in (SELECT uid FROM UploadTable WHERE status = ? ORDER BY add_time ASC LIMIT ?) ORDER BY add_time";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, status);
        _stmt.bindText(2, status);
        _stmt.bindLong(3, itemSize);
        return __readTasks(_stmt);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Builds the same exclusion list twice, once for the outer filter and once inside the subquery,
  // so both skip the same uids.
  @Override
  protected Object getLatestTasksOfExcluding(final String status, final int itemSize,
      final List<Long> excludeUIDs, final Continuation<? super List<UploadTask>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM UploadTable WHERE status = ? AND  uid NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, excludeUIDs.size());
    _stringBuilder.append(") AND uid IN (SELECT uid FROM UploadTable WHERE status = ? AND uid NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, excludeUIDs.size());
    // The outer query has no ORDER BY, so the limit chooses the oldest rows but their order in the
    // returned list is left to SQLite.
    _stringBuilder.append(") ORDER BY add_time ASC LIMIT ?)");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, status);
        // Arguments follow the SQL: status, the excluded ids, status again, the ids again, then
        // the limit. With two excluded ids these bind at 1, then 2 and 3, then 4, then 5 and 6,
        // then 7, each __bindIds call returning the index after its last id.
        int _argIndex = __bindIds(_stmt, 2, excludeUIDs);
        _stmt.bindText(_argIndex, status);
        _argIndex = __bindIds(_stmt, _argIndex + 1, excludeUIDs);
        _stmt.bindLong(_argIndex, itemSize);
        return __readTasks(_stmt);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Blocking update of status, error and queue_time for one uid. The binder returns 5, the index
  // after the uid.
  @Override
  protected void updateTaskStatus(final long id, final TaskStatus status, final TransferError error,
      final long queueTime) {
    __writeBlocking("Update UploadTable SET status = ?, error = ?, queue_time = ? WHERE  uid = ? ", (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(error));
      _stmt.bindLong(3, queueTime);
      _stmt.bindLong(4, id);
      return 5;
    });
  }

  // The same single-row update, leaving queue_time as it was.
  @Override
  public void updateTaskStatus(final long id, final TaskStatus status, final TransferError error) {
    __writeBlocking("Update UploadTable SET status = ?, error = ? WHERE  uid = ? ", (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(error));
      _stmt.bindLong(3, id);
      return 4;
    });
  }

  // Moves every row in any status of statusGroup to the given status and error, writing the
  // finishTime argument into the queue_time column. With two group statuses these bind at 4 and 5.
  @Override
  public Object updateStatusByStatusGroup(final TaskStatus[] statusGroup, final TaskStatus status,
      final TransferError error, final long finishTime, final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET status = ?, error = ?, queue_time = ? WHERE status in (", statusGroup.length, ")");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(error));
      _stmt.bindLong(3, finishTime);
      return __bindStatuses(_stmt, 4, statusGroup);
    }, $completion);
  }

  @Override
  protected Object updateStatusAndQueueTimeByStatusGroup(final TaskStatus[] statusGroup,
      final TaskStatus status, final TransferError error, final long queueTime,
      final Continuation<? super Unit> $completion) {
    // The delegate's SQL writes its time argument to queue_time, so queueTime lands there.
    return updateStatusByStatusGroup(statusGroup, status, error, queueTime, $completion);
  }

  // Sets the conflict strategy on every row whose status is in the group; the statuses bind from
  // 2.
  @Override
  public Object setConflictStrategyOnStatusGroup(final int conflictStrategy,
      final TaskStatus[] statusGroup, final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET  conflict_strategy = ? WHERE status in (", statusGroup.length, ")");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindLong(1, conflictStrategy);
      return __bindStatuses(_stmt, 2, statusGroup);
    }, $completion);
  }

  // Matches rows by error instead of status. Each row whose error is one of errors gets the new
  // status, and its error is replaced by errorResetTo; the errors bind from 3 by name.
  @Override
  public Object updateStatusByErrorGroup(final TaskStatus status, final TransferError[] errors,
      final TransferError errorResetTo, final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET status = ?, error = ? WHERE error in (", errors.length, ")");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(errorResetTo));
      return __bindErrors(_stmt, 3, errors);
    }, $completion);
  }

  // Affects only rows that are in one of the group's statuses and also hold exactly this error.
  @Override
  public Object updateCheckNetworkFlagForErrorAndStatus(final TaskStatus[] statusGroup,
      final TransferError error, final boolean checkNetwork, final TaskStatus status,
      final long queueTime, final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET check_network = ?, status = ?, queue_time = ? WHERE status in (", statusGroup.length, ") AND error = ?");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindLong(1, checkNetwork ? 1 : 0);
      _stmt.bindText(2, __taskStatusConverter.statusToString(status));
      _stmt.bindLong(3, queueTime);
      // The error placeholder follows the IN list, so its index comes from __bindStatuses: three
      // statuses bind at 4 to 6 and the error at 7.
      final int _argIndex = __bindStatuses(_stmt, 4, statusGroup);
      _stmt.bindText(_argIndex, __TransferError_enumToString(error));
      return _argIndex + 1;
    }, $completion);
  }

  @Override
  public Object updateStatusByErrorType(final TaskStatus status, final TransferError error,
      final Continuation<? super Unit> $completion) {
    // The same error binds both the SET and the WHERE, so rows holding that error get the new
    // status and keep their error.
    return __writeSuspending("Update UploadTable SET status = ?, error = ? WHERE error = ?", (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(error));
      _stmt.bindText(3, __TransferError_enumToString(error));
      return 4;
    }, $completion);
  }

  // Error-group update that also writes queue_time, so the errors bind from 4.
  @Override
  protected Object updateStatusAndQueueTimeByErrorGroup(final TaskStatus status,
      final TransferError[] errors, final TransferError errorResetTo, final long queueTime,
      final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET status = ?, error = ?, queue_time = ? WHERE error in (", errors.length, ")");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(errorResetTo));
      _stmt.bindLong(3, queueTime);
      return __bindErrors(_stmt, 4, errors);
    }, $completion);
  }

  // Limits the update to one server's rows whose status is in the group. The server binds at 4 and
  // the statuses from 5.
  @Override
  protected Object updateStatusAndQueueTimeByServerIdAndStatusGroupOrError(final String serverUid,
      final TaskStatus[] statusGroup, final TaskStatus status, final TransferError error,
      final long queueTime, final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET status = ?, error = ?, queue_time = ? WHERE server_uid = ? AND status in (", statusGroup.length, ")");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(error));
      _stmt.bindLong(3, queueTime);
      _stmt.bindText(4, serverUid);
      return __bindStatuses(_stmt, 5, statusGroup);
    }, $completion);
  }

  // The same server and status filter without queue_time, so the statuses bind from 4.
  @Override
  public Object updateStatusByServerIdAndStatusGroup(final String serverUid,
      final TaskStatus[] statusGroup, final TaskStatus status, final TransferError error,
      final Continuation<? super Unit> $completion) {
    final String _sql = __inQuery("Update UploadTable SET status = ?, error = ? WHERE server_uid = ? AND status in (", statusGroup.length, ")");
    return __writeSuspending(_sql, (_stmt) -> {
      _stmt.bindText(1, __taskStatusConverter.statusToString(status));
      _stmt.bindText(2, __TransferError_enumToString(error));
      _stmt.bindText(3, serverUid);
      return __bindStatuses(_stmt, 4, statusGroup);
    }, $completion);
  }

  @Override
  public Object hasTaskWithGivenStatusAndError(final TaskStatus[] status,
      final List<? extends TransferError> errors, final Continuation<? super Boolean> $completion) {
    // Two IN lists are built in order, statuses first and errors second, each sized to its own
    // input.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(1) > 0  FROM UploadTable  WHERE status in (");
    StringUtil.appendPlaceholders(_stringBuilder, status.length);
    _stringBuilder.append(")  AND   error in (");
    StringUtil.appendPlaceholders(_stringBuilder, errors.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The errors start where the statuses end: two statuses and three errors bind at 1 and 2,
        // then 3 to 5. The list is turned into an array so __bindErrors can be reused.
        __bindErrors(_stmt, __bindStatuses(_stmt, 1, status), errors.toArray(new TransferError[0]));
        // "count(1) > 0" yields 1 or 0, read here as true or false.
        return __readInt(_stmt) != 0;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Paged tasks in the given statuses, oldest queue_time first.
  @Override
  protected PagingSource<Integer, UploadTask> getTaskWithStatusAsc(final TaskStatus... status) {
    return __pagingSource(__inQuery("SELECT * FROM UploadTable WHERE status in (", status.length, ") ORDER BY queue_time ASC"), status);
  }

  // The same paging, newest queue_time first.
  @Override
  protected PagingSource<Integer, UploadTask> getTaskWithStatusDesc(final TaskStatus... status) {
    return __pagingSource(__inQuery("SELECT * FROM UploadTable WHERE status in (", status.length, ") ORDER BY queue_time DESC"), status);
  }

  // Pages through the rows with LIMIT and OFFSET; the source is invalidated when UploadTable
  // changes.
  private PagingSource<Integer, UploadTask> __pagingSource(final String sql,
      final TaskStatus[] status) {
    // The binding puts the statuses at index 1 and up. The paging source reuses it in each page
    // query it builds from this one.
    final RoomRawQuery _rawQuery = new RoomRawQuery(sql, (_stmt) -> {
      __bindStatuses(_stmt, 1, status);
      return Unit.INSTANCE;
    });
    return new LimitOffsetPagingSource<UploadTask>(_rawQuery, __db, "UploadTable") {
      @Override
      @NonNull
      protected Object convertRows(@NonNull final RoomRawQuery limitOffsetQuery,
          final int itemCount, @NonNull final Continuation<? super List<? extends UploadTask>> $completion) {
        // The SQL and binding come from the page query the source hands in, not from the raw query
        // directly, so each page runs with that query's own arguments.
        final String _sql = limitOffsetQuery.getSql();
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
          final SQLiteStatement _stmt = _connection.prepare(_sql);
          try {
            limitOffsetQuery.getBindingFunction().invoke(_stmt);
            return __readTasks(_stmt);
          } finally {
            _stmt.close();
          }
        }, $completion);
      }
    };
  }

  // Fills a prepared statement's arguments before a write runs. Returning the index after the last
  // argument lets a caller keep binding from there.
  private interface Binder {
    // Binds the statement's arguments and returns the next free index.
    int bind(SQLiteStatement statement);
  }

  // Runs one write statement inside a transaction on Room's suspending path: prepare, bind, step
  // once, then close. Closing in finally releases the statement even when binding or stepping
  // throws.
  private Object __writeSuspending(final String sql, final Binder binder,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        binder.bind(_stmt);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Blocking twin of __writeSuspending for callers that do not suspend. It also runs in a write
  // transaction and holds the calling thread until done.
  private void __writeBlocking(final String sql, final Binder binder) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        binder.bind(_stmt);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Shared blocking count of rows in any of the given statuses. An empty array produces an IN list
  // with no placeholders.
  private int __statusCount(final TaskStatus[] status) {
    final String _sql = __inQuery("SELECT COUNT(uid) FROM UploadTable WHERE status in (", status.length, ")");
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bindStatuses(_stmt, 1, status);
        return __readInt(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  // Joins the head, count comma-separated placeholders and the tail; a count of 3 gives "?,?,?" in
  // the middle. The count must equal the number of values the caller binds afterwards.
  private static String __inQuery(final String head, final int count, final String tail) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    StringUtil.appendPlaceholders(_stringBuilder, count);
    _stringBuilder.append(tail);
    return _stringBuilder.toString();
  }

  // Binds each status's converter text at consecutive indices from startIndex and returns the next
  // free one. Starting at 4 with two statuses binds 4 and 5 and returns 6.
  private int __bindStatuses(final SQLiteStatement _stmt, final int startIndex,
      final TaskStatus[] status) {
    int _argIndex = startIndex;
    for (TaskStatus _item : status) {
      _stmt.bindText(_argIndex, __taskStatusConverter.statusToString(_item));
      _argIndex++;
    }
    return _argIndex;
  }

  // The same pattern for errors, each bound by its constant name.
  private static int __bindErrors(final SQLiteStatement _stmt, final int startIndex,
      final TransferError[] errors) {
    int _argIndex = startIndex;
    for (TransferError _item : errors) {
      _stmt.bindText(_argIndex, __TransferError_enumToString(_item));
      _argIndex++;
    }
    return _argIndex;
  }

  // The same pattern for ids. Each Long is unboxed, so a null element throws.
  private static int __bindIds(final SQLiteStatement _stmt, final int startIndex,
      final List<Long> ids) {
    int _argIndex = startIndex;
    for (Long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return _argIndex;
  }

  // Reads column 0 of the first row as an int, or 0 when the query yields no row.
  private static int __readInt(final SQLiteStatement _stmt) {
    return _stmt.step() ? (int) (_stmt.getLong(0)) : 0;
  }

  // Builds one TaskCount per result row from the status text in column 0 and the count in column
  // 1. A NULL status is handed to the converter as null.
  private List<TaskCount> __readTaskCounts(final SQLiteStatement _stmt) {
    final List<TaskCount> _result = new ArrayList<TaskCount>();
    while (_stmt.step()) {
      final TaskStatus _tmpStatus = __taskStatusConverter.stringToStatus(_stmt.isNull(0) ? null : _stmt.getText(0));
      _result.add(new TaskCount(_tmpStatus, (int) (_stmt.getLong(1))));
    }
    return _result;
  }

  // Steps through every remaining row and decodes each one with the entity converter.
  private List<UploadTask> __readTasks(final SQLiteStatement _stmt) {
    final List<UploadTask> _result = new ArrayList<UploadTask>();
    while (_stmt.step()) {
      _result.add(__entityStatementConverter_UploadTask(_stmt));
    }
    return _result;
  }

  // Decodes the current row into an UploadTask. Columns are found by name, so SELECT * works
  // whatever the column order, and a missing column throws. The lookups repeat for every row
  // decoded.
  private UploadTask __entityStatementConverter_UploadTask(@NonNull final SQLiteStatement _stmt) {
    final int _c0 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
    final int _c1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
    final int _c2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_path");
    final int _c3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_type");
    final int _c4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
    final int _c5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_root_path");
    final int _c6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_root_display_path");
    final int _c7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_relative_path");
    final int _c8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file_size");
    final int _c9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_json");
    final int _c10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "upload_id");
    final int _c11 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
    final int _c12 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conflict_strategy");
    final int _c13 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "check_network");
    final int _c14 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error");
    final int _c15 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "add_time");
    final int _c16 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "queue_time");
    final int _c17 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "finish_time");
    final int _c18 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_task_id");
    final int _c19 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcode_upload_type");
    final int _c20 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remote_modified_date_rule");
    final int _c21 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "generate_thumbnail_for_remote");
    // Arguments follow the constructor's order. Only the last two columns and info_json check for
    // NULL, and integers stored as 1 or 0 become booleans by comparing with zero.
    return new UploadTask(
        _stmt.getLong(_c0),
        _stmt.getText(_c1),
        _stmt.getText(_c2),
        _stmt.getText(_c3),
        _stmt.getText(_c4),
        _stmt.getText(_c5),
        _stmt.getText(_c6),
        _stmt.getText(_c7),
        _stmt.getLong(_c8),
        __uploadInfoConverter.fromJson(_stmt.isNull(_c9) ? null : _stmt.getText(_c9)),
        _stmt.getText(_c10),
        __taskStatusConverter.stringToStatus(_stmt.getText(_c11)),
        (int) (_stmt.getLong(_c12)),
        _stmt.getLong(_c13) != 0,
        __TransferError_stringToEnum(_stmt.getText(_c14)),
        _stmt.getLong(_c15),
        _stmt.getLong(_c16),
        _stmt.getLong(_c17),
        _stmt.getLong(_c18),
        (int) (_stmt.getLong(_c19)),
        _stmt.isNull(_c20) ? null : (int) (_stmt.getLong(_c20)),
        _stmt.isNull(_c21) ? null : _stmt.getLong(_c21) != 0);
  }

  // Renaming a TransferError constant would leave rows written under the old name unreadable.
  private static String __TransferError_enumToString(@NonNull final TransferError _value) {
    return _value.name();
  }

  // valueOf throws IllegalArgumentException for text that names no constant, which fails the whole
  // read.
  private static TransferError __TransferError_stringToEnum(@NonNull final String _value) {
    return TransferError.valueOf(_value);
  }

  // Returns an empty list, as this DAO creates its own converter instances instead of receiving
  // them from the database builder.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
