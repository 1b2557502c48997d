/*
 * Checks QCL_FileSizeConvert both ways: byte counts to text in the largest unit the value reaches,
 * and the NAS's quota text back to bytes, with 1024 per unit step. setUp pins the default locale
 * to US so the decimal mark is a point, and tearDown restores the saved locale for other tests.
 */
package com.lanmetro.common.library.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Sizes shown to the user and sizes read back from the NAS's quota text. */
public class QCL_FileSizeConvertTest {

    private Locale saved;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void bytesShowInTheLargestWholeUnit() {
        assertEquals("1023.0 B", QCL_FileSizeConvert.bytesToHuman(null, 1023));
        // 1536 / 1024 = 1.5, so the value is shown in KB with one decimal.
        assertEquals("1.5 KB", QCL_FileSizeConvert.bytesToHuman(null, 1536));
        assertEquals("2.0 GB", QCL_FileSizeConvert.convertToStringRepresentation(null, 2L * 1024 * 1024 * 1024));
        // Zero prints with no decimal, unlike 1023.0 B above.
        assertEquals("0 B", QCL_FileSizeConvert.bytesToHuman(null, 0));
    }

    @Test
    public void quotaTextReadsBackToBytes() {
        assertEquals(1536L, QCL_FileSizeConvert.humanToByte("1.5 KB"));
        assertEquals(10L * 1024 * 1024 * 1024, QCL_FileSizeConvert.humanToByte("10GB"));
        assertEquals(300L, QCL_FileSizeConvert.humanToByte("300"));
        // Text with no number reads back as 0.
        assertEquals(0L, QCL_FileSizeConvert.humanToByte("lots"));
    }
}
