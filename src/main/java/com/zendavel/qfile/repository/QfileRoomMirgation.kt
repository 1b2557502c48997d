package com.zendavel.qfile.repository

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

/**
 * The steps from each older schema of [QfileRoomDb] to the next, up to version 9. Each step adds
 * the tables (and their indices) of the current schema that the older database does not have yet;
 * the rows of the tables it has are kept.
 */
object QfileRoomMirgation {

    private class AddMissingTables(from: Int) : Migration(from, from + 1) {
        override fun migrate(connection: SQLiteConnection) {
            // The current schema's statements all read CREATE ... IF NOT EXISTS.
            QfileRoomDb_Impl().createOpenDelegate().createAllTables(connection)
        }
    }

    @JvmField val MIGRATION_1_2: Migration = AddMissingTables(1)
    @JvmField val MIGRATION_2_3: Migration = AddMissingTables(2)
    @JvmField val MIGRATION_3_4: Migration = AddMissingTables(3)
    @JvmField val MIGRATION_4_5: Migration = AddMissingTables(4)
    @JvmField val MIGRATION_5_6: Migration = AddMissingTables(5)
    @JvmField val MIGRATION_6_7: Migration = AddMissingTables(6)
    @JvmField val MIGRATION_7_8: Migration = AddMissingTables(7)
    @JvmField val MIGRATION_8_9: Migration = AddMissingTables(8)
}
