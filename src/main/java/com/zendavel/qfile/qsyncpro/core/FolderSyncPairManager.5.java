package com.zendavel.qfile.qsyncpro.core;

import android.content.Context;
import android.content.DialogInterface;
import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.common_type.PairFolderInfo;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferStatusManager;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogDef;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.common.library.sdcard.QCL_File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FolderSyncPairManager implements QBU_DialogCallback {
	private Context mContext = null;
	private Map<String, UICallback> mUICallbackMap = new HashMap<>();

	public void pausePairFolderByErrorPauseAndNasPairFolderLost(String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync, String remoteDirList) {
		// Nothing happens when no pair matches the server and remote path.
		PairFolderInfo pairFolderInfo = getPairFolderInfo(serverUniqueId, remoteDirList);

		if (pairFolderInfo != null) {
			pairFolderInfo.setErrorPaused(true);
			pairFolderInfo.setNasPairFolderLost(true);
			// The error flags are set before pausing, so the pair already carries them when the
			// pause is recorded.
			pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_NAS_PAIR_FOLDER_LOST, serverUniqueId, onSetFolderSync, true, remoteDirList);

			for(UICallback ui: mUICallbackMap.values()) {
				if (ui != null) {
					ui.onUpdateUI(serverUniqueId, pairFolderInfo);
				}
			}
		}
	}

	public void pausePairFolderByLoggedOut(String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		final String cur_sid = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

		// Only the server that is currently valid is handled. A null current id also returns
		// without changes.
		if (cur_sid == null || (!cur_sid.equals(serverUniqueId))) {
			return;
		}

		final GlobalPairFolderInfo gPFI = getGlobalPairFolderInfo(serverUniqueId);

		synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
			for (PairFolderInfo pairFolderInfo : gPFI.mRemotePathToPairFolderInfoMap.values()) {
				if (pairFolderInfo != null) {
					pairFolderInfo.setLoggedOutPaused(true);
				}
			}

			writePariFolderSettingToDB(serverUniqueId);
		}

		// The UI refresh waits until the pause has finished. The UI receives a copy of the
		// local-path pairs, not the live map.
		pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOGGED_OUT, serverUniqueId, new SyncFileManager.OnSetFolderSync() {
			@Override
			public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
				for(UICallback ui: mUICallbackMap.values()) {
					if (ui != null) {
						ui.onUpdateUI(serverUniqueId, new ArrayList<>(gPFI.mLocalPathToPairFolderInfoMap.values()));
					}
				}
			}
		});
	}

	public void resumePairFolderByLoggedOut(String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		final String cur_sid = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();

		if (cur_sid == null || (!cur_sid.equals(serverUniqueId))) {
			return;
		}

		final GlobalPairFolderInfo gPFI = getGlobalPairFolderInfo(serverUniqueId);

		boolean hasResumed = false;

		Map<String, PairFolderInfo> remoteInfoMap;
		synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
			// The loop walks a snapshot taken under the lock, so resumePairFolder runs without
			// holding GlobalPairFolderInfo.mPairFolderObjLock.
			remoteInfoMap = new HashMap<>(gPFI.mRemotePathToPairFolderInfoMap);
		}
		for (PairFolderInfo pairFolderInfo : remoteInfoMap.values()) {

			if (pairFolderInfo != null) {
				// Only pairs that are flagged as logged-out-paused and are still disabled get
				// resumed. Pairs that are already enabled are left as they are.
				if(pairFolderInfo.isLoggedOutPaused() && (!pairFolderInfo.isEnabled())) {
					hasResumed = true;
					resumePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_LOGGED_OUT, gPFI.serverUniqueId, false, onSetFolderSync, true, pairFolderInfo.remotePath);
				}
				// The logged-out flag is cleared on every pair, including pairs that were not
				// resumed.
				pairFolderInfo.setLoggedOutPaused(false);
			}
		}

		writePariFolderSettingToDB(serverUniqueId);

		if(hasResumed) {
			for (UICallback ui : mUICallbackMap.values()) {
				if (ui != null) {
					ui.onUpdateUI(serverUniqueId, new ArrayList<>(gPFI.mLocalPathToPairFolderInfoMap.values()));
				}
			}
		}
	};

	/**
	 * Pauses every remote pair known for this server, with manual resume allowed.
	 */
	public final void pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pairFolderPauseBy, String serverUniqueId, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		ArrayList<String> alRemoteList = getPairFolderRemoteList(serverUniqueId);

		pausePairFolder(pairFolderPauseBy, serverUniqueId, onSetFolderSync, true, alRemoteList.toArray(new String[]{}));
	}

	public final void pausePairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY pairFolderPauseBy, String serverUniqueId, final SyncFileManager.OnSetFolderSync onSetFolderSync, boolean canResumeManually, final String... remoteDirList) {
		final GlobalPairFolderInfo gPFI = getGlobalPairFolderInfo(serverUniqueId);
		// Copied into an ArrayList because the list returned by Arrays.asList cannot grow, and the
		// loop below appends to it.
		List<String> lstRemoteDirList = new ArrayList<>(Arrays.asList(remoteDirList));
		try {
			// Indexed loop: entries may be appended to the list while it is walked
			for (int i = 0; i < lstRemoteDirList.size(); i++) {
				String remoteDir = lstRemoteDirList.get(i);
				// Pausing the Qsync base folder also pauses the pairs whose remote path starts with "qtf"
				if (remoteDir.equals("/home/.Qsync/")) {
					synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
						for (String pairRemotePath : gPFI.mRemotePathToPairFolderInfoMap.keySet()) {
							if (pairRemotePath.startsWith("qtf")) {
								lstRemoteDirList.add(pairRemotePath);
							}
						}
					}
				}

				PairFolderInfo pairFolderInfo;
				synchronized (GlobalPairFolderInfo.mPairFolderObjLock) {
					pairFolderInfo = gPFI.mRemotePathToPairFolderInfoMap.get(remoteDir);
				}

				if (pairFolderInfo != null) {
					// When canResumeManually is false, the enabled state is left unchanged, but
					// the pair is still recorded as paused.
					if (canResumeManually) {
						pairFolderInfo.setEnabled(false, pairFolderPauseBy);
					}
					AddPairFolderPaused(serverUniqueId, remoteDir, pairFolderInfo);
				}

				TransferStatusManager todelete = TransferStatusManager.getInstance(null);
				todelete.startQueryTransferStatusList(mContext, serverUniqueId, remoteDir);

			}

			// Settings are written once, after every pair is handled. If an exception stops the
			// loop, this write is skipped, but PauseFolderSync below still runs with the list
			// built so far.
			writePariFolderSettingToDB(serverUniqueId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs outside the try block, so the pause request is always sent, including any
		// "qtf" paths added above. The caller's callback is optional.
		SyncFileManager.getInstance(mContext).PauseFolderSync(new SyncFileManager.OnSetFolderSync() {
			@Override
			public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
				if (onSetFolderSync != null) {
					onSetFolderSync.onStopFinish(serverUniqueId, isCancel, isDeleteRemoteFolder);
				}
			}

		}, pairFolderPauseBy, lstRemoteDirList);
	}

	public void actionDeletePairFolderInfo(final PairFolderInfo pairFolderInfo, final SyncFileManager.OnSetFolderSync onSetFolderSync, boolean isShowKeepFileDlg) {
		QCL_File localPathFile = new QCL_File(mContext, pairFolderInfo.localPath);
		if (localPathFile.exists()) {
			final String doKeepItem = mContext.getString(R.string.delete_folder_pair_but_keep_files_on_device);
			final String doDeleteAllItem = mContext.getString(R.string.delete_folder_pair_but_delete_all_files_on_device);

			final String[] messageList = new String[]{doKeepItem, doDeleteAllItem};

			if(isShowKeepFileDlg) {
				QBU_DialogManagerV2.showSingleChoiceDialog(
						mContext,
						2147483547,
						mContext.getString(R.string.delete_folder_pair),
						mContext.getString(R.string.how_do_you_want_to_delete_this_folder_pair, mContext.getString(R.string.app_name)) + "\n" + mContext.getString(R.string.select_what_you_want_to_do),
						messageList,
						0,
						false,
						null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								// The choice is found by matching the selected label text, not by
								// its index.
								boolean isDeleteAll = mContext.getString(R.string.delete_folder_pair_but_delete_all_files_on_device).equals(messageList[which]);

								showDeleteDoubleConfirmDlg(isDeleteAll, pairFolderInfo, onSetFolderSync);
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}
				);
			} else {
				// Without the choice dialog, the delete-all path is taken, and it still asks for
				// confirmation.
				showDeleteDoubleConfirmDlg(true, pairFolderInfo, onSetFolderSync);
			}
		} else {
			// When the local folder no longer exists, the pair is deleted with the delete-all flag
			// and no dialog is shown.
			executeDeletePairFolder(pairFolderInfo, onSetFolderSync, true);
		}
	}

	private void showDeleteDoubleConfirmDlg(boolean finalIsDeleteAllFolderSyncFlag, PairFolderInfo pairFolderInfo, SyncFileManager.OnSetFolderSync onSetFolderSync) {
		// Only deleting the local files asks for a second confirmation. Keeping the files deletes
		// the pair at once.
		if(finalIsDeleteAllFolderSyncFlag) {
			QBU_DialogMgr.getInstance().createDialog(mContext, QBU_DialogDef.MessageDialog)
					.setDialogId(2147483547)
					.setTitle(mContext.getString(R.string.confrimDelete))
					.setMessage("" + mContext.getString(R.string.delete_folder_pair_double_confrim_message))
					.setPositiveBtnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							executeDeletePairFolder(pairFolderInfo, onSetFolderSync, finalIsDeleteAllFolderSyncFlag);
						}
					})
					.setShowPositiveBtn(true)
					.setPositiveBtnStringResId(R.string.str_yes)
					.setShowNegativeBtn(true)
					.setNegativeBtnStringResId(R.string.no)
					.setCancelable(false)
					.setCanceledOnTouchOutside(true)
					.setCancelListener(null)
					.show();
		} else {
			executeDeletePairFolder(pairFolderInfo, onSetFolderSync, finalIsDeleteAllFolderSyncFlag);
		}
	}

	private void executeDeletePairFolder(final PairFolderInfo pairFolderInfo, final SyncFileManager.OnSetFolderSync onSetFolderSync, boolean isDeleteAllFolderSyncFlag) {
		// The progress dialog stays open until the stop callback runs. It is closed in the finally
		// block, so it also closes if the caller's callback or the UI update throws.
		QBU_DialogManagerV2.showColorfulProgressDialog(mContext, false, false, null, null);

		SyncFileManager.getInstance(mContext).StopFolderSync(pairFolderInfo.serverUniqueId, new SyncFileManager.OnSetFolderSync() {
					@Override
					public void onStopFinish(String serverUniqueId, boolean isCancel, boolean isDeleteRemoteFolder) {
						try {
							if (onSetFolderSync != null) {
								onSetFolderSync.onStopFinish(serverUniqueId, isCancel, isDeleteRemoteFolder);
							}

							ArrayList<PairFolderInfo> alPairFolderInfoLocalList = getPairFolderInfoLocalList(serverUniqueId);
							for (UICallback ui : mUICallbackMap.values()) {
								if (ui != null) {
									ui.onUpdateUI(serverUniqueId, alPairFolderInfoLocalList);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							QBU_DialogManagerV2.closeColorfulProgressDialog(mContext);
						}
					}
				}, isDeleteAllFolderSyncFlag, false,
				new ArrayList<>(Arrays.asList(pairFolderInfo.remotePath)),
				pairFolderInfo.remotePath);
	}
}
