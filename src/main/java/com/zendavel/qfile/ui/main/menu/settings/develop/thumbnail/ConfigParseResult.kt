package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

/**
 * Result of parsing a thumbnail test config. [ConfigParseResult.Invalid]
 * names the field that could not be accepted.
 */
sealed class ConfigParseResult {
    data class Valid(val config: ThumbnailTestConfig) : ConfigParseResult()

    /**
     * Holds a single field, so at most one rejected field is reported.
     */
    data class Invalid(val field: ConfigField) : ConfigParseResult()
}
