/*
 * Builds the Qfile AI chat screen on top of the base chat fragment. In onViewCreated it creates a
 * command executor and assembles a config from theme colours, suggestion cards, help groups and a
 * breadcrumb of the folder passed in. It hands that config to the base class and then wires the
 * back, navigation and trailing-button callbacks. Routes emitted by the chat are mapped in
 * handleNavigation to a dialog, a tab switch, an activity or a share chooser. An action that needs
 * all-files access waits in the executor; the permission dialog's result and the next onResume
 * either run it or cancel it.
 */
package com.zendavel.qfile.ui.aichat

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.ui.action.download_stand_alone.ManageAllStorageNotificationDialog
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.main.MainActivity
import com.zendavel.qfile.ui.main.menu.freeup.FreeUpSpaceActivity
import com.zendavel.qfile.ui.main.search.AdvanceSearchActivity
import com.zendavel.qfile.ui.sleepmode.SleepModeActivity
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatColorConfig
import com.lanmetro.base.uiv2.aichat.core.QBU_AiChatConfig
import com.lanmetro.base.uiv2.aichat.core.QBU_SuggestionCard
import com.lanmetro.base.uiv2.aichat.core.QBU_SuggestionGroup
import com.lanmetro.base.uiv2.aichat.core.QBU_SuggestionItem
import com.lanmetro.base.uiv2.aichat.ui.QBU_AiChatFragment
import com.lanmetro.base.uiv2.aichat.ui.QBU_BaseAiChatViewModel
import com.lanmetro.base.wrapper2.aichat.ui.QBW_AiChatViewModel
import com.lanmetro.debugtools.DebugLog

class QfileAiChatFragment : QBU_AiChatFragment() {

    /**
     * Null when the fragment has no arguments or no folder entry; newInstance is what stores it.
     */
    private val folderItem: FileItem? by lazy {
        arguments?.let {
            BundleCompat.getParcelable(it, ARG_FOLDER_ITEM, FileItem::class.java)
        }
    }

    /**
     * Kept so the permission-result listener and onResume can reach the executor's pending action;
     * it stays null until onViewCreated runs.
     */
    private var executor: QfileCommandExecutor? = null

    /**
     * Scoped to this fragment, so the model lives as long as the fragment does. Later casts to
     * QBW_AiChatViewModel depend on this being the created type.
     */
    override fun provideViewModel(): QBU_BaseAiChatViewModel {
        return ViewModelProvider(this).get(QBW_AiChatViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The folder is passed as a lambda, so the executor reads folderItem at the moment it asks
        // for it rather than receiving a fixed copy.
        val newExecutor = QfileCommandExecutor(requireContext().applicationContext, { folderItem }, requireActivity())
        executor = newExecutor
        val ctx = requireContext()

        // In each suggestion card the same string resource is passed in both the second and the
        // fourth position.
        val config = QBU_AiChatConfig(
            commandExecutor = newExecutor,
            theme = QBU_AiChatColorConfig.create(ctx).copy(titleBarColor = resources.getColor(R.color.qfile_main, requireActivity().theme)),
            title = getString(R.string.ai_chat_title),
            welcomeTitle = getString(R.string.ai_chat_welcome_title),
            suggestionCards = listOf(
                QBU_SuggestionCard(
                    R.drawable.icon_suggestion_upload,
                    getString(R.string.ai_chat_suggestion_upload),
                    getString(R.string.ai_chat_action_upload),
                    getString(R.string.ai_chat_suggestion_upload)
                ),
                QBU_SuggestionCard(
                    R.drawable.icon_suggestion_search,
                    getString(R.string.ai_chat_suggestion_search_recent),
                    getString(R.string.ai_chat_action_search),
                    getString(R.string.ai_chat_suggestion_search_recent)
                ),
                QBU_SuggestionCard(
                    R.drawable.icon_suggestion_status,
                    getString(R.string.ai_chat_shortcut_check_auto_upload),
                    getString(R.string.ai_chat_action_query),
                    getString(R.string.ai_chat_shortcut_check_auto_upload)
                ),
                QBU_SuggestionCard(
                    R.drawable.icon_suggestion_sleep,
                    getString(R.string.ai_chat_shortcut_sleep_transfer),
                    getString(R.string.ai_chat_action_enable),
                    getString(R.string.ai_chat_shortcut_sleep_transfer)
                ),
                QBU_SuggestionCard(
                    R.drawable.icon_suggestion_freeup_space,
                    getString(R.string.free_up_space),
                    getString(R.string.ai_chat_action_free_up),
                    getString(R.string.free_up_space)
                )
            ),
            contextPaths = folderItem?.let { item ->
                val paths = item.parentPath?.toMutableList() ?: mutableListOf()
                // The folder's own path is appended after its parent segments. Segments with an
                // empty display are dropped, and virtual ones are renamed through ApiConst. For
                // example, parents ["", "Public"] plus "Photos" give ["Public", "Photos"]. A
                // missing parentPath yields just the folder itself, and a null folderItem leaves
                // contextPaths null.
                paths.add(item.path)
                paths.filter { it.display.isNotEmpty() }.map { path ->
                    if (path.isVirtual) {
                        ApiConst.getFixDisplayName(requireContext(), path.display)
                    } else {
                        path.display
                    }
                }
            },
            cancelledMessage = getString(R.string.qbu_aichat_operation_cancelled),
            disclaimerText = getString(R.string.ai_chat_disclaimer),
            helpContentText = getString(R.string.ai_chat_help_intro),
            helpSheetDescription = getString(R.string.ai_chat_help_sheet_description),
            suggestionGroups = buildSuggestionGroups()
        )
        // The config is supplied before the base class's own onViewCreated runs, so it is already
        // set when that setup happens.
        setConfig(config)
        super.onViewCreated(view, savedInstanceState)

        setOnBackPressed {
            parentFragmentManager.popBackStack()
        }

        setOnNavigationAction { route, params ->
            handleNavigation(route, params)
        }

        // The trailing button uses the same title-bar colour as the theme above.
        setTrailingButton(R.drawable.qbu_ic_ai_assistant_off, config.theme.titleBarColor)
        setOnTrailingAction {
            showTurnOffConfirmDialog()
        }

        // The request key and the bundle key are the same string. The result comes from a dialog
        // shown on childFragmentManager, such as the one opened by the STORAGE_PERMISSION route.
        // Tying the listener to viewLifecycleOwner stops it once the view is destroyed.
        childFragmentManager.setFragmentResultListener("get all access", viewLifecycleOwner) { _, bundle ->
            val result = bundle.getBoolean("get all access")
            // The all-files settings action exists only from Android R, so on older devices even a
            // true result takes the cancel branch.
            if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                // The user leaves for system settings, and on return onResume decides whether the
                // pending action runs.
                startActivity(intent)
            } else {
                // Access not requested; drop the pending action and its state in the ViewModel
                executor?.let { exec ->
                    exec.clearPendingAction()
                    (viewModel as? QBW_AiChatViewModel)?.cancelPendingState()
                }
            }
        }
    }

    /**
     * Runs or cancels a pending action on return, depending on whether
     * the manage-all-files permission has been granted.
     */
    override fun onResume() {
        super.onResume()
        val exec = executor ?: return
        // Ordinary resumes with nothing pending stop here.
        val pending = exec.pendingAction ?: return
        // The action is cleared before it is dispatched, so a second resume cannot run it again.
        // If the cast below fails, the action is dropped without being run or cancelled.
        exec.clearPendingAction()

        val tmpViewModel = viewModel as? QBW_AiChatViewModel ?: return
        if (LocalStorageHelper.hasManageAllFilePermission()) {
            tmpViewModel.executePendingAction(pending)
        } else {
            tmpViewModel.cancelPendingState()
        }
    }

    companion object {
        private const val ARG_FOLDER_ITEM = "folder_item"
        private const val TAG = "QfileAiChatFragment"

        /**
         * This is the only place the folder argument is written, so fragments created any other
         * way have a null folderItem.
         */
        fun newInstance(folderItem: FileItem): QfileAiChatFragment {
            return QfileAiChatFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_FOLDER_ITEM, folderItem)
                }
            }
        }
    }

    private fun showTurnOffConfirmDialog() {
        showAiActionConfirmDialog(
            title = getString(R.string.ai_chat_turn_off),
            message = getString(R.string.ai_chat_turn_off_confirm_msg),
            buttonText = getString(R.string.ai_chat_turn_off_button),
            onConfirm = {
                performTurnOffAiAssistant()
            }
        )
    }

    /**
     * Turn off AI Chat feature and leave the chat screen.
     */
    private fun performTurnOffAiAssistant() {
        // The flag is written through a new Settings instance.
        val settings = Settings()
        settings.showAiAssistant = false

        // Refresh FAB visibility on MainActivity
        (activity as? MainActivity)?.refreshAiChatFabVisibility()

        // Captured before popping, so the toast below does not depend on this fragment still being
        // attached.
        val appCtx = requireContext().applicationContext

        // Leave the chat screen
        parentFragmentManager.popBackStack()

        // Toast after popping back, using the application context
        Toast.makeText(appCtx, R.string.ai_chat_turned_off_toast, Toast.LENGTH_LONG).show()
    }

    /**
     * Override base-class image loading with Glide for Qfile.
     */
    override fun onCreateMediaImageLoader(): ((ImageView, String) -> Unit)? {
        // Glide is keyed to the image view's own context, and each image is scaled with centerCrop
        // to fill the view.
        return { imageView, uriString ->
            Glide.with(imageView.context)
                .load(uriString)
                .centerCrop()
                .into(imageView)
        }
    }

    /**
     * One string resource serves as both the visible text and the second text argument.
     */
    private fun buildSuggestionGroupsItem(iconResId: Int, stringResId: Int): QBU_SuggestionItem =
        QBU_SuggestionItem(iconResId, getString(stringResId), getString(stringResId))

    /**
     * Three groups: upload and search; auto-upload and transfer controls; freeing space and
     * clearing cache.
     */
    private fun buildSuggestionGroups(): List<QBU_SuggestionGroup> = listOf(
        QBU_SuggestionGroup(
            listOf(
                buildSuggestionGroupsItem(R.drawable.ic_help_upload, R.string.ai_chat_suggestion_upload),
                buildSuggestionGroupsItem(R.drawable.ic_help_search, R.string.ai_chat_suggestion_search_recent)
            )
        ),
        QBU_SuggestionGroup(
            listOf(
                buildSuggestionGroupsItem(R.drawable.ic_help_progress, R.string.ai_chat_shortcut_check_auto_upload),
                buildSuggestionGroupsItem(R.drawable.ic_help_pause, R.string.ai_chat_shortcut_pause_auto_upload),
                buildSuggestionGroupsItem(R.drawable.ic_help_resume, R.string.ai_chat_shortcut_resume_auto_upload),
                buildSuggestionGroupsItem(R.drawable.ic_help_search, R.string.ai_chat_shortcut_find_copies),
                buildSuggestionGroupsItem(R.drawable.ic_help_sleep, R.string.ai_chat_shortcut_sleep_transfer)
            )
        ),
        QBU_SuggestionGroup(
            listOf(
                buildSuggestionGroupsItem(R.drawable.ic_help_clear, R.string.free_up_space),
                buildSuggestionGroupsItem(R.drawable.ic_help_clear, R.string.ai_chat_shortcut_clear_cache)
            )
        )
    )

    /**
     * Handle navigation requests from the AI chat.
     */
    private fun handleNavigation(route: String, params: Map<String, Any>?) {
        // Route names must match exactly; an unknown route falls through the when and does
        // nothing.
        DebugLog.log("$TAG: handleNavigation action=$route")

        when (route) {
            "STORAGE_PERMISSION" -> {
                val dialog = ManageAllStorageNotificationDialog()
                dialog.show(childFragmentManager, "manage_all_storage")
            }
            "AUTO_UPLOAD_SETTINGS" -> {
                // Navigate to the file transfer tab in MainActivity
                val mainActivity = requireActivity() as? MainActivity
                // Outside MainActivity this route does nothing and the chat stays open.
                if (mainActivity == null) return
                // Pop AI chat fragment first, then switch tab on the next frame
                parentFragmentManager.popBackStack()
                // The tab switch is posted to the decor view rather than run inline right after
                // the pop request.
                mainActivity.window.decorView.post {
                    mainActivity.selectBottomNavTab(R.id.main_nav_file_transfer)
                }
            }
            "RECENT_FILES" -> {
                // The unchecked cast checks only for an ArrayList and not the type of its
                // elements. If either recent_files or search_root is missing, the method returns
                // without popping the chat.
                @Suppress("UNCHECKED_CAST")
                val recentFiles = params?.get("recent_files")
                    as? ArrayList<FileItem> ?: return
                val searchRoot = params?.get("search_root") as? FileItem ?: return
                parentFragmentManager.popBackStack()
                val ctx = requireActivity()
                val intent = Intent(requireActivity(), AdvanceSearchActivity::class.java).apply {
                    // The cast picks the Parcelable overload of putExtra.
                    putExtra("AdvanceSearchRoot folder", searchRoot as Parcelable)
                    putParcelableArrayListExtra("ai_recent_files", recentFiles)
                }
                ctx.startActivity(intent)
            }
            "SEARCH_RESULTS" -> {
                val searchRoot = params?.get("search_root") as? FileItem ?: return
                // Only search_root is required. The filter defaults to an empty string and the
                // Qsirch flag defaults to false.
                val filterString = params?.get("filter_string") as? String ?: ""
                val isQsirch = params?.get("is_qsirch") as? Boolean ?: false
                parentFragmentManager.popBackStack()
                val ctx = requireActivity()
                val intent = Intent(requireActivity(), AdvanceSearchActivity::class.java).apply {
                    putExtra("AdvanceSearchRoot folder", searchRoot as Parcelable)
                    putExtra("ai_filter_string", filterString)
                    putExtra("ai_is_qsirch", isQsirch)
                }
                ctx.startActivity(intent)
            }
            "BACKGROUND_TASKS" -> {
                // Accepting any Number covers Int, Long or Double params; for example 1.0 becomes
                // tab 1, and a missing value becomes 0.
                val tabIndex = (params?.get("tab_index") as? Number)?.toInt() ?: 0
                parentFragmentManager.popBackStack()
                val ctx = requireActivity()
                ctx.startActivity(BackgroundTasksActivity.createIntent(ctx, tabIndex, 0))
            }
            "SLEEP_MODE" -> {
                parentFragmentManager.popBackStack()
                // popBackStack only enqueues the transaction, so the fragment is still attached
                // when startActivity is called here.
                startActivity(Intent(requireActivity(), SleepModeActivity::class.java))
            }
            "FREE_UP_SPACE" -> {
                parentFragmentManager.popBackStack()
                startActivity(Intent(requireActivity(), FreeUpSpaceActivity::class.java))
            }
            "SHARE_INTENT" -> {
                // Unlike the other routes this one keeps the chat open. It needs share_content,
                // while share_files defaults to an empty list.
                val shareContent = params?.get("share_content") as? String ?: return
                @Suppress("UNCHECKED_CAST")
                val shareFiles = params?.get("share_files") as? List<FileItem>
                    ?: emptyList()
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_TEXT, shareContent)
                    // A subject is added only for exactly one file: the template formatted with
                    // the app name, followed by that file's name.
                    if (shareFiles.size == 1) {
                        val fromQfileStr = getString(R.string.share_Content_template)
                        val intentSubject = String.format(fromQfileStr, getString(R.string.app_name))
                        putExtra(Intent.EXTRA_SUBJECT, intentSubject + shareFiles[0].name)
                    }
                    type = "text/plain"
                }
                // Wrapping the intent in a chooser lets the user pick the receiving app.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_link)))
            }
        }
    }

}
