/*
 * Lists the links of one tab on a worker thread. onCreateView builds a list with an empty-notice
 * view and an adapter of link names. onViewCreated acquires a session for the host's server,
 * requests the page's links as JSON and posts the name/link pairs to showLinks on the UI thread.
 * showLinks refills mLinkList with the links and the adapter with their names, keeping both at the
 * same positions, so a tap on row i opens mLinkList[i].
 */
package com.zendavel.qfilehd.activity.sharelinklist.newsharelink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.controller.ListController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the share-link list: page 0 the links shared by me, page 1 the links received. A
 * worker thread logs in to the activity's NAS and asks it for the page's links (func=get_share_list,
 * by link name); a tap opens the link's files in ShareLinkFileListActivity.
 */
public class ShareLinkListSwipeViewFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    /**
     * Holds the share.cgi link for each row, at the same positions as the names in mAdapter.
     */
    private final List<String> mLinkList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter = null;

    public static ShareLinkListSwipeViewFragment newInstance(int page) {
        ShareLinkListSwipeViewFragment fragment = new ShareLinkListSwipeViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty notice stays visible until links arrive, and also when the request fails or
        // returns none.
        FrameLayout layout = new FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        TextView emptyView = new TextView(inflater.getContext());
        emptyView.setText(R.string.empty_share_title);
        layout.addView(listView);
        layout.addView(emptyView);
        listView.setEmptyView(emptyView);

        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap landing while the two lists are being refilled.
                if (position < mLinkList.size()) {
                    startActivity(ShareLinkFileListActivity.createIntent(getActivity(), new QCL_Server(), 0,
                            mLinkList.get(position), false));
                }
            }
        });
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page defaults to 0, the links shared by me, when no argument is given.
        final int page = getArguments() != null ? getArguments().getInt(ARG_PAGE, 0) : 0;
        // The host must be a CommonActionBarActivity, since the server comes from its getServer;
        // any other host fails at this cast.
        final CommonActionBarActivity activity = (CommonActionBarActivity) requireActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String[]> links = new ArrayList<>();
                QCL_Session session = LegacySession.toQCL(SessionManager.getSingletonObject().acquireSession(activity.getServer(), new CommandResultController()));
                // Without a login (no sid) there is nothing to ask: the page stays empty.
                if (session != null && session.getSid() != null && !session.getSid().isEmpty()) {
                    try {
                        // The address is joined from the session's scheme, host and port. One
                        // request asks for up to 10000 links sorted by name, and page 1 adds
                        // with_me=1.
                        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=get_share_list&sid="
                                + session.getSid() + "&sort=link_name&dir=ASC&start=0&limit=10000" + (page == 0 ? "" : "&with_me=1");
                        // A response without a "datas" array throws here and is logged, so the
                        // page stays empty.
                        JSONArray datas = new JSONObject(ListController.getRequest(destUrl, session)).getJSONArray("datas");
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject data = datas.getJSONObject(i);
                            String link = data.optString("download_link");
                            // The download_link is preferred; when it is missing or empty
                            // (optString gives ""), link_url is used instead.
                            links.add(new String[]{data.optString("link_name"), link.isEmpty() ? data.optString("link_url") : link});
                        }
                    } catch (Exception e) {
                        DebugLog.log(e);
                    }
                }
                // Posted even when nothing was fetched, so the list is always redrawn from the
                // result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLinks(links);
                    }
                });
            }
        }).start();
    }

    /** Each entry is the link's name and its share.cgi link. */
    private void showLinks(List<String[]> links) {
        // Both lists are cleared together so that their positions stay aligned.
        mLinkList.clear();
        mAdapter.clear();
        for (String[] link : links) {
            mLinkList.add(link[1]);
            mAdapter.add(link[0]);
        }
        mAdapter.notifyDataSetChanged();
    }
}
