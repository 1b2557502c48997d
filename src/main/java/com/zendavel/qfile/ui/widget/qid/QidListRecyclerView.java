/*
 * Lists account objects as rows of one group in list mode, each row bound by the nested QidHolder
 * from base_qid_item. prepare() registers that layout and stores the group id in group.
 * setAccountList() relies on that id and is still -1 before prepare() runs. setAccountList()
 * replaces every row at once, attaching the account itself to its row, and
 * QidHolder.extraDataBind() then reads that account back to fill the title, the secondary line and
 * the picture or initial.
 */
package com.zendavel.qfile.ui.widget.qid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_HeaderGridListViewV2;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;
import com.zendavel.qfile.R;
import com.zendavel.qfile.model.qid.QidAccount;

import java.util.List;

/**
 * The list of QNAP ID accounts signed in on this device (qid_list, setting_qid): one row per
 * account with its picture (or the initial of its name), its name and the account it signs in with.
 * A click hands the row's {@link QidAccount} to the item-click listener.
 */
public class QidListRecyclerView extends QBU_HeaderGridListViewV2 {
    /**
     * One config object is passed both to the group in prepare() and to every row added in
     * setAccountList().
     */
    private final QBU_DisplayConfig config = new QBU_DisplayConfig(false, false);
    private int group = -1;

    public QidListRecyclerView(Context context) {
        super(context);
    }

    public QidListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QidListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare() {
        super.prepare();
        setDisPlayMode(DISPLAY_MODE_LIST);
        int pair = registerLayoutPair(QidHolder.class, R.layout.base_qid_item);
        // The one layout pair is passed twice, where the file browser passes a grid pair and a
        // list pair, so both view modes map to base_qid_item.
        group = addHeaderGroup("", registerViewModeLayoutMapping(pair, pair), config, null, "");
    }

    public void setAccountList(List<QidAccount> accounts) {
        // Clearing first makes each call replace the rows instead of appending to them; a null
        // list leaves the list empty.
        clearAllChild();
        if (accounts != null) {
            for (QidAccount account : accounts) {
                addItem(account.getDisplayName(), account, config, group, account.getAccount());
            }
        }
        // A single refresh after the loop covers all rows added, or the cleared list when there
        // are none.
        notifyDataSetChanged();
    }

    /** The listener rows' clicks go to (Kotlin callers read and set it as a property). */
    public OnItemClickListener getOnItemClickListener() {
        // Returns the inherited onItemClickListener field as it stands.
        return onItemClickListener;
    }

    public static class QidHolder extends QBU_BaseViewHolder {
        private ImageView ivAccountGraph;
        private TextView tvQidShortName;
        private TextView tvQidSecondaryInfo;

        public QidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView(View itemView) {
            ivAccountGraph = itemView.findViewById(R.id.iv_account_graph);
            tvQidShortName = itemView.findViewById(R.id.tv_qid_short_name);
            tvQidSecondaryInfo = itemView.findViewById(R.id.tv_qid_secondary_info);
            // mTitle is the inherited title field; extraDataBind() writes the display name into
            // it.
            mTitle = itemView.findViewById(R.id.tv_qid_primary_name);
        }

        @Override
        public void extraDataBind(Object extraData) {
            // Data that is not a QidAccount returns before any view is touched, so the row keeps
            // what it showed before.
            if (!(extraData instanceof QidAccount)) return;
            QidAccount account = (QidAccount) extraData;
            mTitle.setText(account.getDisplayName());
            tvQidSecondaryInfo.setText(account.getDisplayAccount());
            // The picture is used only when a thumbnail file is set and exists on disk; otherwise
            // the row falls back to the initial over the default icon.
            if (account.getThumbFile() != null && account.getThumbFile().exists()) {
                // Clearing the initial keeps a recycled row from showing an earlier account's
                // letter next to the picture.
                tvQidShortName.setText("");
                Glide.with(itemView.getContext()).load(account.getThumbFile())
                        .apply(RequestOptions.circleCropTransform()).into(ivAccountGraph);
            } else {
                String name = account.getDisplayName();
                // Takes the first character upper-cased, so "alice" shows "A"; an empty name shows
                // nothing instead of failing in substring.
                tvQidShortName.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
                // Cancels any Glide load still pending for this view, so an earlier account's
                // picture cannot land on top of the default icon set next.
                Glide.with(itemView.getContext()).clear(ivAccountGraph);
                ivAccountGraph.setImageResource(R.drawable.qbu_qid_usericon);
            }
        }
    }
}
