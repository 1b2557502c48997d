/*
 * Base for pages that list servers. doCreateView inflates the binding and hands it nasListCtrl as
 * its loading control. doOnViewCreated prepares the list view, registers this fragment as its
 * click listener, and observes nasListCtrl.serverList to toggle the empty state and push each new
 * list to the view. Subclasses supply the controller and handle taps in onServerClick. The class
 * itself never calls refresh, so the list fills only once something calls refresh or onRefresh.
 */
package com.zendavel.qfile.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.databinding.ServerListBinding
import com.zendavel.qfile.ui.viewmodels.RefreshControl
import com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerListView
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.datastruct.QCL_Server
import kotlinx.coroutines.launch

/**
 * A page listing NAS servers from [nasListCtrl]; pulling refreshes it and a tap goes to
 * [onServerClick].
 */
abstract class BaseServerListFragment : QBU_BaseFragment(), QBU_RecycleView.OnItemClickListener {

    /** Where the list comes from. */
    interface NasListCtrl : RefreshControl {
        /**
         * Each emitted value replaces the whole list shown, and an empty list switches on the
         * empty view.
         */
        val serverList: LiveData<List<QCL_Server>>

        fun refresh()
    }

    /** A [NasListCtrl] that loads [getServerListContent] on each refresh. */
    abstract class BaseServerListViewModel : ViewModel(), NasListCtrl {
        private val _serverList = MutableLiveData<List<QCL_Server>>()
        override val serverList: LiveData<List<QCL_Server>> = _serverList
        private val _isLoading = MutableLiveData(false)
        override val isLoading: LiveData<Boolean> = _isLoading

        abstract suspend fun getServerListContent(): List<QCL_Server>

        /**
         * isLoading is true while getServerListContent runs, and the finally resets it even when
         * the load throws or is cancelled, leaving the previous list in place. Overlapping
         * refreshes share one flag, so the first one to finish clears it.
         */
        override fun refresh() {
            viewModelScope.launch {
                _isLoading.value = true
                try {
                    _serverList.value = getServerListContent()
                } finally {
                    _isLoading.value = false
                }
            }
        }

        /**
         * Pull-to-refresh from RefreshControl takes the same path as refresh.
         */
        override fun onRefresh() = refresh()
    }

    abstract val nasListCtrl: NasListCtrl

    /**
     * Both lateinit fields are set only in doCreateView and doOnViewCreated; reading them before
     * then throws.
     */
    lateinit var binding: ServerListBinding
    lateinit var serverList: ServerListView

    abstract fun onServerClick(server: QCL_Server)

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ServerListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.loadingCtrl = nasListCtrl
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        serverList = binding.rvServerList
        serverList.prepare()
        serverList.setOnItemClickListener(this)
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added afresh for the next view.
        nasListCtrl.serverList.observe(viewLifecycleOwner) {
            binding.isShowEmpty = it.isEmpty()
            serverList.setServerList(it)
        }
    }

    /**
     * attached is the tapped item's payload; anything that is not a QCL_Server is ignored.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        (attached as? QCL_Server)?.let { onServerClick(it) }
    }
}
