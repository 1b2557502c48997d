/*
 * Wraps the outcome of a QNE request: an HTTP Result with parsed data, an HTTP Result with a
 * numeric QNE error code, or a caught exception. getErrorType groups detailed codes by their
 * thousands digit into error types, and isErrorType uses it to test a result's category. Callers
 * should test isSuccess rather than qneErrorCode, because the exception constructor leaves the
 * code at its SUCCESS default.
 */
package com.zendavel.qfilehd.qne;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CgiResult<T> {
    /**
     * Source-only annotation marking ints that hold a category returned by getErrorType; it adds
     * lint checks but restricts nothing at runtime.
     */
    @IntDef({UNDEFINED_ERROR, GENERAL_ERROR, PARAMETER_ERROR, RESOURCE_ERROR, FORBIDDEN, THUMBNAIL_ERROR,
            CIPHER_ERROR, COMPRESS_ERROR, UNDEFINED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QneErrorType{}

    /**
     * Source-only annotation marking ints that hold a detailed code, whose thousands digit selects
     * its error type.
     */
    @IntDef({SUCCESS, GENERAL_ERROR, PARAMETER_IS_LOST, PARAMETER_IS_INVALID, RESOURCE_IS_EXIST, RESOURCE_IS_IO_ERROR, RESOURCE_IS_NOT_FILE,
            RESOURCE_IS_NOT_EXIST, RESOURCE_IS_NOT_FOLDER, RESOURCE_IS_SUB_FOLDER, RESOURCE_IS_NOT_ACCESSIBLE, RESOURCE_OUT_OF_RANGE,
            RESOURCE_MOVE_ERROR, RESOURCE_MKDIR_ERROR, RESOURCE_UNLINK_ERROR, RESOURCE_RENAME_ERROR, RESOURCE_COPY_ERROR,
            RESOURCE_DELETE_ERROR, THUMBNAIL_GENERATE_ERROR, THUMBNAIL_FILE_TOO_LARGE, THUMBNAIL_FILE_NOT_SUPPORTED,
            ENCRYPTING_ERROR, DECRYPTING_ERROR, DECRYPTING_FILE_NOT_SUPPORTED,
            CODEC_ENCODING_ERROR, CODEC_DECODING_ERROR,
            UNCOMPRESS_PASSWORD_IS_LOST, UNCOMPRESS_PASSWORD_IS_INVALID, UNCOMPRESS_FATAL_ERROR, UNCOMPRESS_OUT_OF_MEMORY,
            RESOURCE_PERMISSION_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface QneErrorCode{}

    @QneErrorType
    public static final int UNDEFINED_ERROR = -1;
    public static final int GENERAL_ERROR = 0;
    public static final int PARAMETER_ERROR = 1;
    public static final int RESOURCE_ERROR = 2;
    /**
     * FORBIDDEN shares the value 2 with RESOURCE_ERROR, so isErrorType(FORBIDDEN) is also true for
     * every 2xxx resource code.
     */
    public static final int FORBIDDEN = 2;
    public static final int THUMBNAIL_ERROR = 3;
    public static final int CODEC_ERROR = 4;
    public static final int CIPHER_ERROR = 5;
    public static final int COMPRESS_ERROR = 6;
    public static final int UNDEFINED = 1;

    @QneErrorCode
    public static final int SUCCESS = 0;
    public static final int PARAMETER_IS_LOST = 1000;
    public static final int PARAMETER_IS_INVALID = 1001;
    public static final int RESOURCE_SCOPE_ERROR = 2000;
    public static final int RESOURCE_IS_EXIST = 2001;
    public static final int RESOURCE_IS_IO_ERROR = 2002;
    public static final int RESOURCE_IS_NOT_FILE = 2003;
    public static final int RESOURCE_IS_NOT_EXIST = 2004;
    public static final int RESOURCE_IS_NOT_FOLDER = 2005;
    public static final int RESOURCE_IS_SUB_FOLDER = 2006;
    public static final int RESOURCE_IS_NOT_ACCESSIBLE = 2007;
    public static final int RESOURCE_OUT_OF_RANGE = 2008;
    public static final int RESOURCE_MOVE_ERROR = 2009;
    public static final int RESOURCE_MKDIR_ERROR = 2010;
    public static final int RESOURCE_UNLINK_ERROR = 2011;
    public static final int RESOURCE_RENAME_ERROR = 2012;
    public static final int RESOURCE_COPY_ERROR = 2013;
    public static final int RESOURCE_DELETE_ERROR = 2014;
    public static final int RESOURCE_PERMISSION_ERROR = 2015;
    public static final int THUMBNAIL_GENERATE_ERROR = 3000;
    public static final int THUMBNAIL_FILE_TOO_LARGE = 3001;
    public static final int THUMBNAIL_FILE_NOT_SUPPORTED = 3002;
    public static final int ENCRYPTING_ERROR = 5000;
    public static final int DECRYPTING_ERROR = 5001;
    public static final int DECRYPTING_FILE_NOT_SUPPORTED = 5002;
    public static final int CODEC_ENCODING_ERROR = 4000;
    public static final int CODEC_DECODING_ERROR = 4001;
    public static final int UNCOMPRESS_PASSWORD_IS_LOST = 6000;
    public static final int UNCOMPRESS_PASSWORD_IS_INVALID = 6001;
    public static final int UNCOMPRESS_FATAL_ERROR = 6002;
    public static final int UNCOMPRESS_OUT_OF_MEMORY = 6003;

    public QNEConnection.Result r;
    public Exception e;
    public T data;
    /**
     * Only the error-code constructor sets this to anything other than SUCCESS, so a value of
     * SUCCESS alone does not show that the request worked.
     */
    @QneErrorCode public int qneErrorCode=SUCCESS;

    /**
     * Error case: data stays null, so isSuccess is false whatever the HTTP result says.
     */
    public CgiResult(int qneErrorCode, QNEConnection.Result result) {
        this.qneErrorCode = qneErrorCode;
        this.r = result;
    }

    /**
     * Failure before or during the request: r and data stay null, so isSuccess is false.
     */
    public CgiResult(Exception e) {
        this.e = e;
    }

    /**
     * isSuccess still depends on the HTTP result being 200 with a body and on data being non-null.
     */
    public CgiResult(T data, QNEConnection.Result result) {
        this.data = data;
        this.r = result;
        this.qneErrorCode = SUCCESS;
    }

    public T get() {
        return data;
    }

    public boolean isSuccess() {
        // All four must hold: an HTTP 200 response with a non-empty body, parsed data, and no
        // recorded exception.
        return r != null && r.isSuccess() && data != null && e == null;
    }

    // The error type is the thousands digit of the code; codes in the 4xxx range map to CODEC_ERROR.
    @QneErrorType
    public static int getErrorType(@QneErrorCode int qneErrorCode) {
        // Integer division truncates toward zero. For example, 2004 gives 2 (RESOURCE_ERROR),
        // SUCCESS (0) gives 0 (GENERAL_ERROR), 7001 gives 7 and falls to UNDEFINED_ERROR, and
        // -1500 gives -1, also UNDEFINED_ERROR.
        int errorType = qneErrorCode / 1000;
        switch (errorType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return errorType;
            default:
                return UNDEFINED_ERROR;
        }
    }

    public boolean isErrorType(@QneErrorType int qneErrorType) {
        // Compares categories, not codes, so a result holding 2004 matches RESOURCE_ERROR.
        return getErrorType(this.qneErrorCode) == qneErrorType;
    }

    public boolean isAuthTokenExpire() {
        // Compares the raw stored code, not its category, so this is true only when the code is
        // exactly 2.
        return this.qneErrorCode == FORBIDDEN;
    }
}
