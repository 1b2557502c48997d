package com.zendavel.qfile.ui.login.qid

import android.os.Parcelable
import androidx.core.os.bundleOf
import com.zendavel.qfile.model.qid.QidAccount
import kotlinx.parcelize.Parcelize

/**
 * The saved QID accounts, to sign in to a NAS with one: a tap hands the account back to the page
 * below (as [Result], under its class name) and closes this list.
 */
class SelectQidAccountFragment : QidAccountListFragment() {

    @Parcelize
    data class Result(val selectedUserId: String) : Parcelable

    override fun onItemClick(position: Int, attached: Any?) {
        val account = attached as? QidAccount ?: return
        val key = Result::class.java.name
        parentFragmentManager.setFragmentResult(key, bundleOf(key to Result(account.account)))
        findManageFragmentHost().popBackStack()
    }
}
