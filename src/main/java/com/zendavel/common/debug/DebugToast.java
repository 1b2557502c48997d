package com.zendavel.common.debug;

/**
 * The debug toast under the package name that part of the older code imports; the toast itself
 * is com.lanmetro.debugtools.DebugToast, whose static methods this name reaches.
 */
public class DebugToast extends com.lanmetro.debugtools.DebugToast {
}
