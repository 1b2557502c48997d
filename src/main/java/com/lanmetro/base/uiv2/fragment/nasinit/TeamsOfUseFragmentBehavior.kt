/*
 * Fetches terms per language; agreeing succeeds by default; names the next fragment.
 */
package com.lanmetro.base.uiv2.fragment.nasinit

interface TeamsOfUseFragmentBehavior {
    suspend fun getTermsOfUse(language: String): String
    suspend fun onAgreeClicked(): Boolean = true
    fun getNextFragment(): QBU_NasInitBasicSettingFragment
}
