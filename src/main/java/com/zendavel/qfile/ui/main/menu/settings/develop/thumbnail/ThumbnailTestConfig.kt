/*
 * Describes one thumbnail test run and checks the text entered for it. parse turns the raw sample
 * and round strings into positive integers and reports the first field that fails.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail

data class ThumbnailTestConfig(
    val folderPath: String,
    val mode: ThumbnailConcurrencyMode,
    val sampleCount: Int,
    val roundsPerRoute: Int,
) {
    companion object {
        const val DEFAULT_SAMPLE_COUNT = 500
        const val DEFAULT_ROUNDS_PER_ROUTE = 5

        fun parse(
            folderPath: String,
            mode: ThumbnailConcurrencyMode,
            sampleCount: String,
            roundsPerRoute: String,
        ): ConfigParseResult {
            // Sample count is checked first, so when both fields are bad only SAMPLE_COUNT is
            // reported.
            val parsedSampleCount = sampleCount.toPositiveIntOrNull()
                ?: return ConfigParseResult.Invalid(ConfigField.SAMPLE_COUNT)
            val parsedRounds = roundsPerRoute.toPositiveIntOrNull()
                ?: return ConfigParseResult.Invalid(ConfigField.ROUND_COUNT)
            return ConfigParseResult.Valid(
                ThumbnailTestConfig(
                    folderPath = folderPath,
                    mode = mode,
                    sampleCount = parsedSampleCount,
                    roundsPerRoute = parsedRounds,
                ),
            )
        }

        /**
         * Blank, non-numeric, overflowing, zero or negative input, such as "0" or "-3", all
         * becomes null.
         */
        private fun String.toPositiveIntOrNull(): Int? =
            toIntOrNull()?.takeIf { it > 0 }
    }
}
