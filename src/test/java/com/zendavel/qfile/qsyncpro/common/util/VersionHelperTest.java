/*
 * Checks VersionHelper's numeric comparison of dotted version strings, and the 4.0.1 threshold
 * built on it.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Qsync version rule that decides which sync features a NAS gets. */
public class VersionHelperTest {

    @Test
    public void comparesVersionsPartByPartAsNumbers() {
        // "4.0.10" is greater only if each part is compared as a number; compared as text, "1"
        // would sort before "9".
        assertTrue(VersionHelper.compare("4.0.10", "4.0.9") > 0);
        assertTrue(VersionHelper.compare("3.9.9", "4.0.0") < 0);
        assertTrue(VersionHelper.compare("4.0.0", "4.0.0") == 0);
    }

    @Test
    public void fourZeroOneAndLaterOnly() {
        // A null version counts as below the threshold rather than throwing.
        assertFalse(VersionHelper.isVersionThen_FourZeroOne(null));
        assertFalse(VersionHelper.isVersionThen_FourZeroOne("4.0.0"));
        assertTrue(VersionHelper.isVersionThen_FourZeroOne("4.0.1"));
        assertTrue(VersionHelper.isVersionThen_FourZeroOne("5.1.0"));
    }
}
