package com.lanmetro.common.library.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware and app version comparison. Versions are read as their numbers in order
 * ("4.3.6.1012", "QTS 5.0.1", "4.3.0 build 20170321"), missing parts count as 0.
 */
public class QCL_FirmwareParserUtil {

    /** Whether the current version is at least the required one; an unknown current version is not. */
    public static boolean validNASFWversion(String requiredVersion, String currentVersion) {
        return compareNASFWversion(requiredVersion, currentVersion) >= 0;
    }

    /**
     * 1 when the current version is newer than the base, 0 when the same, -1 when older or unknown
     * (null or without numbers).
     */
    public static int compareNASFWversion(String baseVersion, String currentVersion) {
        List<Long> base = parse(baseVersion);
        List<Long> cur = parse(currentVersion);
        if (cur.isEmpty()) return -1;
        int n = Math.max(base.size(), cur.size());
        for (int i = 0; i < n; i++) {
            long b = i < base.size() ? base.get(i) : 0;
            long c = i < cur.size() ? cur.get(i) : 0;
            if (c != b) return c > b ? 1 : -1;
        }
        return 0;
    }

    /** As {@link #compareNASFWversion}, for app (station) versions. */
    public static int compareAPPversion(String baseVersion, String currentVersion) {
        return compareNASFWversion(baseVersion, currentVersion);
    }

    private static List<Long> parse(String version) {
        List<Long> parts = new ArrayList<>();
        if (version == null) return parts;
        long value = 0;
        boolean inNumber = false;
        for (int i = 0; i < version.length(); i++) {
            char ch = version.charAt(i);
            if (ch >= '0' && ch <= '9') {
                if (value < Long.MAX_VALUE / 10) value = value * 10 + (ch - '0');
                inNumber = true;
            } else if (inNumber) {
                parts.add(value);
                value = 0;
                inNumber = false;
            }
        }
        if (inNumber) parts.add(value);
        return parts;
    }
}
