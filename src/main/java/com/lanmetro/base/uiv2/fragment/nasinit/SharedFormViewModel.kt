package com.lanmetro.base.uiv2.fragment.nasinit

import androidx.lifecycle.ViewModel

/** The NAS-init wizard's form, shared by its pages. */
class SharedFormViewModel : ViewModel() {

    /** The filled-in form that starts the device initialization. */
    class OutputData
}
