/*
 * Makes the login package's Event type usable under this common package.
 */
package com.lanmetro.base.uiv2.common

typealias Event<T> = com.lanmetro.base.uiv2.login.vm.Event<T>
