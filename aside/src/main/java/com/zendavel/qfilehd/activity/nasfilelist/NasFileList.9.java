		
		
  		/**
  		 * Renames an item and relists its folder, and builds a folder listing on a worker thread.
  		 * doRenamePath acts only when the bundle holds all three rename keys; it then pauses three
  		 * seconds and runs the listing operation from the shared map. doInBackground updates the
  		 * path stack, runs the operations, and asks the server for the list when the cached step
  		 * requested a refresh.
  		 */
  		private class doRenamePath implements doBackgroundOperation
  		{
  			@Override
  			public void invoke() {
  				try {
					if(mBundle != null)
					{
						String cacheFile = mBundle.getString("renamePath");
						String rPath = mBundle.getString("renameOldFile");
						String uPath = mBundle.getString("renameNewFile");
						if(cacheFile != null && rPath != null && uPath != null)
						{
							ListController.rename(session,cacheFile,rPath,uPath,serverRequestFailedHandler);
							// wait for rename 
							Thread.sleep(3000);
							mOperationMap.get("doListItemsInCurrentPath").invoke();
						}
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
  			}
  		}
    	
		/**
		 * Pushes mCurrentPath onto the stack, or clears the stack at the root. It then invokes
		 * every registered operation in HashMap iteration order, whatever names arg0 holds. The
		 * returned list is whatever the last writer left in mTaskFileList.
		 */
		@Override
		protected ArrayList<FileItem> doInBackground(String... arg0) {
			//add current folder path
			if(mCurrentPath.equals("/") || mCurrentPath.equals(""))
				mLinkedCurrentFolderPath.clear();
			else
				mLinkedCurrentFolderPath.offer(mCurrentPath);
			//loop all operations
			for(Map.Entry<String, doBackgroundOperation> singleMap: mOperationMap.entrySet())
				singleMap.getValue().invoke();
			
			
			// When set, the list comes from the server: a folder's first showCount items sorted by
			// the saved preferences, or the share roots when the stack is empty.
			if(mDoListInBackground)
			{
				if(NasFileList.this.mLinkedCurrentFolderPath.size() > 0)
    			{
    				int SORT_TYPE = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_type", 0);
    				int SORT_DIRECTION = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
    				mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, 0, showCount, serverRequestFailedHandler , true, SORT_TYPE, SORT_DIRECTION);
    			}
    			else
    			{
    				mTaskFileList = ListController.getShareRootFolderList(session, NasFileList.this, serverRequestFailedHandler , true);
    			}
				refreshFlag = false;
			}

			return mTaskFileList;
		}
