package com.lanmetro.base.uiv2.fragment

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import kotlin.reflect.KClass

/**
 * A dialog fragment to open through a dialog host: its tag, its class name, its arguments, the
 * back-stack name it goes under and whether it stays open when the host pops all dialogs.
 */
data class QBU_DialogDestination @JvmOverloads constructor(
    val tag: String,
    val className: String,
    val argumentData: Bundle? = null,
    val backStackName: String? = "",
    val keepOnPopAll: Boolean = false,
) {
    companion object {
        @JvmStatic
        fun navigateToDialogFragment(clz: KClass<out DialogFragment>, args: Bundle? = null) =
            QBU_DialogDestination(clz.java.simpleName, clz.java.name, args)
    }
}
