/*
 * Defines and maintains the SQLite schema behind a Room database of thirteen tables, and hands out
 * one lazily built DAO object for each of twelve DAO interfaces. The open delegate built in
 * createOpenDelegate creates the tables and their indices on a new file and enables foreign-key
 * enforcement when the database is opened. It also checks each table's columns, keys and indices
 * against the expected shape, stopping at the first table that differs. The same thirteen table
 * names feed the invalidation tracker and clearAllTables, so adding or removing a table means
 * editing createAllTables, dropAllTables, onValidateSchema and both name lists together. Each DAO
 * accessor builds its implementation at most once, passes this database to it, and guards creation
 * with the database object's own monitor.
 */
package com.zendavel.qfile.repository;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.zendavel.qfile.repository.cloud.QidAccountExtraInfoDao;
import com.zendavel.qfile.repository.cloud.QidAccountExtraInfoDao_Impl;
import com.zendavel.qfile.repository.cloud.notification.CloudNoticeDao;
import com.zendavel.qfile.repository.cloud.notification.CloudNoticeDao_Impl;
import com.zendavel.qfile.repository.fileaction.FileActionTaskDao;
import com.zendavel.qfile.repository.fileaction.FileActionTaskDao_Impl;
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao;
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao_Impl;
import com.zendavel.qfile.repository.filetransfer.backup.BackUpRecordDAO;
import com.zendavel.qfile.repository.filetransfer.backup.BackUpRecordDAO_Impl;
import com.zendavel.qfile.repository.filetransfer.download.DownloadDao;
import com.zendavel.qfile.repository.filetransfer.download.DownloadDao_Impl;
import com.zendavel.qfile.repository.filetransfer.upload.UploadDao;
import com.zendavel.qfile.repository.filetransfer.upload.UploadDao_Impl;
import com.zendavel.qfile.repository.questionnaire.QuestionnaireDao;
import com.zendavel.qfile.repository.questionnaire.QuestionnaireDao_Impl;
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO;
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO_Impl;
import com.zendavel.qfile.repository.servers.ServerExtraInfoDao;
import com.zendavel.qfile.repository.servers.ServerExtraInfoDao_Impl;
import com.zendavel.qfile.repository.tabaction.TabActionDao;
import com.zendavel.qfile.repository.tabaction.TabActionDao_Impl;
import com.zendavel.qfile.repository.uploaddestination.DefaultDestinationDAO;
import com.zendavel.qfile.repository.uploaddestination.DefaultDestinationDAO_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Silences unchecked, deprecation and removal warnings for the whole class at build time, covering
 * the Room APIs it calls; it has no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class QfileRoomDb_Impl extends QfileRoomDb {
  // Holds the AutoUploadDao_Impl handed out by autoUploads(). Every DAO field here starts null and
  // is written once, inside a synchronized block. Because it is volatile, that write and the fully
  // built object behind it are visible to threads that read the field without taking the lock.
  private volatile AutoUploadDao _autoUploadDao;

  // Holds the BackUpRecordDAO_Impl from backupRecord(); null until that method is first called.
  private volatile BackUpRecordDAO _backUpRecordDAO;

  // Holds the CloudNoticeDao_Impl from cloudNotice(); null until first use.
  private volatile CloudNoticeDao _cloudNoticeDao;

  // Holds the DefaultDestinationDAO_Impl from defaultUploadDest(); null until first use.
  private volatile DefaultDestinationDAO _defaultDestinationDAO;

  // Holds the DownloadDao_Impl from downloads(); null until first use.
  private volatile DownloadDao _downloadDao;

  // Holds the FileActionTaskDao_Impl from fileTasks(); null until first use.
  private volatile FileActionTaskDao _fileActionTaskDao;

  // Holds the QidAccountExtraInfoDao_Impl from qidAccountExtraInfo(); null until first use.
  private volatile QidAccountExtraInfoDao _qidAccountExtraInfoDao;

  // Holds the QuestionnaireDao_Impl from questionnaires(); null until first use.
  private volatile QuestionnaireDao _questionnaireDao;

  // Holds the RecentFileRecordDAO_Impl from recentFileRecord(); null until first use.
  private volatile RecentFileRecordDAO _recentFileRecordDAO;

  // Holds the ServerExtraInfoDao_Impl from serverExtraInfo(); null until first use.
  private volatile ServerExtraInfoDao _serverExtraInfoDao;

  // Holds the TabActionDao_Impl from tabAction(); null until first use.
  private volatile TabActionDao _tabActionDao;

  // Holds the UploadDao_Impl from uploads(); null until first use.
  private volatile UploadDao _uploadDao;

  // Builds the delegate that Room uses to create, drop and validate the schema and to run hooks
  // around migration. It is an anonymous subclass, and Room calls its methods at the matching
  // points while it opens the database file.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The first argument, 9, is the schema version this class describes, and the two strings are
    // identity hashes passed to Room unchanged. The first string must equal the literal that
    // createAllTables writes into room_master_table. On open, Room compares the stored row with
    // the delegate's hashes and refuses to open the file if neither matches, so editing one copy
    // without the other breaks existing databases.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(9, "53f4295b8fddaa3964a1b7fae3582587", "dec75cba5fb60b3edb8bb71ddd850054") {
      // Runs on a brand-new file to lay down every table and index. Because each statement says IF
      // NOT EXISTS, running it on a file that already has some of these objects skips them instead
      // of failing. It never alters an existing table to match the definitions here.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // AUTOINCREMENT on uid makes SQLite hand out ids that are never reused, even after the
        // highest row is deleted. For example, if uid 7 was the last row and is deleted, the next
        // insert still gets 8. The NOT NULL on every other column must match the notNull flags
        // checked in onValidateSchema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `FileActionTable` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `action` TEXT NOT NULL, `status` TEXT NOT NULL, `error_code` INTEGER NOT NULL, `data_json` TEXT NOT NULL, `state` INTEGER NOT NULL, `add_time` INTEGER NOT NULL)");
        // Composite index: SQLite can use it for lookups on server_uid alone or on server_uid
        // together with state. It cannot serve lookups on state alone, because state is only the
        // second key column.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_FileActionTable_server_uid_state` ON `FileActionTable` (`server_uid`, `state`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `to_be_check_tasks` (`id` INTEGER NOT NULL, `taskId` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `FileActionTable`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // info_json is the only column of this table allowed to be NULL; every other column
        // carries NOT NULL. onValidateSchema mirrors this by passing notNull false only for
        // info_json.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `DownloadTable` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `source_type` TEXT NOT NULL, `source` TEXT NOT NULL, `source_display` TEXT NOT NULL, `source_relative` TEXT NOT NULL, `dest_relative` TEXT NOT NULL, `dest_root` TEXT NOT NULL, `name` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `remote_last_modified` INTEGER NOT NULL, `info_json` TEXT, `status` TEXT NOT NULL, `conflict_strategy` INTEGER NOT NULL, `check_network` INTEGER NOT NULL, `error` TEXT NOT NULL, `add_time` INTEGER NOT NULL, `queue_time` INTEGER NOT NULL, `finish_time` INTEGER NOT NULL, `parent_task_id` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_DownloadTable_server_uid_status` ON `DownloadTable` (`server_uid`, `status`)");
        // Three columns accept NULL here: info_json, remote_modified_date_rule and
        // generate_thumbnail_for_remote. The validation block lists the same three with notNull
        // false, so changing the nullability of any of them needs both places edited.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `UploadTable` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `source_path` TEXT NOT NULL, `source_type` TEXT NOT NULL, `name` TEXT NOT NULL, `dest_root_path` TEXT NOT NULL, `dest_root_display_path` TEXT NOT NULL, `dest_relative_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `info_json` TEXT, `upload_id` TEXT NOT NULL, `status` TEXT NOT NULL, `conflict_strategy` INTEGER NOT NULL, `check_network` INTEGER NOT NULL, `error` TEXT NOT NULL, `add_time` INTEGER NOT NULL, `queue_time` INTEGER NOT NULL, `finish_time` INTEGER NOT NULL, `parent_task_id` INTEGER NOT NULL, `transcode_upload_type` INTEGER NOT NULL, `remote_modified_date_rule` INTEGER, `generate_thumbnail_for_remote` INTEGER)");
        // The key order is server_uid, status, queue_time. A query that filters on the first two
        // columns can therefore read rows in queue_time order straight from this index, with no
        // separate sort.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_UploadTable_server_uid_status_queue_time` ON `UploadTable` (`server_uid`, `status`, `queue_time`)");
        // Carries the same three nullable columns as UploadTable plus six not-null columns of its
        // own. The twenty-eight columns here match the HashMap capacity of 28 used for this table
        // in onValidateSchema.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `AutoUploadTable` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `task_type` INTEGER NOT NULL, `source_path` TEXT NOT NULL, `source_type` TEXT NOT NULL, `name` TEXT NOT NULL, `dest_root_path` TEXT NOT NULL, `dest_root_display_path` TEXT NOT NULL, `dest_relative_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `info_json` TEXT, `upload_id` TEXT NOT NULL, `status` TEXT NOT NULL, `conflict_strategy` INTEGER NOT NULL, `check_network` INTEGER NOT NULL, `check_charge` INTEGER NOT NULL, `error` TEXT NOT NULL, `add_time` INTEGER NOT NULL, `queue_time` INTEGER NOT NULL, `finish_time` INTEGER NOT NULL, `parent_task_id` INTEGER NOT NULL, `transcode_upload_type` INTEGER NOT NULL, `override_mode` INTEGER NOT NULL, `remote_modified_date_rule` INTEGER, `generate_thumbnail_for_remote` INTEGER, `dest_relative_path_structure` INTEGER NOT NULL, `source_limit_time` INTEGER NOT NULL, `isSealed` INTEGER NOT NULL)");
        // onValidateSchema expects this index under exactly this name and with this column order,
        // so any change to either has to be made in both places.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_AutoUploadTable_server_uid_status_task_type_source_path_isSealed` ON `AutoUploadTable` (`server_uid`, `status`, `task_type`, `source_path`, `isSealed`)");
        // `index` is an SQL keyword, so the backtick quoting around this column name is required
        // in any SQL statement that names it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `TabActionTable` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tab_from` TEXT NOT NULL, `index` INTEGER NOT NULL, `tab_name` TEXT NOT NULL, `is_show` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_TabActionTable_tab_from` ON `TabActionTable` (`tab_from`)");
        // This table's key column is id rather than uid. The unique index on the next line allows
        // only one row per server_uid.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Qfile_Default_Upload_Destination` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `path` TEXT NOT NULL, `data_json` TEXT NOT NULL)");
        // UNIQUE means SQLite rejects a second row with the same server_uid, unless the inserting
        // statement resolves the conflict itself, for example with INSERT OR REPLACE.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_Qfile_Default_Upload_Destination_server_uid` ON `Qfile_Default_Upload_Destination` (`server_uid`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RecentFilesRecord` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `isFolder` INTEGER NOT NULL, `displayPath` TEXT NOT NULL, `remoteRecordId` TEXT NOT NULL, `recordTime` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, `size` INTEGER NOT NULL, `action` TEXT NOT NULL, `status` INTEGER NOT NULL)");
        // Allows at most one row per (server_uid, type, path) triple. Two rows may share a path if
        // their type or server_uid differ, but storing the same triple twice violates the index.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentFilesRecord_server_uid_type_path` ON `RecentFilesRecord` (`server_uid`, `type`, `path`)");
        // A separate single-column index on recordTime, so that range or ordering queries on that
        // column need not scan the whole table.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_RecentFilesRecord_recordTime` ON `RecentFilesRecord` (`recordTime`)");
        // supportDocThumbSet is the only column in the schema with a DEFAULT clause. The
        // validation block expects this default as written here, quotes included.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Server_Extra_Information` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `server_uid` TEXT NOT NULL, `canShowMediaThumbnail` INTEGER NOT NULL, `canShowDocThumbnail` INTEGER NOT NULL, `supportDocThumbSet` TEXT NOT NULL DEFAULT '')");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_Server_Extra_Information_server_uid` ON `Server_Extra_Information` (`server_uid`)");
        // The unique index on the next line limits this table to one row per qid.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `QidAccount_Extra_Information` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qid` TEXT NOT NULL, `isCloudStorageAdded` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_QidAccount_Extra_Information_qid` ON `QidAccount_Extra_Information` (`qid`)");
        // name is the declared primary key instead of an integer id, so rows are keyed by text and
        // no AUTOINCREMENT sequence applies.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Qfile_Questionnaire_Log` (`name` TEXT NOT NULL, `condition` TEXT NOT NULL, `isPresented` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        // Validation expects this index to exist alongside the primary key, so a file without it
        // would fail the schema check.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_Qfile_Questionnaire_Log_name` ON `Qfile_Questionnaire_Log` (`name`)");
        // The unique index on the next line allows only one row per combination of qid, spaceId,
        // sourceId, function and name; id only numbers the rows.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `CloudNoticeRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qid` TEXT NOT NULL, `spaceId` TEXT NOT NULL, `sourceId` TEXT NOT NULL, `function` TEXT NOT NULL, `name` TEXT NOT NULL, `state` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_CloudNoticeRecord_qid_spaceId_sourceId_function_name` ON `CloudNoticeRecord` (`qid`, `spaceId`, `sourceId`, `function`, `name`)");
        // BackUpRecord gets four indices below: three on single columns and one composite.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `BackUpRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `dest` INTEGER NOT NULL, `dest_id` TEXT NOT NULL, `path` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `modifiedTime` INTEGER NOT NULL, `state` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_BackUpRecord_dest` ON `BackUpRecord` (`dest`)");
        // Unique on path alone, so a second row with the same path is rejected even when its type,
        // dest or dest_id differ. The four-column index further down is declared non-unique.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_BackUpRecord_path` ON `BackUpRecord` (`path`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_BackUpRecord_state` ON `BackUpRecord` (`state`)");
        // Starts with type and dest, so it can also serve lookups on type alone or on type with
        // dest. Lookups on dest alone can use the single-column dest index above instead.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_BackUpRecord_type_dest_dest_id_path` ON `BackUpRecord` (`type`, `dest`, `dest_id`, `path`)");
        // Room's bookkeeping table. It is not in the entity list, so dropAllTables, clearAllTables
        // and the invalidation tracker all leave it alone.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row: running this again
        // overwrites the stored hash rather than adding a second row. The literal must equal the
        // first hash given to the RoomOpenDelegate constructor.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '53f4295b8fddaa3964a1b7fae3582587')");
      }

      // Drops the thirteen entity tables in creation order. Room calls this when it discards the
      // old schema and then rebuilds through createAllTables. room_master_table is kept, and its
      // single row has the hash overwritten during that rebuild.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // IF EXISTS lets this run on a file where some of the tables were never created, without
        // raising an error.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `FileActionTable`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `to_be_check_tasks`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `DownloadTable`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `UploadTable`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `AutoUploadTable`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `TabActionTable`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Qfile_Default_Upload_Destination`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RecentFilesRecord`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Server_Extra_Information`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `QidAccount_Extra_Information`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Qfile_Questionnaire_Log`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `CloudNoticeRecord`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `BackUpRecord`");
      }

      // Runs when Room opens the database, on the connection it passes in.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Sets up Room's change tracking on this connection for the tables listed in
        // createInvalidationTracker, so observers of those tables hear about writes.
        internalInitInvalidationTracker(connection);
      }

      // Runs before Room applies migrations to an existing file.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes the triggers Room installs to keep full-text-search tables in step with their
        // content tables, so migration statements run without them firing.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Runs after createAllTables on a new file. Nothing is seeded here, so a fresh database
      // starts with every entity table empty and only room_master_table holding a row.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs once migrations complete; no extra work is added at that point.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Room calls this, for example after migrating, to check that the file really has the schema
      // this class expects. For each table, in creation order, it builds the expected TableInfo
      // from column, foreign-key and index descriptions and reads the actual shape with
      // TableInfo.read. At the first mismatch it returns a failed result naming that table, and
      // later tables are not examined. A failed result stops Room from opening the database, with
      // a message showing both shapes.
      @NonNull
      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each TableInfo.Column takes the name, declared type, NOT NULL flag, position in the
        // primary key (1 for the first key column, 0 for none), default value text and origin. So
        // uid here reads as INTEGER, not null, first key column, no default. The map capacity of 8
        // equals the column count.
        final Map<String, TableInfo.Column> _columnsFileActionTable = new HashMap<String, TableInfo.Column>(8);
        _columnsFileActionTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("data_json", new TableInfo.Column("data_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileActionTable.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty set: FileActionTable declares no foreign keys of its own, because the reference
        // runs from to_be_check_tasks into it.
        final Set<TableInfo.ForeignKey> _foreignKeysFileActionTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFileActionTable = new HashSet<TableInfo.Index>(1);
        // Each Index takes the name, the unique flag, the key columns in order and one sort order
        // per column. false matches the plain CREATE INDEX, and the two lists are positional, so
        // the first ASC applies to server_uid.
        _indicesFileActionTable.add(new TableInfo.Index("index_FileActionTable_server_uid_state", false, Arrays.asList("server_uid", "state"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoFileActionTable = new TableInfo("FileActionTable", _columnsFileActionTable, _foreignKeysFileActionTable, _indicesFileActionTable);
        // Reads the table's actual shape from the open database. The expected side comes only from
        // the descriptors built above.
        final TableInfo _existingFileActionTable = TableInfo.read(connection, "FileActionTable");
        // TableInfo equality covers the name, columns, foreign keys and indices. For example, if
        // the file's add_time column allowed NULL, its Column would differ from the not-null one
        // built above and this branch would return.
        if (!_infoFileActionTable.equals(_existingFileActionTable)) {
          // The message names the table and, in parentheses, the class mapped to it, then prints
          // the expected and found descriptions one after the other.
          return new RoomOpenDelegate.ValidationResult(false, "FileActionTable(com.zendavel.qfile.repository.fileaction.FileActionTask).\n"
                  + " Expected:\n" + _infoFileActionTable + "\n"
                  + " Found:\n" + _existingFileActionTable);
        }
        // to_be_check_tasks is checked right after its parent table, the same order as in
        // createAllTables.
        final Map<String, TableInfo.Column> _columnsToBeCheckTasks = new HashMap<String, TableInfo.Column>(2);
        // id is the first and only primary-key column, matching PRIMARY KEY(`id`) in the SQL.
        _columnsToBeCheckTasks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsToBeCheckTasks.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Capacity 1: this is the only table in the schema that declares a foreign key.
        final Set<TableInfo.ForeignKey> _foreignKeysToBeCheckTasks = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then
        // the local and referenced column lists. CASCADE is for deletes and NO ACTION for updates,
        // the same as the SQL. Swapping them would describe a different key, and every existing
        // file would fail validation.
        _foreignKeysToBeCheckTasks.add(new TableInfo.ForeignKey("FileActionTable", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("uid")));
        final Set<TableInfo.Index> _indicesToBeCheckTasks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoToBeCheckTasks = new TableInfo("to_be_check_tasks", _columnsToBeCheckTasks, _foreignKeysToBeCheckTasks, _indicesToBeCheckTasks);
        final TableInfo _existingToBeCheckTasks = TableInfo.read(connection, "to_be_check_tasks");
        if (!_infoToBeCheckTasks.equals(_existingToBeCheckTasks)) {
          return new RoomOpenDelegate.ValidationResult(false, "to_be_check_tasks(com.zendavel.qfile.repository.fileaction.ToBeCheckFileTask).\n"
                  + " Expected:\n" + _infoToBeCheckTasks + "\n"
                  + " Found:\n" + _existingToBeCheckTasks);
        }
        // Twenty columns for DownloadTable, matching the SQL column count.
        final Map<String, TableInfo.Column> _columnsDownloadTable = new HashMap<String, TableInfo.Column>(20);
        _columnsDownloadTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("source_display", new TableInfo.Column("source_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("source_relative", new TableInfo.Column("source_relative", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("dest_relative", new TableInfo.Column("dest_relative", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("dest_root", new TableInfo.Column("dest_root", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("remote_last_modified", new TableInfo.Column("remote_last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because info_json is declared without NOT NULL; every other column of
        // this table passes true.
        _columnsDownloadTable.put("info_json", new TableInfo.Column("info_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("conflict_strategy", new TableInfo.Column("conflict_strategy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("check_network", new TableInfo.Column("check_network", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("error", new TableInfo.Column("error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("queue_time", new TableInfo.Column("queue_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("finish_time", new TableInfo.Column("finish_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTable.put("parent_task_id", new TableInfo.Column("parent_task_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys: parent_task_id is a plain INTEGER column with no REFERENCES clause, so
        // SQLite does not check it against any table.
        final Set<TableInfo.ForeignKey> _foreignKeysDownloadTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDownloadTable = new HashSet<TableInfo.Index>(1);
        // Matches the plain two-column CREATE INDEX on server_uid and status, with the same name
        // and key order.
        _indicesDownloadTable.add(new TableInfo.Index("index_DownloadTable_server_uid_status", false, Arrays.asList("server_uid", "status"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDownloadTable = new TableInfo("DownloadTable", _columnsDownloadTable, _foreignKeysDownloadTable, _indicesDownloadTable);
        final TableInfo _existingDownloadTable = TableInfo.read(connection, "DownloadTable");
        if (!_infoDownloadTable.equals(_existingDownloadTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "DownloadTable(com.zendavel.qfile.repository.filetransfer.download.DownloadTask).\n"
                  + " Expected:\n" + _infoDownloadTable + "\n"
                  + " Found:\n" + _existingDownloadTable);
        }
        // Twenty-two columns for UploadTable.
        final Map<String, TableInfo.Column> _columnsUploadTable = new HashMap<String, TableInfo.Column>(22);
        _columnsUploadTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("source_path", new TableInfo.Column("source_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("dest_root_path", new TableInfo.Column("dest_root_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("dest_root_display_path", new TableInfo.Column("dest_root_display_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("dest_relative_path", new TableInfo.Column("dest_relative_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("info_json", new TableInfo.Column("info_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("upload_id", new TableInfo.Column("upload_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("conflict_strategy", new TableInfo.Column("conflict_strategy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("check_network", new TableInfo.Column("check_network", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("error", new TableInfo.Column("error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("queue_time", new TableInfo.Column("queue_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("finish_time", new TableInfo.Column("finish_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("parent_task_id", new TableInfo.Column("parent_task_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("transcode_upload_type", new TableInfo.Column("transcode_upload_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This column and the next are nullable INTEGERs, so rows may store NULL instead of a
        // number. The false flag must stay in step with the SQL.
        _columnsUploadTable.put("remote_modified_date_rule", new TableInfo.Column("remote_modified_date_rule", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadTable.put("generate_thumbnail_for_remote", new TableInfo.Column("generate_thumbnail_for_remote", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUploadTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUploadTable = new HashSet<TableInfo.Index>(1);
        _indicesUploadTable.add(new TableInfo.Index("index_UploadTable_server_uid_status_queue_time", false, Arrays.asList("server_uid", "status", "queue_time"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoUploadTable = new TableInfo("UploadTable", _columnsUploadTable, _foreignKeysUploadTable, _indicesUploadTable);
        final TableInfo _existingUploadTable = TableInfo.read(connection, "UploadTable");
        if (!_infoUploadTable.equals(_existingUploadTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "UploadTable(com.zendavel.qfile.repository.filetransfer.upload.UploadTask).\n"
                  + " Expected:\n" + _infoUploadTable + "\n"
                  + " Found:\n" + _existingUploadTable);
        }
        // Shares most columns with UploadTable, plus task_type, check_charge, override_mode,
        // dest_relative_path_structure, source_limit_time and isSealed, all of which are not null.
        final Map<String, TableInfo.Column> _columnsAutoUploadTable = new HashMap<String, TableInfo.Column>(28);
        _columnsAutoUploadTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("task_type", new TableInfo.Column("task_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("source_path", new TableInfo.Column("source_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("dest_root_path", new TableInfo.Column("dest_root_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("dest_root_display_path", new TableInfo.Column("dest_root_display_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("dest_relative_path", new TableInfo.Column("dest_relative_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("info_json", new TableInfo.Column("info_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("upload_id", new TableInfo.Column("upload_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("conflict_strategy", new TableInfo.Column("conflict_strategy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("check_network", new TableInfo.Column("check_network", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("check_charge", new TableInfo.Column("check_charge", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("error", new TableInfo.Column("error", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("queue_time", new TableInfo.Column("queue_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("finish_time", new TableInfo.Column("finish_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("parent_task_id", new TableInfo.Column("parent_task_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("transcode_upload_type", new TableInfo.Column("transcode_upload_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("override_mode", new TableInfo.Column("override_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("remote_modified_date_rule", new TableInfo.Column("remote_modified_date_rule", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("generate_thumbnail_for_remote", new TableInfo.Column("generate_thumbnail_for_remote", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("dest_relative_path_structure", new TableInfo.Column("dest_relative_path_structure", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("source_limit_time", new TableInfo.Column("source_limit_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoUploadTable.put("isSealed", new TableInfo.Column("isSealed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAutoUploadTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAutoUploadTable = new HashSet<TableInfo.Index>(1);
        // Five columns and five ASC orders. The lists are positional, so the nth order applies to
        // the nth column, and the key order is part of the comparison.
        _indicesAutoUploadTable.add(new TableInfo.Index("index_AutoUploadTable_server_uid_status_task_type_source_path_isSealed", false, Arrays.asList("server_uid", "status", "task_type", "source_path", "isSealed"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoAutoUploadTable = new TableInfo("AutoUploadTable", _columnsAutoUploadTable, _foreignKeysAutoUploadTable, _indicesAutoUploadTable);
        final TableInfo _existingAutoUploadTable = TableInfo.read(connection, "AutoUploadTable");
        if (!_infoAutoUploadTable.equals(_existingAutoUploadTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "AutoUploadTable(com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadTask).\n"
                  + " Expected:\n" + _infoAutoUploadTable + "\n"
                  + " Found:\n" + _existingAutoUploadTable);
        }
        final Map<String, TableInfo.Column> _columnsTabActionTable = new HashMap<String, TableInfo.Column>(5);
        _columnsTabActionTable.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabActionTable.put("tab_from", new TableInfo.Column("tab_from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name appears here without quoting, because these descriptors are not SQL
        // text; quoting `index` matters only in SQL statements.
        _columnsTabActionTable.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabActionTable.put("tab_name", new TableInfo.Column("tab_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabActionTable.put("is_show", new TableInfo.Column("is_show", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTabActionTable = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTabActionTable = new HashSet<TableInfo.Index>(1);
        _indicesTabActionTable.add(new TableInfo.Index("index_TabActionTable_tab_from", false, Arrays.asList("tab_from"), Arrays.asList("ASC")));
        final TableInfo _infoTabActionTable = new TableInfo("TabActionTable", _columnsTabActionTable, _foreignKeysTabActionTable, _indicesTabActionTable);
        final TableInfo _existingTabActionTable = TableInfo.read(connection, "TabActionTable");
        if (!_infoTabActionTable.equals(_existingTabActionTable)) {
          return new RoomOpenDelegate.ValidationResult(false, "TabActionTable(com.zendavel.qfile.repository.tabaction.TabActionInfo).\n"
                  + " Expected:\n" + _infoTabActionTable + "\n"
                  + " Found:\n" + _existingTabActionTable);
        }
        // The expected primary key is id at position 1, unlike the uid used by most other tables.
        final Map<String, TableInfo.Column> _columnsQfileDefaultUploadDestination = new HashMap<String, TableInfo.Column>(4);
        _columnsQfileDefaultUploadDestination.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQfileDefaultUploadDestination.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQfileDefaultUploadDestination.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQfileDefaultUploadDestination.put("data_json", new TableInfo.Column("data_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysQfileDefaultUploadDestination = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesQfileDefaultUploadDestination = new HashSet<TableInfo.Index>(1);
        // true marks this index as unique, matching CREATE UNIQUE INDEX. A plain index of the same
        // name in the file would not compare equal.
        _indicesQfileDefaultUploadDestination.add(new TableInfo.Index("index_Qfile_Default_Upload_Destination_server_uid", true, Arrays.asList("server_uid"), Arrays.asList("ASC")));
        final TableInfo _infoQfileDefaultUploadDestination = new TableInfo("Qfile_Default_Upload_Destination", _columnsQfileDefaultUploadDestination, _foreignKeysQfileDefaultUploadDestination, _indicesQfileDefaultUploadDestination);
        final TableInfo _existingQfileDefaultUploadDestination = TableInfo.read(connection, "Qfile_Default_Upload_Destination");
        if (!_infoQfileDefaultUploadDestination.equals(_existingQfileDefaultUploadDestination)) {
          return new RoomOpenDelegate.ValidationResult(false, "Qfile_Default_Upload_Destination(com.zendavel.qfile.repository.uploaddestination.UploadDestination).\n"
                  + " Expected:\n" + _infoQfileDefaultUploadDestination + "\n"
                  + " Found:\n" + _existingQfileDefaultUploadDestination);
        }
        // Thirteen columns for RecentFilesRecord.
        final Map<String, TableInfo.Column> _columnsRecentFilesRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsRecentFilesRecord.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("isFolder", new TableInfo.Column("isFolder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("displayPath", new TableInfo.Column("displayPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("remoteRecordId", new TableInfo.Column("remoteRecordId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("recordTime", new TableInfo.Column("recordTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentFilesRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRecentFilesRecord = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRecentFilesRecord = new HashSet<TableInfo.Index>(2);
        // The unique three-column index, then the plain recordTime index. Both go into a HashSet,
        // so the order of these add calls does not affect the comparison.
        _indicesRecentFilesRecord.add(new TableInfo.Index("index_RecentFilesRecord_server_uid_type_path", true, Arrays.asList("server_uid", "type", "path"), Arrays.asList("ASC", "ASC", "ASC")));
        _indicesRecentFilesRecord.add(new TableInfo.Index("index_RecentFilesRecord_recordTime", false, Arrays.asList("recordTime"), Arrays.asList("ASC")));
        final TableInfo _infoRecentFilesRecord = new TableInfo("RecentFilesRecord", _columnsRecentFilesRecord, _foreignKeysRecentFilesRecord, _indicesRecentFilesRecord);
        final TableInfo _existingRecentFilesRecord = TableInfo.read(connection, "RecentFilesRecord");
        if (!_infoRecentFilesRecord.equals(_existingRecentFilesRecord)) {
          return new RoomOpenDelegate.ValidationResult(false, "RecentFilesRecord(com.zendavel.qfile.repository.recent.RecentFileRecord).\n"
                  + " Expected:\n" + _infoRecentFilesRecord + "\n"
                  + " Found:\n" + _existingRecentFilesRecord);
        }
        // Five columns, one of which carries a default value.
        final Map<String, TableInfo.Column> _columnsServerExtraInformation = new HashMap<String, TableInfo.Column>(5);
        _columnsServerExtraInformation.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerExtraInformation.put("server_uid", new TableInfo.Column("server_uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerExtraInformation.put("canShowMediaThumbnail", new TableInfo.Column("canShowMediaThumbnail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerExtraInformation.put("canShowDocThumbnail", new TableInfo.Column("canShowDocThumbnail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The fifth argument, "''", is the default value as SQL text. It must match the DEFAULT
        // clause in the SQL, or validation will report this column as different.
        _columnsServerExtraInformation.put("supportDocThumbSet", new TableInfo.Column("supportDocThumbSet", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysServerExtraInformation = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesServerExtraInformation = new HashSet<TableInfo.Index>(1);
        _indicesServerExtraInformation.add(new TableInfo.Index("index_Server_Extra_Information_server_uid", true, Arrays.asList("server_uid"), Arrays.asList("ASC")));
        final TableInfo _infoServerExtraInformation = new TableInfo("Server_Extra_Information", _columnsServerExtraInformation, _foreignKeysServerExtraInformation, _indicesServerExtraInformation);
        final TableInfo _existingServerExtraInformation = TableInfo.read(connection, "Server_Extra_Information");
        if (!_infoServerExtraInformation.equals(_existingServerExtraInformation)) {
          return new RoomOpenDelegate.ValidationResult(false, "Server_Extra_Information(com.zendavel.qfile.repository.servers.ServerExtraInfo).\n"
                  + " Expected:\n" + _infoServerExtraInformation + "\n"
                  + " Found:\n" + _existingServerExtraInformation);
        }
        // Three columns: the integer key, the qid text and a not-null integer flag.
        final Map<String, TableInfo.Column> _columnsQidAccountExtraInformation = new HashMap<String, TableInfo.Column>(3);
        _columnsQidAccountExtraInformation.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQidAccountExtraInformation.put("qid", new TableInfo.Column("qid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQidAccountExtraInformation.put("isCloudStorageAdded", new TableInfo.Column("isCloudStorageAdded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysQidAccountExtraInformation = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesQidAccountExtraInformation = new HashSet<TableInfo.Index>(1);
        // Unique on qid, so the expected shape allows only one row per qid.
        _indicesQidAccountExtraInformation.add(new TableInfo.Index("index_QidAccount_Extra_Information_qid", true, Arrays.asList("qid"), Arrays.asList("ASC")));
        final TableInfo _infoQidAccountExtraInformation = new TableInfo("QidAccount_Extra_Information", _columnsQidAccountExtraInformation, _foreignKeysQidAccountExtraInformation, _indicesQidAccountExtraInformation);
        final TableInfo _existingQidAccountExtraInformation = TableInfo.read(connection, "QidAccount_Extra_Information");
        if (!_infoQidAccountExtraInformation.equals(_existingQidAccountExtraInformation)) {
          return new RoomOpenDelegate.ValidationResult(false, "QidAccount_Extra_Information(com.zendavel.qfile.repository.cloud.QidAccountExtraInfo).\n"
                  + " Expected:\n" + _infoQidAccountExtraInformation + "\n"
                  + " Found:\n" + _existingQidAccountExtraInformation);
        }
        final Map<String, TableInfo.Column> _columnsQfileQuestionnaireLog = new HashMap<String, TableInfo.Column>(3);
        // name is the TEXT column at primary-key position 1, so this table has no integer key
        // column.
        _columnsQfileQuestionnaireLog.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQfileQuestionnaireLog.put("condition", new TableInfo.Column("condition", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQfileQuestionnaireLog.put("isPresented", new TableInfo.Column("isPresented", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysQfileQuestionnaireLog = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesQfileQuestionnaireLog = new HashSet<TableInfo.Index>(1);
        // The unique name index is expected in addition to the primary key. If a migration left it
        // out, the index sets would differ and validation would fail.
        _indicesQfileQuestionnaireLog.add(new TableInfo.Index("index_Qfile_Questionnaire_Log_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        final TableInfo _infoQfileQuestionnaireLog = new TableInfo("Qfile_Questionnaire_Log", _columnsQfileQuestionnaireLog, _foreignKeysQfileQuestionnaireLog, _indicesQfileQuestionnaireLog);
        final TableInfo _existingQfileQuestionnaireLog = TableInfo.read(connection, "Qfile_Questionnaire_Log");
        if (!_infoQfileQuestionnaireLog.equals(_existingQfileQuestionnaireLog)) {
          return new RoomOpenDelegate.ValidationResult(false, "Qfile_Questionnaire_Log(com.zendavel.qfile.repository.questionnaire.QuestionnaireLog).\n"
                  + " Expected:\n" + _infoQfileQuestionnaireLog + "\n"
                  + " Found:\n" + _existingQfileQuestionnaireLog);
        }
        // Seven columns for CloudNoticeRecord.
        final Map<String, TableInfo.Column> _columnsCloudNoticeRecord = new HashMap<String, TableInfo.Column>(7);
        _columnsCloudNoticeRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudNoticeRecord.put("qid", new TableInfo.Column("qid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudNoticeRecord.put("spaceId", new TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudNoticeRecord.put("sourceId", new TableInfo.Column("sourceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudNoticeRecord.put("function", new TableInfo.Column("function", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudNoticeRecord.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCloudNoticeRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysCloudNoticeRecord = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesCloudNoticeRecord = new HashSet<TableInfo.Index>(1);
        // Five-column unique index. Its key order of qid, spaceId, sourceId, function, name is
        // part of the comparison.
        _indicesCloudNoticeRecord.add(new TableInfo.Index("index_CloudNoticeRecord_qid_spaceId_sourceId_function_name", true, Arrays.asList("qid", "spaceId", "sourceId", "function", "name"), Arrays.asList("ASC", "ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoCloudNoticeRecord = new TableInfo("CloudNoticeRecord", _columnsCloudNoticeRecord, _foreignKeysCloudNoticeRecord, _indicesCloudNoticeRecord);
        final TableInfo _existingCloudNoticeRecord = TableInfo.read(connection, "CloudNoticeRecord");
        if (!_infoCloudNoticeRecord.equals(_existingCloudNoticeRecord)) {
          return new RoomOpenDelegate.ValidationResult(false, "CloudNoticeRecord(com.zendavel.qfile.repository.cloud.notification.CloudNoticeRecord).\n"
                  + " Expected:\n" + _infoCloudNoticeRecord + "\n"
                  + " Found:\n" + _existingCloudNoticeRecord);
        }
        // Eight columns for BackUpRecord; type and dest are INTEGER while dest_id is TEXT.
        final Map<String, TableInfo.Column> _columnsBackUpRecord = new HashMap<String, TableInfo.Column>(8);
        _columnsBackUpRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("dest", new TableInfo.Column("dest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("dest_id", new TableInfo.Column("dest_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("modifiedTime", new TableInfo.Column("modifiedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBackUpRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysBackUpRecord = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 4 for the four indices added below. All four must exist in the file, with
        // matching unique flags, for the table to pass.
        final Set<TableInfo.Index> _indicesBackUpRecord = new HashSet<TableInfo.Index>(4);
        _indicesBackUpRecord.add(new TableInfo.Index("index_BackUpRecord_dest", false, Arrays.asList("dest"), Arrays.asList("ASC")));
        // The only unique index of the four, on path alone.
        _indicesBackUpRecord.add(new TableInfo.Index("index_BackUpRecord_path", true, Arrays.asList("path"), Arrays.asList("ASC")));
        _indicesBackUpRecord.add(new TableInfo.Index("index_BackUpRecord_state", false, Arrays.asList("state"), Arrays.asList("ASC")));
        _indicesBackUpRecord.add(new TableInfo.Index("index_BackUpRecord_type_dest_dest_id_path", false, Arrays.asList("type", "dest", "dest_id", "path"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoBackUpRecord = new TableInfo("BackUpRecord", _columnsBackUpRecord, _foreignKeysBackUpRecord, _indicesBackUpRecord);
        final TableInfo _existingBackUpRecord = TableInfo.read(connection, "BackUpRecord");
        if (!_infoBackUpRecord.equals(_existingBackUpRecord)) {
          return new RoomOpenDelegate.ValidationResult(false, "BackUpRecord(com.zendavel.qfile.repository.filetransfer.backup.BackupRecord).\n"
                  + " Expected:\n" + _infoBackUpRecord + "\n"
                  + " Found:\n" + _existingBackUpRecord);
        }
        // Reached only when every table matched; null is passed because there is no mismatch
        // message to report.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    // Returned to Room, which calls these methods as it opens the file.
    return _openDelegate;
  }

  // Names the tables Room should watch for writes, so change notifications cover these thirteen
  // tables.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, because createAllTables defines no full-text shadow tables and no views
    // that would need mapping onto real tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The same thirteen names as createAllTables. A table left out of this list could not be
    // observed for changes through this tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileActionTable", "to_be_check_tasks", "DownloadTable", "UploadTable", "AutoUploadTable", "TabActionTable", "Qfile_Default_Upload_Destination", "RecentFilesRecord", "Server_Extra_Information", "QidAccount_Extra_Information", "Qfile_Questionnaire_Log", "CloudNoticeRecord", "BackUpRecord");
  }

  // Deletes the rows of every entity table but keeps the tables, their indices and
  // room_master_table.
  @Override
  public void clearAllTables() {
    // The first argument, true, tells Room that this schema declares foreign keys, which holds
    // because to_be_check_tasks references FileActionTable. The remaining arguments are the full
    // list of tables to empty.
    super.performClear(true, "FileActionTable", "to_be_check_tasks", "DownloadTable", "UploadTable", "AutoUploadTable", "TabActionTable", "Qfile_Default_Upload_Destination", "RecentFilesRecord", "Server_Extra_Information", "QidAccount_Extra_Information", "Qfile_Questionnaire_Log", "CloudNoticeRecord", "BackUpRecord");
  }

  // Maps each DAO interface to the converter classes its implementation reports through its static
  // getRequiredConverters. Room uses this to check that those converters were supplied when the
  // database was built.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // A new map on each call, with one entry for each of the twelve DAO interfaces.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FileActionTaskDao.class, FileActionTaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UploadDao.class, UploadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AutoUploadDao.class, AutoUploadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TabActionDao.class, TabActionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DefaultDestinationDAO.class, DefaultDestinationDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentFileRecordDAO.class, RecentFileRecordDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(ServerExtraInfoDao.class, ServerExtraInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QidAccountExtraInfoDao.class, QidAccountExtraInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QuestionnaireDao.class, QuestionnaireDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudNoticeDao.class, CloudNoticeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BackUpRecordDAO.class, BackUpRecordDAO_Impl.getRequiredConverters());
    // The map lists all twelve DAOs, including any whose converter list is empty.
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so this returns an empty set.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new, empty set on every call.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto migrations are listed. The map of spec instances passed in is not read, and a new
  // empty list is returned on every call.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Returns the single FileActionTaskDao for this database object, creating it on first use.
  @Override
  public FileActionTaskDao fileTasks() {
    // Fast path without locking: once the field is set, later calls return it directly. The
    // unlocked read is sound only because the field is volatile.
    if (_fileActionTaskDao != null) {
      return _fileActionTaskDao;
    } else {
      // Locks the database object itself, the same monitor that every DAO accessor here uses, so
      // two threads creating different DAOs for the first time wait for each other briefly.
      synchronized(this) {
        // Second check inside the lock: a thread that lost the race finds the field already set
        // and skips construction. Only one FileActionTaskDao_Impl is therefore made per database
        // object.
        if(_fileActionTaskDao == null) {
          _fileActionTaskDao = new FileActionTaskDao_Impl(this);
        }
        // Returns from inside the lock, so the value is the one just written or found.
        return _fileActionTaskDao;
      }
    }
  }

  // Same double-checked creation as fileTasks(), kept in _downloadDao. Later calls return the same
  // DownloadDao_Impl.
  @Override
  public DownloadDao downloads() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }

  // Same double-checked creation, producing at most one UploadDao_Impl per database object.
  @Override
  public UploadDao uploads() {
    if (_uploadDao != null) {
      return _uploadDao;
    } else {
      synchronized(this) {
        if(_uploadDao == null) {
          _uploadDao = new UploadDao_Impl(this);
        }
        return _uploadDao;
      }
    }
  }

  // Same double-checked creation, producing at most one AutoUploadDao_Impl per database object.
  @Override
  public AutoUploadDao autoUploads() {
    if (_autoUploadDao != null) {
      return _autoUploadDao;
    } else {
      synchronized(this) {
        if(_autoUploadDao == null) {
          _autoUploadDao = new AutoUploadDao_Impl(this);
        }
        return _autoUploadDao;
      }
    }
  }

  // Same double-checked creation, producing at most one TabActionDao_Impl per database object.
  @Override
  public TabActionDao tabAction() {
    if (_tabActionDao != null) {
      return _tabActionDao;
    } else {
      synchronized(this) {
        if(_tabActionDao == null) {
          _tabActionDao = new TabActionDao_Impl(this);
        }
        return _tabActionDao;
      }
    }
  }

  // Same double-checked creation, producing at most one DefaultDestinationDAO_Impl per database
  // object.
  @Override
  public DefaultDestinationDAO defaultUploadDest() {
    if (_defaultDestinationDAO != null) {
      return _defaultDestinationDAO;
    } else {
      synchronized(this) {
        if(_defaultDestinationDAO == null) {
          _defaultDestinationDAO = new DefaultDestinationDAO_Impl(this);
        }
        return _defaultDestinationDAO;
      }
    }
  }

  // Same double-checked creation, producing at most one RecentFileRecordDAO_Impl per database
  // object.
  @Override
  public RecentFileRecordDAO recentFileRecord() {
    if (_recentFileRecordDAO != null) {
      return _recentFileRecordDAO;
    } else {
      synchronized(this) {
        if(_recentFileRecordDAO == null) {
          _recentFileRecordDAO = new RecentFileRecordDAO_Impl(this);
        }
        return _recentFileRecordDAO;
      }
    }
  }

  // Same double-checked creation, producing at most one ServerExtraInfoDao_Impl per database
  // object.
  @Override
  public ServerExtraInfoDao serverExtraInfo() {
    if (_serverExtraInfoDao != null) {
      return _serverExtraInfoDao;
    } else {
      synchronized(this) {
        if(_serverExtraInfoDao == null) {
          _serverExtraInfoDao = new ServerExtraInfoDao_Impl(this);
        }
        return _serverExtraInfoDao;
      }
    }
  }

  // Same double-checked creation, producing at most one QidAccountExtraInfoDao_Impl per database
  // object.
  @Override
  public QidAccountExtraInfoDao qidAccountExtraInfo() {
    if (_qidAccountExtraInfoDao != null) {
      return _qidAccountExtraInfoDao;
    } else {
      synchronized(this) {
        if(_qidAccountExtraInfoDao == null) {
          _qidAccountExtraInfoDao = new QidAccountExtraInfoDao_Impl(this);
        }
        return _qidAccountExtraInfoDao;
      }
    }
  }

  // Same double-checked creation, producing at most one QuestionnaireDao_Impl per database object.
  @Override
  public QuestionnaireDao questionnaires() {
    if (_questionnaireDao != null) {
      return _questionnaireDao;
    } else {
      synchronized(this) {
        if(_questionnaireDao == null) {
          _questionnaireDao = new QuestionnaireDao_Impl(this);
        }
        return _questionnaireDao;
      }
    }
  }

  // Same double-checked creation, producing at most one CloudNoticeDao_Impl per database object.
  @Override
  public CloudNoticeDao cloudNotice() {
    if (_cloudNoticeDao != null) {
      return _cloudNoticeDao;
    } else {
      synchronized(this) {
        if(_cloudNoticeDao == null) {
          _cloudNoticeDao = new CloudNoticeDao_Impl(this);
        }
        return _cloudNoticeDao;
      }
    }
  }

  // Same double-checked creation, producing at most one BackUpRecordDAO_Impl per database object
  // and locking on the same monitor as the other accessors.
  @Override
  public BackUpRecordDAO backupRecord() {
    if (_backUpRecordDAO != null) {
      return _backUpRecordDAO;
    } else {
      synchronized(this) {
        if(_backUpRecordDAO == null) {
          _backUpRecordDAO = new BackUpRecordDAO_Impl(this);
        }
        return _backUpRecordDAO;
      }
    }
  }
}
