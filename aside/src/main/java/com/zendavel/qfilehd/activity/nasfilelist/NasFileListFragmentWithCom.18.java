
        /**
         * doInBackground operation override function
         *
         * @param params  params for do background operation
         */
        @Override
        protected ArrayList<FileItem> doInBackground(String... params) {
            // Runs the no-cache listing and returns mTaskFileList. The listing is skipped only
            // when no background listing is asked for and all four shared lists are already
            // loaded.
            doBackgroundOperation bqfi = new doListItemsInCurrentPathNoCache();
            // When mDoListInBackground is false, the four CommonResource lists decide: if all are
            // non-null, the fetch is skipped.
            if (mDoListInBackground)
                bqfi.invoke();
            else if (CommonResource.getShareFolderList() != null && CommonResource.getCloudDeviceList() != null && CommonResource.getMyFavoriteFolderList() != null && CommonResource.getTeamFolderList() != null)
                return mTaskFileList;
            else
                bqfi.invoke();
            return mTaskFileList;
        }
