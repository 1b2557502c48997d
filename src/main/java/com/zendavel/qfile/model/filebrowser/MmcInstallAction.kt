package com.zendavel.qfile.model.filebrowser

/** What to do about installing the multimedia add-on (see [ThumbnailGuidanceDecider.mmcInstallAction]). */
enum class MmcInstallAction { Fail, AlreadyInstalling, AlreadyInstalled, ChooseVolume, Install }
