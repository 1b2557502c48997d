/*
 * Deletes every row reached through the app database's fileTasks DAO.
 */
package com.zendavel.qfile

suspend fun QfileApplication.clearFileActionTasks() {
    QfileApplication.roomDb.fileTasks().deleteAll()
}
