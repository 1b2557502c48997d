package com.zendavel.cachemanager.database

import androidx.room.Database
import androidx.room.RoomDatabase

/** Room database holding the string cache table (schema 2: split parts, see CacheDatabaseMigration). */
@Database(entities = [CacheData::class], version = 2, exportSchema = false)
abstract class RoomCacheDatabase : RoomDatabase() {
    abstract fun cacheTable(): CacheDataDao
}
