/*
 * Compares dotted version strings by padding each part to a common width and comparing the padded
 * strings as text.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import java.util.regex.Pattern;

public class VersionHelper {
    public static String QSYNC_CLUSTER_VERSION = "4.0.0";
    public static String QSYNC_VERSION_FOUR_ZERO_ONE = "4.0.1";

    /**
     * True when the version is 4.0.1 or later; null yields false.
     */
    public static boolean isVersionThen_FourZeroOne(String qsync_version) {
        if(qsync_version == null)
            return false;

        return compare(qsync_version, QSYNC_VERSION_FOUR_ZERO_ONE) >= 0;
    }

    /**
     *
     * @param v1    ex:4.0.1
     * @param v2    ex:4.0.1
     * @return 0(v1 == v2)
     *         positive(v1 > v2)
     *         negative(v1 < v2)
     */
    public static int compare(String v1, String v2) {
        String s1 = normalisedVersion(v1);
        String s2 = normalisedVersion(v2);
        int cmp = s1.compareTo(s2);
        return cmp;
    }

    private static String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }

    /**
     * Each part is right-aligned in at least maxWidth characters, so "4.0.10" becomes "   4   0
     * 10" and sorts after "   4   0   9" because a space sorts before a digit. A version with
     * fewer parts is a prefix of a longer one and compares lower, so "4.0" < "4.0.0".
     */
    private static String normalisedVersion(String version, String sep, int maxWidth) {
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            sb.append(String.format("%" + maxWidth + 's', s));
        }
        return sb.toString();
    }
}
