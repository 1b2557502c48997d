/*
 * Handles an expired account token by opening the sign-in activity through the fragment's loginQid
 * launcher. It passes the assigned account, no target server, and the sign-in site looked up for
 * that account; removing the account does nothing here.
 */
package com.zendavel.qfile.ui.login.devices

import android.content.Intent
import android.os.Bundle
import com.lanmetro.base.wrapper.qid.QBW_QidTokenExpireCallback
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.login.QCL_CloudUtil

class QidTokenExpireCallback(private val fragment: LoginDeviceListFragment) :
    QBW_QidTokenExpireCallback {
    override fun onQidSignIn(assignedQid: String?) {
        val intent = Intent(fragment.activity, QidLoginActivity::class.java)
        val bundle = Bundle().apply {
            putParcelable("targetServer", null)
            putString("assignedQid", assignedQid)
            putString("qidLoginUrlSite", QCL_CloudUtil.getSigninSiteByQid(fragment.requireContext(), assignedQid))
        }
        intent.putExtras(bundle)
        fragment.loginQid.launch(intent)
    }

    override fun onRemoveQid() {}
}
