/*
 * Reads and writes rows of AutoUploadTable for an upload queue: inserting tasks, fetching them by
 * id, status or type, counting them, and moving groups of rows between statuses, errors, servers
 * and seal states. Most queries go through the helpers __write, __readTasks and __readLong, which
 * first widen the SQL with __expand and then bind the same argument list with __bind, so
 * placeholder count and bound values line up. Suspending calls run through DBUtil, count flows
 * re-query when the table changes, and some inherited multi-step operations are wrapped in a
 * transaction here. Rows come back as AutoUploadTask through one column-by-name converter.
 */
package com.zendavel.qfile.repository.filetransfer.autoupload;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.zendavel.qfile.repository.filetransfer.TaskCount;
import com.zendavel.qfile.repository.filetransfer.TaskStatus;
import com.zendavel.qfile.repository.filetransfer.TransferError;
import com.zendavel.qfile.repository.filetransfer.upload.UploadInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for AutoUploadTable. Each query's SQL keeps one "?" per argument; an argument that is
 * an array or a list (an IN list) has its "?" widened to one placeholder per value, and the
 * values are bound in order. Status goes through TaskStatus.TypeConverter, an error is stored as
 * its constant's name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AutoUploadDao_Impl extends AutoUploadDao {
  // The only table the flows here watch: FlowUtil.createFlow re-runs a flow's query after a write
  // invalidates a table in this list, so a query reading another table would need that table's
  // name added.
  private static final String[] TABLES = new String[] {"AutoUploadTable"};

  // Database every call goes through; DBUtil and FlowUtil take it to obtain connections and
  // transactions.
  private final RoomDatabase __db;

  // Turns TaskStatus into the text stored in the status column and back; __bindOne and both row
  // readers share this instance, so written and read text go through the same mapping.
  private final TaskStatus.TypeConverter __taskStatusConverter = new TaskStatus.TypeConverter();

  // Serializes a task's UploadInfo into info_json on insert and parses it back when a row is read.
  private final UploadInfo.TypeConverter __uploadInfoConverter = new UploadInfo.TypeConverter();

  // Only stores the database; no statement is prepared until a method runs.
  public AutoUploadDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // No arguments, so __expand copies the SQL unchanged and __bind binds nothing.
    return __write("DELETE FROM AutoUploadTable", $completion);
  }

  @Override
  public Object deleteAllWithServer(final String serverUid, final Continuation<? super Unit> $completion) {
    // A null serverUid is bound as NULL, and server_uid = NULL is never true in SQL, so such a
    // call deletes nothing.
    return __write("DELETE FROM AutoUploadTable WHERE server_uid = ?", $completion, serverUid);
  }

  @Override
  public Object deleteAllWithTaskType(final int taskType, final Continuation<? super Unit> $completion) {
    return __write("DELETE FROM AutoUploadTable WHERE task_type = ?", $completion, taskType);
  }

  @Override
  public Object deleteAllWithStatus(final TaskStatus[] status, final Continuation<? super Unit> $completion) {
    // The cast to Object matters. Passed bare, the TaskStatus[] would itself become the varargs
    // array: with [A, B] the single ? would consume A as a scalar, leaving (?), and __bind would
    // then try to bind B at index 2. Cast, args is [[A, B]] and the SQL becomes status in (?,?).
    return __write("DELETE FROM AutoUploadTable WHERE status in (?)", $completion, (Object) status);
  }

  // The inherited body runs unchanged inside performInTransactionSuspending, so a failure in any
  // of its queries rolls back the ones already run.
  @Override
  public Object deleteButSealedComplete(final long id, final Continuation<? super Unit> $completion) {
    // @Transaction: both steps run in one transaction.
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> AutoUploadDao_Impl.super.deleteButSealedComplete(id, __cont), $completion);
  }

  @Override
  public Object deleteAllButSealedComplete(final Continuation<? super Unit> $completion) {
    // Same wrapping as deleteButSealedComplete, for the inherited all-rows variant.
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> AutoUploadDao_Impl.super.deleteAllButSealedComplete(__cont), $completion);
  }

  @Override
  protected Object sealTask(final long id, final TaskStatus[] status, final Continuation<? super Unit> $completion) {
    // Two arguments, so no cast is needed: id fills uid = ? and the status array widens the IN
    // list, e.g. two statuses give uid = ? AND status in (?,?), bound as id, then each status in
    // array order.
    return __write("UPDATE AutoUploadTable SET isSealed = 1 WHERE uid = ? AND status in (?)", $completion, id, status);
  }

  @Override
  protected Object deleteUnsealedTask(final long id, final TaskStatus[] keep, final Continuation<? super Unit> $completion) {
    // The row with this uid is deleted only when its status is outside keep; a row whose status is
    // in keep survives.
    return __write("DELETE FROM AutoUploadTable WHERE uid = ? AND status not in (?)", $completion, id, keep);
  }

  @Override
  public Object updateSealStateWithStatus(final TaskStatus[] status, final boolean sealed, final Continuation<? super Unit> $completion) {
    // sealed is boxed to Boolean, so __bindOne stores 1 or 0, the form the isSealed = 0 tests in
    // the read queries compare against.
    return __write("UPDATE AutoUploadTable SET isSealed = ? WHERE status in (?)", $completion, sealed, status);
  }

  @Override
  public Object getTask(final long id, final Continuation<? super AutoUploadTask> $completion) {
    final String _sql = "SELECT * FROM AutoUploadTable WHERE uid = ?";
    // The flags ask for a read-only connection outside a transaction; writes elsewhere pass the
    // reverse pair.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bind(_stmt, id);
        // Only the first matching row is read; when none matches the result is null rather than an
        // exception.
        return _stmt.step() ? __entityStatementConverter_AutoUploadTask(_stmt) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getTasks(final List<Long> ids, final Continuation<? super List<AutoUploadTask>> $completion) {
    // ids is a Collection, so with ids [4, 9] the SQL becomes uid IN (?,?). Rows come back in the
    // database's order; nothing reorders them to follow ids.
    return __readTasks("SELECT * FROM AutoUploadTable WHERE uid IN (?)", $completion, ids);
  }

  @Override
  public Object addTasks(final List<AutoUploadTask> tasks, final Continuation<? super Unit> $completion) {
    // One write transaction for the whole list; the table gives each row its uid.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // Prepared once and reused for every task. The column list leaves out uid and names 27
      // columns, matching the 27 values bound below in the same order.
      final SQLiteStatement _stmt = _connection.prepare("INSERT INTO `AutoUploadTable` (`server_uid`,`task_type`,`source_path`,`source_type`,`name`,`dest_root_path`,`dest_root_display_path`,`dest_relative_path`,`file_size`,`info_json`,`upload_id`,`status`,`conflict_strategy`,`check_network`,`check_charge`,`error`,`add_time`,`queue_time`,`finish_time`,`parent_task_id`,`transcode_upload_type`,`override_mode`,`remote_modified_date_rule`,`generate_thumbnail_for_remote`,`dest_relative_path_structure`,`source_limit_time`,`isSealed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
      try {
        for (AutoUploadTask t : tasks) {
          // reset rewinds the statement after the previous task's step, and clearBindings drops
          // that task's values so none of them can stay bound for this one.
          _stmt.reset();
          _stmt.clearBindings();
          // Values follow the column order of the INSERT; __bindOne picks the storage per value,
          // so a null getter stores NULL and a boolean stores 1 or 0. Moving a getter here without
          // moving its column writes it into the wrong column.
          __bind(_stmt, t.getServerId(), t.getTaskType(), t.getSource(), t.getSourceType(), t.getName(),
              t.getDestRootPath(), t.getDestRootDisplay(), t.getDestRelative(), t.getSize(),
              __uploadInfoConverter.toJson(t.getInfo()), t.getUploadId(), t.getStatus(), t.getConflictStrategy(),
              t.getCheckNetwork(), t.getCheckCharge(), t.getError(), t.getAddTime(), t.getQueueTime(),
              t.getFinishTime(), t.getParentId(), t.getTranscodeUploadType(), t.getOverrideMode(),
              t.getRemoteModifiedDateRule(), t.getGenerateThumbnail(), t.getDestRelativePathStructure(),
              t.getSourceLimitTime(), t.isSealed());
          // The new row ids are not read back; the whole call returns Unit.
          _stmt.step();
        }
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getSourcePaths(final int taskType, final Continuation<? super List<String>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      // No isSealed filter, so paths of sealed rows are returned as well.
      final SQLiteStatement _stmt = _connection.prepare("SELECT source_path FROM AutoUploadTable WHERE task_type = ?");
      try {
        _stmt.bindLong(1, taskType);
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          _result.add(_stmt.getText(0));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAllTask(final Continuation<? super List<AutoUploadTask>> $completion) {
    // Only unsealed rows; with no arguments nothing is widened or bound.
    return __readTasks("SELECT * FROM AutoUploadTable WHERE isSealed = 0", $completion);
  }

  @Override
  public Object getTaskWithStatus(final TaskStatus[] status, final Continuation<? super List<AutoUploadTask>> $completion) {
    // Same cast as deleteAllWithStatus, so the array widens the IN list instead of being spread
    // across arguments.
    return __readTasks("SELECT * FROM AutoUploadTable WHERE isSealed = 0 AND status in (?)", $completion, (Object) status);
  }

  @Override
  public Object getCount(final TaskStatus[] taskStatus, final Continuation<? super Integer> $completion) {
    // The SQL is widened once, from the array length at call time. COUNT returns one row even when
    // nothing matches, and the long result is narrowed to int.
    final String _sql = __expand("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (?)", (Object) taskStatus);
    return DBUtil.performSuspending(__db, true, false, (_connection) -> (int) __readLong(_connection, _sql, (Object) taskStatus), $completion);
  }

  @Override
  public int getStatusItemCount(final TaskStatus... status) {
    final String _sql = __expand("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (?)", (Object) status);
    // Blocking counterpart of getCount: performBlocking runs the query on the calling thread
    // instead of suspending.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> (int) __readLong(_connection, _sql, (Object) status));
  }

  @Override
  public Object getStatusItemCountByServerAndType(final TaskStatus[] status, final String serverId,
      final int taskType, final Continuation<? super Long> $completion) {
    // An Object[] handed straight to a varargs parameter is used as the argument list itself, so
    // no cast is needed; status comes first because its IN list is the first placeholder.
    final Object[] _args = new Object[] {status, serverId, taskType};
    final String _sql = __expand("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (?) AND server_uid = ? AND task_type = ?", _args);
    return DBUtil.performSuspending(__db, true, false, (_connection) -> __readLong(_connection, _sql, _args), $completion);
  }

  @Override
  protected Flow<Integer> getStatusItemCountFlow(final TaskStatus... status) {
    final String _sql = __expand("SELECT COUNT(uid) FROM AutoUploadTable WHERE isSealed = 0 AND status in (?)", (Object) status);
    // The status list is fixed when the flow is built, since _sql is expanded once; the count is
    // then re-read whenever AutoUploadTable changes.
    return FlowUtil.createFlow(__db, false, TABLES, (_connection) -> (int) __readLong(_connection, _sql, (Object) status));
  }

  @Override
  public Object hasTaskWithStatus(final TaskStatus[] status, final Continuation<? super Boolean> $completion) {
    // count(1) > 0 yields 0 or 1, so comparing the long with 0 gives the Boolean.
    final String _sql = __expand("SELECT count(1) > 0 FROM AutoUploadTable WHERE isSealed = 0 AND status in (?)", (Object) status);
    return DBUtil.performSuspending(__db, true, false, (_connection) -> __readLong(_connection, _sql, (Object) status) != 0, $completion);
  }

  @Override
  public Object hasTaskWithGivenStatusAndError(final TaskStatus[] status,
      final List<? extends TransferError> errors, final Continuation<? super Boolean> $completion) {
    // Two lists widen their own IN clauses: with 2 statuses and 3 errors the SQL ends status in
    // (?,?) AND error in (?,?,?), bound as five values in that order, each error as its constant's
    // name.
    final Object[] _args = new Object[] {status, errors};
    final String _sql = __expand("SELECT count(1) > 0 FROM AutoUploadTable WHERE isSealed = 0 AND status in (?) AND error in (?)", _args);
    return DBUtil.performSuspending(__db, true, false, (_connection) -> __readLong(_connection, _sql, _args) != 0, $completion);
  }

  @Override
  public Flow<List<TaskCount>> getTaskCountsFlow(final long timesAfter) {
    // No list arguments, so the SQL reaches __taskCountsFlow unexpanded; only rows queued strictly
    // after timesAfter are counted.
    return __taskCountsFlow("SELECT status, COUNT(*) AS count FROM AutoUploadTable WHERE isSealed = 0 AND queue_time > ? GROUP BY status", timesAfter);
  }

  @Override
  public Flow<List<TaskCount>> getTaskCountsFlowByType(final int taskType, final long timesAfter) {
    // taskType binds first and timesAfter second, following the placeholder order.
    return __taskCountsFlow("SELECT status, COUNT(*) AS count FROM AutoUploadTable WHERE isSealed = 0 AND task_type = ? AND queue_time > ? GROUP BY status", taskType, timesAfter);
  }

  @Override
  public Object getUploadFinishTime(final int taskType, final Continuation<? super Long> $completion) {
    // 'Success' is compared as raw text, so it has to equal what TaskStatus.TypeConverter writes
    // for that status.
    final String _sql = "SELECT MAX(finish_time) FROM AutoUploadTable WHERE task_type = ? AND status = 'Success'";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bind(_stmt, taskType);
        // MAX over no rows is NULL.
        return _stmt.step() && !_stmt.isNull(0) ? _stmt.getLong(0) : null;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  protected Object getWaitingTasks(final int[] taskTypes, final int size, final List<Long> excludeUids,
      final Continuation<? super List<AutoUploadTask>> $completion) {
    // Three arguments for three placeholders: taskTypes (int[]) and excludeUids (List) widen, size
    // fills LIMIT. Types [1, 2], excluded [7] and size 5 give task_type in (?,?) AND uid NOT IN
    // (?) … LIMIT ?, bound as 1, 2, 7, 5. uid breaks ties between equal queue times, giving a
    // fixed order.
    return __readTasks("SELECT * FROM AutoUploadTable WHERE isSealed = 0 AND status = 'Waiting' AND task_type in (?) AND uid NOT IN (?) ORDER BY queue_time ASC, uid ASC LIMIT ?", $completion, taskTypes, excludeUids, size);
  }

  @Override
  public Object updateTaskStatus(final long id, final TaskStatus status, final TransferError error,
      final long finishTime, final Continuation<? super Unit> $completion) {
    // Values bind in placeholder order: new status, error, finish time, then id for the WHERE
    // clause. The error is stored as its constant's name, the form the row reader parses with
    // TransferError.valueOf.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ?, finish_time = ? WHERE uid = ?", $completion, status, error, finishTime, id);
  }

  @Override
  protected Object updateTaskStatusAndQueueTime(final long id, final TaskStatus status,
      final TransferError error, final long queueTime, final Continuation<? super Unit> $completion) {
    // Same as updateTaskStatus but stamps queue_time instead of finish_time.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ?, queue_time = ? WHERE uid = ?", $completion, status, error, queueTime, id);
  }

  @Override
  public Object updateStatusByStatusGroup(final TaskStatus[] statusGroup, final TaskStatus status,
      final TransferError error, final Continuation<? super Unit> $completion) {
    // With status X, error E and group [A, B] the SQL becomes status = ?, error = ? WHERE status
    // in (?,?), and indices 1 to 4 receive X, E, A, B.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ? WHERE status in (?)", $completion, status, error, statusGroup);
  }

  @Override
  public Object updateStatusByStatusGroupAndTaskType(final int taskType, final TaskStatus[] statusGroup,
      final TaskStatus status, final TransferError error, final Continuation<? super Unit> $completion) {
    // Arguments follow placeholder order: the two new values, taskType, then the widened group.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ? WHERE task_type = ? AND status in (?)", $completion, status, error, taskType, statusGroup);
  }

  @Override
  public Object updateStatusByStatusGroupAndTaskTypeAndServerId(final int taskType, final String serverId,
      final TaskStatus[] statusGroup, final TaskStatus status, final TransferError error,
      final Continuation<? super Unit> $completion) {
    // serverId sits between taskType and the group because server_uid precedes the IN list in the
    // WHERE clause.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ? WHERE task_type = ? AND server_uid = ? AND status in (?)", $completion, status, error, taskType, serverId, statusGroup);
  }

  @Override
  public Object updateStatusAndQueueTimeByStatusGroup(final TaskStatus[] filterStatuses,
      final TaskStatus status, final long queueTime, final int taskType,
      final Continuation<? super Unit> $completion) {
    // Only status and queue_time change; the stored error stays as it was.
    return __write("UPDATE AutoUploadTable SET status = ?, queue_time = ? WHERE task_type = ? AND status in (?)", $completion, status, queueTime, taskType, filterStatuses);
  }

  @Override
  public Object updateStatusAndQueueTimeByErrorGroup(final TaskStatus status,
      final TransferError[] filterErrorTypes, final TransferError newError, final long queueTime,
      final int taskType, final Continuation<? super Unit> $completion) {
    // Rows are picked by their current error, not by status, and every match of taskType receives
    // newError.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ?, queue_time = ? WHERE task_type = ? AND error in (?)", $completion, status, newError, queueTime, taskType, filterErrorTypes);
  }

  @Override
  public Object updateStatusAndQueueTimeByErrorGroupAndServerId(final TaskStatus status,
      final String originalServerId, final TransferError[] errors, final TransferError newError,
      final int errorGroup, final long queueTime, final Continuation<? super Unit> $completion) {
    // errorGroup is bound to the task_type placeholder; errors, the last placeholder, is passed
    // last so its widened list lands at the end.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ?, queue_time = ? WHERE task_type = ? AND server_uid = ? AND error in (?)", $completion, status, newError, queueTime, errorGroup, originalServerId, errors);
  }

  @Override
  public Object updateStatusByServerIdAndStatusGroup(final String originalServerId,
      final TaskStatus[] originalStatusGroup, final TaskStatus status, final TransferError error,
      final Continuation<? super Unit> $completion) {
    // originalServerId limits the update to one server's rows before the status group applies.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ? WHERE server_uid = ? AND status in (?)", $completion, status, error, originalServerId, originalStatusGroup);
  }

  @Override
  public Object updateErrorByStatusGroup(final TransferError error, final TaskStatus[] statusGroup,
      final Continuation<? super Unit> $completion) {
    // Status is the literal 'Failed' rather than a bound value, so only error comes from the
    // caller; the literal must match the converter's text for that status.
    return __write("UPDATE AutoUploadTable SET status = 'Failed', error = ? WHERE status in (?)", $completion, error, statusGroup);
  }

  @Override
  public Object updateStatusByErrorType(final TaskStatus status, final TransferError error,
      final String serverId, final Continuation<? super Unit> $completion) {
    // serverId is bound twice. When it is null, ? IS NULL is true and rows of every server match;
    // otherwise only rows with that server_uid change.
    return __write("UPDATE AutoUploadTable SET status = ? WHERE error = ? AND (? IS NULL OR server_uid = ?)", $completion, status, error, serverId, serverId);
  }

  @Override
  protected Object updateCheckFlagsForStatusGroup(final TaskStatus[] statusGroup, final boolean checkNetwork,
      final boolean checkCharge, final TaskStatus status, final long queueTime,
      final Continuation<? super Unit> $completion) {
    // Both booleans bind as 1 or 0, and every row in the group gets the same flags, status and
    // queue time.
    return __write("UPDATE AutoUploadTable SET check_network = ?, check_charge = ?, status = ?, queue_time = ? WHERE status in (?)", $completion, checkNetwork, checkCharge, status, queueTime, statusGroup);
  }

  @Override
  protected Object getTaskIdsWithError(final TransferError error, final String serverId,
      final TaskStatus status, final int taskType, final Continuation<? super List<Long>> $completion) {
    // All four filters must match; a null serverId binds NULL and server_uid = NULL matches no
    // row.
    final String _sql = "SELECT uid FROM AutoUploadTable WHERE error = ? AND server_uid = ? AND status = ? AND task_type = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bind(_stmt, error, serverId, status, taskType);
        final List<Long> _result = new ArrayList<Long>();
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  protected Object updateStatusOfTasks(final List<Long> ids, final TaskStatus status, final long queueTime,
      final Continuation<? super Unit> $completion) {
    // error is reset by a literal that the row reader later parses with TransferError.valueOf, so
    // it must be a constant's name; ids widens to one placeholder per id.
    return __write("UPDATE AutoUploadTable SET status = ?, error = 'None', queue_time = ? WHERE uid IN (?)", $completion, status, queueTime, ids);
  }

  @Override
  public Object updateErrorByTaskType(final TransferError error, final String serverId,
      final TaskStatus status, final TaskStatus newStatus, final int taskType,
      final Continuation<? super List<Long>> $completion) {
    // The inherited body runs in a transaction and its List<Long> is passed through as this call's
    // result.
    return DBUtil.performInTransactionSuspending(__db, (__cont) -> AutoUploadDao_Impl.super.updateErrorByTaskType(error, serverId, status, newStatus, taskType, __cont), $completion);
  }

  @Override
  public Object updateStatusAndErrorByErrorTypeAndTaskIdForServerLogout(final TaskStatus status,
      final TransferError error, final TransferError newError, final TaskStatus newStatus,
      final List<Long> ids, final Continuation<? super Unit> $completion) {
    // Placeholders run new status, new error, ids, old status, old error, so arguments are
    // reordered from the parameter list; a row changes only when both its current status and error
    // equal the old pair.
    return __write("UPDATE AutoUploadTable SET status = ?, error = ? WHERE uid IN (?) AND status = ? AND error = ?", $completion, newStatus, newError, ids, status, error);
  }

  @Override
  public Object updateNewServerAndDestination(final int taskType, final String oldServer,
      final String newServer, final String newDest, final String newDestDisplay,
      final Continuation<? super Unit> $completion) {
    // Only unsealed rows of oldServer that are neither Success nor Skipped move to newServer and
    // the new destination.
    return __write("UPDATE AutoUploadTable SET server_uid = ?, dest_root_path = ?, dest_root_display_path = ? WHERE task_type = ? AND server_uid = ? AND isSealed = 0 AND status != 'Success' AND status != 'Skipped'", $completion, newServer, newDest, newDestDisplay, taskType, oldServer);
  }

  @Override
  public Object updateConflictStrategyByTaskType(final int taskType, final int conflictStrategy,
      final Continuation<? super Unit> $completion) {
    // Unsealed rows of any status but Success get the new conflict strategy.
    return __write("UPDATE AutoUploadTable SET conflict_strategy = ? WHERE task_type = ? AND isSealed = 0 AND status != 'Success'", $completion, conflictStrategy, taskType);
  }

  @Override
  public Object forceOverwriteOnSkippedTask(final Continuation<? super Unit> $completion) {
    // Touches only unsealed rows whose status is Skipped.
    return __write("UPDATE AutoUploadTable SET conflict_strategy = 0 WHERE status = 'Skipped' AND isSealed = 0", $completion);
  }

  // Shared path for UPDATE and DELETE: expand, bind, step once, return Unit. The number of changed
  // rows is not read.
  private Object __write(final String sql, final Continuation<? super Unit> $completion,
      final Object... args) {
    // Expanded from the same args that __bind walks, which keeps the placeholder count equal to
    // the bound count.
    final String _sql = __expand(sql, args);
    // Not read-only and inside a transaction, so each statement commits or fails as a whole.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bind(_stmt, args);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Shared path for queries returning whole rows; each row passes through the column converter,
  // and no match yields an empty list, not null.
  private Object __readTasks(final String sql,
      final Continuation<? super List<AutoUploadTask>> $completion, final Object... args) {
    final String _sql = __expand(sql, args);
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        __bind(_stmt, args);
        final List<AutoUploadTask> _result = new ArrayList<AutoUploadTask>();
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_AutoUploadTask(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Unlike the other helpers this binds args without expanding the SQL, so it suits only queries
  // whose arguments are all single values; an array here would bind more values than there are
  // placeholders.
  private Flow<List<TaskCount>> __taskCountsFlow(final String sql, final Object... args) {
    return FlowUtil.createFlow(__db, false, TABLES, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(sql);
      try {
        __bind(_stmt, args);
        final List<TaskCount> _result = new ArrayList<TaskCount>();
        while (_stmt.step()) {
          // A NULL status reaches the converter as null; the count is narrowed to int.
          _result.add(new TaskCount(__taskStatusConverter.stringToStatus(_stmt.isNull(0) ? null : _stmt.getText(0)), (int) (_stmt.getLong(1))));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Uses a connection the caller already holds, so it serves both performSuspending and
  // createFlow; returns column 0 of the first row, or 0 when there is no row.
  private long __readLong(final androidx.sqlite.SQLiteConnection _connection, final String sql,
      final Object... args) {
    final SQLiteStatement _stmt = _connection.prepare(sql);
    try {
      __bind(_stmt, args);
      return _stmt.step() ? _stmt.getLong(0) : 0L;
    } finally {
      _stmt.close();
    }
  }

  // Widens the "?" of each array or list argument to one placeholder per value.
  private static String __expand(final String sql, final Object... args) {
    // Copies every character except '?'; each '?' consumes the next argument, so the SQL needs
    // exactly one '?' per argument or args[_argIndex] runs past the end. A '?' inside a quoted
    // literal would be counted as well.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    int _argIndex = 0;
    for (int i = 0; i < sql.length(); i++) {
      final char c = sql.charAt(i);
      if (c != '?') {
        _stringBuilder.append(c);
        continue;
      }
      // A scalar reports -1 and keeps one '?'; a list of n values becomes n comma-separated
      // placeholders, e.g. statuses [A, B, C] turn (?) into (?,?,?).
      final int n = __size(args[_argIndex++]);
      if (n < 0) {
        _stringBuilder.append('?');
      } else {
        StringUtil.appendPlaceholders(_stringBuilder, n);
      }
    }
    return _stringBuilder.toString();
  }

  private static int __size(final Object arg) {
    // Object[] covers enum and boxed arrays, int[] needs its own test because primitive arrays are
    // not Object[], and Collection covers lists; anything else, null included, counts as one
    // value.
    if (arg instanceof Object[]) return ((Object[]) arg).length;
    if (arg instanceof int[]) return ((int[]) arg).length;
    if (arg instanceof Collection) return ((Collection<?>) arg).size();
    return -1;
  }

  private void __bind(final SQLiteStatement _stmt, final Object... args) {
    // SQLite parameters are 1-based. The cases mirror __size one for one, so each widened
    // placeholder gets its element: args (X, E, [A, B]) fill indices 1 to 4 with X, E, A, B.
    int _argIndex = 1;
    for (Object arg : args) {
      if (arg instanceof Object[]) {
        for (Object item : (Object[]) arg) __bindOne(_stmt, _argIndex++, item);
      } else if (arg instanceof int[]) {
        // int elements bind directly as longs, with no boxing.
        for (int item : (int[]) arg) _stmt.bindLong(_argIndex++, item);
      } else if (arg instanceof Collection) {
        for (Object item : (Collection<?>) arg) __bindOne(_stmt, _argIndex++, item);
      } else {
        __bindOne(_stmt, _argIndex++, arg);
      }
    }
  }

  private void __bindOne(final SQLiteStatement _stmt, final int index, final Object value) {
    // Null is tested first so the instanceof chain never has to handle it.
    if (value == null) {
      _stmt.bindNull(index);
    } else if (value instanceof TaskStatus) {
      // TaskStatus goes through the converter and TransferError through name(), the forms
      // stringToStatus and valueOf read back.
      _stmt.bindText(index, __taskStatusConverter.statusToString((TaskStatus) value));
    } else if (value instanceof TransferError) {
      _stmt.bindText(index, ((TransferError) value).name());
    } else if (value instanceof Boolean) {
      // Booleans store 1 or 0, matching the != 0 tests in the row reader.
      _stmt.bindLong(index, ((Boolean) value) ? 1 : 0);
    } else if (value instanceof Number) {
      // Integer, Long and any other Number bind as their longValue.
      _stmt.bindLong(index, ((Number) value).longValue());
    } else {
      // Strings and any remaining type bind as toString() text.
      _stmt.bindText(index, value.toString());
    }
  }

  // Finds each column by name, so the column order of SELECT * does not matter;
  // getColumnIndexOrThrow throws if a name is absent. The 28 indices are looked up again for every
  // row read.
  private AutoUploadTask __entityStatementConverter_AutoUploadTask(@NonNull final SQLiteStatement _stmt) {
    final int _c0 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
    final int _c1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
    final int _c2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "task_type");
    final int _c3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_path");
    final int _c4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_type");
    final int _c5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
    final int _c6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_root_path");
    final int _c7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_root_display_path");
    final int _c8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_relative_path");
    final int _c9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "file_size");
    final int _c10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_json");
    final int _c11 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "upload_id");
    final int _c12 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
    final int _c13 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conflict_strategy");
    final int _c14 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "check_network");
    final int _c15 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "check_charge");
    final int _c16 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "error");
    final int _c17 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "add_time");
    final int _c18 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "queue_time");
    final int _c19 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "finish_time");
    final int _c20 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "parent_task_id");
    final int _c21 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcode_upload_type");
    final int _c22 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "override_mode");
    final int _c23 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remote_modified_date_rule");
    final int _c24 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "generate_thumbnail_for_remote");
    final int _c25 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dest_relative_path_structure");
    final int _c26 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_limit_time");
    final int _c27 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isSealed");
    // Arguments follow the column order above. Only info_json, remote_modified_date_rule and
    // generate_thumbnail_for_remote are checked for NULL; integer columns are read as long and
    // narrowed to int, flags are true for any nonzero value, and error text must be a
    // TransferError constant name or valueOf throws.
    return new AutoUploadTask(
        _stmt.getLong(_c0),
        _stmt.getText(_c1),
        (int) (_stmt.getLong(_c2)),
        _stmt.getText(_c3),
        _stmt.getText(_c4),
        _stmt.getText(_c5),
        _stmt.getText(_c6),
        _stmt.getText(_c7),
        _stmt.getText(_c8),
        _stmt.getLong(_c9),
        __uploadInfoConverter.fromJson(_stmt.isNull(_c10) ? null : _stmt.getText(_c10)),
        _stmt.getText(_c11),
        __taskStatusConverter.stringToStatus(_stmt.getText(_c12)),
        (int) (_stmt.getLong(_c13)),
        _stmt.getLong(_c14) != 0,
        _stmt.getLong(_c15) != 0,
        TransferError.valueOf(_stmt.getText(_c16)),
        _stmt.getLong(_c17),
        _stmt.getLong(_c18),
        _stmt.getLong(_c19),
        _stmt.getLong(_c20),
        (int) (_stmt.getLong(_c21)),
        (int) (_stmt.getLong(_c22)),
        _stmt.isNull(_c23) ? null : (int) (_stmt.getLong(_c23)),
        _stmt.isNull(_c24) ? null : _stmt.getLong(_c24) != 0,
        (int) (_stmt.getLong(_c25)),
        _stmt.getLong(_c26),
        _stmt.getLong(_c27) != 0);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every converter is built inside this class, so none has to be supplied from outside.
    return Collections.emptyList();
  }
}
