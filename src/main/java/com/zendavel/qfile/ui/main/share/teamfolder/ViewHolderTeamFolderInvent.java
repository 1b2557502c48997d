/*
 * A member row that keeps the parent's whole binding and swaps only the click handler. It sends
 * action code 1 instead of 0, with type 0 when isInMemberTab accepts the member's event status and
 * type 8 otherwise.
 */
package com.zendavel.qfile.ui.main.share.teamfolder;

import android.view.View;

public class ViewHolderTeamFolderInvent extends ViewHolderTeamFolderMember {

    public ViewHolderTeamFolderInvent(View itemView) {
        super(itemView);
    }

    @Override
    protected View.OnClickListener getActionButtonOnclickListener(ShareMemberInformation shareMemberInformation) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ModifyShareMemberFragmentVM.isInMemberTab(shareMemberInformation.getShareMemberUserInfo().getEvent_status())) {
                    sendItemEvent(0, 1, v, shareMemberInformation);
                } else {
                    sendItemEvent(8, 1, v, shareMemberInformation);
                }
            }
        };
    }
}
