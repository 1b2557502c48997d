/*
 * Keeps speed-test history in two SQLite tables through Room: one row per run in speed_test_run
 * and one row per round in speed_test_round, and rounds are looked up by their run_id. The
 * constructor builds one insert adapter per table, and insertRun and insertRounds use them, while
 * insert runs the inherited insert inside a single transaction. Reads look up each column by name,
 * then rebuild entities field by field, turning SQL NULL into Java null and stored integers into
 * Booleans. runs returns a Flow that queries again whenever speed_test_run changes; getRun,
 * getRounds and deleteAll are one-shot suspending calls that each prepare, step and close their
 * own statement.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the abstract DAO methods on top of one RoomDatabase. Writes open writable connections
 * inside a transaction, and one-shot reads use read-only connections without one.
 */
public final class SpeedTestHistoryDao_Impl extends SpeedTestHistoryDao {
  /**
   * Supplies the connections for every query and insert below. It is also the source of the
   * table-change notices that make the Flow returned by runs emit again.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every run insert. It holds the INSERT text and the
   * binding of all 21 run columns in the order that text lists them.
   */
  private final EntityInsertAdapter<SpeedTestRunEntity> __insertAdapterOfSpeedTestRunEntity;

  /**
   * Built once in the constructor and reused by every round insert. It holds the INSERT text and
   * the binding of the 10 round columns.
   */
  private final EntityInsertAdapter<SpeedTestRoundEntity> __insertAdapterOfSpeedTestRoundEntity;

  /**
   * Builds both adapters up front, so each insert call only binds values and steps the statement.
   * The database passed in is kept for the lifetime of this DAO.
   */
  public SpeedTestHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSpeedTestRunEntity = new EntityInsertAdapter<SpeedTestRunEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores NULL when the bound id is 0 and keeps any other id, so id 0 becomes
        // NULL and id 7 stays 7. A NULL key lets SQLite pick the key when id is the integer
        // primary key. OR ABORT makes a constraint conflict, such as a repeated nonzero id, fail
        // the statement with an error rather than replace the existing row.
        return "INSERT OR ABORT INTO `speed_test_run` (`id`,`type`,`start_time`,`app_version`,`device`,`nas`,`qutk_version`,`connection`,`network`,`use_mobile_data`,`generate_thumbnail`,`use_create_date`,`check_file_integrity`,`source_file_count`,`source_total_bytes`,`source_location`,`destination`,`rounds_requested`,`average_mbps`,`successful_rounds`,`result_text`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions must follow the column list in createQuery exactly; position 10, for
      // example, is use_mobile_data. Adding or reordering a column means changing the SQL, this
      // method and the reading code in runs and getRun together.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SpeedTestRunEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getType());
        }
        statement.bindLong(3, entity.getStartTimeMs());
        if (entity.getAppVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAppVersion());
        }
        if (entity.getDevice() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDevice());
        }
        if (entity.getNas() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getNas());
        }
        if (entity.getQutkVersion() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getQutkVersion());
        }
        if (entity.getConnection() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getConnection());
        }
        if (entity.getNetwork() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getNetwork());
        }
        // The Boolean fields have three states. null is bound as SQL NULL, true as 1 and false as
        // 0, so a missing setting stays distinct from a false one when read back.
        final Integer _tmp = entity.getUseMobileData() == null ? null : (entity.getUseMobileData() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        final Integer _tmp_1 = entity.getGenerateThumbnail() == null ? null : (entity.getGenerateThumbnail() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        final Integer _tmp_2 = entity.getUseCreateDate() == null ? null : (entity.getUseCreateDate() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3 = entity.getCheckFileIntegrity() == null ? null : (entity.getCheckFileIntegrity() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_3);
        }
        // Primitive fields are bound directly with no null branch, because their getters return
        // plain numbers. The file count goes in at position 14 and the byte total at position 15.
        statement.bindLong(14, entity.getSourceFileCount());
        statement.bindLong(15, entity.getSourceTotalBytes());
        if (entity.getSourceLocation() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getSourceLocation());
        }
        if (entity.getDestination() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getDestination());
        }
        statement.bindLong(18, entity.getRoundsRequested());
        // The average is a nullable Double. null is stored as NULL rather than 0, so a run with no
        // average does not read back as zero throughput.
        if (entity.getAverageMbps() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getAverageMbps());
        }
        statement.bindLong(20, entity.getSuccessfulRounds());
        if (entity.getResultText() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getResultText());
        }
      }
    };
    this.__insertAdapterOfSpeedTestRoundEntity = new EntityInsertAdapter<SpeedTestRoundEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Uses the same nullif(?, 0) rule as runs: a round with id 0 gets its key from SQLite. OR
        // ABORT raises an error on a key conflict.
        return "INSERT OR ABORT INTO `speed_test_round` (`id`,`run_id`,`round`,`success_count`,`total_count`,`success_bytes`,`transfer_ms`,`wall_clock_ms`,`mbps`,`errors`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SpeedTestRoundEntity entity) {
        // run_id is bound as given at position 2. Nothing in this adapter checks that a run with
        // that id exists, so callers need the saved run's id before building rounds.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getRunId());
        statement.bindLong(3, entity.getRound());
        statement.bindLong(4, entity.getSuccessCount());
        statement.bindLong(5, entity.getTotalCount());
        statement.bindLong(6, entity.getSuccessBytes());
        statement.bindLong(7, entity.getTransferMs());
        statement.bindLong(8, entity.getWallClockMs());
        // mbps may be null, for example when a round has no measured rate. It is then stored as
        // NULL, and getRounds turns it back into null.
        if (entity.getMbps() == null) {
          statement.bindNull(9);
        } else {
          statement.bindDouble(9, entity.getMbps());
        }
        if (entity.getErrors() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getErrors());
        }
      }
    };
  }

  /**
   * Uses a writable connection in its own transaction and returns the row id that
   * insertAndReturnId reports for the new run. When the entity's id was 0, that row id is the key
   * SQLite picked.
   */
  @Override
  protected Object insertRun(final SpeedTestRunEntity run, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfSpeedTestRunEntity.insertAndReturnId(_connection, run);
    }, $completion);
  }

  /**
   * Inserts the list's entities one after another inside one transaction, so an error on any one
   * of them leaves none of this call's rows in place. An empty list writes nothing and still
   * completes with Unit.
   */
  @Override
  protected Object insertRounds(final List<SpeedTestRoundEntity> rounds,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfSpeedTestRoundEntity.insert(_connection, rounds);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Returns the Long that the inherited insert produces for this run and its rounds.
   */
  @Override
  public Object insert(final SpeedTestRunEntity run, final List<SpeedTestRoundEntity> rounds,
      final Continuation<? super Long> $completion) {
    // performInTransactionSuspending opens a transaction before calling super.insert, passing it
    // the inner continuation. Room database calls made inside that call join this transaction, so
    // a failure anywhere rolls back everything written during it.
    return DBUtil.performInTransactionSuspending(__db, (_cont) -> {
      return super.insert(run, rounds, _cont);
    }, $completion);
  }

  /**
   * Emits this type's runs, newest start_time first.
   */
  @Override
  public Flow<List<SpeedTestRunEntity>> runs(@NonNull final String type) {
    // Although type is marked @NonNull, a null would be bound as NULL. In SQL, type = NULL matches
    // no row, so the Flow would emit an empty list.
    final String _sql = "SELECT * FROM speed_test_run WHERE type = ? ORDER BY start_time DESC";
    // The block runs once on collection and again after each write that touches speed_test_run,
    // emitting a fresh list each time. Writes only to speed_test_round are not watched, so they
    // cause no new emission.
    return FlowUtil.createFlow(__db, false, new String[] {"speed_test_run"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        // Column positions are resolved by name once, before stepping through rows, so the column
        // order of SELECT * does not matter. getColumnIndexOrThrow throws if a named column is
        // missing from the table.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfStartTimeMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
        final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_version");
        final int _columnIndexOfDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device");
        final int _columnIndexOfNas = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nas");
        final int _columnIndexOfQutkVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qutk_version");
        final int _columnIndexOfConnection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "connection");
        final int _columnIndexOfNetwork = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "network");
        final int _columnIndexOfUseMobileData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "use_mobile_data");
        final int _columnIndexOfGenerateThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "generate_thumbnail");
        final int _columnIndexOfUseCreateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "use_create_date");
        final int _columnIndexOfCheckFileIntegrity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "check_file_integrity");
        final int _columnIndexOfSourceFileCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_file_count");
        final int _columnIndexOfSourceTotalBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_total_bytes");
        final int _columnIndexOfSourceLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_location");
        final int _columnIndexOfDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "destination");
        final int _columnIndexOfRoundsRequested = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rounds_requested");
        final int _columnIndexOfAverageMbps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "average_mbps");
        final int _columnIndexOfSuccessfulRounds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "successful_rounds");
        final int _columnIndexOfResultText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "result_text");
        // The list starts empty and is returned as is when no row matches, so callers get an empty
        // list, never null.
        final List<SpeedTestRunEntity> _result = new ArrayList<SpeedTestRunEntity>();
        while (_stmt.step()) {
          final SpeedTestRunEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final long _tmpStartTimeMs;
          _tmpStartTimeMs = _stmt.getLong(_columnIndexOfStartTimeMs);
          final String _tmpAppVersion;
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null;
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion);
          }
          final String _tmpDevice;
          if (_stmt.isNull(_columnIndexOfDevice)) {
            _tmpDevice = null;
          } else {
            _tmpDevice = _stmt.getText(_columnIndexOfDevice);
          }
          final String _tmpNas;
          if (_stmt.isNull(_columnIndexOfNas)) {
            _tmpNas = null;
          } else {
            _tmpNas = _stmt.getText(_columnIndexOfNas);
          }
          final String _tmpQutkVersion;
          if (_stmt.isNull(_columnIndexOfQutkVersion)) {
            _tmpQutkVersion = null;
          } else {
            _tmpQutkVersion = _stmt.getText(_columnIndexOfQutkVersion);
          }
          final String _tmpConnection;
          if (_stmt.isNull(_columnIndexOfConnection)) {
            _tmpConnection = null;
          } else {
            _tmpConnection = _stmt.getText(_columnIndexOfConnection);
          }
          final String _tmpNetwork;
          if (_stmt.isNull(_columnIndexOfNetwork)) {
            _tmpNetwork = null;
          } else {
            _tmpNetwork = _stmt.getText(_columnIndexOfNetwork);
          }
          final Boolean _tmpUseMobileData;
          if (_stmt.isNull(_columnIndexOfUseMobileData)) {
            _tmpUseMobileData = null;
          } else {
            final int _tmp;
            // Stored flags are read as long, narrowed to int and then compared with zero. Any
            // nonzero value reads as true, so 1 or 2 gives true and 0 gives false.
            _tmp = (int) (_stmt.getLong(_columnIndexOfUseMobileData));
            _tmpUseMobileData = _tmp != 0;
          }
          final Boolean _tmpGenerateThumbnail;
          if (_stmt.isNull(_columnIndexOfGenerateThumbnail)) {
            _tmpGenerateThumbnail = null;
          } else {
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfGenerateThumbnail));
            _tmpGenerateThumbnail = _tmp_1 != 0;
          }
          final Boolean _tmpUseCreateDate;
          if (_stmt.isNull(_columnIndexOfUseCreateDate)) {
            _tmpUseCreateDate = null;
          } else {
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfUseCreateDate));
            _tmpUseCreateDate = _tmp_2 != 0;
          }
          final Boolean _tmpCheckFileIntegrity;
          if (_stmt.isNull(_columnIndexOfCheckFileIntegrity)) {
            _tmpCheckFileIntegrity = null;
          } else {
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfCheckFileIntegrity));
            _tmpCheckFileIntegrity = _tmp_3 != 0;
          }
          final int _tmpSourceFileCount;
          // The file count is stored as a SQLite integer, read as long and narrowed to int to fit
          // the entity field. rounds_requested and successful_rounds are handled the same way.
          _tmpSourceFileCount = (int) (_stmt.getLong(_columnIndexOfSourceFileCount));
          final long _tmpSourceTotalBytes;
          _tmpSourceTotalBytes = _stmt.getLong(_columnIndexOfSourceTotalBytes);
          final String _tmpSourceLocation;
          if (_stmt.isNull(_columnIndexOfSourceLocation)) {
            _tmpSourceLocation = null;
          } else {
            _tmpSourceLocation = _stmt.getText(_columnIndexOfSourceLocation);
          }
          final String _tmpDestination;
          if (_stmt.isNull(_columnIndexOfDestination)) {
            _tmpDestination = null;
          } else {
            _tmpDestination = _stmt.getText(_columnIndexOfDestination);
          }
          final int _tmpRoundsRequested;
          _tmpRoundsRequested = (int) (_stmt.getLong(_columnIndexOfRoundsRequested));
          final Double _tmpAverageMbps;
          if (_stmt.isNull(_columnIndexOfAverageMbps)) {
            _tmpAverageMbps = null;
          } else {
            _tmpAverageMbps = _stmt.getDouble(_columnIndexOfAverageMbps);
          }
          final int _tmpSuccessfulRounds;
          _tmpSuccessfulRounds = (int) (_stmt.getLong(_columnIndexOfSuccessfulRounds));
          final String _tmpResultText;
          if (_stmt.isNull(_columnIndexOfResultText)) {
            _tmpResultText = null;
          } else {
            _tmpResultText = _stmt.getText(_columnIndexOfResultText);
          }
          // Arguments must follow the order of the SpeedTestRunEntity constructor, which matches
          // the column order in the insert adapter.
          _item = new SpeedTestRunEntity(_tmpId,_tmpType,_tmpStartTimeMs,_tmpAppVersion,_tmpDevice,_tmpNas,_tmpQutkVersion,_tmpConnection,_tmpNetwork,_tmpUseMobileData,_tmpGenerateThumbnail,_tmpUseCreateDate,_tmpCheckFileIntegrity,_tmpSourceFileCount,_tmpSourceTotalBytes,_tmpSourceLocation,_tmpDestination,_tmpRoundsRequested,_tmpAverageMbps,_tmpSuccessfulRounds,_tmpResultText);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing the statement in finally releases it even when a column lookup or row mapping
        // throws partway through.
        _stmt.close();
      }
    });
  }

  @Override
  public Object getRun(final long id, final Continuation<? super SpeedTestRunEntity> $completion) {
    // Looks up one run by its id and returns null when no row has that id.
    final String _sql = "SELECT * FROM speed_test_run WHERE id = ?";
    // Runs on a read-only connection without a transaction, since this single SELECT needs no
    // atomic grouping.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfStartTimeMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "start_time");
        final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_version");
        final int _columnIndexOfDevice = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "device");
        final int _columnIndexOfNas = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nas");
        final int _columnIndexOfQutkVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "qutk_version");
        final int _columnIndexOfConnection = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "connection");
        final int _columnIndexOfNetwork = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "network");
        final int _columnIndexOfUseMobileData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "use_mobile_data");
        final int _columnIndexOfGenerateThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "generate_thumbnail");
        final int _columnIndexOfUseCreateDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "use_create_date");
        final int _columnIndexOfCheckFileIntegrity = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "check_file_integrity");
        final int _columnIndexOfSourceFileCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_file_count");
        final int _columnIndexOfSourceTotalBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_total_bytes");
        final int _columnIndexOfSourceLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_location");
        final int _columnIndexOfDestination = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "destination");
        final int _columnIndexOfRoundsRequested = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "rounds_requested");
        final int _columnIndexOfAverageMbps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "average_mbps");
        final int _columnIndexOfSuccessfulRounds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "successful_rounds");
        final int _columnIndexOfResultText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "result_text");
        final SpeedTestRunEntity _result;
        // The statement is stepped once. Because the query matches on id, at most the first
        // matching row is read and any further rows are ignored.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final long _tmpStartTimeMs;
          _tmpStartTimeMs = _stmt.getLong(_columnIndexOfStartTimeMs);
          final String _tmpAppVersion;
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null;
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion);
          }
          final String _tmpDevice;
          if (_stmt.isNull(_columnIndexOfDevice)) {
            _tmpDevice = null;
          } else {
            _tmpDevice = _stmt.getText(_columnIndexOfDevice);
          }
          final String _tmpNas;
          if (_stmt.isNull(_columnIndexOfNas)) {
            _tmpNas = null;
          } else {
            _tmpNas = _stmt.getText(_columnIndexOfNas);
          }
          final String _tmpQutkVersion;
          if (_stmt.isNull(_columnIndexOfQutkVersion)) {
            _tmpQutkVersion = null;
          } else {
            _tmpQutkVersion = _stmt.getText(_columnIndexOfQutkVersion);
          }
          final String _tmpConnection;
          if (_stmt.isNull(_columnIndexOfConnection)) {
            _tmpConnection = null;
          } else {
            _tmpConnection = _stmt.getText(_columnIndexOfConnection);
          }
          final String _tmpNetwork;
          if (_stmt.isNull(_columnIndexOfNetwork)) {
            _tmpNetwork = null;
          } else {
            _tmpNetwork = _stmt.getText(_columnIndexOfNetwork);
          }
          final Boolean _tmpUseMobileData;
          if (_stmt.isNull(_columnIndexOfUseMobileData)) {
            _tmpUseMobileData = null;
          } else {
            final int _tmp;
            _tmp = (int) (_stmt.getLong(_columnIndexOfUseMobileData));
            _tmpUseMobileData = _tmp != 0;
          }
          final Boolean _tmpGenerateThumbnail;
          if (_stmt.isNull(_columnIndexOfGenerateThumbnail)) {
            _tmpGenerateThumbnail = null;
          } else {
            final int _tmp_1;
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfGenerateThumbnail));
            _tmpGenerateThumbnail = _tmp_1 != 0;
          }
          final Boolean _tmpUseCreateDate;
          if (_stmt.isNull(_columnIndexOfUseCreateDate)) {
            _tmpUseCreateDate = null;
          } else {
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfUseCreateDate));
            _tmpUseCreateDate = _tmp_2 != 0;
          }
          final Boolean _tmpCheckFileIntegrity;
          if (_stmt.isNull(_columnIndexOfCheckFileIntegrity)) {
            _tmpCheckFileIntegrity = null;
          } else {
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfCheckFileIntegrity));
            _tmpCheckFileIntegrity = _tmp_3 != 0;
          }
          final int _tmpSourceFileCount;
          _tmpSourceFileCount = (int) (_stmt.getLong(_columnIndexOfSourceFileCount));
          final long _tmpSourceTotalBytes;
          _tmpSourceTotalBytes = _stmt.getLong(_columnIndexOfSourceTotalBytes);
          final String _tmpSourceLocation;
          if (_stmt.isNull(_columnIndexOfSourceLocation)) {
            _tmpSourceLocation = null;
          } else {
            _tmpSourceLocation = _stmt.getText(_columnIndexOfSourceLocation);
          }
          final String _tmpDestination;
          if (_stmt.isNull(_columnIndexOfDestination)) {
            _tmpDestination = null;
          } else {
            _tmpDestination = _stmt.getText(_columnIndexOfDestination);
          }
          final int _tmpRoundsRequested;
          _tmpRoundsRequested = (int) (_stmt.getLong(_columnIndexOfRoundsRequested));
          final Double _tmpAverageMbps;
          if (_stmt.isNull(_columnIndexOfAverageMbps)) {
            _tmpAverageMbps = null;
          } else {
            _tmpAverageMbps = _stmt.getDouble(_columnIndexOfAverageMbps);
          }
          final int _tmpSuccessfulRounds;
          _tmpSuccessfulRounds = (int) (_stmt.getLong(_columnIndexOfSuccessfulRounds));
          final String _tmpResultText;
          if (_stmt.isNull(_columnIndexOfResultText)) {
            _tmpResultText = null;
          } else {
            _tmpResultText = _stmt.getText(_columnIndexOfResultText);
          }
          _result = new SpeedTestRunEntity(_tmpId,_tmpType,_tmpStartTimeMs,_tmpAppVersion,_tmpDevice,_tmpNas,_tmpQutkVersion,_tmpConnection,_tmpNetwork,_tmpUseMobileData,_tmpGenerateThumbnail,_tmpUseCreateDate,_tmpCheckFileIntegrity,_tmpSourceFileCount,_tmpSourceTotalBytes,_tmpSourceLocation,_tmpDestination,_tmpRoundsRequested,_tmpAverageMbps,_tmpSuccessfulRounds,_tmpResultText);
        } else {
          // An unknown id, or a run removed by deleteAll, yields null rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getRounds(final long runId,
      final Continuation<? super List<SpeedTestRoundEntity>> $completion) {
    // Returns the rounds of one run in ascending round order, for example 1, 2, 3. The order among
    // rows with equal round values is left to SQLite.
    final String _sql = "SELECT * FROM speed_test_round WHERE run_id = ? ORDER BY round";
    // Like getRun, uses a read-only connection without a transaction. An unknown runId gives an
    // empty list.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, runId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfRunId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "run_id");
        final int _columnIndexOfRound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "round");
        final int _columnIndexOfSuccessCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "success_count");
        final int _columnIndexOfTotalCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "total_count");
        final int _columnIndexOfSuccessBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "success_bytes");
        final int _columnIndexOfTransferMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transfer_ms");
        final int _columnIndexOfWallClockMs = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "wall_clock_ms");
        final int _columnIndexOfMbps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mbps");
        final int _columnIndexOfErrors = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errors");
        final List<SpeedTestRoundEntity> _result = new ArrayList<SpeedTestRoundEntity>();
        while (_stmt.step()) {
          final SpeedTestRoundEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final long _tmpRunId;
          _tmpRunId = _stmt.getLong(_columnIndexOfRunId);
          final int _tmpRound;
          // The round number and both counts are read as long and narrowed to int. Bytes and the
          // two millisecond durations stay long.
          _tmpRound = (int) (_stmt.getLong(_columnIndexOfRound));
          final int _tmpSuccessCount;
          _tmpSuccessCount = (int) (_stmt.getLong(_columnIndexOfSuccessCount));
          final int _tmpTotalCount;
          _tmpTotalCount = (int) (_stmt.getLong(_columnIndexOfTotalCount));
          final long _tmpSuccessBytes;
          _tmpSuccessBytes = _stmt.getLong(_columnIndexOfSuccessBytes);
          final long _tmpTransferMs;
          _tmpTransferMs = _stmt.getLong(_columnIndexOfTransferMs);
          final long _tmpWallClockMs;
          _tmpWallClockMs = _stmt.getLong(_columnIndexOfWallClockMs);
          final Double _tmpMbps;
          if (_stmt.isNull(_columnIndexOfMbps)) {
            _tmpMbps = null;
          } else {
            _tmpMbps = _stmt.getDouble(_columnIndexOfMbps);
          }
          final String _tmpErrors;
          if (_stmt.isNull(_columnIndexOfErrors)) {
            _tmpErrors = null;
          } else {
            _tmpErrors = _stmt.getText(_columnIndexOfErrors);
          }
          // Arguments must follow the order of the SpeedTestRoundEntity constructor, which matches
          // the column order in its insert adapter.
          _item = new SpeedTestRoundEntity(_tmpId,_tmpRunId,_tmpRound,_tmpSuccessCount,_tmpTotalCount,_tmpSuccessBytes,_tmpTransferMs,_tmpWallClockMs,_tmpMbps,_tmpErrors);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Removes every run row of the given type. Calling it with a type that has no rows changes
   * nothing and still completes with Unit.
   */
  @Override
  public Object deleteAll(@NonNull final String type, final Continuation<? super Unit> $completion
  ) {
    // Only speed_test_run rows are targeted here. Any effect on speed_test_round depends on how
    // the schema links the two tables.
    final String _sql = "DELETE FROM speed_test_run WHERE type = ?";
    // Uses a writable connection in its own transaction. The Flow from runs for any type then
    // queries again, because speed_test_run changed.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, type);
        }
        // A single step runs the DELETE. The number of removed rows is not read and not returned.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Returns an empty list because this DAO needs no type converters: the Boolean columns are
   * converted to and from integers inline in the bind and read code.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
