package com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume

/** The saved auto-upload setting that a removed setup can be resumed from; one class with the tablet app's. */
typealias AutoUploadResumeData = com.zendavel.qfilehd.qsync.resume.AutoUploadResumeData
