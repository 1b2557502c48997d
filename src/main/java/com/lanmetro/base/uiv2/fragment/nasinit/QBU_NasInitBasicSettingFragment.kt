package com.lanmetro.base.uiv2.fragment.nasinit

import androidx.fragment.app.Fragment

/** The NAS-init wizard's basic settings page, after the terms of use. */
open class QBU_NasInitBasicSettingFragment : Fragment()
