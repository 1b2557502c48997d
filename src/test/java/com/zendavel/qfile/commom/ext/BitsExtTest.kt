/*
 * Tests the bit-mask helpers and the firmware comparison, in both call forms: top-level function
 * and extension. The masks are used for action menus and file categories.
 */
package com.zendavel.qfile.commom.ext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The flag-mask rules of action menus and file categories, and the firmware gate. */
class BitsExtTest {

    @Test
    fun actionMasksGainLoseAndSplitIntoSingleBits() {
        // The mask becomes 1 | 4096 | 2^38; a bit above 32 checks that Long masks keep their high
        // bits.
        var mask = addBits(0L, 1L, 4096L, 274877906944L)
        // Removing 8, which was never set, changes nothing, so the result is 1 | 524288 | 2^38.
        mask = removeBits(addBits(mask, 524288L), 4096L, 8L)
        // toSingleBitList yields one value per set bit in ascending order.
        assertEquals(listOf(1L, 524288L, 274877906944L), toSingleBitList(mask))
        // 8704 is 8192 + 512, so removing 8192 leaves only 512.
        assertEquals(listOf(512L), 8704L.removeBits(8192L).toSingleBitList())
    }

    @Test
    fun categoryBitsAreTestedAsAWholeMask() {
        // 16 | 2048 = 2064.
        val category = 16.addBits(2048)
        assertTrue(category.hasBits(16) && hasBits(category, 2048 or 16))
        assertFalse(category.removeBits(16).hasBits(16))
        // 16 | 4 fails because 4 is not set: hasBits needs every bit of the mask.
        assertFalse(hasBits(category, 16 or 4))
        assertEquals(0x4000 or 12, addBits(0x4000, intArrayOf(12)))
    }

    @Test
    fun firmwareGateComparesNumbersAndRefusesUnknown() {
        // Parts compare as numbers: 10 > 3, whereas comparing the strings would put "4.10.0" below
        // "4.3.0".
        assertTrue("4.10.0".isValidFW("4.3.0"))
        // An equal version passes, even though "5.1" has fewer parts than "5.1.0".
        assertTrue(isValidFW("5.1.0", "5.1"))
        assertFalse("4.2.9".isValidFW("4.3.0"))
        // A null version is refused.
        assertFalse((null as String?).isValidFW("4.0.0"))
    }
}
