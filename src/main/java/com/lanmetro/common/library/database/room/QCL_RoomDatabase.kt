package com.lanmetro.common.library.database.room

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanmetro.common.library.database.room.entities.QidAccount
import com.lanmetro.common.library.util.QCL_RoomMigrationUtil

/**
 * The library's own database (its QNAP ID records), kept in a plain SQLite file under the
 * library's name for it.
 */
class QCL_RoomDatabase private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, "qcl_room.db", null, 1) {

    /** The QNAP ID records, one row per QID. */
    inner class QidAccountDao {
        /** Adds the record, or replaces the one of the same QID. */
        fun upsert(account: QidAccount) {
            val values = ContentValues().apply {
                put("account", account.account)
                put("site", account.site)
                put("token_refresh_behavior", account.tokenRefreshBehavior)
                put("access_token", account.accessToken)
                put("refresh_token", account.refreshToken)
                put("nick_name", account.nickName)
                put("email", account.email)
                put("phone", account.phone)
                put("created_time", account.createdTime)
                put("updated_time", account.updatedTime)
                put("status", account.status.name)
            }
            writableDatabase.insertWithOnConflict(TABLE_QID_ACCOUNT, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        /** Removes the record of the QID whose user id this is (found in the stored QID information). */
        fun deleteByUserId(userId: String) {
            val qid = QCL_RoomMigrationUtil.getQidAccount(appContext, userId) ?: userId
            writableDatabase.delete(TABLE_QID_ACCOUNT, "account=?", arrayOf(qid))
        }
    }

    private val qidAccountDao = QidAccountDao()

    fun qidAccount(): QidAccountDao = qidAccountDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE if not exists $TABLE_QID_ACCOUNT (account TEXT PRIMARY KEY, site TEXT, token_refresh_behavior TEXT," +
                " access_token TEXT, refresh_token TEXT, nick_name TEXT, email TEXT, phone TEXT, created_time INTEGER," +
                " updated_time INTEGER, status TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        private const val TABLE_QID_ACCOUNT = "qid_account"

        @Volatile
        private var instance: QCL_RoomDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): QCL_RoomDatabase =
            instance ?: synchronized(this) {
                instance ?: QCL_RoomDatabase(context.applicationContext ?: context).also { instance = it }
            }
    }
}
