/*
 * Shows the servers found by a local-network search and lets the user pick one to log in to or
 * choose another way to add a server. The screen observes two LiveData values from
 * UdpSearchViewModel: the server list fills the recycler and the found-count text, and the scan
 * state sets three binding flags and starts or stops a rotation animator. Tapping a server or a
 * fallback button pops the manage host to its root and then replaces it with a login or
 * account-list fragment. The fragment owns the animator, and every state other than Scanning
 * cancels and clears it.
 */
package com.zendavel.qfile.ui.login.udp

import android.animation.ObjectAnimator
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.showByGlide
import com.zendavel.qfile.databinding.UdpSearchBinding
import com.zendavel.qfile.ui.login.input.LoginInputFragment
import com.zendavel.qfile.ui.login.qid.QidAccountListFragment
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.base.SingleClickListener
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UdpSearchFragment : QBU_BaseFragment(), QBU_RecycleView.OnImageLoadingListener,
    QBU_RecycleView.OnItemClickListener {
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
    }

    override fun doOnBackPress(): Boolean {
        return false
    }

    /**
     * Created lazily through the factory on first access, which happens at the start-search call
     * after the view exists, so requireContext has a context to return.
     */
    private val udpSearchVm: UdpSearchViewModel by viewModels {
        SimpleViewModelFactory {
            UdpSearchViewModel(requireContext())
        }
    }

    /**
     * Non-null only while the scanning rotation is running; clearing it lets showScanning build a
     * fresh animator on the next scan.
     */
    private var mScanningAnimator: ObjectAnimator? = null

    /**
     * Set in doCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: UdpSearchBinding

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UdpSearchBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().apply {
            setHomeAsUp(true)
            setTitle(getString(R.string.device_in_local_network))
        }
        val serverListView = binding.serverListView

        // The recycler is configured and its listeners are attached before the observers below can
        // push a list into it.
        serverListView.setHasStableId(true)
        serverListView.avoidRedundantImageLoad()
        serverListView.prepare()
        serverListView.setOnImageLoadingListener(this)
        serverListView.setOnItemClickListener(this)
        udpSearchVm.startSearchFirstTime()
        udpSearchVm.serverList.observe(viewLifecycleOwner) {
            // With three servers this formats devices_found with 3; showScanning blanks the text
            // again when a new scan begins.
            binding.scannedResult = (getString(R.string.devices_found, it.size))
            binding.serverListView.setServerList(it)
        }
        udpSearchVm.udpScanState.observe(viewLifecycleOwner) {
            // Each branch sets showSearchResult, isSearchFinished and noServerFound together, so
            // the layout never mixes flags from two states.
            when (it) {
                UdpSearchViewModel.UdpVmState.Scanning -> showScanning()

                UdpSearchViewModel.UdpVmState.ScannedNoContent -> showNoContent()

                UdpSearchViewModel.UdpVmState.HasContent -> showServerList()

                UdpSearchViewModel.UdpVmState.Scanned -> showScanned()
            }
        }
        (binding.ivTitleProgress.drawable as? Animatable)?.start()
        // Both rescan buttons call startSearch, which drives the state back through the observer
        // above.
        binding.includeUdpSearchFail.btnRescanNoServerFound.setOnClickListener(SingleClickListener { udpSearchVm.startSearch() })
        binding.btnRescan.setOnClickListener(SingleClickListener { udpSearchVm.startSearch() })
        binding.includeUdpSearchFail.btnAddServerByQid.setOnClickListener(SingleClickListener {
            // Popping to the root first makes the new fragment replace the whole stack instead of
            // sitting on top of this search screen.
            findManageFragmentHost().apply {
                popToRoot()
                replaceFragmentToHost(QidAccountListFragment())
            }
        })
        binding.includeUdpSearchFail.btnManualAdd.setOnClickListener(
            SingleClickListener {
                findManageFragmentHost().apply {
                    popToRoot()
                    replaceFragmentToHost(
                        LoginInputFragment::class.createInstance().apply {
                            arguments = Bundle().apply {
                                putParcelable(
                                    LoginInputFragment.Args::class.java.name,
                                    LoginInputFragment.Args(null)
                                )
                            }
                        }
                    )
                }
            }
        )
    }

    override fun doOnViewDestroyed() {
        // Cancelling stops the infinite rotation on a view that is gone, and nulling it lets a
        // recreated view start a new animator against its own binding.
        mScanningAnimator?.cancel()
        mScanningAnimator = null
    }

    private fun showServerList() {
        // Results are shown while the search is still running, so isSearchFinished stays false.
        binding.isSearchFinished = false
        binding.showSearchResult = true
        binding.noServerFound = false
        mScanningAnimator?.cancel()
        mScanningAnimator = null
    }

    private fun showScanned() {
        binding.isSearchFinished = true
        binding.showSearchResult = true
        binding.noServerFound = false
        // The title progress is hidden 300 ms after the scan finishes.
        lifecycleScope.launch {
            delay(300L)
            binding.ivTitleProgress.visibility = View.GONE
        }
        mScanningAnimator?.cancel()
        mScanningAnimator = null
    }

    private fun showNoContent() {
        binding.showSearchResult = true
        binding.isSearchFinished = true
        binding.noServerFound = true
        mScanningAnimator?.cancel()
        mScanningAnimator = null
    }

    private fun showScanning() {
        binding.showSearchResult = false
        binding.isSearchFinished = false
        binding.noServerFound = false
        binding.scannedResult = ("")
        // This guard stops a repeated Scanning state from starting a second animator on the same
        // arc.
        if (mScanningAnimator == null) {
            mScanningAnimator = ObjectAnimator.ofFloat(
                binding.includeSearching.ivUdpProgressArc,
                "rotation",
                0f,
                360f
            ).setDuration(2000).apply {
                interpolator = AccelerateDecelerateInterpolator()
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }
    }

    /**
     * Only QCL_Server items load an icon; the !! throws if the recycler passes a null ImageView.
     */
    override fun onImageLoadingRequest(position: Int, ivIcon: ImageView?, attached: Any?) {
        (attached as? QCL_Server)?.let {
            it.showByGlide(this, ivIcon!!)
        }
    }

    /**
     * Items that are not a QCL_Server are ignored; a server opens the login form prefilled with
     * it.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        (attached as? QCL_Server)?.let {
            findManageFragmentHost().apply {
                popToRoot()
                replaceFragmentToHost(
                    LoginInputFragment::class.createInstance().apply {
                        arguments = Bundle().apply {
                            putParcelable(
                                LoginInputFragment.Args::class.java.name,
                                LoginInputFragment.Args(
                                    it
                                )
                            )
                        }
                    }
                )
            }
        }
    }
}
