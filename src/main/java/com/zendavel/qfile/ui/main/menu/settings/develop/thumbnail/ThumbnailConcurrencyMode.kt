/*
 * Lists the concurrency modes; COMPARE carries -1 instead of a count.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

enum class ThumbnailConcurrencyMode(val concurrency: Int) {
    C2(2),
    C4(4),
    COMPARE(-1),
}
