/*
 * Opens, creates, checks and tracks the single STRING_CONTENT_CACHE table behind RoomCacheDatabase
 * and hands out its one DAO. Room drives the open delegate: createAllTables on a new file,
 * onValidateSchema to compare the table on disk with the CacheData entity, and onOpen to start
 * change tracking. The hash written into room_master_table is the first hash given to the
 * delegate, and Room compares the two on later opens. No auto-migrations and no type converters
 * are registered.
 */
package com.zendavel.cachemanager.database;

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

/** Room's database implementation for {@link RoomCacheDatabase}, in the form Room's compiler writes it. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomCacheDatabase_Impl extends RoomCacheDatabase {
  // Volatile, so the double-checked locking in cacheTable shows other threads a fully built DAO.
  private volatile CacheDataDao _cacheDataDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 2 matches @Database(version = 2); the first string is the identity hash also written
    // into room_master_table below.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "5b1f0c3e9d7a4e2f8c6b1a0d9e8f7c6b", "0a46fc85654be9ab03e7805a8788162e") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `STRING_CONTENT_CACHE` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupId` TEXT NOT NULL, `type` TEXT NOT NULL, `cacheKey` TEXT NOT NULL, `content` TEXT NOT NULL, `cacheTimeMs` INTEGER NOT NULL, `part` INTEGER NOT NULL)");
        // The unique index allows at most one row for each part of a (groupId, cacheKey) entry;
        // with INSERT OR REPLACE, a second row for the same part replaces the first.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_STRING_CONTENT_CACHE_groupId_cacheKey_part` ON `STRING_CONTENT_CACHE` (`groupId`, `cacheKey`, `part`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b1f0c3e9d7a4e2f8c6b1a0d9e8f7c6b')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the cache table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `STRING_CONTENT_CACHE`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts invalidation tracking on every open, so observers of the table hear about writes
        // made through this database.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull final SQLiteConnection connection) {
        // Expected schema taken from the entity: seven NOT NULL columns, with id at primary-key
        // position 1 and every other column at 0.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(7);
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("cacheKey", new TableInfo.Column("cacheKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("cacheTimeMs", new TableInfo.Column("cacheTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("part", new TableInfo.Column("part", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(1);
        // One unique index over groupId, cacheKey and part, all ascending, which must match the
        // index created in createAllTables.
        _indices.add(new TableInfo.Index("index_STRING_CONTENT_CACHE_groupId_cacheKey_part", true, Arrays.asList("groupId", "cacheKey", "part"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _info = new TableInfo("STRING_CONTENT_CACHE", _columns, _foreignKeys, _indices);
        final TableInfo _existing = TableInfo.read(connection, "STRING_CONTENT_CACHE");
        // Any difference in columns, types, nullability, keys or indexes makes the check fail, and
        // the open fails with the expected and found descriptions side by side.
        if (!_info.equals(_existing)) {
          return new RoomOpenDelegate.ValidationResult(false, "STRING_CONTENT_CACHE(com.zendavel.cachemanager.database.CacheData).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the cache table is tracked; there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "STRING_CONTENT_CACHE");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of the cache table but keeps the table and its index; false says the table
    // has no foreign keys.
    super.performClear(false, "STRING_CONTENT_CACHE");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to its converter list, which is empty.
    _typeConvertersMap.put(CacheDataDao.class, CacheDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  @Override
  public CacheDataDao cacheTable() {
    // Double-checked locking: the common path reads the field without a lock, and the second check
    // inside the lock keeps two racing threads from each building a DAO.
    if (_cacheDataDao != null) {
      return _cacheDataDao;
    } else {
      synchronized (this) {
        if (_cacheDataDao == null) {
          _cacheDataDao = new CacheDataDao_Impl(this);
        }
        return _cacheDataDao;
      }
    }
  }
}
