@file:JvmName("ThreadExtKt")

package com.zendavel.qfile.common.ext

/** Where the function that calls this was called from, as "Class.method(File:line)", for logs. */
fun printFunctionCaller(): String =
    Thread.currentThread().stackTrace.getOrNull(3)?.let {
        "${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})"
    } ?: ""
