/*
 * Defines integer error codes in two tiers: single-digit category values, and detailed codes built
 * as a category times 1000 plus a small offset. Because of that numbering, a detailed code's
 * category can be recovered by integer division. The two annotation classes limit Int parameters
 * to these values through lint checks only, since SOURCE retention drops them from the compiled
 * output. getErrorType is the only logic here, and it relies on the numbering.
 */
package com.zendavel.qfile.qne

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention.SOURCE

object QneError {
    const val SUCCESS = 0

    /**
     * Category values; the detailed codes below are built by multiplying one of these by 1000.
     */
    const val UNDEFINED_ERROR = -1
    const val GENERAL_ERROR = 0
    const val UNDEFINED = 1
    const val FORBIDDEN = 2
    const val THUMBNAIL_ERROR = 3
    const val CODEC_ERROR = 4
    const val CIPHER_ERROR = 5
    const val COMPRESS_ERROR = 6

    const val PARAMETER_ERROR = 1
    /**
     * Each group starts at its category times 1000 (here 1000), and later codes in the group add
     * an offset to that base.
     */
    const val PARAMETER_IS_LOST = PARAMETER_ERROR * 1000
    const val PARAMETER_IS_INVALID = PARAMETER_IS_LOST + 1

    const val RESOURCE_ERROR = 2
    /**
     * Resource codes run from 2000 to 2015, e.g. RESOURCE_IS_NOT_EXIST is 2000 + 4 = 2004.
     */
    const val RESOURCE_SCOPE_ERROR = RESOURCE_ERROR * 1000
    const val RESOURCE_IS_EXIST = RESOURCE_SCOPE_ERROR + 1
    const val RESOURCE_IS_IO_ERROR = RESOURCE_SCOPE_ERROR + 2
    const val RESOURCE_IS_NOT_FILE = RESOURCE_SCOPE_ERROR + 3
    const val RESOURCE_IS_NOT_EXIST = RESOURCE_SCOPE_ERROR + 4
    const val RESOURCE_IS_NOT_FOLDER = RESOURCE_SCOPE_ERROR + 5
    const val RESOURCE_IS_SUB_FOLDER = RESOURCE_SCOPE_ERROR + 6
    const val RESOURCE_IS_NOT_ACCESSIBLE = RESOURCE_SCOPE_ERROR + 7
    const val RESOURCE_OUT_OF_RANGE = RESOURCE_SCOPE_ERROR + 8
    const val RESOURCE_MOVE_ERROR = RESOURCE_SCOPE_ERROR + 9
    const val RESOURCE_MKDIR_ERROR = RESOURCE_SCOPE_ERROR + 10
    const val RESOURCE_UNLINK_ERROR = RESOURCE_SCOPE_ERROR + 11
    const val RESOURCE_RENAME_ERROR = RESOURCE_SCOPE_ERROR + 12
    const val RESOURCE_COPY_ERROR = RESOURCE_SCOPE_ERROR + 13
    const val RESOURCE_DELETE_ERROR = RESOURCE_SCOPE_ERROR + 14
    const val RESOURCE_PERMISSION_ERROR = RESOURCE_SCOPE_ERROR + 15

    /**
     * Built on THUMBNAIL_ERROR, giving codes 3000 to 3002.
     */
    const val THUMBNAIL_GENERATE_ERROR = THUMBNAIL_ERROR * 1000
    const val THUMBNAIL_FILE_TOO_LARGE = THUMBNAIL_GENERATE_ERROR + 1
    const val THUMBNAIL_FILE_NOT_SUPPORTED = THUMBNAIL_GENERATE_ERROR + 2

    /**
     * Built on CIPHER_ERROR, giving codes 5000 to 5002.
     */
    const val ENCRYPTING_ERROR = CIPHER_ERROR * 1000
    const val DECRYPTING_ERROR = ENCRYPTING_ERROR + 1
    const val DECRYPTING_FILE_NOT_SUPPORTED = ENCRYPTING_ERROR + 2

    /**
     * Built on CODEC_ERROR, giving codes 4000 and 4001.
     */
    const val CODEC_ENCODING_ERROR = CODEC_ERROR * 1000
    const val CODEC_DECODING_ERROR = CODEC_ENCODING_ERROR + 1

    /**
     * The compress group has no separate base constant, so its first code, 6000, also serves as
     * the base for the next three.
     */
    const val UNCOMPRESS_PASSWORD_IS_LOST = COMPRESS_ERROR * 1000
    const val UNCOMPRESS_PASSWORD_IS_INVALID = UNCOMPRESS_PASSWORD_IS_LOST + 1
    const val UNCOMPRESS_FATAL_ERROR = UNCOMPRESS_PASSWORD_IS_LOST + 2
    const val UNCOMPRESS_OUT_OF_MEMORY = UNCOMPRESS_PASSWORD_IS_LOST + 3

    /**
     * Lint-only constraint for parameters that hold a category value.
     */
    @IntDef(UNDEFINED_ERROR, GENERAL_ERROR, PARAMETER_ERROR, RESOURCE_ERROR, THUMBNAIL_ERROR, CIPHER_ERROR, COMPRESS_ERROR)
    @Retention(SOURCE)
    annotation class QneErrorType

    /**
     * Lint-only constraint for parameters that hold a detailed code or one of the two catch-all
     * values.
     */
    @IntDef(
        UNDEFINED_ERROR,
        GENERAL_ERROR,
        PARAMETER_IS_LOST,
        PARAMETER_IS_INVALID,
        RESOURCE_SCOPE_ERROR,
        RESOURCE_IS_EXIST,
        RESOURCE_IS_NOT_ACCESSIBLE,
        RESOURCE_IS_IO_ERROR,
        RESOURCE_IS_NOT_FILE,
        RESOURCE_IS_NOT_EXIST,
        RESOURCE_IS_NOT_FOLDER,
        RESOURCE_IS_SUB_FOLDER,
        RESOURCE_IS_NOT_ACCESSIBLE,
        RESOURCE_OUT_OF_RANGE,
        RESOURCE_MOVE_ERROR,
        RESOURCE_MKDIR_ERROR,
        RESOURCE_UNLINK_ERROR,
        RESOURCE_RENAME_ERROR,
        RESOURCE_COPY_ERROR,
        RESOURCE_PERMISSION_ERROR,
        THUMBNAIL_GENERATE_ERROR,
        THUMBNAIL_FILE_TOO_LARGE,
        THUMBNAIL_FILE_NOT_SUPPORTED,
        ENCRYPTING_ERROR,
        DECRYPTING_ERROR,
        DECRYPTING_FILE_NOT_SUPPORTED,
        CODEC_ENCODING_ERROR,
        CODEC_DECODING_ERROR,
        UNCOMPRESS_PASSWORD_IS_LOST,
        UNCOMPRESS_PASSWORD_IS_INVALID,
        UNCOMPRESS_FATAL_ERROR,
        UNCOMPRESS_OUT_OF_MEMORY
    )
    @Retention(
        SOURCE
    )
    annotation class QneErrorCode

    /**
     * Integer division strips the offset. For example, 2004 / 1000 = 2 matches RESOURCE_ERROR and
     * is returned unchanged, and any code from 0 to 999 yields 0, which is GENERAL_ERROR. A value
     * such as 7001 gives 7, which matches no category, so UNDEFINED_ERROR is returned.
     */
    fun getErrorType(@QneErrorCode errorCode: Int): Int = when (errorCode / 1000) {
        GENERAL_ERROR,
        PARAMETER_ERROR,
        RESOURCE_ERROR,
        THUMBNAIL_ERROR,
        CODEC_ERROR,
        CIPHER_ERROR, COMPRESS_ERROR -> errorCode / 1000
        else -> UNDEFINED_ERROR
    }
}
