
		/**
		 * Runs off the UI thread. It stores the path, copies the fragment arguments and maps
		 * bundle keys to operations. If a network check is needed and fails, it posts to
		 * noNetworkHandler and returns null. A "doListItemsInCurrentPath" key lists the path
		 * without the cache. Otherwise it runs the operation whose key is in the bundle, then
		 * lists the path with the cache unless that operation cleared mDoListInBackground.
		 */
		@Override
		protected ArrayList<FileItem> doInBackground(String... params) {
			this.mCurrentPath=params[0];
			this.mBundle = new Bundle(getArguments());
			
			mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
			mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
			mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());
			
			if(HelperUtil.needCheckNetwork(server) && !NetworkCheck.networkIsAvailable(getActivity())){
				mTaskFileList =null;
				noNetworkHandler.sendEmptyMessage(0);
				return mTaskFileList;
			}
			
			// Invoking purpose operation and return fileList
			this.mDoListInBackground =true;
			boolean noCache=mBundle.getBoolean("notfound404", false);
			if(this.mBundle.containsKey("doListItemsInCurrentPath")) {
				
				this.mOperationMap.get("doListItemsInCurrentPathNoCache").invoke();
				
			} else {

				// Runs at most one operation. The loop is skipped entirely when notfound404 is
				// set.
				for(Iterator<String> it=this.mOperationMap.keySet().iterator();it.hasNext() && this.mDoListInBackground==true && noCache ==false;)
				{
					String operation =it.next();
					
					if(this.mBundle.containsKey(operation)) {
						this.mOperationMap.get(operation).invoke();
						break;
					}
				}
			
				if(!this.mDoListInBackground)
				{
					return this.mTaskFileList;
				}
				else
				{
					this.mOperationMap.get("doListItemsInCurrentPath").invoke();
					return this.mTaskFileList;
				}
			}
			return mTaskFileList;
		}
