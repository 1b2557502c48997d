package com.lanmetro.base.uiv2.fragment.nasinit

import androidx.fragment.app.Fragment

/** The NAS-init wizard's summary page. */
open class QBU_NasInitSummaryFragment : Fragment() {

    /** All the NAS-init data the summary page shows, as [NasInitSummaryFragmentBehavior.getNasInitDataAll] gives it. */
    class GetNasInitAllData
}
