/*
 * Opens the offline file info database and offers the reads and writes other code performs on its
 * table. onCreate and onOpen both run the table's create-if-not-exists statement under
 * mDatabaseLock, so the table exists whenever the database is opened. Each write method opens a
 * writable database, runs one statement and closes it again; the query methods that return a
 * Cursor leave the database open and hand the cursor to the caller to close. Rows are mostly
 * picked by nas_uid and NasUserUid together, and most lookups treat both ids being null as no
 * filter at all.
 */
package com.zendavel.common.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfflineFileInfoDatabaseManager extends SQLiteDatabaseManager
{

	public OfflineFileInfoDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public OfflineFileInfoDatabaseManager(Context context)
	{
		// Fixes schema version 4 and the default name for the context; the other constructor lets
		// the caller choose name, factory and version.
		super(context, getDefaultDatabaseName(context), null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		synchronized (mDatabaseLock)
		{
			db.execSQL(OfflineFileInfoDatabase.CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		synchronized (mDatabaseLock)
		{
			// Running the create again on every open means a dropped table is created anew the
			// next time the database opens.
			db.execSQL(OfflineFileInfoDatabase.CREATE_TABLE_SQL);
		}
	}

	/**
	 * Removes the row for one file; the arguments follow the clause order nas_uid, NasUserUid,
	 * from_path, file_name, so path comes before filename.
	 */
	public void delete(String nasUid, String userId, String path, String filename)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, OfflineFileInfoDatabase.COLUMNNAME_NASUID
				+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_FROM_PATH + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + "=?", new String[] { nasUid, userId, path,
				filename });
		db.close();
	}

	/**
	 * An empty id acts as a wildcard: ("", "u1") deletes every row of user u1 under any nas_uid,
	 * and ("n1", "") every row of n1. A null for either id returns without opening the database.
	 */
	public void delete(String nasUid, String userId)
	{
		if (nasUid != null && userId != null)
		{
			SQLiteDatabase db = getWritableDatabase();
			if (!nasUid.equals("") && !userId.equals(""))
			{
				db.delete(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, OfflineFileInfoDatabase.COLUMNNAME_NASUID + "=? and "
						+ OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=?", new String[] { nasUid, userId });
			}
			else if (!nasUid.equals("") && userId.equals(""))
			{
				db.delete(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, OfflineFileInfoDatabase.COLUMNNAME_NASUID + "=?",
						new String[] { nasUid });
			}
			else if (nasUid.equals("") && !userId.equals(""))
			{
				db.delete(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=?",
						new String[] { userId });
			}
			else
			{
				// With both ids empty nothing is deleted; the database is closed before returning.
				db.close();
				return;
			}
			db.close();
		}

	}

	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null);
		db.close();
	}

	public void insert(ContentValues values)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.insert(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, values);
		db.close();
	}

	/**
	 * Updates all rows of one nas_uid and user pair, and does nothing if either id is null. When
	 * isComplete is true, complete_time is added to the caller's own ContentValues, which still
	 * holds it after the call.
	 */
	public void update(ContentValues values, String nasUid, String userId, boolean isComplete)
	{
		if (nasUid != null && userId != null)
		{
			if (isComplete)
				values.put(OfflineFileInfoDatabase.COLUMNNAME_COMPLETE_TIME, getDateTimeNow());

			SQLiteDatabase db = getWritableDatabase();
			db.update(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, values, OfflineFileInfoDatabase.COLUMNNAME_NASUID
					+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=?", new String[] { nasUid, userId });
			db.close();
		}

	}

	public void update(ContentValues values, String nasUid, String userId, String path, String filename, boolean isComplete)
	{
		if (isComplete)
			values.put(OfflineFileInfoDatabase.COLUMNNAME_COMPLETE_TIME, getDateTimeNow());

		SQLiteDatabase db = getWritableDatabase();
		// The arguments are filename then path to match the clause order file_name, from_path,
		// unlike delete, which lists from_path first.
		db.update(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, values, OfflineFileInfoDatabase.COLUMNNAME_NASUID
				+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_FROM_PATH + "=?", new String[] { nasUid, userId,
				filename, path });
		db.close();
	}

	/**
	 * The database stays open because the returned cursor reads from it; the caller must close the
	 * cursor.
	 */
	public Cursor queryAll()
	{
		SQLiteDatabase db = getReadableDatabase();
		return db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
	}

	/**
	 * Counts the rows for the pair, or all rows when both ids are null. Returns -1 if the query
	 * throws or yields no cursor, so -1 means unknown rather than zero.
	 */
	public int getCount(String nasUid, String userId)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		int count = -1;
		try
		{
			if (db != null)
			{
				if (nasUid == null && userId == null)
				{
					cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
				}
				else
				{
					cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, OfflineFileInfoDatabase.COLUMNNAME_NASUID
							+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=?", new String[] { nasUid, userId }, null, null,
							OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
				}
			}
			if (cursor != null)
			{
				count = cursor.getCount();
				cursor.close();
			}
			db.close();
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		return count;
	}

	/**
	 * Same filter as getCount, but returns the open cursor, sorted by file name, for the caller to
	 * close.
	 */
	public Cursor query(String nasUid, String userId)
	{
		SQLiteDatabase db = getReadableDatabase();
		if (nasUid == null && userId == null)
		{
			return db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
		}
		else
		{
			return db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, OfflineFileInfoDatabase.COLUMNNAME_NASUID
					+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=?", new String[] { nasUid, userId }, null, null,
					OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
		}
	}

	/**
	 * Returns the cursor for one file, or null if the query threw; with both ids null, path and
	 * filename are ignored and every row comes back.
	 */
	public Cursor query(String nasUid, String userId, String path, String filename)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try
		{
			if (nasUid == null && userId == null)
			{
				cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
			}
			else
			{
				cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, OfflineFileInfoDatabase.COLUMNNAME_NASUID
						+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=? and "
						+ OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_FROM_PATH + "=?", new String[] {
						nasUid, userId, filename, path }, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}

		return cursor;
	}

	/**
	 * With both ids null it filters on task_action alone when action is non-empty, and otherwise
	 * returns all rows; in every other case nas_uid, NasUserUid and task_action must all match.
	 */
	public Cursor query(String nasUid, String userId, String action)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;

		try
		{
			if (nasUid == null && userId == null)
			{
				if (action != null && !action.equals(""))
				{
					cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, OfflineFileInfoDatabase.COLUMNNAME_TASK_ACTION
							+ "=?", new String[] { action }, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
				}
				else
				{
					cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
				}
			}
			else
			{
				cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, OfflineFileInfoDatabase.COLUMNNAME_NASUID
						+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_TASK_ACTION
						+ "=?", new String[] { nasUid, userId, action }, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
			}
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}

		return cursor;
	}

	/**
	 * True when at least one row matches; false when none match or the query fails. With both ids
	 * null, path and filename are ignored, so it is true whenever the table has any row.
	 */
	public boolean checkFileExist(String nasUid, String userId, String path, String filename)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		int count = -1;
		try
		{
			if (nasUid == null && userId == null)
			{
				cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
			}
			else
			{
				cursor = db.query(OfflineFileInfoDatabase.TABLENAME_OFFLINE_FILE_INFO_TABLE, null, OfflineFileInfoDatabase.COLUMNNAME_NASUID
						+ "=? and " + OfflineFileInfoDatabase.COLUMNNAME_NAS_USER_ID + "=? and "
						+ OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + "=? and " + OfflineFileInfoDatabase.COLUMNNAME_FROM_PATH + "=?", new String[] {
						nasUid, userId, filename, path }, null, null, OfflineFileInfoDatabase.COLUMNNAME_FILE_NAME + " ASC");
			}

			if (cursor != null)
			{
				count = cursor.getCount();
				cursor.close();
			}
			db.close();
			if (count > 0)
				return true;
			else
				return false;
		}
		catch (Exception e)
		{
			DebugLog.log(e);
		}
		return false;
	}

	/**
	 * Formats the current time in the default time zone and locale as yyyy-MM-dd HH:mm:ss; the
	 * fixed width makes these strings sort as text in time order.
	 */
	private String getDateTimeNow()
	{
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String dateTime = dateTimeFormat.format(date);
		return dateTime;
	}
}
