/*
 * Holds the team folder list and runs each server operation on it as a
 * TeamFolderOperationAsyncTask on the thread pool, reporting outcomes to the fragment through
 * callbackToUI. Only one task is tracked at a time. Each do method returns silently while the
 * previous task is still running, and every non-list task reuses the init info saved by the last
 * list request. The shared callback turns each result into list edits and UI callbacks, then
 * clears the loading state in both completion and cancel. Dialog data for the fragment is parked
 * in a map keyed by dialog id, and the chosen sort is persisted per server in shared preferences.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.operation.OperationTaskInitInfo;
import com.zendavel.qfile.qsyncpro.teamfolder.TeamFolderDefineValue;
import com.zendavel.qfile.ui.base.BasisInterface;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TeamFolderFragmentVM extends BasisInterface.FragmentUtils.BasisViewModel {

    String mServerUniqueId;

    int currentSelectType;

    QtsFileStationDefineValue.EventType mEventType;

    private TeamFolderOperationAsyncTask mOperationTask = null;
    private OperationTaskInitInfo mTaskInitInfo = null;

    /**
     * Remembers whether the last list request was a load-more; it is echoed back as the second arg
     * of several CALLBACK_ID_1 calls.
     */
    boolean mGetMoreData = false;
    int mTotalCount = 0;
    /**
     * Counts pages loaded so far: reset to 0 on a fresh load and bumped by onCompleted only when
     * the server reports a total above zero.
     */
    int mCurrentPage = 1;
    int mPageSize = 100;

    /**
     * One entry per dialog id; a new store for the same id replaces the old array.
     */
    private HashMap<Integer, Object[]> mIntermediateDataMap = new HashMap<>();

    /**
     * Items are handed to the fragment by reference, so edits made there, such as a new display
     * name, change these same objects.
     */
    ArrayList<qbox_team_folder.TeamFolderItem> mTeamFolderList = new ArrayList<>();

    void setIntermediateData(int dialogId, Object... params) {
        // The varargs array is stored as passed, so its element order is exactly the order the
        // caller wrote the arguments.
        mIntermediateDataMap.put(dialogId, params);
    }

    Object[] getIntermediateDataMap(int dialogId) {
        // Returns null for a dialog id that was never stored.
        return mIntermediateDataMap.get(dialogId);
    }

    void onDestroy() {
        mTeamFolderList.clear();
    }

    void doGetTeamFolderListOperation(OperationTaskInitInfo operationTaskInitInfo, QtsFileStationDefineValue.EventType eventType, boolean getMoreData, boolean isRefresh) {
        // A task that has finished or is still PENDING does not block; only a RUNNING one does.
        if (mOperationTask != null && mOperationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Later accept, deny, leave, remove and unshare tasks reuse this value, so they carry the
        // init info of the most recent list request.
        mTaskInitInfo = operationTaskInitInfo;
        mGetMoreData = getMoreData;
        int currentPage;
        // Example: a fresh load asks for page 1 and sets mCurrentPage to 0; after a result with
        // total above 0 it becomes 1, and the next load-more asks for page 2.
        if (getMoreData) {
            currentPage = mCurrentPage + 1;
        } else {
            currentPage = 1;
            mCurrentPage = 0;
        }

        // The bounds come from TEAM_FOLDER_LIST_ITEMS_PER_PAGE, not from mPageSize.
        int[] bound = TeamFolderDefineValue.getListItemBound(currentPage, TeamFolderDefineValue.TEAM_FOLDER_LIST_ITEMS_PER_PAGE);
        TeamFolderOperationTaskParam operationTaskParam = new TeamFolderOperationTaskParam.Builder()
                .setEventType(eventType)
                .setLower(bound[0])
                .setUpper(bound[1])
                .build();

        mOperationTask = new TeamFolderOperationAsyncTask(mTaskInitInfo, operationTaskParam, mOperationTaskCallback);
        // The loading indicator is shown only for a refresh, not for a plain load or a load-more.
        mOperationTask.setShowLoading(isRefresh);
        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TeamFolderOperationTaskDefineValue.ActionCode.GET_TEAM_FOLDER_LIST);
    }

    void doAcceptOperation(qbox_team_folder.TeamFolderItem data, int index) {
        if (mOperationTask != null && mOperationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Accept is the only operation that sends the display name, which is how a name typed in
        // the rename dialog reaches the server.
        TeamFolderOperationTaskParam operationTaskParam = new TeamFolderOperationTaskParam.Builder()
                .setEventId(String.valueOf(data.event_id))
                .setShareId(data.getShare_id())
                .setDisplayName(data.getDisplayName())
                .setPosition(index)
                .build();

        mOperationTask = new TeamFolderOperationAsyncTask(mTaskInitInfo, operationTaskParam, mOperationTaskCallback);

        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TeamFolderOperationTaskDefineValue.ActionCode.ACCEPT_TEAM_FOLDER);
    }

    void doDenyOperation(qbox_team_folder.TeamFolderItem data, int index) {
        if (mOperationTask != null && mOperationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The position goes into the task so the result can point back to the list entry it refers
        // to.
        TeamFolderOperationTaskParam operationTaskParam = new TeamFolderOperationTaskParam.Builder()
                .setEventId(String.valueOf(data.event_id))
                .setShareId(data.getShare_id())
                .setPosition(index)
                .build();

        mOperationTask = new TeamFolderOperationAsyncTask(mTaskInitInfo, operationTaskParam, mOperationTaskCallback);

        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TeamFolderOperationTaskDefineValue.ActionCode.DENY_TEAM_FOLDER);
    }

    void doLeaveOperation(qbox_team_folder.TeamFolderItem data, int index) {
        if (mOperationTask != null && mOperationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        TeamFolderOperationTaskParam operationTaskParam = new TeamFolderOperationTaskParam.Builder()
                .setEventId(String.valueOf(data.event_id))
                .setShareId(data.getShare_id())
                .setPosition(index)
                .build();

        mOperationTask = new TeamFolderOperationAsyncTask(mTaskInitInfo, operationTaskParam, mOperationTaskCallback);

        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TeamFolderOperationTaskDefineValue.ActionCode.LEAVE_TEAM_FOLDER);
    }

    void doRemoveOperation(qbox_team_folder.TeamFolderItem data, int index) {
        if (mOperationTask != null && mOperationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        TeamFolderOperationTaskParam operationTaskParam = new TeamFolderOperationTaskParam.Builder()
                .setEventId(String.valueOf(data.event_id))
                .setShareId(data.getShare_id())
                .setPosition(index)
                .build();

        mOperationTask = new TeamFolderOperationAsyncTask(mTaskInitInfo, operationTaskParam, mOperationTaskCallback);

        // Removal is sent with the REMOVE_LOG action code; a successful result removes the entry
        // from the list.
        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TeamFolderOperationTaskDefineValue.ActionCode.REMOVE_LOG);
    }

    void doUnshareOperation(String shareId, int index) {
        if (mOperationTask != null && mOperationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Unshare sends only the share id and position, with no event id.
        TeamFolderOperationTaskParam operationTaskParam = new TeamFolderOperationTaskParam.Builder()
                .setShareId(shareId)
                .setPosition(index)
                .build();

        mOperationTask = new TeamFolderOperationAsyncTask(mTaskInitInfo, operationTaskParam, mOperationTaskCallback);

        mOperationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, TeamFolderOperationTaskDefineValue.ActionCode.UNSHARE_TEAM_FOLDER);
    }

    // Callback ids (TeamFolderFragment): CALLBACK_ID_1 refresh list, CALLBACK_ID_2 loading state, CALLBACK_ID_3 item update, CALLBACK_ID_4 name already exists
    private TeamFolderOperationTaskCallback mOperationTaskCallback = new TeamFolderOperationTaskCallback() {
        @Override
        public void onPreparing() {
            // Turns the loading state on before the task does its work.
            callbackToUI(TeamFolderFragment.CALLBACK_ID_2, true);
        }

        @Override
        public void onCompleted(TeamFolderOperationTaskResult result) {
            try {
                TeamFolderOperationTaskDefineValue.ActionCode ac = result.getActionCode();
                // Name conflict path: an accept whose returned status is -6 or -3 makes the
                // fragment ask for a new name instead of updating the list.
                if (ac == TeamFolderOperationTaskDefineValue.ActionCode.ACCEPT_TEAM_FOLDER &&
                        result.getTeamFolderInfo() != null && result.getTeamFolderInfo().getAcceptReturnInfo() != null &&
                        (result.getTeamFolderInfo().getAcceptReturnInfo().getStatus() == -6 ||
                                result.getTeamFolderInfo().getAcceptReturnInfo().getStatus() == -3)) {
                    int index = -1;
                    if (result.getTeamFolderInfo() != null) {
                        index = result.getTeamFolderInfo().getPosition();
                    }

                    // Bounds check: with 3 items, index 3 or the default -1 fails, and the result
                    // then falls through to the generic branch below.
                    if (mTeamFolderList != null && mTeamFolderList.size() > index && index > -1) {
                        qbox_team_folder.TeamFolderItem value = mTeamFolderList.get(index);

                        callbackToUI(TeamFolderFragment.CALLBACK_ID_2, false);
                        callbackToUI(TeamFolderFragment.CALLBACK_ID_4, value.getName(),
                                value.getName(),
                                value,
                                index);
                        // The early return skips the other branches, but the finally block still
                        // runs, so CALLBACK_ID_2 false is sent a second time.
                        return;
                    }
                }
                if (ac == TeamFolderOperationTaskDefineValue.ActionCode.UNSHARE_TEAM_FOLDER) {
                    int index = -1;
                    if (result.getTeamFolderInfo() != null) {
                        index = result.getTeamFolderInfo().getPosition();
                    }

                    if (result.getActionResult() == 0) {
                        // On success the item is removed and the fragment gets the new list size;
                        // on failure the fragment gets the unchanged item through CALLBACK_ID_3.
                        updateTeamFolderListEventStatus(index, ac);
                        callbackToUI(TeamFolderFragment.CALLBACK_ID_1, mTeamFolderList.size(), mGetMoreData);
                    } else {
                        if (mTeamFolderList != null && mTeamFolderList.size() > index && index > -1) {
                            callbackToUI(TeamFolderFragment.CALLBACK_ID_3, ac, mTeamFolderList.get(index));
                        }
                    }
                } else if (ac == TeamFolderOperationTaskDefineValue.ActionCode.GET_TEAM_FOLDER_LIST) {
                    if (result.getActionResult() == 0) {
                        TeamFolderInfo teamFolderInfo = result.getTeamFolderInfo();
                        if(teamFolderInfo != null) {
                            int totalCount = teamFolderInfo.getTotalCounts();
                            // Example: a fresh load with total 12 moves mCurrentPage from 0 to 1,
                            // while a total of 0 leaves it at 0.
                            if(totalCount > 0) mCurrentPage++;
                            // The list is replaced by the returned page, including on a load-more,
                            // and the fragment gets the server total rather than the list size.
                            mTeamFolderList.clear();
                            mTeamFolderList.addAll(teamFolderInfo.getTeamFolderList());
                            callbackToUI(TeamFolderFragment.CALLBACK_ID_1, totalCount, mGetMoreData);
                        } else {
                            // A missing info object or a failed request both report an empty list
                            // and no load-more.
                            callbackToUI(TeamFolderFragment.CALLBACK_ID_1, 0, false);
                        }

                    } else {
                        callbackToUI(TeamFolderFragment.CALLBACK_ID_1, 0, false);
                    }
                } else {
                    // Accept, deny, leave and remove results land here, including an accept
                    // conflict whose position was out of range.
                    int index = -1;
                    if (result.getTeamFolderInfo() != null) {
                        index = result.getTeamFolderInfo().getPosition();
                    }

                    if (result.getActionResult() == 0) {
                        updateTeamFolderListEventStatus(index, ac);
                        // After a successful single-item change the refresh args are fixed at (0,
                        // false) rather than the list size.
                        callbackToUI(TeamFolderFragment.CALLBACK_ID_1, 0, false);
                    } else {
                        if (mTeamFolderList != null && mTeamFolderList.size() > index && index > -1) {
                            callbackToUI(TeamFolderFragment.CALLBACK_ID_3, ac, mTeamFolderList.get(index));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed cast in the result data, is only printed; the
                // finally block still clears loading.
                e.printStackTrace();
            } finally {
                callbackToUI(TeamFolderFragment.CALLBACK_ID_2, false);
            }
        }

        @Override
        public void onCancelled() {
            callbackToUI(TeamFolderFragment.CALLBACK_ID_2, false);
        }
    };

    private void updateTeamFolderListEventStatus(int index, TeamFolderOperationTaskDefineValue.ActionCode action) {
        // Indexes outside the list are ignored, so a result with no info object (index -1) changes
        // nothing.
        if (mTeamFolderList != null && mTeamFolderList.size() > index && index > -1) {
            if (action == TeamFolderOperationTaskDefineValue.ActionCode.REMOVE_LOG ||
                    action == TeamFolderOperationTaskDefineValue.ActionCode.UNSHARE_TEAM_FOLDER ||
                    action == TeamFolderOperationTaskDefineValue.ActionCode.LEAVE_TEAM_FOLDER) {
                // Remove, unshare and leave take the entry out of the list, which shifts the
                // positions of all later items down by one.
                if (mTeamFolderList.get(index) != null) {
                    mTeamFolderList.remove(index);
                }
            } else if (action == TeamFolderOperationTaskDefineValue.ActionCode.ACCEPT_TEAM_FOLDER) {
                // Accept changes only the first receiver's status, leaving the item's own status
                // as it was; with no receivers nothing changes.
                List<qbox_team_folder.Receiver> value = mTeamFolderList.get(index).getreceiver();
                if (value != null && value.size() > 0) {
                    value.get(0).setStatus(actionCodeToEventStatus(action));
                }
            } else {
                // Deny is the case that reaches here and sets the item status to 16.
                mTeamFolderList.get(index).setStatus(actionCodeToEventStatus(action));
            }
        }
    }

    private int actionCodeToEventStatus(TeamFolderOperationTaskDefineValue.ActionCode action) {
        // Accept maps to 32, leave to 128 and deny to 16; every other action code maps to 0.
        int result = 0;
        switch (action) {
            case ACCEPT_TEAM_FOLDER:
                result = 32;
                break;
            case LEAVE_TEAM_FOLDER:
                result = 128;
                break;
            case DENY_TEAM_FOLDER:
                result = 16;
        }

        return result;
    }

    void changeSort(int sortBy, int sortOrder) {
        // Sorts the list in place, then has the fragment redraw it with the current size and
        // load-more flag.
        mTeamFolderList.sort(getSortComparator(qbox_team_folder.TeamFolderItem.class, sortBy, sortOrder));
        callbackToUI(TeamFolderFragment.CALLBACK_ID_1, mTeamFolderList.size(), mGetMoreData);
    }

    private <T extends qbox_team_folder.TeamFolderItem> Comparator<T> getSortComparator(Class<T> clz, int sortBy, int sortOrder) {
        switch (sortBy) {
            // by name
            case 0:
                // Sort by 0 orders by display name through NaturalOrderComparator, which looks up
                // the getDisplayName method by name.
                return new NaturalOrderComparator<T>(clz, "getDisplayName", sortOrder);
            // by status
            case 6:
                // Sort by 6 orders by status: sortOrder 0 puts higher status first (compare(16,
                // 32) returns 1, so 32 leads), and any other order puts lower status first.
                return new Comparator<T>() {
                    @Override
                    public int compare(T o1, T o2) {
                        if (o1.getStatus() == o2.getStatus()) {
                            return 0;
                        }
                        if (sortOrder == 0) {
                            if (o1.getStatus() < o2.getStatus()) {
                                return 1;
                            }
                            return -1;
                        } else {
                            if (o1.getStatus() > o2.getStatus()) {
                                return 1;
                            }
                            return -1;
                        }
                    }
                };
            default:
                // Other sortBy values give null, and List.sort with a null comparator falls back
                // to the elements' natural ordering.
                return null;
        }
    }

    static String getStoredFilterSortBy(Context context, String serverUniqueId) {
        // One preferences file per server, so each server keeps its own sort choice.
        SharedPreferences serverPref = context.getSharedPreferences("by_server_pref_" + serverUniqueId, Context.MODE_PRIVATE);
        String filterSortedBy = serverPref.getString("stored_tfm_sort_by", "");
        // An empty stored value means the default, so the caller always receives a non-empty
        // string.
        if (filterSortedBy.equals("")) {
            return getSortDirectionAsDefault();
        }
        return filterSortedBy;
    }

    static void setStoredFilterSortBy(Context context, String serverUniqueId, String sortByAndDirection) {
        SharedPreferences serverPref = context.getSharedPreferences("by_server_pref_" + serverUniqueId, Context.MODE_PRIVATE);
        String filterSortedBy;
        // The default is written as an empty string, so storing "0,0" and later reading it back
        // returns "0,0" via getSortDirectionAsDefault, while "6,1" is stored and returned as is.
        if (isSortDirectionAsDefault(sortByAndDirection)) {
            filterSortedBy = "";
        } else {
            filterSortedBy = sortByAndDirection;
        }
        serverPref.edit().putString("stored_tfm_sort_by", filterSortedBy).apply();
    }

    private static boolean isSortDirectionAsDefault(String sortByAndDirection) {
        return sortByAndDirection.equals(getSortDirectionAsDefault());
    }

    static String getSortDirectionAsDefault() {
        // Two comma-separated values; this string is the default both when reading and when
        // deciding what to store as empty.
        return "0,0";
    }
}
