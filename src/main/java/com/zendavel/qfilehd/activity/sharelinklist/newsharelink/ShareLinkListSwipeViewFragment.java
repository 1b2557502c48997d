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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.media.R;
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem;
import com.zendavel.qfile.ui.main.share.sharelink.LinksViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the share-link list: page 0 the links shared by me, page 1 the links received. The
 * lists come from the activity's LinksViewModel, which fetches them when it is created; a tap opens
 * the link's files in ShareLinkFileListActivity.
 */
public class ShareLinkListSwipeViewFragment extends Fragment {
    private static final String ARG_PAGE = "page";

    private final List<ShareLinkItem> mLinkList = new ArrayList<>();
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
                if (position < mLinkList.size()) {
                    startActivity(ShareLinkFileListActivity.createIntent(getActivity(), new QCL_Server(), 0,
                            mLinkList.get(position).getLink(), false));
                }
            }
        });
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int page = getArguments() != null ? getArguments().getInt(ARG_PAGE, 0) : 0;
        LinksViewModel viewModel = new ViewModelProvider(requireActivity()).get(LinksViewModel.class);
        LiveData<List<ShareLinkItem>> links = (page == 0) ? viewModel.getShareByMeList() : viewModel.getLinkWithMeList();
        links.observe(getViewLifecycleOwner(), this::showLinks);
    }

    private void showLinks(List<ShareLinkItem> links) {
        mLinkList.clear();
        mAdapter.clear();
        if (links != null) {
            for (ShareLinkItem item : links) {
                mLinkList.add(item);
                mAdapter.add(item.getLinkName());
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
