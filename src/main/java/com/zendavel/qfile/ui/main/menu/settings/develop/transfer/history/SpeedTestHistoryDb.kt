/*
 * Provides one shared Room database for the speed-test run and round tables and hands out their
 * DAO, built lazily by get from the application context.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.transfer.history

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** Room database for persisted speed-test history. */
@Database(
    entities = [SpeedTestRunEntity::class, SpeedTestRoundEntity::class],
    version = 1,
    exportSchema = false
)
abstract class SpeedTestHistoryDb : RoomDatabase() {

    abstract fun history(): SpeedTestHistoryDao

    companion object {
        private const val DATABASE_NAME = "speed_test_history.db"

        /**
         * Volatile lets the unlocked first read in get see an instance that another thread
         * published inside the lock.
         */
        @Volatile
        private var instance: SpeedTestHistoryDb? = null

        /** The shared history database, created on first access (application context). */
        fun get(context: Context): SpeedTestHistoryDb {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    SpeedTestHistoryDb::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
        }
    }
}
