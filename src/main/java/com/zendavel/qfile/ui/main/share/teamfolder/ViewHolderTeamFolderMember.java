/*
 * Binds one row in a share member list from a ShareMemberInformation. It shows name, description,
 * a status label, a user icon and a single add or cancel button whose look depends on the selected
 * flag. The raw event status sets the icon and, at click time, the event type. A separate display
 * status sets the label text through the type 8 table of
 * ViewHolderListTeamFolderShare.getEventStatusString. Subclasses can override the icon, tint and
 * click listener hooks, as ViewHolderTeamFolderInvent does for the listener.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

import java.util.Arrays;
import java.util.List;

public class ViewHolderTeamFolderMember extends QBU_BaseViewHolder {

    /**
     * This is copied from getSelected on every bind. Value 1 selects the cancel icon with
     * qbu_iconTintColor, and any other value selects the add icon with dn_mainBlue.
     */
    int mIsSelected;
    private final ImageView mIcon;
    private final TextView mainInfoTitle;
    private final TextView slaveInfoDescripter;
    private final TextView slaveInfoStatus;
    private final View actionButtonLayout;
    private final View removeButtonLayout;
    private final ImageView removeButton;
    /**
     * This holds the raw status of the last bound member and is exposed to subclasses through
     * getEventStatus.
     */
    private int eventStatus;

    public ViewHolderTeamFolderMember(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.view_list_image);
        mainInfoTitle = itemView.findViewById(R.id.view_main_info_title);
        slaveInfoDescripter = itemView.findViewById(R.id.view_slave_info_descriptor);
        slaveInfoStatus = itemView.findViewById(R.id.view_slave_info_status);
        actionButtonLayout = itemView.findViewById(R.id.action_button_layout);
        removeButtonLayout = itemView.findViewById(R.id.remove_button_layout);
        removeButton = itemView.findViewById(R.id.remove_button);
    }

    /**
     * This is read during bind after mIsSelected is set, so an override sees the current item's
     * flag.
     */
    protected int ButtonIconResId() {
        return mIsSelected == 1 ? R.drawable.icon_cancel : R.drawable.controls_buttons_dark_add_normal;
    }

    protected int getEventStatus() {
        return eventStatus;
    }

    /*
     * extraData will passby from outside. and it is an ShareMemberInformation
     * */
    @Override
    public void extraDataBind(Object extraData) {
        super.extraDataBind(extraData);
        ShareMemberInformation shareMemberInformation = (ShareMemberInformation) extraData;
        mIsSelected = shareMemberInformation.getSelected();
        // Two statuses are read. event_status sets the icon, while event_status_display sets the
        // status label.
        eventStatus = shareMemberInformation.getShareMemberUserInfo().getEvent_status();
        int eventStatusDisplay = shareMemberInformation.getShareMemberUserInfo().getEvent_status_display();
        // Type 8 is always passed, so display 8, 16 and 128 map to still_waiting, str_denied and
        // str_left.
        String status = ViewHolderListTeamFolderShare.getEventStatusString(mContext, 8, eventStatusDisplay);


        List<Pair<String, Integer>> string_list = Arrays.asList(
                new Pair<>(mContext.getString(R.string.status) + mContext.getString(R.string.comma), null)
                , new Pair<>(status, R.color.dn_mainBlue)
        );
        // With display status 0 the old text from a recycled row is left alone. That is harmless
        // because 0 falls into the GONE branch below.
        if (eventStatusDisplay != 0)
            slaveInfoStatus.setText(UtilsUi.createDifferentColorText(mContext, string_list));
        // Only 8, 16 and 128 show the label, so for example display 32 builds its text but stays
        // hidden.
        if (eventStatusDisplay == 8 || eventStatusDisplay == 16 || eventStatusDisplay == 128) {
            slaveInfoStatus.setVisibility(View.VISIBLE);
        } else {
            slaveInfoStatus.setVisibility(View.GONE);
        }


        // Only raw status 32 gets the member icon, and every other value gets the normal user
        // icon.
        mIcon.setImageResource((eventStatus == 32) ? R.drawable.icon_user_member : R.drawable.icon_user_normal);

        String nickName = shareMemberInformation.getShareMemberUserInfo().getName();
        mainInfoTitle.setText(nickName);

        String shareMemberDescription = shareMemberInformation.getShareMemberUserInfo().getDescription();
        boolean descriptorIsEmpty = TextUtils.isEmpty(shareMemberDescription);
        slaveInfoDescripter.setText(shareMemberDescription);
        slaveInfoDescripter.setVisibility(descriptorIsEmpty ? View.GONE : View.VISIBLE);

        // The action button layout is always hidden. Only the remove layout is used, and it is
        // hidden for the owner row.
        actionButtonLayout.setVisibility(View.GONE);
        removeButtonLayout.setVisibility(shareMemberInformation.isOwner() ? View.GONE : View.VISIBLE);

        removeButton.setImageResource(ButtonIconResId());
        removeButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, ButtonIconTintColor())));
        // The listener goes on the layout, not the ImageView, and it comes from an overridable
        // factory.
        removeButtonLayout.setOnClickListener(getActionButtonOnclickListener(shareMemberInformation));
    }

    protected int ButtonIconTintColor() {
        return mIsSelected == 1 ? R.color.qbu_iconTintColor : R.color.dn_mainBlue;
    }

    protected View.OnClickListener getActionButtonOnclickListener(ShareMemberInformation shareMemberInformation) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read from the info object when the click happens, not from the
                // eventStatus field. Type 0 or 8 is chosen by isInMemberTab, and action code 0 is
                // sent.
                if (ModifyShareMemberFragmentVM.isInMemberTab(shareMemberInformation.getShareMemberUserInfo().getEvent_status())) {
                    sendItemEvent(0, 0, v, shareMemberInformation);
                } else {
                    sendItemEvent(8, 0, v, shareMemberInformation);
                }
            }
        };
    }
}
