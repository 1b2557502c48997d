/*
 * Names the two config fields a parse can reject through ConfigParseResult.Invalid.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

enum class ConfigField { SAMPLE_COUNT, ROUND_COUNT }
