/*
 * Keeps an in-memory map from server uid to SslCertification, mirrored in a database through
 * CertificateController. loadCertificateFromDB rebuilds the map from the stored rows.
 * addCertification and removeCertification change the map and the database together, while
 * getCertification reads only the map. Methods that touch the database use the Context passed in,
 * or the one stored by setContext when that is null, so setContext must run first for callers that
 * pass null.
 */
package com.zendavel.cerificate;

import android.content.Context;

import com.zendavel.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class CertificateHelper {
	/**
	 * Fallback context for database access when a caller passes null; it is set only through
	 * setContext.
	 */
	private static Context appcontext = null;
	/**
	 * ConcurrentHashMap accepts no null keys or values, so each method checks serverId and cert
	 * before touching it.
	 */
	private static ConcurrentHashMap<String, SslCertification> mServerUidToCertificateMap = new ConcurrentHashMap<String,  SslCertification>();

	public static boolean loadCertificateFromDB(Context context){
		boolean loadResult = false;
		if(mServerUidToCertificateMap == null){
			mServerUidToCertificateMap = new ConcurrentHashMap<String,  SslCertification>();
		}
		// Clearing first makes the map an exact copy of the database; on an empty table the map
		// ends empty and the method returns false.
		mServerUidToCertificateMap.clear();
		CertificateController certController = new CertificateController((context == null) ? appcontext : context);
		ArrayList<SslCertification> certList = certController.getCertificationListFromDB();
		if(certList != null && certList.size() >0){
			for(int i=0; i < certList.size(); i++){
				// Each row is copied into a new object whose id is set from the row's server uid,
				// and the map key is that same uid; for a duplicate uid the later row wins.
				SslCertification cert = new SslCertification();
				cert.setId(certList.get(i).getServerUid());
				cert.setIssuerDN(certList.get(i).getIssuerDN());
				cert.setNotAfter(certList.get(i).getNotAfter());
				cert.setNotBefore(certList.get(i).getNotBefore());
				cert.setPublicKey(certList.get(i).getPublicKey());
				cert.setSubjectDN(certList.get(i).getSubjectDN());
				mServerUidToCertificateMap.put(certList.get(i).getServerUid(), cert);
				loadResult = true;
			}
			DebugLog.log("loadCertificateFromDB: db size:" + mServerUidToCertificateMap.size());

		}else{
		   DebugLog.log("loadCertificateFromDB: db size: 0 ");
		}
		return loadResult;
	}

	public static SslCertification getCertification(String serverId) {
		SslCertification cert = null;
		try{
			if(serverId != null && !serverId.isEmpty() && mServerUidToCertificateMap != null ) {
				DebugLog.log("getCertification() serverId::" + serverId);
				cert = mServerUidToCertificateMap.get(serverId);
			}
		}catch(Exception e){
			DebugLog.log(e);
		}

		return cert;
	}

	public static Boolean addCertification(String serverId, SslCertification cert, Context context) {
		Boolean addResult = false;
		try{
			// Only a new key is added: an existing entry for serverId is never replaced, and the
			// result is then false. The map is written before the database, so if the database
			// write throws, the entry stays in the map while the result stays false.
			if(serverId != null && !serverId.isEmpty() && mServerUidToCertificateMap != null && cert != null && mServerUidToCertificateMap.get(serverId) == null) {
					DebugLog.log("addCertification: ADD new serverId:"+ serverId);
					mServerUidToCertificateMap.put(serverId, cert);
					DebugLog.log("addCertification: db size:" + mServerUidToCertificateMap.size());
					CertificateController certController = new CertificateController((context == null) ? appcontext : context);
					certController.newCertificateToDB(cert);
					addResult = true;
			}
		}catch(Exception e){
			DebugLog.log(e);
		}
		return addResult;
	}



	public static Boolean removeCertification(String serverId, Context context){
		Boolean addResult = false;
		try{
			if(serverId != null && !serverId.isEmpty() && mServerUidToCertificateMap != null) {
					DebugLog.log("removeCertification() serverId::"+serverId);
					// The entry leaves the map before the database row is deleted; an id missing
					// from both is not treated as an error.
					mServerUidToCertificateMap.remove(serverId);
					CertificateController certController = new CertificateController((context == null) ? appcontext : context);
					certController.deleteCertificationFromDB(serverId);
			}
		}catch(Exception e){
			DebugLog.log(e);
		}
		return addResult;
	}


	public static Context getContext() {
		return appcontext;
	}

	public static void setContext(Context context) {
		CertificateHelper.appcontext = context;
	}

	/**
	 * Stores a placeholder that has only the server uid set, so getCertification returns non-null
	 * for that id and a later addCertification for it is refused.
	 */
	public static void addWhiteList(String serverid){
		if(serverid !=null && !serverid.isEmpty()){
			SslCertification chainKeep = new SslCertification();
			chainKeep.setServerUid(serverid);
			CertificateHelper.addCertification(serverid, chainKeep, CertificateHelper.appcontext);
		}

	}



}
