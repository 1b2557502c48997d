/*
 * Checks QCL_FirmwareParserUtil's version gate. From these assertions, validNASFWversion(minimum,
 * actual) is true when the actual version is at least the minimum, and compareNASFWversion returns
 * 1 when its second argument is newer, -1 when older and 0 when equal. Version text may carry
 * words around it or extra parts.
 */
package com.lanmetro.common.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The firmware gate that turns NAS features on by version. */
public class QCL_FirmwareParserUtilTest {

    @Test
    public void comparesPartsAsNumbersNotText() {
        // 10 > 3 as numbers, though "10" sorts before "3" as text.
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", "4.10.0"));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.3.6", "4.3.5"));
        assertEquals(1, QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", "5.0.0"));
        assertEquals(-1, QCL_FirmwareParserUtil.compareNASFWversion("4.1.1", "4.1.0"));
    }

    @Test
    public void missingPartsCountAsZeroAndTextAroundIsIgnored() {
        // 4.1 is read as 4.1.0, so the two compare equal.
        assertEquals(0, QCL_FirmwareParserUtil.compareNASFWversion("4.1.0", "4.1"));
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("4.3.0", "QTS 4.3.0 build 20170321"));
        // A fourth part after 5.0.1 still meets a 5.0.1 minimum.
        assertTrue(QCL_FirmwareParserUtil.validNASFWversion("5.0.1", "5.0.1.2100"));
    }

    @Test
    public void unknownFirmwareFailsEveryGate() {
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", null));
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", ""));
        // Even a 0.0.0 minimum fails when the text holds no version.
        assertFalse(QCL_FirmwareParserUtil.validNASFWversion("0.0.0", "unknown"));
    }
}
