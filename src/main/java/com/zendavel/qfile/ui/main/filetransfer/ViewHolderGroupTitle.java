/*
 * Binds a group header row and shows its expand icon only when the row's config sets hasInfoIcon;
 * with no item info, the icon is hidden.
 */
package com.zendavel.qfile.ui.main.filetransfer;

import android.view.View;

import androidx.annotation.NonNull;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_ItemInfoWrapper;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_BaseGroupViewHolder;

public class ViewHolderGroupTitle extends QBU_BaseGroupViewHolder {
    public ViewHolderGroupTitle(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void extraDataBind(Object data) {
        super.extraDataBind(data);

        // The layout may lack R.id.iv_expand, in which case nothing is changed.
        View mInfoIcon = itemView.findViewById(R.id.iv_expand);
        if (mInfoIcon != null) {
            QBU_ItemInfoWrapper itemInfoWrapper = getItemInfoWrapper();
            if (itemInfoWrapper != null) {
                mInfoIcon.setVisibility(itemInfoWrapper.getConfig().hasInfoIcon ? View.VISIBLE : View.GONE);
            } else {
                mInfoIcon.setVisibility(View.GONE);
            }
        }
    }
}
