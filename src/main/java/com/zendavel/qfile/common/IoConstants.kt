/*
 * Holds the shared default I/O buffer size, 1024 × 8 = 8192 bytes.
 */
package com.zendavel.qfile.common

object IoConstants {
    const val DEFAULT_BUFFER_SIZE = 1024 * 8
}
