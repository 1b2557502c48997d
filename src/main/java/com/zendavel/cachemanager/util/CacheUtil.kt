/*
 * Gives shared access to one Room cache database built with the 1-to-2 migration, and reports any
 * Room database's on-disk size from SQLite page statistics.
 */
package com.zendavel.cachemanager.util

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zendavel.cachemanager.database.CacheDatabaseMigration
import com.zendavel.cachemanager.database.RoomCacheDatabase

object CacheUtil {
    /**
     * Holds the database built by the first getDefaultCacheDatabase call; later calls return it
     * and ignore their ctx.
     */
    private var defaultCacheDb: RoomCacheDatabase? = null

    fun getDefaultCacheDatabase(ctx: Context): RoomCacheDatabase {
        val roomCacheDb = defaultCacheDb
        return if (roomCacheDb == null) {
            Room.databaseBuilder(ctx, RoomCacheDatabase::class.java, "Cache_Database")
                .addMigrations(CacheDatabaseMigration.MIGRATION_1_2)
                .build()
                .also {
                    defaultCacheDb = it
                }
        } else {
            roomCacheDb
        }
    }

    fun getDatabaseSize(roomDatabase: RoomDatabase): Long {
        val sqLiteDatabase = roomDatabase.openHelper.readableDatabase
        // 查詢 page_count
        val pageCount = sqLiteDatabase.query("PRAGMA page_count").use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getLong(0) // 取第一個欄位的 Long 值
            } else {
                0L
            }
        }

        // 查詢 page_size
        val pageSize = sqLiteDatabase.query("PRAGMA page_size").use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getLong(0) // 取第一個欄位的 Long 值
            } else {
                0L
            }
        }

        return pageCount * pageSize
    }
}
