/*
 * Defines and checks the SQLite schema for a speed-test history store with two tables: one row per
 * test run, and one row per round of a run, linked by run_id. Room calls createOpenDelegate to
 * create the tables on a new database, to switch on foreign keys and start change tracking each
 * time a connection opens, and to compare the live schema with the expected one before use. The
 * invalidation tracker and clearAllTables name the same two tables, so a table added to the schema
 * must be added to all three places. history() builds the single DAO on first use and hands it to
 * every caller.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpeedTestHistoryDb_Impl extends SpeedTestHistoryDb {
  // Holds the one DAO instance; volatile so the unlocked read in history() sees an instance fully
  // built by the thread that wrote it inside the lock.
  private volatile SpeedTestHistoryDao _speedTestHistoryDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1; the first string must equal the value createAllTables writes into
    // room_master_table, or the stored identity will not match on the next open.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "88e04eb65a0ac9f4a9f93c07bd17b2b7", "14e5fe29191dc8bc4885f5a767a80afe") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The four setting columns and average_mbps allow NULL, so a run can be stored without
        // those values; every other run column is NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `speed_test_run` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `app_version` TEXT NOT NULL, `device` TEXT NOT NULL, `nas` TEXT NOT NULL, `qutk_version` TEXT NOT NULL, `connection` TEXT NOT NULL, `network` TEXT NOT NULL, `use_mobile_data` INTEGER, `generate_thumbnail` INTEGER, `use_create_date` INTEGER, `check_file_integrity` INTEGER, `source_file_count` INTEGER NOT NULL, `source_total_bytes` INTEGER NOT NULL, `source_location` TEXT NOT NULL, `destination` TEXT NOT NULL, `rounds_requested` INTEGER NOT NULL, `average_mbps` REAL, `successful_rounds` INTEGER NOT NULL, `result_text` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `speed_test_round` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `run_id` INTEGER NOT NULL, `round` INTEGER NOT NULL, `success_count` INTEGER NOT NULL, `total_count` INTEGER NOT NULL, `success_bytes` INTEGER NOT NULL, `transfer_ms` INTEGER NOT NULL, `wall_clock_ms` INTEGER NOT NULL, `mbps` REAL, `errors` TEXT, FOREIGN KEY(`run_id`) REFERENCES `speed_test_run`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing run_id keeps lookups of a run's rounds and cascade deletes from scanning the
        // whole round table; validation expects exactly this index name.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_speed_test_round_run_id` ON `speed_test_round` (`run_id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at one row even if this runs
        // again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88e04eb65a0ac9f4a9f93c07bd17b2b7')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the two data tables are dropped; room_master_table stays.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `speed_test_run`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `speed_test_round`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // SQLite starts each connection with foreign key enforcement off, so this must run on
        // every open, not only on create, for the cascade on speed_test_round to work.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection so observers of the two tables are told when
        // rows change.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears full-text-search sync triggers before any migration runs; neither table here is a
        // full-text table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each Column takes name, SQL type, not-null flag, primary-key position, default and
        // source; for example id is not null with position 1, while use_mobile_data is nullable
        // with position 0, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSpeedTestRun = new HashMap<String, TableInfo.Column>(21);
        _columnsSpeedTestRun.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("app_version", new TableInfo.Column("app_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("nas", new TableInfo.Column("nas", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("qutk_version", new TableInfo.Column("qutk_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("use_mobile_data", new TableInfo.Column("use_mobile_data", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("generate_thumbnail", new TableInfo.Column("generate_thumbnail", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("use_create_date", new TableInfo.Column("use_create_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("check_file_integrity", new TableInfo.Column("check_file_integrity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("source_file_count", new TableInfo.Column("source_file_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("source_total_bytes", new TableInfo.Column("source_total_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("source_location", new TableInfo.Column("source_location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("destination", new TableInfo.Column("destination", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("rounds_requested", new TableInfo.Column("rounds_requested", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("average_mbps", new TableInfo.Column("average_mbps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("successful_rounds", new TableInfo.Column("successful_rounds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRun.put("result_text", new TableInfo.Column("result_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The run table has no foreign keys or indices, so the expected sets are empty; an extra
        // index on the live table would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeedTestRun = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpeedTestRun = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeedTestRun = new TableInfo("speed_test_run", _columnsSpeedTestRun, _foreignKeysSpeedTestRun, _indicesSpeedTestRun);
        // Reads columns, foreign keys and indices of the live table; equals compares all three
        // with the expected description.
        final TableInfo _existingSpeedTestRun = TableInfo.read(connection, "speed_test_run");
        // A mismatch returns failure at once with expected and found text, so the round table is
        // not checked when the run table already differs.
        if (!_infoSpeedTestRun.equals(_existingSpeedTestRun)) {
          return new RoomOpenDelegate.ValidationResult(false, "speed_test_run(com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history.SpeedTestRunEntity).\n"
                  + " Expected:\n" + _infoSpeedTestRun + "\n"
                  + " Found:\n" + _existingSpeedTestRun);
        }
        final HashMap<String, TableInfo.Column> _columnsSpeedTestRound = new HashMap<String, TableInfo.Column>(10);
        _columnsSpeedTestRound.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("run_id", new TableInfo.Column("run_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("round", new TableInfo.Column("round", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("success_count", new TableInfo.Column("success_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("total_count", new TableInfo.Column("total_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("success_bytes", new TableInfo.Column("success_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("transfer_ms", new TableInfo.Column("transfer_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("wall_clock_ms", new TableInfo.Column("wall_clock_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("mbps", new TableInfo.Column("mbps", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedTestRound.put("errors", new TableInfo.Column("errors", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The round table must carry exactly one foreign key and one index, the same as in its
        // CREATE statements.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeedTestRound = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are parent table, on-delete action, on-update action, child columns, parent
        // columns; CASCADE and NO ACTION here must match the DDL above.
        _foreignKeysSpeedTestRound.add(new TableInfo.ForeignKey("speed_test_run", "CASCADE", "NO ACTION", Arrays.asList("run_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSpeedTestRound = new HashSet<TableInfo.Index>(1);
        // A non-unique ascending index on run_id, matching the CREATE INDEX statement.
        _indicesSpeedTestRound.add(new TableInfo.Index("index_speed_test_round_run_id", false, Arrays.asList("run_id"), Arrays.asList("ASC")));
        final TableInfo _infoSpeedTestRound = new TableInfo("speed_test_round", _columnsSpeedTestRound, _foreignKeysSpeedTestRound, _indicesSpeedTestRound);
        final TableInfo _existingSpeedTestRound = TableInfo.read(connection, "speed_test_round");
        if (!_infoSpeedTestRound.equals(_existingSpeedTestRound)) {
          return new RoomOpenDelegate.ValidationResult(false, "speed_test_round(com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history.SpeedTestRoundEntity).\n"
                  + " Expected:\n" + _infoSpeedTestRound + "\n"
                  + " Found:\n" + _existingSpeedTestRound);
        }
        // Reached only when both tables match.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps stay empty and the tracker watches just the
    // two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "speed_test_run","speed_test_round");
  }

  @Override
  public void clearAllTables() {
    // The true flag tells Room the schema has foreign keys, which speed_test_round does; both
    // tables are emptied.
    super.performClear(true, "speed_test_run","speed_test_round");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converter classes its implementation reports it needs, so Room can
    // check that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SpeedTestHistoryDao.class, SpeedTestHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so an empty set is returned.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // At schema version 1 there is nothing to migrate, so the list is empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SpeedTestHistoryDao history() {
    // The common path after the first call returns without taking the lock.
    if (_speedTestHistoryDao != null) {
      return _speedTestHistoryDao;
    } else  {
      // The second null check inside the lock stops two threads that both saw null from building
      // two DAOs; the first to enter builds it and the other reuses it.
      synchronized(this) {
        if(_speedTestHistoryDao == null) {
          _speedTestHistoryDao = new SpeedTestHistoryDao_Impl(this);
        }
        return _speedTestHistoryDao;
      }
    }
  }
}
