package com.lanmetro.base.wrapper2.autotest

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Runs the login auto-test on one screen. The starter's extras ("key_server": the server to log in
 * to) are handed on to the test fragment as its arguments.
 */
class QBW_AutoTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, QBW_AutoTestLoginFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
