/*
 * Keeps server certificates in certificate.db, in the table certificate keyed by server_uid, so
 * each server has at most one row. newCertificateToDB writes all six fields and replaces on
 * conflict, so saving again for a known server overwrites its row. getCertificationListFromDB
 * reads every row back into SslCertification objects, and deleteCertificationFromDB removes one
 * row by server uid. All values are stored as text exactly as given.
 */
package com.zendavel.cerificate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The stored certificates, one row a server, in their own SQLite database. */
public class CertificateController extends SQLiteOpenHelper {

    private static final String DB_NAME = "certificate.db";
    private static final String TABLE = "certificate";

    public CertificateController(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getCertificationListFromDB reads by position 0 to 5, following
        // this order.
        db.execSQL("CREATE TABLE " + TABLE + " (server_uid TEXT PRIMARY KEY, issuer_dn TEXT, not_after TEXT,"
                + " not_before TEXT, public_key TEXT, subject_dn TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<SslCertification> getCertificationListFromDB() {
        ArrayList<SslCertification> list = new ArrayList<>();
        // With every selection argument null, the query returns all columns of all rows in no set
        // order; try-with-resources closes the cursor even if reading fails. The id field is not a
        // column, so it stays "" on read objects.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                SslCertification cert = new SslCertification();
                cert.setServerUid(c.getString(0));
                cert.setIssuerDN(c.getString(1));
                cert.setNotAfter(c.getString(2));
                cert.setNotBefore(c.getString(3));
                cert.setPublicKey(c.getString(4));
                cert.setSubjectDN(c.getString(5));
                list.add(cert);
            }
        }
        return list;
    }

    public void newCertificateToDB(SslCertification cert) {
        ContentValues cv = new ContentValues();
        cv.put("server_uid", cert.getServerUid());
        cv.put("issuer_dn", cert.getIssuerDN());
        cv.put("not_after", cert.getNotAfter());
        cv.put("not_before", cert.getNotBefore());
        cv.put("public_key", cert.getPublicKey());
        cv.put("subject_dn", cert.getSubjectDN());
        // CONFLICT_REPLACE deletes any row with the same server_uid before inserting, so the
        // newest save for a server wins.
        getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteCertificationFromDB(String serverUid) {
        // An unknown serverUid matches no row and deletes nothing.
        getWritableDatabase().delete(TABLE, "server_uid = ?", new String[]{serverUid});
    }
}
