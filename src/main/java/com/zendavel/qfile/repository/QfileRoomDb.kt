/*
 * Declares the app's Room database as an abstract class with one accessor per DAO, so callers
 * reach its tables through those DAOs. Its tables are created by QfileRoomDb_Impl, whose
 * createAllTables QfileRoomMirgation reuses to bring older schemas up to version 9.
 */
package com.zendavel.qfile.repository

import androidx.room.RoomDatabase
import com.zendavel.qfile.repository.cloud.QidAccountExtraInfoDao
import com.zendavel.qfile.repository.cloud.notification.CloudNoticeDao
import com.zendavel.qfile.repository.fileaction.FileActionTaskDao
import com.zendavel.qfile.repository.filetransfer.autoupload.AutoUploadDao
import com.zendavel.qfile.repository.filetransfer.backup.BackUpRecordDAO
import com.zendavel.qfile.repository.filetransfer.download.DownloadDao
import com.zendavel.qfile.repository.filetransfer.upload.UploadDao
import com.zendavel.qfile.repository.questionnaire.QuestionnaireDao
import com.zendavel.qfile.repository.recent.RecentFileRecordDAO
import com.zendavel.qfile.repository.servers.ServerExtraInfoDao
import com.zendavel.qfile.repository.tabaction.TabActionDao
import com.zendavel.qfile.repository.uploaddestination.DefaultDestinationDAO

/** The app's database (schema version 9); [QfileRoomDb_Impl] holds its tables. */
abstract class QfileRoomDb : RoomDatabase() {
    /**
     * Room writes the bodies of these abstract accessors in the generated QfileRoomDb_Impl. A new
     * table raises the schema version, which then needs another AddMissingTables step in
     * QfileRoomMirgation.
     */
    abstract fun fileTasks(): FileActionTaskDao
    abstract fun downloads(): DownloadDao
    abstract fun uploads(): UploadDao
    abstract fun autoUploads(): AutoUploadDao
    abstract fun tabAction(): TabActionDao
    abstract fun defaultUploadDest(): DefaultDestinationDAO
    abstract fun recentFileRecord(): RecentFileRecordDAO
    abstract fun serverExtraInfo(): ServerExtraInfoDao
    abstract fun qidAccountExtraInfo(): QidAccountExtraInfoDao
    abstract fun questionnaires(): QuestionnaireDao
    abstract fun cloudNotice(): CloudNoticeDao
    abstract fun backupRecord(): BackUpRecordDAO
}
