/*
 * Keeps cloud notice rows keyed by qid, spaceId, sourceId, function and name, each with an int
 * state. Callers can upsert a row, fetch a whole row or just its state, list every row for a qid,
 * change a state by id, and delete rows for a qid or for a qid and spaceId. Every method runs its
 * SQL through DBUtil.performSuspending on the shared RoomDatabase. Reads use a read-only
 * connection with no transaction, and writes use a writable one inside a transaction. Upsert
 * reuses one adapter built in the constructor that pairs an INSERT with an UPDATE by id, while the
 * other methods prepare, bind, step and close their own statement on each call.
 */
package com.zendavel.qfile.repository.cloud.notification;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CloudNoticeDao_Impl extends CloudNoticeDao {
  private final RoomDatabase __db;

  // Pairs an insert adapter with an update adapter. Upsert tries the INSERT first and, if it hits
  // a uniqueness conflict, runs the UPDATE with the same entity.
  private final EntityUpsertAdapter<CloudNoticeRecord> __upsertAdapterOfCloudNoticeRecord;

  public CloudNoticeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Both inner adapters bind the seven fields in the same order, so a change to
    // CloudNoticeRecord's columns must be made in both binders.
    this.__upsertAdapterOfCloudNoticeRecord = new EntityUpsertAdapter<CloudNoticeRecord>(new EntityInsertAdapter<CloudNoticeRecord>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif sends an id of 0 as NULL. Unlike INSERT OR REPLACE, a plain INSERT fails on a
        // conflicting key, and that failure is what makes the upsert adapter fall back to the
        // UPDATE.
        return "INSERT INTO `CloudNoticeRecord` (`id`,`qid`,`spaceId`,`sourceId`,`function`,`name`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CloudNoticeRecord entity) {
        // Placeholders are bound in the INSERT's column order, and any null text field is bound as
        // SQL NULL.
        statement.bindLong(1, entity.getId());
        if (entity.getQid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getQid());
        }
        if (entity.getSpaceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSpaceId());
        }
        if (entity.getSourceId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSourceId());
        }
        if (entity.getFunction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getFunction());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getName());
        }
        // The state is a primitive int, so it is always written as a number and never as NULL.
        statement.bindLong(7, entity.getState());
      }
    }, new EntityDeleteOrUpdateAdapter<CloudNoticeRecord>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Rewrites every column of the row whose id equals the entity's id. The id is bound twice,
        // once as the new value and once in the WHERE clause.
        return "UPDATE `CloudNoticeRecord` SET `id` = ?,`qid` = ?,`spaceId` = ?,`sourceId` = ?,`function` = ?,`name` = ?,`state` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final CloudNoticeRecord entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getQid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getQid());
        }
        if (entity.getSpaceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSpaceId());
        }
        if (entity.getSourceId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSourceId());
        }
        if (entity.getFunction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getFunction());
        }
        if (entity.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getName());
        }
        statement.bindLong(7, entity.getState());
        // Placeholder 8 supplies the WHERE id. For example, an entity with id 12 updates only the
        // row with id 12, and that row keeps id 12.
        statement.bindLong(8, entity.getId());
      }
    });
  }

  @Override
  public Object upsert(final CloudNoticeRecord record,
      final Continuation<? super Unit> $completion) {
    // The null check runs before any connection is taken, so a missing record fails at once on the
    // calling side.
    if (record == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __upsertAdapterOfCloudNoticeRecord.upsert(_connection, record);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getRecord(final String qid, final String spaceId, final String sourceId,
      final String function, final String name,
      final Continuation<? super CloudNoticeRecord> $completion) {
    final String _sql = "SELECT * from CloudNoticeRecord WHERE qid=? AND spaceId = ? AND sourceId = ? AND function = ? AND name=?";
    // Read-only connection and no transaction, since the query only selects.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // All five keys are compared with =, so if any argument is null the WHERE clause is never
        // true and the method yields null.
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        if (spaceId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, spaceId);
        }
        if (sourceId == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindText(3, sourceId);
        }
        if (function == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindText(4, function);
        }
        if (name == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindText(5, name);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "spaceId");
        final int _columnIndexOfSourceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourceId");
        final int _columnIndexOfFunction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "function");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
        final CloudNoticeRecord _result;
        // Only the first row is mapped. With no ORDER BY, if several rows share all five keys,
        // which one is returned is not fixed.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpQid;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpQid = null;
          } else {
            _tmpQid = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpSpaceId;
          if (_stmt.isNull(_columnIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId);
          }
          final String _tmpSourceId;
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null;
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId);
          }
          final String _tmpFunction;
          if (_stmt.isNull(_columnIndexOfFunction)) {
            _tmpFunction = null;
          } else {
            _tmpFunction = _stmt.getText(_columnIndexOfFunction);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final int _tmpState;
          // The state column is read with getLong and no isNull check, unlike getState, which
          // checks for NULL first.
          _tmpState = (int) (_stmt.getLong(_columnIndexOfState));
          _result = new CloudNoticeRecord(_tmpId,_tmpQid,_tmpSpaceId,_tmpSourceId,_tmpFunction,_tmpName,_tmpState);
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
  public Object getState(final String qid, final String spaceId, final String sourceId,
      final String function, final String name, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT state from CloudNoticeRecord WHERE qid=? AND spaceId = ? AND sourceId = ? AND function = ? AND name=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        if (spaceId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, spaceId);
        }
        if (sourceId == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindText(3, sourceId);
        }
        if (function == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindText(4, function);
        }
        if (name == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindText(5, name);
        }
        final Integer _result;
        // Yields null both when no row matches and when the matching row holds NULL in state, so
        // the result alone cannot tell those cases apart.
        if (_stmt.step()) {
          final Integer _tmp;
          // Index 0 is the state column, the only column this SELECT returns, so no lookup by name
          // is needed.
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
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
  public Object getRecords(final String qid,
      final Continuation<? super List<CloudNoticeRecord>> $completion) {
    final String _sql = "SELECT * from CloudNoticeRecord WHERE qid=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfSpaceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "spaceId");
        final int _columnIndexOfSourceId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sourceId");
        final int _columnIndexOfFunction = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "function");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "state");
        // The list starts empty and is returned even when nothing matches, so the result is never
        // null. A null qid yields an empty list.
        final List<CloudNoticeRecord> _result = new ArrayList<CloudNoticeRecord>();
        // Every matching row is added, in whatever order SQLite scans them, since the query has no
        // ORDER BY. For example, three rows for a qid give a three-element list.
        while (_stmt.step()) {
          final CloudNoticeRecord _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpQid;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpQid = null;
          } else {
            _tmpQid = _stmt.getText(_columnIndexOfQid);
          }
          final String _tmpSpaceId;
          if (_stmt.isNull(_columnIndexOfSpaceId)) {
            _tmpSpaceId = null;
          } else {
            _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId);
          }
          final String _tmpSourceId;
          if (_stmt.isNull(_columnIndexOfSourceId)) {
            _tmpSourceId = null;
          } else {
            _tmpSourceId = _stmt.getText(_columnIndexOfSourceId);
          }
          final String _tmpFunction;
          if (_stmt.isNull(_columnIndexOfFunction)) {
            _tmpFunction = null;
          } else {
            _tmpFunction = _stmt.getText(_columnIndexOfFunction);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final int _tmpState;
          _tmpState = (int) (_stmt.getLong(_columnIndexOfState));
          _item = new CloudNoticeRecord(_tmpId,_tmpQid,_tmpSpaceId,_tmpSourceId,_tmpFunction,_tmpName,_tmpState);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateState(final long id, final int state,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE CloudNoticeRecord SET state = ? WHERE id=?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // state fills the first placeholder and id the second, matching the order of SET and then
        // WHERE. An id with no row changes nothing.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, state);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object removeRecords(final String qid, final Continuation<? super Unit> $completion) {
    // Removes every row for the qid whatever its spaceId. A null qid matches nothing, so nothing
    // is removed.
    final String _sql = "DELETE FROM CloudNoticeRecord WHERE qid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object removeRecords(final String qid, final String spaceId,
      final Continuation<? super Unit> $completion) {
    // Narrower overload that removes only rows matching both qid and spaceId. For example, a qid
    // with rows under spaceIds s1 and s2 loses only the s1 rows when called with s1.
    final String _sql = "DELETE FROM CloudNoticeRecord WHERE qid = ? AND spaceId =?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        if (spaceId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindText(2, spaceId);
        }
        // A delete that matches no row still completes normally and returns Unit.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
