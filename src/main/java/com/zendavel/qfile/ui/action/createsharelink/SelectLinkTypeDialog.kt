/*
 * Builds the host list from the parent create-link model. A pick writes the host mode, the host
 * and its label back to that model. Any pick or cancel then dismisses.
 */
package com.zendavel.qfile.ui.action.createsharelink

import com.zendavel.qfile.R
import com.zendavel.qfile.ui.base.dialogfragment.BaseSingleSelectListDialog
import com.zendavel.qfile.ui.widget.OneLineTextList
import com.lanmetro.base.uiv2.login.vm.CommonDialogVm

/**
 * Picks the host of the share link being created: every available address, the SmartShare link
 * when the NAS offers it, or one of its domains or local addresses.
 */
class SelectLinkTypeDialog : BaseSingleSelectListDialog() {

    private val createLinkVm: CreateShareLinkViewModel
        get() = (requireParentFragment() as CreateShareLinkFullScreenDialogFragment.CreateShareLinkFrag).createLinkVm

    override fun initData(vm: CommonDialogVm) {
        vm.title.value = getString(R.string.domain_ip)
        vm.negativeBtnText.value = getString(R.string.cancel)
        // The leading null row is the all-available-links choice: it shows that label and comes
        // back as null. SmartShare, the domain links and the local addresses follow in that order.
        val hosts = mutableListOf<String?>(null)
        if (createLinkVm.mEnableCloudLink) hosts.add(CreateShareLinkViewModel.SMARTSHARE)
        createLinkVm.mDomains.mapTo(hosts) { it.link }
        hosts.addAll(createLinkVm.mLocalIpList)
        setItemList(hosts) { host -> OneLineTextList.Data(host ?: getString(R.string.str_all_available_link), host) }
    }

    override fun onItemSelected(idx: Int, attached: Any?, hintChecked: Boolean) {
        val host = attached as? String
        with(createLinkVm) {
            // A null host, the first row, selects every address and clears the single host. Any
            // other string, SmartShare included, becomes the selected host and its own label.
            if (host == null) {
                mHostMode.value = CreateShareLinkViewModel.MODE_HOST_ALL_AVAILABLE
                domainName.value = ""
                domainNameString.value = getString(R.string.str_all_available_link)
            } else {
                mHostMode.value = CreateShareLinkViewModel.MODE_HOST_SINGLE_SELECTED
                domainName.value = host
                domainNameString.value = host
            }
        }
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
