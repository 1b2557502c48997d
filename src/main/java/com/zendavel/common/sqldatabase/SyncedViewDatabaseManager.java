/*
 * Keeps one SQLite table, SyncedViewInfoTable, of synced-view file records, matched by the pair
 * nas_uid and NasUserUid and, for single files, also by from_path and file_name. Each write method
 * that reaches the database opens a writable handle, runs one statement and closes the handle
 * again. The Cursor-returning methods leave the database open so their rows stay readable. When
 * both ids are null, the query, count and existence checks drop the filter and act on every row.
 */
package com.zendavel.common.sqldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendavel.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncedViewDatabaseManager extends SQLiteDatabaseManager{
	public SyncedViewDatabaseManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Uses the database file synced_view_db at schema version 4, with the default cursor factory.
	 */
	public SyncedViewDatabaseManager(Context context) {
		super(context, "synced_view_db", null, 4);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized(mDatabaseLock){
			db.execSQL("CREATE TABLE " + "if not exists SyncedViewInfoTable" + " " +
							"(_id INTEGER primary key autoincrement, " +
							"server_unique_id text not null, " +
							"server_name text, " +
							"file_name text not null, " +
							"extension text not null, " +
							"file_size text, " +
							"from_path text, " +
							"to_path text, " +
							"content_type text, " +
							"insert_time DATETIME, " +
							"modify_time DATETIME, " +
							"complete_time DATETIME, " +
							"local_file_last_modify_time DATETIME, " +
							"nas_uid text, " +
							"NasUserUid text, "+
							"time_used DATETIME" + ");");
		}
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		synchronized(mDatabaseLock){
			db.execSQL("CREATE TABLE " + "if not exists SyncedViewInfoTable" + " " +
					"(_id INTEGER primary key autoincrement, " +
					"server_unique_id text not null, " +
					"server_name text, " +
					"file_name text not null, " +
					"extension text not null, " +
					"file_size text, " +
					"from_path text, " +
					"to_path text, " +
					"content_type text, " +
					"insert_time DATETIME, " +
					"modify_time DATETIME, " +
					"complete_time DATETIME, " +
					"local_file_last_modify_time DATETIME, " +
					"nas_uid text, " +
					"NasUserUid text, "+
					"time_used DATETIME" + ");");
		}
	}
	
	/**
	 * All four columns must match exactly. Removing no row is not an error.
	 */
	public void delete(String nas_uid, String userId, String fromPath, String fileName) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=? and from_path=? and file_name=?", new String[] {nas_uid, userId, fromPath, fileName});
		db.close();
	}
	
	public void delete(String nas_uid, String userId) {
        // A null id does nothing. An empty string acts as a wildcard for its column: ("n1", "")
        // deletes every row with nas_uid n1, for any user.
        if(nas_uid==null || userId==null)
            return;
		SQLiteDatabase db = getWritableDatabase();
        if(!nas_uid.equals("") && !userId.equals("")){
            db.delete("SyncedViewInfoTable", "nas_uid=? and NasUserUid=?", new String[] {nas_uid, userId});
        }else if(!nas_uid.equals("") && userId.equals("")){
            db.delete("SyncedViewInfoTable", "nas_uid=?", new String[] {nas_uid});
        }else if(nas_uid.equals("") && !userId.equals("")){
            db.delete("SyncedViewInfoTable", "NasUserUid=?", new String[] {userId});
        }else{
            db.close();
            return;
        }

		db.close();
	}
	
	public void deleteAll() {
		// A null where clause matches every row, so the table is emptied but kept.
		SQLiteDatabase db = getWritableDatabase();
		db.delete("SyncedViewInfoTable", null, null);
		db.close();
	}
	
	public void insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert("SyncedViewInfoTable", null, values);
		
		db.close();
	}
	
	/**
	 * Updates every row of one NAS user. The guard returns early only when both ids are null. When
	 * needAddCompleteTime is true, complete_time is put into the caller's own ContentValues, so
	 * that object still holds the timestamp after the call.
	 */
	public void update(ContentValues values, String nas_uid, String userId, boolean needAddCompleteTime) {
		if(nas_uid==null && userId==null)
			return;
		if(needAddCompleteTime == true)
			values.put("complete_time", getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.update("SyncedViewInfoTable", values, "nas_uid=? and NasUserUid=?", new String[] {nas_uid, userId});
		
		db.close();
	}
	
	public void update(ContentValues values, String nas_uid, String userId, String from_path, String fileName, boolean needAddCompleteTime) {
		if(needAddCompleteTime == true)
			values.put("complete_time", getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		// The where clause names file_name before from_path, so the array passes fileName before
		// from_path, which is the reverse of the parameter order.
		db.update("SyncedViewInfoTable", values, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[] {nas_uid, userId, fileName, from_path});
		
		db.close();
	}
	
	public Cursor queryAll() {
		// Returns all rows sorted by file_name. The database stays open for the returned cursor.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
		return cursor;
	}
	
	/**
	 * Counts by fetching the matching rows and reading the cursor size. With both ids null it
	 * counts the whole table. It returns -1 only if the query gives no cursor.
	 */
	public int getCount(String nas_uid, String userId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		
		if(nas_uid == null && userId == null)
			cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
		else
			cursor = db.query("SyncedViewInfoTable", null, "nas_uid=? and NasUserUid=?", new String[] {nas_uid, userId}, null, null, "file_name ASC");
		
		int count = -1;
		if(cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		db.close();
		return count;
	}
	
	/**
	 * Returns one user's rows ordered by file_name, or every row when both ids are null.
	 */
	public Cursor query(String nas_uid, String userId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		if(nas_uid == null && userId == null)
			cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
		else
			cursor = db.query("SyncedViewInfoTable", null, "nas_uid=? and NasUserUid=?", new String[] {nas_uid, userId}, null, null, "file_name ASC");
		return cursor;
	}
	
	/**
	 * Any exception from the query is logged and the method returns null, so callers need to
	 * handle a null cursor.
	 */
	public Cursor query(String nas_uid, String userId, String from_path, String fileName) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try{
			if(nas_uid == null && userId == null)
				cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
			else
				cursor = db.query("SyncedViewInfoTable", null, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[] {nas_uid, userId, fileName, from_path}, null, null, "file_name ASC");
		}
		catch(Exception e)
		{
			DebugLog.log( e );
		}		
		return cursor;
	}
	
	/**
	 * Returns true when at least one row matches. With both ids null it is true whenever the table
	 * has any row. An exception is logged and yields false.
	 */
	public boolean checkFileExist(String nas_uid, String userId, String from_path, String fileName) {
		SQLiteDatabase db = getReadableDatabase();
		try{
			Cursor cursor = null;
			
			if(nas_uid == null && userId == null)
				cursor = db.query("SyncedViewInfoTable", null, null, null, null, null, "file_name ASC");
			else
				cursor = db.query("SyncedViewInfoTable", null, "nas_uid=? and NasUserUid=? and file_name=? and from_path=?", new String[] {nas_uid, userId, fileName, from_path}, null, null, "file_name ASC");
			
			int count = -1;
			if(cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
			db.close();
			return count > 0;
			
		}
		catch(Exception e)
		{
			DebugLog.log( e );
		}
		return false;
	}
	
	/**
	 * Formats the current time in the device's default time zone as 24-hour text of 19 characters,
	 * which sorts in time order as a plain string.
	 */
	private String getDateTimeNow() {
		SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dtetmp = new Date();
		String strDate = localFormat.format(dtetmp);
		
		return strDate;
	}
	
}
