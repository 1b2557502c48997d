package com.zendavel.qfile.data.file.action.extract

/** Whether an extract takes the whole archive or the chosen entries. */
enum class ExtractModePolicy { EXTRACT_ALL, EXTRACT_SELECTED }
