package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

/** Speed Test 的預設/限制值與換算常數。 */
object SpeedTestDefaults {
    /**
     * Default 3 lies within the MIN_ROUNDS..MAX_ROUNDS span of 1 to 99.
     */
    const val DEFAULT_ROUNDS = 3
    const val MIN_ROUNDS = 1
    const val MAX_ROUNDS = 99

    /** 每 MB 的位元組數（位元組換算 MB 用）。 */
    const val BYTES_PER_MB = 1_048_576.0
}
