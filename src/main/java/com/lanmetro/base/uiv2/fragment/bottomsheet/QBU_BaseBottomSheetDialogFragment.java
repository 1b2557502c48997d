package com.lanmetro.base.uiv2.fragment.bottomsheet;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet that opens fully expanded when {@link #expandAtMost()} says so; in landscape the
 * subclass may adjust the sheet's behaviour.
 */
public class QBU_BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /** Open at full height instead of the peek height. */
    protected boolean expandAtMost() {
        return false;
    }

    /** Called with the sheet's behaviour when shown in landscape. */
    protected void changeBottomSheetBehaviorOnLandscape(@Nullable BottomSheetBehavior<?> behavior) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(d -> {
            View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet == null) return;
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            if (expandAtMost()) {
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                changeBottomSheetBehaviorOnLandscape(behavior);
            }
        });
        return dialog;
    }
}
