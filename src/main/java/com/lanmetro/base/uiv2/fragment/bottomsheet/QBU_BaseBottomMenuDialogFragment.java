package com.lanmetro.base.uiv2.fragment.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * A bottom sheet listing the items of {@link #getMenuId()} (all visible ones, or those of
 * {@link #getDisplayMenuItemIdList()}); disabled items show but do nothing, and a tap on another
 * closes the sheet and goes to {@link #onMenuClick}.
 */
public abstract class QBU_BaseBottomMenuDialogFragment extends QBU_BaseBottomSheetDialogFragment {

    protected abstract int getMenuId();

    protected void onMenuClick(MenuItem item) {
    }

    /** The ids to show, in menu order; null shows every visible item. */
    protected List<Integer> getDisplayMenuItemIdList() {
        return null;
    }

    protected List<Integer> getDisabledMenuItemIdList() {
        return null;
    }

    /** Item id to icon, replacing the menu's icons. */
    protected Map<Integer, Integer> getCustomMenuIconResId() {
        return null;
    }

    /** The menu, inflated afresh. */
    protected Menu inflateMenu() {
        Menu menu = new PopupMenu(requireContext(), new View(requireContext())).getMenu();
        requireActivity().getMenuInflater().inflate(getMenuId(), menu);
        return menu;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout list = (LinearLayout) view;
        Menu menu = inflateMenu();
        List<Integer> shown = getDisplayMenuItemIdList();
        List<Integer> disabled = getDisabledMenuItemIdList();
        Map<Integer, Integer> icons = getCustomMenuIconResId();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (shown != null ? !shown.contains(item.getItemId()) : !item.isVisible()) continue;
            TextView row = new TextView(requireContext());
            row.setText(item.getTitle());
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            Integer icon = icons != null ? icons.get(item.getItemId()) : null;
            if (icon != null) row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            else row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            boolean enabled = item.isEnabled() && (disabled == null || !disabled.contains(item.getItemId()));
            row.setEnabled(enabled);
            row.setAlpha(enabled ? 1f : 0.4f);
            if (enabled) row.setOnClickListener(v -> {
                dismiss();
                onMenuClick(item);
            });
            list.addView(row);
        }
    }
}
