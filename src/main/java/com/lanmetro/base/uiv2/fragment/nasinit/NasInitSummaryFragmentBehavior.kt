/*
 * Supplies what a setup summary screen needs: all its data, localized text, the initialization
 * call and the next fragment. The four firmware-update title lists return empty lists unless an
 * implementer overrides them.
 */
package com.lanmetro.base.uiv2.fragment.nasinit

interface NasInitSummaryFragmentBehavior {
    suspend fun getNasInitDataAll(): QBU_NasInitSummaryFragment.GetNasInitAllData
    suspend fun getNasInitMultipleLanguage(lang: String): String
    suspend fun startDeviceInitialization(outputData: SharedFormViewModel.OutputData): Boolean
    /**
     * The return type fixes the next screen to that fragment class or a subclass.
     */
    fun getNextFragment(): QBU_NasinitApplySettingsFragment

    fun getFWUpdateRecurrenceTitles(): List<String> {
        return emptyList()
    }

    fun getFWUpdateWeekDayTitles(): List<String> {
        return emptyList()
    }


    fun getFWUpdateOptionTitles(): List<String> {
        return emptyList()
    }

    fun getFWUpdateOptionDescriptions(): List<String> {
        return emptyList()
    }
}
