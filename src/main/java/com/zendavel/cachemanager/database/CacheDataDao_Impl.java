/*
 * Runs the cache table's SQL for CacheDataDao. Every query and delete binds its arguments as text
 * and runs on a Room connection through DBUtil.performSuspending, which hands the result to the
 * coroutine's continuation. Reads pass through query and readRows, which turn each returned row
 * into a CacheData; deletes pass through execute. Inserts use the one adapter built in the
 * constructor and shared by every insertAll call. Joining split parts, moving keys and deleting
 * related keys are done by the abstract class on top of these calls.
 */
package com.zendavel.cachemanager.database;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Room's DAO implementation for {@link CacheDataDao}, in the form Room's compiler writes it. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDataDao_Impl extends CacheDataDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<CacheData> __insertAdapterOfCacheData;

  public CacheDataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs the INSERT text with the binding of an entity's seven fields; the
    // positions 1 to 7 in bind must follow the column list in createQuery, or values land in the
    // wrong columns.
    this.__insertAdapterOfCacheData = new EntityInsertAdapter<CacheData>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id; any
        // other id is written as given. With OR REPLACE, a row that clashes on the id or on the
        // unique (groupId, cacheKey, part) index replaces the old row instead of failing.
        return "INSERT OR REPLACE INTO `STRING_CONTENT_CACHE` (`id`,`groupId`,`type`,`cacheKey`,`content`,`cacheTimeMs`,`part`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final CacheData entity) {
        statement.bindLong(1, entity.getId());
        statement.bindText(2, entity.getGroupId());
        statement.bindText(3, entity.getType());
        statement.bindText(4, entity.getCacheKey());
        statement.bindText(5, entity.getContent());
        statement.bindLong(6, entity.getCacheTimeMs());
        statement.bindLong(7, entity.getPart());
      }
    };
  }

  // Runs as a write inside one transaction, so all parts of a split entry are stored together or
  // not at all; the returned row ids follow the order of rows.
  @Override
  public Object insertAll(final List<CacheData> rows, final Continuation<? super List<Long>> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfCacheData.insertAndReturnIdsList(_connection, rows);
    }, $completion);
  }

  // Column indexes are looked up by name once, then each step() moves to the next row. The
  // constructor arguments follow the order id, groupId, type, cacheKey, content, cacheTimeMs,
  // part, and part is read as a long and narrowed to int. No rows gives an empty list, never null.
  private List<CacheData> readRows(final SQLiteStatement _stmt) {
    final int _cId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
    final int _cGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
    final int _cType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
    final int _cCacheKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cacheKey");
    final int _cContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
    final int _cCacheTimeMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cacheTimeMs");
    final int _cPart = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "part");
    final List<CacheData> _result = new ArrayList<CacheData>();
    while (_stmt.step()) {
      _result.add(new CacheData(_stmt.getLong(_cId), _stmt.getText(_cGroupId), _stmt.getText(_cType),
          _stmt.getText(_cCacheKey), _stmt.getText(_cContent), _stmt.getLong(_cCacheTimeMs),
          (int) _stmt.getLong(_cPart)));
    }
    return _result;
  }

  // Read-only and outside a transaction; args are bound at the 1-based positions of the ?
  // placeholders in order, and the statement is closed in finally even when reading throws.
  private Object query(final String _sql, final String[] args, final Continuation<? super List<CacheData>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        for (int i = 0; i < args.length; i++) {
          _stmt.bindText(i + 1, args[i]);
        }
        return readRows(_stmt);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // A write inside a transaction; one step() runs the statement, and Unit is returned because the
  // Kotlin functions behind it return Unit. deleteAll passes an empty array because its SQL has no
  // placeholders.
  private Object execute(final String _sql, final String[] args, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        for (int i = 0; i < args.length; i++) {
          _stmt.bindText(i + 1, args[i]);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getParts(final String groupId, final String cacheKey, final Continuation<? super List<CacheData>> $completion) {
    // Ordering by part lets the join in CacheDataDao concatenate the contents in their stored
    // order.
    return query("SELECT * FROM STRING_CONTENT_CACHE WHERE groupId = ? AND cacheKey = ? ORDER BY part", new String[] {groupId, cacheKey}, $completion);
  }

  @Override
  public Object getGroup(final String groupId, final Continuation<? super List<CacheData>> $completion) {
    // Ordering by key and then part keeps the parts of each key contiguous and in order for the
    // groupBy in findRelatedCacheKeyAndContent.
    return query("SELECT * FROM STRING_CONTENT_CACHE WHERE groupId = ? ORDER BY cacheKey, part", new String[] {groupId}, $completion);
  }

  @Override
  public Object deleteOne(final String groupId, final String cacheKey, final Continuation<? super Unit> $completion) {
    return execute("DELETE FROM STRING_CONTENT_CACHE WHERE groupId = ? AND cacheKey = ?", new String[] {groupId, cacheKey}, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return execute("DELETE FROM STRING_CONTENT_CACHE", new String[0], $completion);
  }

  @Override
  public Object deleteType(final String type, final Continuation<? super Unit> $completion) {
    return execute("DELETE FROM STRING_CONTENT_CACHE WHERE type = ?", new String[] {type}, $completion);
  }

  @Override
  public Object deleteGroup(final String groupId, final Continuation<? super Unit> $completion) {
    return execute("DELETE FROM STRING_CONTENT_CACHE WHERE groupId = ?", new String[] {groupId}, $completion);
  }

  @Override
  public Object getTotalCount(final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT COUNT(*) FROM STRING_CONTENT_CACHE");
      try {
        // COUNT(*) returns one row, and the 0 covers step() finding none. Rows are counted, so an
        // entry split into three parts counts as 3.
        return _stmt.step() ? (int) _stmt.getLong(0) : 0;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column is plain text or integer.
    return Collections.emptyList();
  }
}
