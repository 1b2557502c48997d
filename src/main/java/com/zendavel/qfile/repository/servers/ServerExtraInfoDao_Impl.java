/*
 * Stores and reads per-server thumbnail settings in the Server_Extra_Information table through
 * Room, with lookups keyed by the server_uid text column. The constructor builds one insert
 * adapter whose SQL and binding every save reuses. saveInfo writes through that adapter, getInfo
 * maps at most one matching row back to a ServerExtraInfo, and delete removes the rows for a
 * server id. The set of supported document thumbnail types lives in one text column, converted to
 * and from JSON by the shared converter field on both the write and read paths.
 */
package com.zendavel.qfile.repository.servers;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ServerExtraInfoDao_Impl implements ServerExtraInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<ServerExtraInfo> __insertAdapterOfServerExtraInfo;

  // A single instance serves both the insert binding and getInfo, so a set written by saveInfo is
  // read back through the same JSON mapping.
  private final ServerExtraInfo.Companion.TypeConverter __typeConverter = new ServerExtraInfo.Companion.TypeConverter();

  public ServerExtraInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfServerExtraInfo = new EntityInsertAdapter<ServerExtraInfo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Parameters bind in column order 1 to 5. nullif turns a uid of 0 into NULL so the
        // database assigns one, and OR REPLACE overwrites any stored row that clashes on a key or
        // unique column.
        return "INSERT OR REPLACE INTO `Server_Extra_Information` (`uid`,`server_uid`,`canShowMediaThumbnail`,`canShowDocThumbnail`,`supportDocThumbSet`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ServerExtraInfo entity) {
        statement.bindLong(1, entity.getUid());
        if (entity.getServerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getServerId());
        }
        // Booleans are stored as 1 or 0, which matches the != 0 test getInfo uses when reading
        // them back.
        final int _tmp = entity.getCanShowMediaThumbnail() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.getCanShowDocThumbnail() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        // A null JSON result is stored as SQL NULL rather than as text.
        final String _tmp_2 = __typeConverter.docThumbSetToJson(entity.getSupportDocThumbSet());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp_2);
        }
      }
    };
  }

  @Override
  public Object saveInfo(final ServerExtraInfo info, final Continuation<? super Unit> $completion) {
    // The false, true arguments run the write on a writable connection inside a transaction. The
    // caller suspends until it finishes and then receives Unit.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfServerExtraInfo.insert(_connection, info);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object getInfo(final String serverId,
      final Continuation<? super ServerExtraInfo> $completion) {
    // The comparison uses =, so a null serverId, bound as NULL below, matches no row and getInfo
    // returns null.
    final String _sql = "SELECT * FROM Server_Extra_Information WHERE server_uid = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (serverId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, serverId);
        }
        // Indexes are looked up by name because SELECT * gives no fixed column order. A missing
        // column throws rather than reading the wrong field.
        final int _columnIndexOfUid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uid");
        final int _columnIndexOfServerId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "server_uid");
        final int _columnIndexOfCanShowMediaThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canShowMediaThumbnail");
        final int _columnIndexOfCanShowDocThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "canShowDocThumbnail");
        final int _columnIndexOfSupportDocThumbSet = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "supportDocThumbSet");
        final ServerExtraInfo _result;
        // Only the first matching row is read, and the result is null when no row matches.
        if (_stmt.step()) {
          final long _tmpUid;
          _tmpUid = _stmt.getLong(_columnIndexOfUid);
          final String _tmpServerId;
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _stmt.getText(_columnIndexOfServerId);
          }
          final boolean _tmpCanShowMediaThumbnail;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfCanShowMediaThumbnail));
          // Any nonzero value reads as true, so a stored 1 or 2 both give true.
          _tmpCanShowMediaThumbnail = _tmp != 0;
          final boolean _tmpCanShowDocThumbnail;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfCanShowDocThumbnail));
          _tmpCanShowDocThumbnail = _tmp_1 != 0;
          final String _tmpSupportDocThumbSet;
          if (_stmt.isNull(_columnIndexOfSupportDocThumbSet)) {
            _tmpSupportDocThumbSet = null;
          } else {
            _tmpSupportDocThumbSet = _stmt.getText(_columnIndexOfSupportDocThumbSet);
          }
          // The converter receives the stored text, or null when the column is NULL, and decides
          // the resulting set.
          final Set<String> _tmpSupportDocThumbSetConverted = __typeConverter.jsonToDocThumbSet(_tmpSupportDocThumbSet);
          _result = new ServerExtraInfo(_tmpUid,_tmpServerId,_tmpCanShowMediaThumbnail,_tmpCanShowDocThumbnail,_tmpSupportDocThumbSetConverted);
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
  public Object delete(final String serverId, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM Server_Extra_Information WHERE server_uid = ?";
    // The DELETE runs in a write transaction and one step executes it. Zero matching rows is not
    // an error.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (serverId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, serverId);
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
    // No converter classes are listed, because the set converter used above is created directly in
    // its own field.
    return Collections.emptyList();
  }
}
