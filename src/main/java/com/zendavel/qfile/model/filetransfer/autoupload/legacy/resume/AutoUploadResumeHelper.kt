package com.zendavel.qfile.model.filetransfer.autoupload.legacy.resume

/** Stores and reads [AutoUploadResumeData] by data type; one class with the tablet app's. */
typealias AutoUploadResumeHelper = com.zendavel.qfilehd.qsync.resume.AutoUploadResumeHelper
