/*
 * A vertical layout that keeps one main floating button as its last child and inserts a mini
 * button above it for each visible menu item; the mini buttons stay hidden until the menu opens.
 * When exactly one item button exists, the main button runs the item listener directly; otherwise
 * it toggles. Open and close show or hide every item button, turn the main button's icon and tell
 * the toggle listener, and do nothing when already in that state. An item button closes the menu
 * before calling the item listener.
 */
package com.lanmetro.base.uiv2.widget.floatingaction;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating action button that stands for a menu: with one item it runs that item, with more it
 * opens a column of small buttons, one per item, above it.
 */
public class QBU_FloatingActionMenu extends LinearLayout {

    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    private final FloatingActionButton mainButton;
    private final List<FloatingActionButton> itemButtons = new ArrayList<>();
    private OnMenuToggleListener toggleListener;
    /**
     * Shared by every item button and by the one-item main-button path; each addMenuButton call
     * replaces it.
     */
    private OnClickListener itemListener;
    private boolean opened;

    public QBU_FloatingActionMenu(Context context) {
        this(context, null);
    }

    public QBU_FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(v -> {
            // With one item, the listener gets that item button, whose id is the menu item's id.
            // With none, toggle reaches open, which returns at once.
            if (itemButtons.size() == 1 && itemListener != null) itemListener.onClick(itemButtons.get(0));
            else toggle(true);
        });
        addView(mainButton);
    }

    /** One button per visible item of {@code menu}; {@code iconTint} -1 keeps the items' icons as they are. */
    public void addMenuButton(Menu menu, int iconTint, OnClickListener listener) {
        itemListener = listener;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            FloatingActionButton b = new FloatingActionButton(getContext());
            b.setId(item.getItemId());
            b.setSize(FloatingActionButton.SIZE_MINI);
            Drawable icon = item.getIcon();
            if (icon != null && iconTint != -1) {
                // Mutating gives this drawable its own state, so the tint does not reach other
                // users of the menu's icon. -1 is also the int of opaque white, so that colour
                // cannot be passed as a tint.
                icon = icon.mutate();
                icon.setColorFilter(iconTint, PorterDuff.Mode.SRC_IN);
            }
            b.setImageDrawable(icon);
            b.setContentDescription(item.getTitle());
            b.setVisibility(GONE);
            b.setOnClickListener(v -> {
                close(true);
                if (itemListener != null) itemListener.onClick(v);
            });
            itemButtons.add(b);
            // Index getChildCount() - 1 puts each new button just before the main button, so items
            // stack top to bottom in menu order and the main button stays last.
            addView(b, getChildCount() - 1, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // With a single item, the main button shows that item's icon; removeAllMenuButtons puts
        // the add icon back.
        if (itemButtons.size() == 1 && itemButtons.get(0).getDrawable() != null) {
            mainButton.setImageDrawable(itemButtons.get(0).getDrawable());
        }
    }

    public void removeAllMenuButtons() {
        // Closing first tells the toggle listener that the menu closed before its buttons are
        // removed.
        close(false);
        for (View b : itemButtons) removeView(b);
        itemButtons.clear();
        mainButton.setImageResource(android.R.drawable.ic_input_add);
    }

    public void toggle(boolean animate) {
        if (opened) close(animate);
        else open(animate);
    }

    public void open(boolean animate) {
        if (opened || itemButtons.isEmpty()) return;
        opened = true;
        for (View b : itemButtons) b.setVisibility(VISIBLE);
        mainButton.setRotation(45f);
        if (toggleListener != null) toggleListener.onMenuToggle(true);
    }

    public void close(boolean animate) {
        if (!opened) return;
        opened = false;
        for (View b : itemButtons) b.setVisibility(GONE);
        mainButton.setRotation(0f);
        if (toggleListener != null) toggleListener.onMenuToggle(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void showMenuButton(boolean animate) {
        mainButton.show();
    }

    public void hideMenuButton(boolean animate) {
        close(animate);
        mainButton.hide();
    }

    public boolean isMenuButtonHidden() {
        return mainButton.getVisibility() != VISIBLE;
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        toggleListener = listener;
    }

    /** Puts a coordinator behaviour on this view (null: none). */
    public void setCoordinateBehavior(CoordinatorLayout.Behavior<?> behavior) {
        // Takes effect only once the view sits in a CoordinatorLayout, whose layout params carry
        // the behaviour; otherwise nothing changes.
        if (getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setBehavior(behavior);
        }
    }
}
