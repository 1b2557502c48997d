package com.zendavel.qfilehd.multizone;

/**
 * The multi-zone output of the tablet's media players (which device plays the media). The
 * compiled code only holds a reference to it; the screens that drive it are not built yet.
 */
public class MultiZoneManager {
}
