/*
 * Lists the startup pages and maps each one to a new fragment instance.
 */
package com.zendavel.qfile.ui.pre_main

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zendavel.qfile.ui.tutorial.QuickStartTutorial
import kotlin.reflect.full.createInstance

enum class PreMainPages {
    LogIsRecording,
    ServiceAgreement,
    Tutorial,
    AppUpdate,
    QidPromote,
    AutoUploadPermission;

    companion object {
        /**
         * The when is exhaustive, so any new page value needs a branch here. Tutorial is built by
         * reflection and gets Args(true), keyed by the Args class name.
         */
        fun createFragment(page: PreMainPages): Fragment = when (page) {
            ServiceAgreement -> ServiceAgreementFragment()
            Tutorial -> QuickStartTutorial::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(QuickStartTutorial.Args::class.java.name, QuickStartTutorial.Args(true))
                }
            }
            AppUpdate -> HandleSoftwareUpdateFragment()
            QidPromote -> QidPromotionFragment()
            LogIsRecording -> LogRecordingFragment()
            AutoUploadPermission -> HandleAutoUploadPermissionFragment()
        }
    }
}
