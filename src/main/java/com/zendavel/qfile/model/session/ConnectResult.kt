package com.zendavel.qfile.model.session

import java.net.SocketTimeoutException
import javax.net.ssl.SSLException

/**
 * The outcome of one HTTP request: [Success] with the body, [Fail] when the server answered with
 * an HTTP error (or a redirect the app refuses, code 129), [Error] when no answer came.
 */
sealed class ConnectResult<out T> {
    class Success<out T>(val data: T, val httpCode: Int = 200) : ConnectResult<T>()

    class Fail(val errorCode: Int, val errorData: String = "", val httpCode: Int = errorCode) :
        ConnectResult<Nothing>()

    class Error(val exception: Exception) : ConnectResult<Nothing>() {
        /**
         * The login result code this failure stands for: 41 an untrusted certificate, 48 a
         * timeout, 2 any other failure to connect.
         */
        fun toLoginResultCode(): Int = when (exception) {
            is SSLException -> 41
            is SocketTimeoutException -> 48
            else -> 2
        }
    }
}
