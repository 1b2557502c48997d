/*
 * Stores per-server policy values (copy/move, upload, download) in a local database, keyed by a
 * server's unique id, and falls back to shared-preference defaults when no row exists. One
 * instance is created on first use and keeps that first Context. The query, delete and insert
 * methods each open a fresh database manager and close it in finally. The insert*Policy methods
 * read the current row or defaults through getServerExtraInfo, replace one field and write back
 * through insertExtraInfo. Instance-level synchronization serializes these cycles.
 */
package com.zendavel.qfilehd.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendavel.qfilehd.common.component.ServerExtraInfo;
import com.lanmetro.common.library.database.QCL_QfileServerExtraInfoDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

public class ServerExtraInfoController {
	
	private static ServerExtraInfoController sInstance = null;
	private Context context = null;
	
	/**
	 * Later calls ignore their context argument, so the Context from the first call is the one
	 * kept for the life of the process.
	 */
	public synchronized static ServerExtraInfoController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ServerExtraInfoController(context);
		}
		return sInstance;
	}
	
	private ServerExtraInfoController (Context context){
		this.context = context;
	}
    
    /**
     * Seeds a row for an id with copy/move policy 999. Upload and download policies come from the
     * upload_rule and download_rule preferences, or 0 when unset. Through insertExtraInfo, an
     * existing row is updated rather than duplicated.
     */
    public synchronized void addOldServerDefaultInfo(String orignalID){
    	if(orignalID == null){
    		return;
    	}
		QCL_QfileServerExtraInfoDatabaseManager database=new QCL_QfileServerExtraInfoDatabaseManager(context,null);
		
    	ServerExtraInfo extraInfo = new ServerExtraInfo();
    	extraInfo.setServerUniqueId(orignalID);
    	extraInfo.setCopymovePolicy(999);
    	extraInfo.setUploadPolicy(context.getSharedPreferences("qfile_preferences", 0).getInt("upload_rule", 0));
    	extraInfo.setDownloadPolicy(context.getSharedPreferences("qfile_preferences", 0).getInt("download_rule", 0));
    	insertExtraInfo(orignalID, extraInfo);
    }
    
	/**
	 * Works like addOldServerDefaultInfo but ignores preferences: download policy is 0, and upload
	 * policy is 2 when the flag is true and 0 otherwise.
	 */
	public synchronized void addNewServerDefaultInfo(String orignalID, boolean isMyQnapCloudLogin){
    	if(orignalID == null){
    		return;
    	}
    	QCL_QfileServerExtraInfoDatabaseManager database=new QCL_QfileServerExtraInfoDatabaseManager(context,null);
    	ServerExtraInfo extraInfo = new ServerExtraInfo();
    	extraInfo.setServerUniqueId(orignalID);
    	extraInfo.setCopymovePolicy(999);
    	extraInfo.setUploadPolicy(isMyQnapCloudLogin ? 2 : 0);
    	extraInfo.setDownloadPolicy(0);
    	insertExtraInfo(orignalID, extraInfo);
    }

	/**
	 * Returns a blank ServerExtraInfo when at least one row matches the id. Returns null when none
	 * matches, the id is null or the query fails. No column values are copied, so use
	 * getServerExtraInfo to read the stored policies.
	 */
	public synchronized ServerExtraInfo checkServerExtraInfoExist(String orignalID){
		ServerExtraInfo result = null;
		if(orignalID == null){
			return null;
		}
		QCL_QfileServerExtraInfoDatabaseManager database=new QCL_QfileServerExtraInfoDatabaseManager(context,null);
		Cursor cursor = null;
		try {
			cursor = database.query(orignalID);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					result = new ServerExtraInfo();
				} while (cursor.moveToNext());
			}
		} catch(Exception e){
			DebugLog.log(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return result;
	}
	
	/**
	 * Never returns null, and a null id gives an empty object without an id. Missing columns fall
	 * back to 999 for copy/move and 0 for upload and download, and if several rows match, the last
	 * one wins. No matching row falls through to getInitInfo, while a failure mid-query returns
	 * whatever was filled so far, at least the id.
	 */
	public synchronized ServerExtraInfo getServerExtraInfo(String orignalID){
		ServerExtraInfo result = new ServerExtraInfo();
		if(orignalID == null){
			return result;
		}
		result.setServerUniqueId(orignalID);
		Cursor cursor = null;
		QCL_QfileServerExtraInfoDatabaseManager database=new QCL_QfileServerExtraInfoDatabaseManager(context,null);
		try {
			cursor = database.query(orignalID);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					int copymovePolicy = 999;
					if(cursor.getColumnIndex("copymove_policy")!=-1){
						copymovePolicy = (int) cursor.getInt(cursor.getColumnIndex("copymove_policy"));
					}
					
					DebugLog.log("0921 getServerExtraInfo >>>> copymovePolicy:"+copymovePolicy);
					result.setCopymovePolicy(copymovePolicy);
					result.setUploadPolicy(cursor.getColumnIndex("upload_policy")!=-1 ? (int) cursor.getInt(cursor.getColumnIndex("upload_policy")) : 0);
					result.setDownloadPolicy(cursor.getColumnIndex("download_policy")!=-1 ? (int) cursor.getInt(cursor.getColumnIndex("download_policy")) : 0);
				} while (cursor.moveToNext());
			}else{
				result = getInitInfo(orignalID);
			}
		} catch(Exception e){
			DebugLog.log(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return result;
	}
	
	/**
	 * Builds the defaults used when no row exists, without touching the database: preference
	 * values for upload and download, and 999 for copy/move.
	 */
	public ServerExtraInfo getInitInfo(String orignalID){
		ServerExtraInfo result = new ServerExtraInfo();
		if(orignalID == null){
			return result;
		}
		result.setServerUniqueId(orignalID);
    	int downloadPolicy = context.getSharedPreferences("qfile_preferences", 0).getInt("download_rule", 0);
    	int uploadPolicy   = context.getSharedPreferences("qfile_preferences", 0).getInt("upload_rule", 0);
		result.setDownloadPolicy(downloadPolicy);
		result.setUploadPolicy(uploadPolicy);
		result.setCopymovePolicy(999);
		return result;
	}
	
	/**
	 * Reports true whenever delete returns without throwing, including when no row matched.
	 */
	public synchronized boolean deleteExtraInfo(String orignalID){
		if(orignalID == null){
			return false;
		}
		QCL_QfileServerExtraInfoDatabaseManager database=new QCL_QfileServerExtraInfoDatabaseManager(context,null);
		try {
			database.delete(orignalID);
		} catch(Exception e){
			DebugLog.log(e);
			return false;
		} finally {
			database.close();
		}
		return true;
	}

	/**
	 * Returns false only for a null or empty id. After that it returns true even when
	 * insertExtraInfo reports false or an exception is caught. The nested call to
	 * getServerExtraInfo takes the same instance lock, which Java allows because the lock is
	 * reentrant.
	 */
	public synchronized boolean insertCopymovePolicy(String orignalID, int copymovePolicy){
		try {
			if(orignalID == null || orignalID.isEmpty()){
				return false;
			}
			ServerExtraInfo serverExtraInfo = getServerExtraInfo(orignalID);
			serverExtraInfo.setCopymovePolicy(copymovePolicy);
			insertExtraInfo(orignalID, serverExtraInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Uses the same read-modify-write as insertCopymovePolicy but replaces only the upload policy,
	 * so the other fields keep their stored or default values.
	 */
	public synchronized boolean insertUploadPolicy(String orignalID, int uploadPolicy){
		try {
			if(orignalID == null || orignalID.isEmpty()){
				return false;
			}
			ServerExtraInfo serverExtraInfo = getServerExtraInfo(orignalID);
			serverExtraInfo.setUploadPolicy(uploadPolicy);
			insertExtraInfo(orignalID, serverExtraInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Replaces only the download policy, with the same return rules as insertCopymovePolicy.
	 */
	public synchronized boolean insertDownloadPolicy(String orignalID, int downloadPolicy){
		try {
			if(orignalID == null || orignalID.isEmpty()){
				return false;
			}
			ServerExtraInfo serverExtraInfo = getServerExtraInfo(orignalID);
			serverExtraInfo.setDownloadPolicy(downloadPolicy);
			insertExtraInfo(orignalID, serverExtraInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Upserts by counting rows for the id: a count of 0 inserts, and any other count updates the
	 * matching rows with these values. Returns false for a null or empty id, a null info, or any
	 * exception from the database.
	 */
	public synchronized boolean insertExtraInfo(String orignalID, ServerExtraInfo info){
		if(orignalID == null || orignalID.isEmpty() || info == null){
			return false;
		}
		QCL_QfileServerExtraInfoDatabaseManager database=new QCL_QfileServerExtraInfoDatabaseManager(context,null);
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("unique_id", orignalID);
			values.put("copymove_policy", info.getCopymovePolicy());
			values.put("upload_policy", info.getUploadPolicy());
			values.put("download_policy", info.getDownloadPolicy());
			int count = database.getCount(orignalID);
			DebugLog.log("0921 count:"+count);
			if(count == 0){
				database.insert(values);
			}else{
				database.update(values, orignalID);
			}
			result = true;
		} catch(Exception e){
			DebugLog.log(e);
		} finally {
			database.close();
		}
		return result;
	}
}
