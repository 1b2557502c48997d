package com.zendavel.qfile.data.file.action.extract

/** Whether an extract keeps the folder paths stored in the archive. */
enum class ExtractPathPolicy { RULE_EXTRACT_PATHS, RULE_NO_EXTRACT_PATHS }
