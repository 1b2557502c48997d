package com.zendavel.qfile.ui.main.menu.settings.autoupload

import androidx.lifecycle.Observer

/**
 * Wraps [function] as an [Observer]; observers wrapping the same function are equal.
 */
internal fun <T> observerOf(function: (T) -> Unit): Observer<T> = Observer(function)
