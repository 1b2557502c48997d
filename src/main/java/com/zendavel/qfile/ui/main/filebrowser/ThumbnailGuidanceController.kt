/*
 * Runs the UI flow for switching a server's thumbnails on and off. A switch click either writes
 * the preference directly or opens a guidance dialog. That dialog's result leads to enabling FS
 * thumbnails or installing mmc, sometimes through a volume selection dialog. The host must forward
 * dialog results to onDialogResult and onVolumeResult, which report whether they consumed them.
 * One shared guiding session is set when a dialog or loading step starts and cleared when the flow
 * ends, and it blocks new turn-on attempts meanwhile. Separately, bindNotices turns model notices
 * into snackbars while the view is resumed and visible.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import com.google.android.material.snackbar.Snackbar
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.BaseTextNotificationBinding
import com.zendavel.qfile.model.filebrowser.MmcInstallAction
import com.zendavel.qfile.model.filebrowser.MmcInstallRunner
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel.ThumbnailDisplayInfo
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel.ThumbnailNotice
import com.zendavel.qfile.model.filebrowser.ThumbnailGuidanceDecider
import com.zendavel.qfile.model.filebrowser.ThumbnailGuidanceDecision
import com.zendavel.qfile.model.filebrowser.ThumbnailNoticeType
import com.zendavel.qfile.model.system.QpkgVolume
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.QpkgVolumeSelectDialog
import com.zendavel.qfile.ui.util.allowInfiniteLines
import com.lanmetro.debugtools.DebugLog
import java.lang.ref.WeakReference
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 縮圖開關 UI 流程（連線開關 [onSwitchClick] + mmc 安裝等待橫幅）。
 */
internal class ThumbnailGuidanceController(
    private val fragment: Fragment,
    private val snackRoot: () -> View?,
    private val snackAnchor: () -> View? = { null }
) {
    companion object {
        private const val TAG = "ThumbnailGuidance"
        private const val KEY_GUIDE_RESULT = "thumbnail_guide_result"
        private const val KEY_VOLUME_RESULT_PREFIX = "thumbnail_mmc_volume_result:"
        private const val SNACK_DURATION_MS = 3000

        /**
         * Lives in the companion, so one session is shared by every controller instance: a flow
         * running in one fragment makes onSwitchClick ignore turn-on clicks in all of them.
         */
        private var guiding: Guiding? = null
    }

    // 開啟流程進行中的 session；owner 為啟動時的 viewLifecycleOwner。
    private class Guiding(val owner: WeakReference<LifecycleOwner>)

    // 縮圖顯示 store
    private val model: ThumbnailDisplayStateModel
        get() = ThumbnailDisplay.info

    // 連線開關切換。開 → 決策 → 直推 ON 或 dialog 引導；關 → model。guard = [isGuiding]。
    fun onSwitchClick(info: ThumbnailDisplayInfo) {
        // isShow true means this click turns thumbnails off, which is deliberately not gated by
        // isGuiding.
        if (info.isShow) {
            model.setPreference(info.serverId, false)
            // 關閉時一併清除 mmc 安裝等待狀態。
            model.setMmcInstalling(info.serverId, false)
            return
        }
        if (isGuiding()) return
        val decision = info.turnOnDecision()
        DebugLog.log("$TAG turn on, decision=$decision")
        if (decision == ThumbnailGuidanceDecision.TurnOn) {
            model.setPreference(info.serverId, true)
            return
        }
        // With no dialog variant or no context, the click is dropped before any session starts, so
        // the switch is not left blocked.
        val variant = ThumbnailGuidanceDialogPresenter.variantOf(decision) ?: return
        val context = fragment.context ?: return
        // Starting the session before showing the dialog makes repeated clicks while it is open
        // no-ops; onDialogResult ends or continues it.
        startGuiding()
        val args = ThumbnailGuidanceDialogPresenter.buildArgs(
            context,
            variant,
            KEY_GUIDE_RESULT,
            info.serverId
        )
        MaterialMessageDialog::class.createInstance().apply {
            arguments = Bundle().apply { putParcelable(MaterialMessageDialog.Args::class.java.name, args) }
        }.show(fragment.childFragmentManager, null)
    }

    // 引導 dialog 結果。false = 非本 requestKey。
    fun onDialogResult(result: MaterialMessageDialog.Result): Boolean {
        if (result.requestKey != KEY_GUIDE_RESULT) return false
        val variant = ThumbnailGuidanceDialogPresenter.variantFromPayload(result.payLoad)
        val serverId = ThumbnailGuidanceDialogPresenter.serverIdFromPayload(result.payLoad)
        // An unreadable payload still ends the session, otherwise further turn-on clicks would be
        // ignored until the view is destroyed.
        if (variant == null || serverId == null) {
            finishGuiding()
            return true
        }
        when (ThumbnailGuidanceDialogPresenter.resolveAction(variant, result.clickedBtn)) {
            ThumbnailGuidanceAction.EnableFs -> enableFs(serverId)
            ThumbnailGuidanceAction.InstallMmc -> installMmc(serverId)
            ThumbnailGuidanceAction.Dismiss -> finishGuiding()
        }
        return true
    }

    // volume 選擇結果。false = 非本 requestKey。
    fun onVolumeResult(result: QpkgVolumeSelectDialog.Result): Boolean {
        if (!result.requestKey.startsWith(KEY_VOLUME_RESULT_PREFIX)) return false
        // The server id travels in the request key, e.g. "thumbnail_mmc_volume_result:abc" gives
        // "abc", so no per-dialog state is kept here.
        val serverId = result.requestKey.removePrefix(KEY_VOLUME_RESULT_PREFIX)
        val volumeId = result.volumeNumber
        // A result without a volume number ends the flow without installing.
        if (volumeId == null) {
            finishGuiding()
            return true
        }
        launchWithLoading { _ -> installAndEnable(serverId, volumeId); true }
        return true
    }

    // 通知僅在 RESUMED、畫面可見且 canShow 時顯示；版面變動時會重新檢查目前的通知。
    fun bindNotices(serverId: String, canShow: () -> Boolean = { true }) {
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        viewLifecycleOwner.lifecycleScope.launch {
            // Each time the view reaches RESUMED the block below registers listeners and collects
            // notices; leaving RESUMED cancels it and the finally block unregisters them.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val hostView = fragment.view ?: return@repeatOnLifecycle
                // Re-runs showNotice with the current notice on every layout pass, so a notice
                // skipped while the view was hidden or off screen gets another chance once it
                // becomes visible.
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    showNotice(model.notice.value, serverId, canShow)
                }
                val attachListener = object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(attachedView: View) {
                        attachedView.viewTreeObserver.addOnGlobalLayoutListener(listener)
                    }
                    override fun onViewDetachedFromWindow(detachedView: View) {
                        detachedView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    }
                }
                // The layout listener is added now only if already attached; otherwise
                // attachListener adds it on attach and removes it on detach.
                if (hostView.isAttachedToWindow) {
                    hostView.viewTreeObserver.addOnGlobalLayoutListener(listener)
                }
                hostView.addOnAttachStateChangeListener(attachListener)
                try {
                    model.notice.collect { showNotice(it, serverId, canShow) }
                } finally {
                    hostView.removeOnAttachStateChangeListener(attachListener)
                    if (hostView.isAttachedToWindow) {
                        hostView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    }
                }
            }
        }
    }

    private fun showNotice(notice: ThumbnailNotice?, serverId: String, canShow: () -> Boolean) {
        // Notices for other servers are left unconsumed.
        if (notice == null || notice.serverId != serverId) return
        // Requires the caller's canShow, the view being shown, and part of it visible on screen.
        if (!canShow() || fragment.view?.let { it.isShown && it.getGlobalVisibleRect(Rect()) } != true) return
        // Both the collector and the layout listener call this with the same notice, so showing
        // depends on consumeNotice returning true for it.
        if (!model.consumeNotice(notice)) return
        when (notice.type) {
            ThumbnailNoticeType.FsTurnedOff -> showSnack(R.string.thumb_sync_fs_turned_off)
        }
    }

    // mmc 安裝中橫幅；dismiss 交由 model 處理。
    fun setUpInstallingBar(bar: BaseTextNotificationBinding, serverId: () -> String) {
        bar.setTitle(fragment.getString(R.string.mmc_installing_bar))
        bar.setIconResId(R.drawable.icon_sys_info)
        bar.setBackgroundColorRes(R.color.top_text_notification_grey)
        bar.setShowDismiss(true)
        // serverId is a lambda so the id is read at click time, not when the bar is set up.
        bar.ivDismiss.setOnClickListener {
            model.dismissInstallingBar(serverId())
        }
    }

    // --- 路線實作 ---

    private fun enableFs(serverId: String) {
        // Reads fresh state first so turnOnWithFsThumbnail can skip enabling when media thumbnails
        // are already on.
        launchWithLoading { _ ->
            val now = model.refreshNow(serverId)
            turnOnWithFsThumbnail(serverId, now)
            true
        }
    }

    private fun installMmc(serverId: String) {
        launchWithLoading { dialog ->
            val now = model.refreshNow(serverId)
            // A failed refresh ends the flow with a snack; mmcInstalled true or null skips
            // installation.
            if (now == null) {
                showSnack(R.string.mmc_install_failed)
            } else if (now.mmcInstalled != false) {
                // 已安裝或狀態未知：直接開啟。
                turnOnWithFsThumbnail(serverId, now)
            } else {
                val context = fragment.context ?: return@launchWithLoading true
                // The preparation result may be null; mmcInstallAction decides the route from it.
                val prep = MmcInstallRunner.prepareInstall(context, serverId)
                when (ThumbnailGuidanceDecider.mmcInstallAction(prep)) {
                    MmcInstallAction.Fail -> showSnack(R.string.mmc_install_failed)
                    MmcInstallAction.AlreadyInstalled -> turnOnWithFsThumbnail(serverId, now)
                    // Both already-installing and install start an install with no volume id.
                    MmcInstallAction.AlreadyInstalling,
                    MmcInstallAction.Install -> installAndEnable(serverId, "")
                    MmcInstallAction.ChooseVolume -> {
                        // 關閉 loading，待 STARTED 再顯示 volume 選擇 dialog；流程由其結果接續。
                        dialog.dismiss()
                        fragment.viewLifecycleOwner.lifecycle.withStarted {
                            showVolumeDialog(serverId, prep?.selectableVolumes.orEmpty())
                        }
                        // Returning false keeps the guiding session open until onVolumeResult;
                        // launchWithLoading will still call dismissLoading on the already
                        // dismissed dialog.
                        return@launchWithLoading false
                    }
                }
            }
            true
        }
    }

    /** 開 FS 縮圖，失敗則提示。 */
    private suspend fun turnOnWithFsThumbnail(serverId: String, now: ThumbnailDisplayInfo?) {
        // Used by every route that turns thumbnails on, so every enable failure shows the same
        // message.
        if (!enableFsThumbnailAndSave(serverId, now)) {
            showSnack(R.string.thumb_enable_failed)
        }
    }

    /** 開 FS 縮圖並存偏好；已開則直接視為成功。 */
    private suspend fun enableFsThumbnailAndSave(
        serverId: String,
        now: ThumbnailDisplayInfo?
    ): Boolean = withContext(NonCancellable) {
        // Runs non-cancellable so that, once begun, enabling FS thumbnails and saving the
        // preference finish together even if the view scope is cancelled.
        val enabled =
            if (now?.showMediaThumb == true) true else model.enableFsThumbnail(serverId)
        // The preference is written only after a successful enable, so the switch never shows on
        // when the server change failed.
        if (enabled) model.setPreference(serverId, true)
        enabled
    }

    // 安裝 mmc 後開啟 FS 縮圖；失敗時以 snack 提示。
    private suspend fun installAndEnable(serverId: String, volumeId: String) {
        // The application context is used because installation and tracking may outlive the
        // fragment; if the fragment is detached nothing runs and no snack is shown.
        val appContext = fragment.context?.applicationContext ?: return
        // null = 成功，否則為失敗訊息字串 id。
        val failure: Int? = withContext(NonCancellable) {
            // The whole outcome, including model updates, is non-cancellable for the same reason
            // as enableFsThumbnailAndSave.
            when (MmcInstallRunner.startInstall(appContext, serverId, volumeId)) {
                MmcInstallRunner.StartResult.Failed -> R.string.mmc_install_failed
                // Passing null forces enableFsThumbnail to run, since there is no fresh state
                // here.
                MmcInstallRunner.StartResult.AlreadyInstalled ->
                    if (enableFsThumbnailAndSave(serverId, null)) null else R.string.thumb_enable_failed
                // While installing, the FS setting is enabled ahead, the installing bar is flagged
                // and the preference saved before tracking starts.
                MmcInstallRunner.StartResult.Installing ->
                    if (!model.enableFsSettingForInstall(serverId)) R.string.thumb_enable_failed
                    else {
                        model.setMmcInstalling(serverId, true)
                        model.setPreference(serverId, true)
                        MmcInstallRunner.track(appContext, serverId)
                        null
                    }
            }
        }
        // Snacks are shown after the non-cancellable section, only for failures.
        if (failure != null) showSnack(failure)
    }

    // --- 對話框 ---

    private fun showVolumeDialog(serverId: String, volumes: List<QpkgVolume>) {
        // The server id is appended to the request key so onVolumeResult can recover it.
        val args = QpkgVolumeSelectDialog.Args(
            requestKey = KEY_VOLUME_RESULT_PREFIX + serverId,
            volumes = volumes,
            stationName = "Multimedia Console"
        )
        QpkgVolumeSelectDialog::class.createInstance().apply {
            arguments = Bundle().apply { putParcelable(QpkgVolumeSelectDialog.Args::class.java.name, args) }
        }.show(fragment.childFragmentManager, null)
    }

    // --- 底層 ---

    /** 顯示 loading 執行 step；step 回 true 或拋例外時結束引導，回 false 則保持引導中。 */
    private fun launchWithLoading(step: suspend (ProgressDialog) -> Boolean) {
        // Without a context the flow cannot continue, so the current session is force-ended.
        val ctx = fragment.context ?: return finishGuiding()
        // Replaces any session already set, e.g. the one onSwitchClick started, so only this
        // step's session counts as current.
        val session = startGuiding()
        val owner = fragment.viewLifecycleOwner
        owner.lifecycleScope.launch {
            val loading = ProgressDialog()
            loading.show(ctx, false)
            // Catching Throwable also covers cancellation when the view is destroyed, so the
            // dialog is dismissed and the session cleared before rethrowing.
            val finished = try {
                step(loading)
            } catch (e: Throwable) {
                dismissLoading(loading)
                finishGuiding(session)
                throw e
            }
            dismissLoading(loading)
            // A false result leaves the session open for a follow-up dialog to finish.
            if (finished) finishGuiding(session)
        }
    }

    private fun dismissLoading(loading: ProgressDialog) {
        // A dismiss failure is only logged, so it cannot skip the finishGuiding that follows.
        runCatching { loading.dismiss() }
            .onFailure { throwable ->
                DebugLog.log("$TAG loading dismiss failed: ${throwable::class.java.simpleName}")
            }
    }

    private fun showSnack(@StringRes res: Int) {
        // No snack is shown when snackRoot returns null; a null anchor means no anchor view.
        snackRoot()?.let { root ->
            val snack = Snackbar.make(root, res, SNACK_DURATION_MS).setAnchorView(snackAnchor())
            snack.allowInfiniteLines().show()
        }
    }

    /**
     * 目前 session 的 owner 仍存在且未 DESTROYED 即視為引導中。
     */
    private fun isGuiding(): Boolean = guiding?.owner?.get()?.lifecycle
        ?.currentState?.isAtLeast(Lifecycle.State.INITIALIZED) == true

    private fun startGuiding(): Guiding {
        // A weak reference plus the DESTROYED check in isGuiding let a session that never finished
        // expire with its view.
        val session = Guiding(WeakReference(fragment.viewLifecycleOwner))
        guiding = session
        return session
    }

    /**
     * 結束引導。[session] 為 null 時強制結束；否則僅在其仍為目前 session 時結束。
     */
    private fun finishGuiding(session: Guiding? = null) {
        // Identity comparison: if flow A's session was replaced by flow B's, A finishing with its
        // own session leaves B's in place.
        if (session == null || guiding === session) guiding = null
    }
}
