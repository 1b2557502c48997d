package com.lanmetro.base.uiv2.fragment.nasinit

import androidx.fragment.app.Fragment

/** The NAS-init wizard's page that applies the settings, after the summary. */
open class QBU_NasinitApplySettingsFragment : Fragment()
