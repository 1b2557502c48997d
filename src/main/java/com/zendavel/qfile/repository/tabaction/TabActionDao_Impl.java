/*
 * Saves and loads the tab list for a given source key in TabActionTable through Room. The
 * constructor builds the insert adapter once. addTabData writes a whole list through it in one
 * write transaction, getTabData returns every row whose tab_from equals the key, and delete clears
 * all rows for that key. Each row is rebuilt into a TabActionInfo column by column, with is_show
 * stored as 1 or 0.
 */
package com.zendavel.qfile.repository.tabaction;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TabActionDao_Impl implements TabActionDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<TabActionInfo> __insertAdapterOfTabActionInfo;

  public TabActionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTabActionInfo = new EntityInsertAdapter<TabActionInfo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE removes a stored row that clashes on a key or unique column and writes the
        // new one, so changed names, order or visibility are saved. A
        // uid of 0 becomes NULL so the database assigns one. index is quoted because INDEX is an
        // SQL keyword.
        return "INSERT OR REPLACE INTO `TabActionTable` (`uid`,`tab_from`,`index`,`tab_name`,`is_show`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TabActionInfo entity) {
        // Binding order must match the column list in the query: uid, tab_from, index, tab_name,
        // is_show.
        statement.bindLong(1, entity.getUid());
        if (entity.getTabFrom() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTabFrom());
        }
        // The int index is widened to long for binding, and getTabData narrows it back with an int
        // cast.
        statement.bindLong(3, entity.getIndex());
        if (entity.getTabName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getTabName());
        }
        // true is stored as 1 and false as 0.
        final int _tmp = entity.isShow() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
  }

  @Override
  public Object addTabData(final List<TabActionInfo> tabList,
      final Continuation<? super Unit> $completion) {
    // The whole list is inserted inside one transaction, so a failure part-way rolls back every
    // row of the call. An empty list writes nothing.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfTabActionInfo.insert(_connection, tabList);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getTabData(final String tabFrom,
      final Continuation<? super List<TabActionInfo>> $completion) {
    // The query runs read-only and outside a transaction. A null tabFrom is bound as NULL, and
    // tab_from=NULL never matches, so the result is an empty list.
    final String _sql = "SELECT * FROM TabActionTable WHERE tab_from=?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (tabFrom == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, tabFrom);
        }
        // Columns are found by name because SELECT * fixes no order, and a missing column throws.
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfTabFrom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tab_from");
        final int _columnIndexOfIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "index");
        final int _columnIndexOfTabName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tab_name");
        final int _columnIndexOfIsShow = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_show");
        // A fresh list is built on each call and comes back empty, not null, when no row matches.
        final List<TabActionInfo> _result = new ArrayList<TabActionInfo>();
        // There is no ORDER BY, so rows arrive in the order SQLite yields them. The index column
        // is returned as stored and is not used for ordering here.
        while (_stmt.step()) {
          final TabActionInfo _item;
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpTabFrom;
          if (_stmt.isNull(_columnIndexOfTabFrom)) {
            _tmpTabFrom = null;
          } else {
            _tmpTabFrom = _stmt.getText(_columnIndexOfTabFrom);
          }
          final int _tmpIndex;
          _tmpIndex = (int) (_stmt.getLong(_columnIndexOfIndex));
          final String _tmpTabName;
          if (_stmt.isNull(_columnIndexOfTabName)) {
            _tmpTabName = null;
          } else {
            _tmpTabName = _stmt.getText(_columnIndexOfTabName);
          }
          final boolean _tmpIsShow;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsShow));
          // Any nonzero stored value reads as shown.
          _tmpIsShow = _tmp != 0;
          _item = new TabActionInfo(_tmpUid,_tmpTabFrom,_tmpIndex,_tmpTabName,_tmpIsShow);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object delete(final String tabFrom, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM TabActionTable WHERE tab_from=?";
    // Removes every row for tabFrom inside a write transaction. One step runs the statement, and
    // finding no match is not an error.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (tabFrom == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, tabFrom);
        }
        _stmt.step();
        return Unit.INSTANCE;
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
