package com.zendavel.qfile.ui.aichat

/**
 * Readers match these keys by string value, so changing one breaks them.
 */
const val EXTRA_AI_FILTER_STRING = "ai_filter_string"

const val EXTRA_AI_IS_QSIRCH = "ai_is_qsirch"

const val EXTRA_AI_RECENT_FILES = "ai_recent_files"
