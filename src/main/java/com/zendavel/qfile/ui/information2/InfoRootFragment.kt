/*
 * Holds a view model for the app information page: the installed version name as live data, and
 * one click handler for each entry on the page.
 */
package com.zendavel.qfile.ui.information2

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.ui.databind.EventClickHandler

/** Holds the view model that the info_root layout binds (InfoRootBinding). */
class InfoRootFragment {

    class InfoRootModel(app: Application) : AndroidViewModel(app) {
        /**
         * Read once when the model is created; a null versionName becomes an empty string.
         */
        val appVersion = MutableLiveData(app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "")

        /**
         * Each entry has its own handler, so the page can tell which entry was tapped by which
         * handler fires.
         */
        val versionClickEvent = EventClickHandler()
        val appUpdateClickEvent = EventClickHandler()
        val appQuickStartClickEvent = EventClickHandler()
        val softwareTutorialClickEvent = EventClickHandler()
        val requirementClickEvent = EventClickHandler()
        val aboutQnapClickEvent = EventClickHandler()
        val privacyPolicyClickEvent = EventClickHandler()
        val endUserAgreementClickEntent = EventClickHandler()
        val disclaimerClickEvent = EventClickHandler()
        val licenseClickEvent = EventClickHandler()
    }
}
