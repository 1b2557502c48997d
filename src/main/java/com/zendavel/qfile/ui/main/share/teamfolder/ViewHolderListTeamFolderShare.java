/*
 * Binds one row of a team folder share list. extraDataBind casts the bound item, then fills the
 * title, a descriptor built from the receivers or the owner, and two-colour status text. It then
 * runs setBtnActionStatus once for the action button and once for the remove button. Each button's
 * action comes from a (type, status) table: getActionButton for one button, getRemoveButton for
 * the other. That action sets the icon, tint, visibility and a click listener which reports the
 * row through sendItemEvent. getEventStatusString is static and package-visible, and
 * ViewHolderTeamFolderMember also calls it, always with type 8.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.widget.ImageViewCompat;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.common.util.MultiIconUtil;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.teamfolder.TeamFolderDefineValue;
import com.zendavel.qfile.ui.util.UtilsUi;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewHolderListTeamFolderShare extends QBU_BaseViewHolder {

    /**
     * Click listeners use this key's hashCode as the keyed-tag slot for the row position, so any
     * code that reads the position back from the clicked view must use the same key.
     */
    public static String PARAM_KEY_POSITION = "position";
    protected final ImageView vIcon;
    protected final TextView vTitle;
    protected final TextView vDescriptor;
    protected final TextView vStatus;
    /**
     * This view and vBtnRemove are told apart in setBtnActionStatus only by their resource ids
     * (action_button and remove_button).
     */
    protected final ImageView vBtnAction;
    protected final ImageView vBtnRemove;

    /**
     * Views are looked up once per holder and reused for every bind. The layout must contain all
     * six ids, because a missing one gives null and the later setText or setImageDrawable call
     * would throw NullPointerException.
     */
    public ViewHolderListTeamFolderShare(View itemView) {
        super(itemView);
        vIcon = itemView.findViewById(R.id.view_list_image);
        vTitle = itemView.findViewById(R.id.view_main_info_title);
        vDescriptor = itemView.findViewById(R.id.view_slave_info_descriptor);
        vStatus = itemView.findViewById(R.id.view_slave_info_status);
        vBtnAction = itemView.findViewById(R.id.action_button);
        vBtnRemove = itemView.findViewById(R.id.remove_button);
    }

    /*
     * extraData will passby from outside. and it is a qbox_team_folder.TeamFolderItem
     * */
    @Override
    public void extraDataBind(Object extraData) {
        super.extraDataBind(extraData);
        // The cast throws ClassCastException if the adapter passes anything other than a
        // TeamFolderItem, so the caller must keep to that contract.
        qbox_team_folder.TeamFolderItem teamFolderItem = (qbox_team_folder.TeamFolderItem) extraData;

        String nickName = teamFolderItem.getDisplayName();
        vTitle.setText(nickName);

        int eventType = teamFolderItem.getType();
        // These defaults survive for any type other than 4 or 8. The descriptor stays empty and
        // status 0 makes getEventStatusString return the literal "Unknown".
        int eventStatus = 0;
        String descriptor = "";
        // The same folder icon is set for every type, before the switch, so a recycled row never
        // keeps an earlier icon.
        vIcon.setImageDrawable(mContext.getResources().getDrawable(
                MultiIconUtil.ICON_FOLDER_QSYNC_TEAM_FOLDER, null));
        switch (eventType) {
            case 4:
                List<qbox_team_folder.Receiver> receivers = teamFolderItem.getreceiver();
                // With a null or empty receiver list the descriptor stays empty, but the item's
                // own status is still read below.
                if (receivers != null && receivers.size() > 0) {
                    String username = receivers.get(0).getName();
                    int count = receivers.size();
                    if (count > 1) {
                        // The second argument counts the receivers beyond the first one. For
                        // receivers [a, b, c], username is "a", count is 3 and the format gets "a"
                        // and "2".
                        descriptor = String.format(mContext.getString(R.string.you_shared_with_and_users), username, String.valueOf(count - 1));
                    } else {
                        descriptor = String.format(mContext.getString(R.string.you_shared_with), username);
                    }
                }
                eventStatus = teamFolderItem.getStatus();
                break;
            case 8:
                String owner = teamFolderItem.getOwner();
                ArrayList<qbox_team_folder.Receiver> receivers_with_me = (ArrayList<qbox_team_folder.Receiver>) teamFolderItem.getreceiver();
                // The item status is read first, then possibly replaced by the first receiver's
                // status below.
                eventStatus = teamFolderItem.getStatus();
                if (receivers_with_me != null && receivers_with_me.size() > 0) {
                    // Item status 16 is kept as it is. Any other item status is replaced by
                    // receiver 0's status. For example, item status 8 with receiver status 32
                    // gives eventStatus 32: status text from the accept string, no action button,
                    // and LEAVE on the remove button.
                    if (eventStatus != 16) {
                        eventStatus = receivers_with_me.get(0).getStatus();//receiver's status
                    }
                    // The first receiver's name is used only when the item has no owner. With no
                    // receivers, owner can still be null when it reaches String.format.
                    if (owner == null) {
                        owner = receivers_with_me.get(0).getName();
                    }
                }
                // This is set for every type 8 item, whether or not receivers exist.
                descriptor = String.format(mContext.getString(R.string.shared_with_you), owner);
                break;
            default:
                eventStatus = 0;
                break;
        }
        vDescriptor.setText(descriptor);
        // The label part has a null colour and so keeps the default text colour, while the status
        // part is coloured dn_mainBlue. createDifferentColorText joins the parts in list order.
        List<Pair<String, Integer>> string_list = Arrays.asList(
                new Pair<String, Integer>(mContext.getString(R.string.status_with_colon) + " ", null)
                , new Pair<String, Integer>(getEventStatusString(mContext, eventType, eventStatus), R.color.dn_mainBlue)
        );
        vStatus.setText(UtilsUi.createDifferentColorText(mContext, string_list));
        // The position is read once per bind. It is captured by the listeners and stored as the
        // button tag, so it reflects the adapter position at bind time.
        final int position = getBindingAdapterPosition();

        //set Action Button UI
        setBtnActionStatus(vBtnAction, eventType, eventStatus, position, teamFolderItem);
        // The same method serves both buttons, and it picks the lookup table from the view's id. A
        // status can therefore show both buttons, for example type 8 with status 8 shows ACCEPT
        // and DENY.
        setBtnActionStatus(vBtnRemove, eventType, eventStatus, position, teamFolderItem);
    }

    /**
     * Turns the (type, status) pair into a ShareBtnAction for this particular button, then applies
     * that action's listener, icon and tint, or hides the button.
     */
    private void setBtnActionStatus(ImageView btn_action, int EventType, int EventStatus, int position, qbox_team_folder.TeamFolderItem teamFolderItem) {
        TeamFolderDefineValue.ShareBtnAction Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_NONE;
        // Any view whose id is neither button id keeps SHARE_BTN_ACTION_NONE and ends up
        // invisible.
        switch (btn_action.getId()) {
            case R.id.action_button:
                Action_Btn = getActionButton(EventType, EventStatus);
                break;
            case R.id.remove_button:
                Action_Btn = getRemoveButton(EventType, EventStatus);
                break;
        }
        // Each visible case sets a fresh listener, drawable and tint, so a recycled holder never
        // shows the previous item's icon for that action.
        switch (Action_Btn) {
            case SHARE_BTN_ACTION_MODIFY:
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position goes into the keyed tag slot before the event is sent. The
                        // action code is the enum ordinal, so reordering the ShareBtnAction
                        // constants changes the codes receivers see.
                        v.setTag(PARAM_KEY_POSITION.hashCode(), position);
                        sendItemEvent(EventType, TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY.ordinal(), v, teamFolderItem);
                    }
                });
                btn_action.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_edit, null));
                ImageViewCompat.setImageTintList(btn_action, mContext.getResources().getColorStateList(R.color.qbu_iconTintColor, null));
                btn_action.setVisibility(View.VISIBLE);
                break;
            case SHARE_BTN_ACTION_ACCEPT:
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(PARAM_KEY_POSITION.hashCode(), position);
                        sendItemEvent(EventType, TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_ACCEPT.ordinal(), v, teamFolderItem);
                    }
                });
                ImageViewCompat.setImageTintList(btn_action, mContext.getResources().getColorStateList(R.color.qbu_iconTintColor, null));
                btn_action.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_check, null));
                btn_action.setVisibility(View.VISIBLE);
                break;
            case SHARE_BTN_ACTION_DENY:
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(PARAM_KEY_POSITION.hashCode(), position);
                        sendItemEvent(EventType, TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_DENY.ordinal(), v, teamFolderItem);
                    }
                });
                ImageViewCompat.setImageTintList(btn_action, mContext.getResources().getColorStateList(R.color.qbu_iconTintColor, null));
                btn_action.setImageDrawable((mContext.getResources().getDrawable(R.drawable.icon_cancel, null)));
                btn_action.setVisibility(View.VISIBLE);
                break;
            case SHARE_BTN_ACTION_UNSHARE:
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(PARAM_KEY_POSITION.hashCode(), position);
                        sendItemEvent(EventType, TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE.ordinal(), v, teamFolderItem);
                    }
                });
                ImageViewCompat.setImageTintList(btn_action, mContext.getResources().getColorStateList(R.color.qbu_iconTintColor, null));
                btn_action.setImageDrawable((mContext.getResources().getDrawable(R.drawable.icon_cancel_share, null)));
                btn_action.setVisibility(View.VISIBLE);
                break;
            case SHARE_BTN_ACTION_LEAVE:
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(PARAM_KEY_POSITION.hashCode(), position);
                        sendItemEvent(EventType, TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_LEAVE.ordinal(), v, teamFolderItem);
                    }
                });
                ImageViewCompat.setImageTintList(btn_action, mContext.getResources().getColorStateList(R.color.qbu_iconTintColor, null));
                btn_action.setImageDrawable((mContext.getResources().getDrawable(R.drawable.icon_leave_teamfloder, null)));
                btn_action.setVisibility(View.VISIBLE);
                break;
            case SHARE_BTN_ACTION_REMOVE:
                btn_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setTag(PARAM_KEY_POSITION.hashCode(), position);
                        sendItemEvent(EventType, TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_REMOVE.ordinal(), v, teamFolderItem);
                    }
                });
                ImageViewCompat.setImageTintList(btn_action, mContext.getResources().getColorStateList(R.color.qbu_iconTintColor, null));
                btn_action.setImageDrawable((mContext.getResources().getDrawable(R.drawable.icon_delete, null)));
                btn_action.setVisibility(View.VISIBLE);
                break;

            default:
                // INVISIBLE still takes up layout space, so the row's layout does not shift when a
                // button has no action.
                btn_action.setVisibility(View.INVISIBLE);
                break;
        }
        // This is the untyped tag slot, separate from the keyed slot written at click time, so
        // both hold the position independently.
        btn_action.setTag(position);
    }

    /**
     * Switches on status first and on type second. Statuses 1, 2 and 4 give the error string and
     * 1024 gives the owner string for any type. Statuses 8, 16, 32 and 128 differ between type 4
     * and type 8, while 64 and 512 have text only for type 4. Any other pair gives "". For
     * example, (8, 16) gives str_denied and (4, 16) gives sharing.
     */
    static String getEventStatusString(Context context, int EventType, int eventStatus) {
        switch (eventStatus) {
            case 0:
                // This literal is used as is, not loaded from resources.
                return "Unknown";
            case 1:
            case 2:
            case 4:
                return context.getString(R.string.error_sharing_the_folder_link);
            case 128:
                if (EventType == 4)
                    return context.getString(R.string.sharing);
                else if (EventType == 8)
                    return context.getString(R.string.str_left);
                else
                    return "";
            case 32:
                if (EventType == 4)
                    return context.getString(R.string.sharing);
                else if (EventType == 8)
                    return context.getString(R.string.accept);
                else
                    return "";
            case 16:
                if (EventType == 4)
                    return context.getString(R.string.sharing);
                else if (EventType == 8)
                    return context.getString(R.string.str_denied);
                else
                    return "";
            case 8:
                if (EventType == 4)
                    return context.getString(R.string.sharing);
                else if (EventType == 8)
                    return context.getString(R.string.still_waiting);
                else
                    return "";
            case 64:
            case 512:
                if (EventType == 4)
                    return context.getString(R.string.sharing);
                else
                    return "";
            case 1024:
                return context.getString(R.string.owner);
            default:
                return "";
        }
    }

    /**
     * Type 4 gives MODIFY for statuses 1, 8, 16, 32, 128 and 512. Type 8 gives ACCEPT only for
     * status 8. Every other pair, including types 0 to 2 and unlisted statuses, gives NONE. For
     * example, (4, 2) gives NONE, which hides this button.
     */
    private TeamFolderDefineValue.ShareBtnAction getActionButton(int EventType, int EventStatus) {
        TeamFolderDefineValue.ShareBtnAction Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_NONE;
        TeamFolderDefineValue.ShareBtnAction BtnAction_Accept = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_ACCEPT;
        switch (EventType) {
            case 0:
            case 1:
            case 2:
                break;
            case 4:
                if (EventStatus == 1)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY;
                else if (EventStatus == 8)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY;
                else if (EventStatus == 16)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY;
                else if (EventStatus == 32)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY;
                else if (EventStatus == 128)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY;
                else if (EventStatus == 512)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_MODIFY;
                break;
            case 8:
                // This is the only ACCEPT case, and it pairs with the DENY that getRemoveButton
                // returns for the same (8, 8) input.
                if (EventStatus == 8)
                    Action_Btn = BtnAction_Accept;
                break;
        }

        return Action_Btn;
    }

    /**
     * Type 4 gives UNSHARE for statuses 1, 2, 4, 8, 16, 32, 128 and 512. Type 8 gives DENY for 8,
     * LEAVE for 32 and REMOVE for 1, 2, 4, 16 and 128. Anything else gives NONE, so for example
     * (8, 64) hides the remove button.
     */
    private TeamFolderDefineValue.ShareBtnAction getRemoveButton(int EventType, int EventStatus) {
        TeamFolderDefineValue.ShareBtnAction Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_NONE;
        TeamFolderDefineValue.ShareBtnAction BtnAction_Deny = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_DENY;
        switch (EventType) {
            case 0:
            case 1:
            case 2:
                break;
            case 4:
                if (EventStatus == 1)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 2)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 4)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 8)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 16)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 32)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 128)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                else if (EventStatus == 512)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_UNSHARE;
                break;
            case 8:
                if (EventStatus == 1)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_REMOVE;
                else if (EventStatus == 2)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_REMOVE;
                else if (EventStatus == 4)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_REMOVE;
                else if (EventStatus == 8)
                    Action_Btn = BtnAction_Deny;
                else if (EventStatus == 16)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_REMOVE;
                else if (EventStatus == 32)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_LEAVE;
                else if (EventStatus == 128)
                    Action_Btn = TeamFolderDefineValue.ShareBtnAction.SHARE_BTN_ACTION_REMOVE;
                break;
        }

        return Action_Btn;
    }
}
