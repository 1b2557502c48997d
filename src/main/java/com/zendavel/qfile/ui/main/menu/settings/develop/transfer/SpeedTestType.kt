package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/**
 * 速度測試的類型。
 *
 * @property UPLOAD 上傳測試。
 * @property DOWNLOAD 下載測試。
 *
 */
enum class SpeedTestType {
    /**
     * A new value breaks every exhaustive `when` over this type.
     */
    UPLOAD,
    DOWNLOAD
}
