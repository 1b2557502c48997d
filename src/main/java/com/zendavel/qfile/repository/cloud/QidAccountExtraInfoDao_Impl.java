/*
 * Stores one extra-information row per account key in the QidAccount_Extra_Information table
 * through Room, and supports saving it, looking it up by qid and deleting it by qid. Each method
 * wraps its SQL in DBUtil.performSuspending on the shared RoomDatabase, so callers suspend until
 * the statement has finished. Writes run on a writable connection inside a transaction, and the
 * lookup runs read-only. The insert adapter built in the constructor is reused for every save,
 * while the lookup and the delete each prepare and close their own statement on every call.
 */
package com.zendavel.qfile.repository.cloud;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QidAccountExtraInfoDao_Impl implements QidAccountExtraInfoDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and its binder, built once and shared by all saveInfo
  // calls.
  private final EntityInsertAdapter<QidAccountExtraInfo> __insertAdapterOfQidAccountExtraInfo;

  public QidAccountExtraInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfQidAccountExtraInfo = new EntityInsertAdapter<QidAccountExtraInfo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE removes any row that conflicts on a unique key before inserting, so saving
        // twice with the same key leaves one row. nullif sends a uid of 0 as NULL, while any other
        // uid, say 5, is written as 5.
        return "INSERT OR REPLACE INTO `QidAccount_Extra_Information` (`uid`,`qid`,`isCloudStorageAdded`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final QidAccountExtraInfo entity) {
        statement.bindLong(1, entity.getUid());
        // A null qid is bound as SQL NULL, and getInfo can never find such a row again by qid.
        if (entity.getQid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getQid());
        }
        // The boolean is stored as 1 or 0, and getInfo reads any nonzero value back as true.
        final int _tmp = entity.isCloudStorageAdded() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
  }

  @Override
  public Object saveInfo(final QidAccountExtraInfo info,
      final Continuation<? super Unit> $completion) {
    if (info == null) throw new NullPointerException();
    // The flags ask for a writable connection (false for read-only) inside a transaction (true).
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfQidAccountExtraInfo.insert(_connection, info);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getInfo(final String qid,
      final Continuation<? super QidAccountExtraInfo> $completion) {
    final String _sql = "SELECT * FROM QidAccount_Extra_Information WHERE qid = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // qid = NULL is never true in SQL, so a null qid matches no row and the result is null.
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfQid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qid");
        final int _columnIndexOfIsCloudStorageAdded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCloudStorageAdded");
        final QidAccountExtraInfo _result;
        // Only the first matching row is read. If several rows share the qid, there is no ORDER
        // BY, so which one comes back is not fixed.
        if (_stmt.step()) {
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpQid;
          if (_stmt.isNull(_columnIndexOfQid)) {
            _tmpQid = null;
          } else {
            _tmpQid = _stmt.getText(_columnIndexOfQid);
          }
          final boolean _tmpIsCloudStorageAdded;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsCloudStorageAdded));
          _tmpIsCloudStorageAdded = _tmp != 0;
          _result = new QidAccountExtraInfo(_tmpUid,_tmpQid,_tmpIsCloudStorageAdded);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even when a column lookup throws because a column
        // is missing.
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object delete(final String qid, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM QidAccount_Extra_Information WHERE qid = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (qid == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, qid);
        }
        // Deleting zero rows is not an error, so an unknown or null qid just leaves the table as
        // it was.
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
