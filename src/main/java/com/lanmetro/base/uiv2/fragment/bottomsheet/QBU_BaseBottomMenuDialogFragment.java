package com.lanmetro.base.uiv2.fragment.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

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

    /**
     * The ids whose icons keep their own colours; when a sheet names such a list, its other icons
     * take the text colour. Null (the default) leaves every icon as drawn.
     */
    protected List<Integer> getKeepIconOriginalColorMenuItemIdList() {
        return null;
    }

    /** Item id to the icon of an info button shown at the end of that item's row. */
    protected Map<Integer, Integer> getInfoIconMenuItemResIdMap() {
        return null;
    }

    /** What a screen reader says for the info button of the item. */
    @Nullable
    protected String getInfoIconContentDescription(int menuItemId) {
        return null;
    }

    /** A tap on an item's info button; the sheet stays open. */
    protected void onMenuInfoIconClick(MenuItem item) {
    }

    /** A view shown above the items, or null for none. */
    @Nullable
    protected View createCustomHeader(ViewGroup parent) {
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
        List<Integer> keepColor = getKeepIconOriginalColorMenuItemIdList();
        Map<Integer, Integer> infoIcons = getInfoIconMenuItemResIdMap();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        View header = createCustomHeader(list);
        if (header != null) list.addView(header);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (shown != null ? !shown.contains(item.getItemId()) : !item.isVisible()) continue;
            TextView row = new TextView(requireContext());
            row.setText(item.getTitle());
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            Integer icon = icons != null ? icons.get(item.getItemId()) : null;
            Drawable drawable = icon != null ? ContextCompat.getDrawable(requireContext(), icon) : item.getIcon();
            if (drawable != null && keepColor != null && !keepColor.contains(item.getItemId())) {
                drawable = drawable.mutate();
                drawable.setTint(row.getCurrentTextColor());
            }
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            boolean enabled = item.isEnabled() && (disabled == null || !disabled.contains(item.getItemId()));
            row.setEnabled(enabled);
            row.setAlpha(enabled ? 1f : 0.4f);
            if (enabled) row.setOnClickListener(v -> {
                dismiss();
                onMenuClick(item);
            });
            Integer infoIcon = infoIcons != null ? infoIcons.get(item.getItemId()) : null;
            if (infoIcon == null) {
                list.addView(row);
                continue;
            }
            LinearLayout line = new LinearLayout(requireContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.addView(row, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView info = new ImageView(requireContext());
            info.setImageResource(infoIcon);
            info.setPadding(pad, pad, pad, pad);
            info.setContentDescription(getInfoIconContentDescription(item.getItemId()));
            info.setOnClickListener(v -> onMenuInfoIconClick(item));
            line.addView(info, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            list.addView(line);
        }
    }
}
