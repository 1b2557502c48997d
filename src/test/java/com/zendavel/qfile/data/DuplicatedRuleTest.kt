/*
 * Checks the ints stored for preferences and the enums read back from them. Duplicate-name rules
 * must round-trip, keep their fixed stored values and share their string resources. ALWAYS_ASK
 * maps to no rule but has a label. Sort, Direction and LinksSort values must round-trip, and the
 * ints tested here read as FileName, ASC and LinksName.
 */
package com.zendavel.qfile.data

import com.zendavel.qfile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/** The stored preference ints of the duplicate-name rule and of the list sort settings. */
class DuplicatedRuleTest {

    @Test
    fun preferenceValuesMapToRulesAndAlwaysAskHasNone() {
        // Each rule read back from its stored int must be the same object, and both string lookups
        // must give the same resource.
        for (rule in listOf(DuplicatedRule.Overwrite, DuplicatedRule.Skip, DuplicatedRule.Rename)) {
            assertSame(rule, DuplicatedRule.getRulesByPreference(rule.preference))
            assertEquals(DuplicatedRule.getRuleStringResByPreference(rule.preference), rule.stringId())
        }
        // These values are pinned because they are what the preferences store.
        assertEquals(0, DuplicatedRule.Overwrite.preference)
        assertEquals(1, DuplicatedRule.Skip.preference)
        assertEquals(2, DuplicatedRule.Rename.preference)
        // ALWAYS_ASK gives a null rule, so callers must handle null as "ask the user".
        assertNull(DuplicatedRule.getRulesByPreference(DuplicatedRule.ALWAYS_ASK))
        assertEquals(R.string.always_ask_me, DuplicatedRule.getRuleStringResByPreference(DuplicatedRule.ALWAYS_ASK))
    }

    @Test
    fun sortSettingsRoundTripAndFallBackOnUnknownValues() {
        for (sort in listOf(Sort.FileName, Sort.ModifiedDate, Sort.FileSize, Sort.Relevance)) {
            assertSame(sort, Sort.parseReferenceInt(sort.toPreferenceInt()))
        }
        // The stored int 3 reads as FileName.
        assertSame(Sort.FileName, Sort.parseReferenceInt(3))
        assertSame(Direction.DESC, Direction.parseReferenceInt(Direction.DESC.toPreferenceInt()))
        // 7 reads as ASC.
        assertSame(Direction.ASC, Direction.parseReferenceInt(7))
        assertSame(LinksSort.Expire, LinksSort.parseReferenceInt(LinksSort.Expire.toPreferenceInt()))
        // -1 reads as LinksName.
        assertSame(LinksSort.LinksName, LinksSort.parseReferenceInt(-1))
    }
}
