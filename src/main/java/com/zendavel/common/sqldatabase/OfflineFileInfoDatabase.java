/*
 * Defines the offline file info table (its name, column names and create statement) and carries
 * its rows across a schema upgrade. beforeUpgradeVersion copies every row of the old table into
 * the caller's list as maps from column name to string, reading only the columns the old table
 * has, and then drops the table. afterUpgradeVersion recreates the table from CREATE_TABLE_SQL and
 * inserts one row per map, writing an empty string for any column the map lacks or holds as null.
 * The two must be called in that order with the same list, because between the drop and the
 * re-create the list is the only place the rows exist. The _id value is copied into the maps but
 * never written back, so reinserted rows get new ids.
 */
package com.zendavel.common.sqldatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the two upgrade hooks of DatabaseInterface for this one table; it keeps no state of
 * its own, and all row data passes through the list argument.
 */
public class OfflineFileInfoDatabase implements DatabaseInterface
{

	/********************************** Table Name  **********************************/
	public static final String			TABLENAME_OFFLINE_FILE_INFO_TABLE		= "OfflineFileInfoTable";
	/********************************** Table Column Name  **********************************/
	public static final String			COLUMNNAME_ID							= "_id";
	public static final String			COLUMNNAME_SERVER_UNIQUEID				= "server_unique_id";
	public static final String			COLUMNNAME_SERVER_NAME					= "server_name";
	public static final String			COLUMNNAME_FILE_NAME					= "file_name";
	public static final String			COLUMNNAME_EXTENSION					= "extension";
	public static final String			COLUMNNAME_LINK_ID						= "link_id";
	public static final String			COLUMNNAME_DURATION						= "duration";
	/**
	 * Declared text like most columns, so a number put into it is stored as text.
	 */
	public static final String			COLUMNNAME_FILE_TOTAL_SIZE				= "file_size";
	public static final String			COLUMNNAME_FROM_PATH					= "from_path";
	public static final String			COLUMNNAME_TO_PATH						= "to_path";
	public static final String			COLUMNNAME_TASK_STATUS					= "task_status";
	public static final String			COLUMNNAME_TASK_ACTION					= "task_action";
	public static final String			COLUMNNAME_CONTENT_TYPE					= "content_type";
	/**
	 * The time columns are declared DATETIME, which SQLite gives numeric affinity; a value such as
	 * the yyyy-MM-dd HH:mm:ss string OfflineFileInfoDatabaseManager writes is not a plain number
	 * and stays text.
	 */
	public static final String			COLUMNNAME_INSERT_TIME					= "insert_time";
	public static final String			COLUMNNAME_MODIFY_TIME					= "modify_time";
	public static final String			COLUMNNAME_COMPLETE_TIME				= "complete_time";
	public static final String			COLUMNNAME_NETWORK_POLICY				= "network_policy";
	public static final String			COLUMNNAME_OVERWRITE_POLICY				= "overwrite_policy";
	public static final String			COLUMNNAME_CONFLICT_POLICY				= "conflict_policy";
	public static final String			COLUMNNAME_IMAGE_URL					= "image_url";
	public static final String			COLUMNNAME_FILE_ID						= "file_id";
	public static final String			COLUMNNAME_TYPE							= "type";
	public static final String			COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME	= "local_file_last_modify_time";
	public static final String			COLUMNNAME_NASUID						= "nas_uid";
	public static final String			COLUMNNAME_NAS_USER_ID					= "NasUserUid";
	public static final String			COLUMNNAME_DEVICE_WIPED					= "device_wiped";
	/**
	 * Sort key for the upgrade copy: beforeUpgradeVersion orders by it, descending, when the old
	 * table has this column.
	 */
	public static final String			COLUMNNAME_TIMEUSED						= "time_used";
	/********************************** Table Create SQL Syntax  **********************************/
	public static final String			CREATE_TABLE_SQL						= "CREATE TABLE if not exists " + TABLENAME_OFFLINE_FILE_INFO_TABLE
																						+ " (" + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
																						+ COLUMNNAME_SERVER_UNIQUEID + " text not null, "
																						+ COLUMNNAME_SERVER_NAME + " text, " + COLUMNNAME_FILE_NAME
																						+ " text not null, " + COLUMNNAME_EXTENSION + " text not null, "
																						+ COLUMNNAME_LINK_ID + " text, " + COLUMNNAME_DURATION + " text, "
																						+ COLUMNNAME_FILE_TOTAL_SIZE + " text, " + COLUMNNAME_FROM_PATH
																						+ " text, " + COLUMNNAME_TO_PATH + " text, "
																						+ COLUMNNAME_TASK_STATUS + " text, " + COLUMNNAME_TASK_ACTION
																						+ " text, " + COLUMNNAME_CONTENT_TYPE + " text, "
																						+ COLUMNNAME_INSERT_TIME + " DATETIME, "
																						+ COLUMNNAME_MODIFY_TIME + " DATETIME, "
																						+ COLUMNNAME_COMPLETE_TIME + " DATETIME, "
																						+ COLUMNNAME_NETWORK_POLICY + " text, "
																						+ COLUMNNAME_OVERWRITE_POLICY + " text, "
																						+ COLUMNNAME_CONFLICT_POLICY + " text, "
																						+ COLUMNNAME_IMAGE_URL + " text, " + COLUMNNAME_FILE_ID
																						+ " text, " + COLUMNNAME_TYPE + " text, "
																						+ COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, "
																						+ COLUMNNAME_NASUID + " text, " + COLUMNNAME_NAS_USER_ID
																						+ " text, " + COLUMNNAME_DEVICE_WIPED + " text, "
																						+ COLUMNNAME_TIMEUSED + " DATETIME);";

	/**
	 * Copies every row of the old table into arrayData, then drops the table. Returns true only
	 * when both the read and the drop finished. On an exception the error is logged and false is
	 * returned; if the failure came before the drop the table stays, while arrayData may already
	 * hold the rows read so far. A null db or list returns false at once. An empty table adds
	 * nothing, is still dropped and returns true.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData)
	{
		boolean result = false;
		if (db == null || arrayData == null)
		{
			return false;
		}
		String columnName;
		Cursor offlineFileInfoCursor = null;
		try
		{
			// Rows are read most recently used first, which is the order afterUpgradeVersion
			// reinserts them. An old table without time_used is read in its stored order instead.
			offlineFileInfoCursor = db.query(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, null);
			// The first, unordered query only shows whether time_used exists; it is closed before
			// the ordered query replaces it so that cursor is not left open.
			if (offlineFileInfoCursor != null && offlineFileInfoCursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1)
			{
				offlineFileInfoCursor.close();
				offlineFileInfoCursor = db.query(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			}
			// moveToFirst is false for an empty result, so the loop is skipped and isAfterLast is
			// never tested on an empty cursor.
			if (offlineFileInfoCursor != null && offlineFileInfoCursor.moveToFirst())
			{
				do
				{
					// One map per row. Each column below is copied only if getColumnIndex finds
					// it, so an old table that lacks a newer column, for example device_wiped,
					// leaves no key for it, and afterUpgradeVersion later writes an empty string
					// there.
					HashMap<String, Object> data = new HashMap<String, Object>();
					columnName = COLUMNNAME_ID;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						// getString returns each value as text, and SQL NULL as null;
						// afterUpgradeVersion casts each stored value to String, which holds
						// because only strings and nulls are put into these maps.
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_SERVER_UNIQUEID;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_SERVER_NAME;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_FILE_NAME;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_EXTENSION;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_LINK_ID;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_DURATION;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_FILE_TOTAL_SIZE;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_FROM_PATH;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_TO_PATH;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_TASK_STATUS;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_TASK_ACTION;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_CONTENT_TYPE;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_INSERT_TIME;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_MODIFY_TIME;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_COMPLETE_TIME;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_NETWORK_POLICY;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_OVERWRITE_POLICY;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_CONFLICT_POLICY;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_IMAGE_URL;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_FILE_ID;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_TYPE;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_NASUID;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_NAS_USER_ID;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					columnName = COLUMNNAME_DEVICE_WIPED;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}
					// time_used is kept in the map as well, so the reinserted rows keep their
					// values and a later upgrade can sort by them again.
					columnName = COLUMNNAME_TIMEUSED;
					if (offlineFileInfoCursor.getColumnIndex(columnName) != -1)
					{
						String contentValue = offlineFileInfoCursor.getString(offlineFileInfoCursor.getColumnIndex(columnName));
						data.put(columnName, contentValue);
					}

					// Rows are appended in cursor order: with time_used values 5, 9 and 7 the list
					// holds the rows for 9, 7 and 5, and afterUpgradeVersion inserts them in that
					// order.
					arrayData.add(data);
					offlineFileInfoCursor.moveToNext();
				} while (offlineFileInfoCursor.isAfterLast() == false);
			}
			// Runs only after all rows are in arrayData; from here the table is missing until
			// CREATE_TABLE_SQL runs again, which afterUpgradeVersion does first.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_OFFLINE_FILE_INFO_TABLE);
			result = true;
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		finally
		{
			// Closes whichever cursor is current, which is the ordered one if the second query
			// ran.
			if (offlineFileInfoCursor != null)
				offlineFileInfoCursor.close();
		}
		return result;
	}

	/**
	 * Recreates the table and inserts one row per map in list order. Returns true only if the list
	 * was non-empty and the loop reached its end; an empty list leaves an empty new table and
	 * returns false. A row that SQLite refuses makes insert return -1 without throwing, so the
	 * loop goes on and the result stays true.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> arrayData)
	{
		boolean result = false;
		if (db == null || arrayData == null)
		{
			return false;
		}
		// Runs outside the try, so a failure to create the table reaches the caller instead of
		// being logged; if not exists makes it harmless when the table already exists.
		db.execSQL(CREATE_TABLE_SQL);
		try
		{
			// The do-while reads arrayData.get(0) before any bound check, so this size check is
			// what keeps an empty list from throwing.
			if (arrayData != null && arrayData.size() > 0)
			{
				int index = 0;
				do
				{
					HashMap<String, Object> contentValue = arrayData.get(index);
					// No _id is put, so each new row gets a fresh autoincrement id.
					ContentValues values = new ContentValues();

					String columnName;
					String contentValueString;

					// Every column follows this pattern: a missing key or a null value becomes an
					// empty string, so each column of the new row is set and the three not null
					// columns never receive NULL. For example, a map holding only file_name yields
					// a row with that name and an empty string everywhere else.
					columnName = COLUMNNAME_SERVER_UNIQUEID;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_SERVER_NAME;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_FILE_NAME;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_EXTENSION;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_LINK_ID;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_DURATION;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_FILE_TOTAL_SIZE;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_FROM_PATH;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_TO_PATH;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_TASK_STATUS;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_TASK_ACTION;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_CONTENT_TYPE;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					// Time columns get the same treatment, so a missing time is stored as an empty
					// string, not NULL.
					columnName = COLUMNNAME_INSERT_TIME;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_MODIFY_TIME;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_COMPLETE_TIME;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_NETWORK_POLICY;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_OVERWRITE_POLICY;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_CONFLICT_POLICY;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_IMAGE_URL;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_FILE_ID;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_TYPE;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_NASUID;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_NAS_USER_ID;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					columnName = COLUMNNAME_DEVICE_WIPED;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					// time_used is written back unchanged, which keeps the recency order available
					// to a later upgrade.
					columnName = COLUMNNAME_TIMEUSED;
					contentValueString = "";
					if (contentValue.get(columnName) != null)
						contentValueString = (String) contentValue.get(columnName);
					values.put(columnName, contentValueString);

					// Rows go in in list order, which beforeUpgradeVersion made newest time_used
					// first when that column existed, so the new ids follow that order.
					db.insert(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, values);
					index++;
				} while (index < arrayData.size());
				result = true;
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		return result;
	}
}
