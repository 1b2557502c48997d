package com.zendavel.debugtools;

/**
 * The debug log under the package name that part of the older code imports; the log itself is
 * com.lanmetro.debugtools.DebugLog, whose static methods this name reaches.
 */
public class DebugLog extends com.lanmetro.debugtools.DebugLog {
}
