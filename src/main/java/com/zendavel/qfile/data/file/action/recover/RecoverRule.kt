package com.zendavel.qfile.data.file.action.recover

/** What restoring from the recycle bin does when the original place holds the same name. */
enum class RecoverRule { OVERWRITE, SKIP, RENAME }
