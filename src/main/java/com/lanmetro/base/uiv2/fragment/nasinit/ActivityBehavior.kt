package com.lanmetro.base.uiv2.fragment.nasinit

import androidx.fragment.app.Fragment

/** What the program that opens [QBU_NasInitActivity] hands in: the page the wizard starts on. */
interface ActivityBehavior {
    val initialFragment: Fragment
}
