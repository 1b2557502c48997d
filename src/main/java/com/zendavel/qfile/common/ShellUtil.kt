/*
 * Measures a directory's disk usage by running du -s on the IO dispatcher and returns the size in
 * bytes, or null when du exits non-zero, prints output that does not parse, or anything throws.
 */
package com.zendavel.qfile.common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ShellUtil {
    suspend fun getFolderSizeWithDu(path: String): Long? = withContext(Dispatchers.IO) {
        return@withContext try {
            val process = ProcessBuilder("du", "-s", path)
                .redirectErrorStream(true)
                .start()

            val (output, exitCode) = try {
                process.inputStream.bufferedReader().use { it.readLine() } to process.waitFor()
            } finally {
                process.destroy()
            }

            // For the line "48\t/data/x" the result is 48 × 1024 = 49152 bytes.
            if (exitCode == 0) {
                // du reports kilobyte blocks followed by a tab and the path
                output!!.split("\t").firstOrNull()?.toLongOrNull()?.times(1024)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
