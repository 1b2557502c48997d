
		/**
		 * Renames an item on the server when the bundle holds all three rename keys: the folder,
		 * the old name and the new name. It then pauses three seconds on the task's worker thread
		 * and runs the listing operation from the same map. Any exception is only logged, and that
		 * includes an interrupted pause, which skips the relist.
		 */
		private class doRenamePath implements doBackgroundOperation {

			@Override
			public void invoke() {
				try {
					if (mBundle != null) {
						String renamePath = mBundle.getString("renamePath");
						String renameOldFile = mBundle.getString("renameOldFile");
						String renameNewFile = mBundle.getString("renameNewFile");
						if (renamePath != null &&
							renameOldFile != null &&
							renameNewFile != null) {

							ListController.rename(
									session,
									renamePath,
									renameOldFile,
									renameNewFile,
									serverRequestFailedHandler);
							Thread.sleep(3000);
							mOperationMap.get("doListItemsInCurrentPath").invoke();
							
						}
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
