/*
 * Shows the "more options" login screen, where the user edits connection settings held in a view
 * model shared with the parent fragment. Switch handlers and display values go through data
 * binding, while clicks open port-entry and connection-method dialogs on the parent fragment
 * manager. Each dialog answers through a fragment result keyed by one of three request keys, and a
 * single resultListener checks the answer and writes it back into the view model. Port answers
 * outside 1..65535 open an error dialog instead.
 */
package com.zendavel.qfile.ui.login.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.LoginInputOtherSettingBinding
import com.zendavel.qfile.ui.base.FullScreenBackgroundOwner
import com.zendavel.qfile.ui.base.dialogfragment.InputPortDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.lanmetro.base.uiv2.common.ext.combineAndCompute
import com.lanmetro.base.uiv2.common.ext.findImplementOrNull
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.ConnectMethod
import com.lanmetro.base.uiv2.login.SelectConnectionMethodDialog
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver

class LoginInputMoreOptionFragment : QBU_BaseFragment() {

    /**
     * Scoped to the parent fragment, so this screen and its parent read and write the same
     * LoginInputVm instance.
     */
    val vm: LoginInputFragment.LoginInputVm by viewModels(
        { requireParentFragment() }
    )

    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder
            .setToolbarTitleRes(R.string.more_options)

    }

    lateinit var binding: LoginInputOtherSettingBinding

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginInputOtherSettingBinding.inflate(inflater, container, false)
        // The binding needs the view lifecycle owner so the layout's LiveData expressions refresh
        // while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        binding.connectionSwitchHandler = vm.useUserPreferSwitchHandler
        binding.autoDetectConnectionSwitchHandler = vm.autoDetectBestConnectionMethodsSwitchHandler

        return binding.root
    }

    /**
     * Every request key registered in doOnViewCreated is routed here. Keys not listed are ignored.
     */
    private val resultListener: (String, Bundle) -> Unit = { requestKey, bundle ->
        when (requestKey) {
            SELECT_CONNECTION_TYPE -> {
                // The non-null assertion assumes the dialog always puts a ConnectMethod under this
                // key. If it is missing, this line throws.
                val p = bundle.getParcelable<ConnectMethod?>("Select Connection methods")!!
                vm.updateUserSelectConnectionMethod(p.connectType, p.address)
            }

            INTERNAL_PORT -> {
                // Parsing fails for non-numeric text and gives null, so "abc" fails the check the
                // same as "0" or "70000". A value such as "8080" passes, and the original string
                // is stored, not the parsed Int.
                val portValue = bundle.getString("input port")?.toIntOrNull()
                val portRange = 1..65535
                if (portValue != null && portValue in portRange)
                    vm.userInputInternalPort.value = bundle.getString("input port")
                else showPortErrorDialog()
            }

            EXTERNAL_PORT -> {
                val portValue = bundle.getString("input port")?.toIntOrNull()
                val portRange = 1..65535
                if (portValue != null && portValue in portRange)
                    vm.userInputExternalPort.value = bundle.getString("input port")
                else showPortErrorDialog()
            }
        }
    }

    companion object {
        const val SELECT_CONNECTION_TYPE = "Select prefer connection"
        const val INTERNAL_PORT = "Input Internal Port"
        const val EXTERNAL_PORT = "Input External Port"
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        // Walks the fragment hierarchy for a FullScreenBackgroundOwner and gives its background
        // the standard color. When no owner is found, nothing changes.
        val owner = findImplementOrNull<FullScreenBackgroundOwner>(this)
        owner?.backgroundView?.setBackgroundResource(R.color.qbu_backgroundColor)

        // The connection picker is shown only while auto-detect is on and the first-priority
        // region is not shown. For example, true and false give true, and any other pair gives
        // false.
        combineAndCompute(vm.autoDetectBestConnectionMethods, vm.showFirstPriorityRegion) {
            isAutoDetect, isFirstSelectRegion ->
            binding.showSelectConnection = isAutoDetect && !isFirstSelectRegion
        }

        // The pair holds a connect type and a display string. Type 0, or an empty string, shows
        // the "auto" label. Types 4 and 5 with a non-empty string show the cloudlink label. Any
        // other type shows the string itself.
        vm.userPreferConnectMethodDisplay.observe(viewLifecycleOwner) { connectTypeDisplay ->
            var res = connectTypeDisplay.second
            when (connectTypeDisplay.first) {
                0 -> {
                    res = getString(R.string.str_auto)
                }
                else -> {
                    // A null display string with a nonzero type throws here.
                    when (res!!.length) {
                        0 -> {
                            res = getString(R.string.str_auto)
                        }
                        else -> {
                            if(connectTypeDisplay.first==4 || connectTypeDisplay.first==5)
                                res = getString(R.string.str_connect_via_cloudlink)
                        }
                    }
                }
            }
            binding.currentConnectionMethod = getString(R.string.default_name, res)
        }

        binding.tvLanPort.setOnClickListener {
            // While the stored port is null, the click does nothing. Otherwise the dialog opens
            // pre-filled with the current value.
            vm.userInputInternalPort.value?.let { port ->
                val title = getString(R.string.lan_port)
                val domain = getString(R.string.internal_port_description_refined)
                InputPortDialog.newInstance(
                    INTERNAL_PORT, title, domain,
                    port.toInt()
                )
                    .showNow(parentFragmentManager, null)
            }
        }

        // The listener is tied to this fragment's lifecycle, so the dialog's answer is delivered
        // only once this fragment is at least started.
        setFragmentResultListener(INTERNAL_PORT, resultListener)

        binding.tvWanPort.setOnClickListener {
            vm.userInputExternalPort.value?.let { port ->
                val title = getString(R.string.internet_port)
                val domain = getString(R.string.external_port_description_refined)
                InputPortDialog.newInstance(
                    EXTERNAL_PORT, title, domain,
                    port.toInt()
                )
                    .showNow(parentFragmentManager, null)
            }
        }
        setFragmentResultListener(EXTERNAL_PORT, resultListener)

        // The current choice is rebuilt from the view model, with 0 and "" used when a value is
        // missing. If no list entry equals it, indexOf gives -1 and that index is passed to the
        // dialog.
        val listener = { _: View ->
            val list = vm.getAvailableConnectionMethod()
            val index = list.indexOf(
                ConnectMethod(
                    vm.userPreferConnectType.value ?: 0,
                    vm.userPreferConnectMethod.value ?: "",
                )
            )

            SelectConnectionMethodDialog.newInstance(SELECT_CONNECTION_TYPE, index, list)
                .showNow(parentFragmentManager, null)
        }

        // All three rows share one listener. The SingleClickListener wrapper is what every row
        // uses to open the picker.
        binding.includeConnectionSwitch.tvTitle.setOnClickListener(SingleClickListener(listener))
        binding.includeConnectionSwitch.tvConnectionType.setOnClickListener(SingleClickListener(listener))
        binding.includeConnectionSwitch.tvSubtitle.setOnClickListener(SingleClickListener(listener))
        // When the view model raises this event, the picker opens with index 0 rather than the
        // current choice. EventObserver receives each event once.
        vm.selectConnectionMethodClickEvent.event.observe(viewLifecycleOwner, EventObserver {
            val list = vm.getAvailableConnectionMethod()
            SelectConnectionMethodDialog.newInstance(SELECT_CONNECTION_TYPE, 0, list)
                .showNow(parentFragmentManager, null)
        })

        setFragmentResultListener(SELECT_CONNECTION_TYPE, resultListener)

    }

    /**
     * The error dialog uses request key "PortError", which no listener in this fragment registers.
     */
    private fun showPortErrorDialog() {
        val title = getString(R.string.error)
        val message = getString(R.string.port_number_hint)
        MessageDialog.newInstance(
            requestKey = "PortError",
            message = message,
            titleString = title,
            isCancelable = true
        )
            .showNow(parentFragmentManager, null)
    }

    override fun doOnViewDestroyed() {

    }

    override fun doOnBackPress(): Boolean {
        return false
    }
}
