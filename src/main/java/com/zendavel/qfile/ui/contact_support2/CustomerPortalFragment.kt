package com.zendavel.qfile.ui.contact_support2

import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.ui.databind.EventClickHandler

/**
 * Holds the view model that the customer_portal_root, customer_portal_bae_sysinfo and
 * customer_portal_select_log layouts bind (CustomerPortal*Binding).
 */
class CustomerPortalFragment {

    class CustomerPortalViewModel(app: Application) : AndroidViewModel(app) {
        // The request form; email and userInput are two-way bound.
        val email = MutableLiveData<String>()
        val userInput = MutableLiveData<String>()
        val model = MutableLiveData<String>()
        val region = MutableLiveData<String>()
        val timezone = MutableLiveData<String>(java.util.TimeZone.getDefault().id)
        val modelClickEvent = EventClickHandler()
        val regionClickEvent = EventClickHandler()
        val timezoneClickEvent = EventClickHandler()

        // The attachments: basic system info rows and the app log.
        val sysInfoClickEvent = EventClickHandler()
        val syslogClickEvent = EventClickHandler()
        val showSysLog = MutableLiveData(false)
        val isSendLog = MutableLiveData(false)
        val sysLogFileName = MutableLiveData<String>()
        val sysLogCount = MutableLiveData(0)

        val sysAppVersionTitle = "App"
        val sysModelTitle = "Model"
        val sysFirmwareTitle = "Firmware"
        val sysOsVersionTitle = "OS"
        val sysAppVersion = MutableLiveData(app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "")
        val sysModel = MutableLiveData<String>()
        val sysFirmwareVersion = MutableLiveData<String>()
        val sysOsVersion = MutableLiveData("Android ${Build.VERSION.RELEASE}")
        val sysDeviceInfo = MutableLiveData("${Build.MANUFACTURER} ${Build.MODEL}")
        // One row each for app version, NAS model, firmware, OS version and device.
        val sysInfoCount = MutableLiveData(5)
    }
}
