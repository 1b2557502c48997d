/*
 * Moves the cache database schema from version 1 to 2 by adding a part column and swapping the
 * groupId/cacheKey index for a unique one that also covers part.
 */
package com.zendavel.cachemanager.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object CacheDatabaseMigration {
    /**
     * The column is added before the index is built, since the new index names part; existing rows
     * all take part 0, the value an entry keeps when splitIfNeeded leaves it whole.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // 新增欄位 part，預設為 0
            db.execSQL(
                "ALTER TABLE `${CacheData.TABLE_NAME}` ADD COLUMN part INTEGER NOT NULL DEFAULT 0"
            )

            // 1️⃣ 移除舊 index（如有）
            db.execSQL(
                "DROP INDEX IF EXISTS `index_${CacheData.TABLE_NAME}_groupId_cacheKey`"
            )

            // 2️⃣ 建立新的 unique index
            db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_${CacheData.TABLE_NAME}_groupId_cacheKey_part` " +
                        "ON `${CacheData.TABLE_NAME}` (`groupId`, `cacheKey`, `part`)"
            )
        }
    }
}
