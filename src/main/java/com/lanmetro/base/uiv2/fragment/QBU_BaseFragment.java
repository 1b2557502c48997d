package com.lanmetro.base.uiv2.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_FragmentToolbarOwner;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt;
import com.lanmetro.base.uiv2.fragment.container.viewpager.QBUI_ViewPagerControl;
import com.lanmetro.base.uiv2.fragment.dialog.QBUI_DialogHost;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.base.uiv2.widget.toolbar.QBUI_ToolbarOwner;

import android.content.DialogInterface;

import com.lanmetro.base.uiv2.permission.QBU_DynamicPermission;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the app's pages: a page states its layout, menu and title in a {@link Config} and
 * fills the do* hooks; the base inflates, titles the toolbar owner above it, builds the menu and
 * hands back presses to {@link #doOnBackPress()}.
 */
public abstract class QBU_BaseFragment extends Fragment implements QBU_DialogCallback {

    public static class Config {
        public int layoutRes;
        public int optionMenuId;
        public String toolbarTitle;
        public int toolbarTitleRes;
        public int optionMenuIconTintColor;
        public boolean avoidOptionMenuDefaultIconTint;
        public boolean optionMenuOverflowWithBottomSheet;
        public boolean actionModeOverflowWithBottomSheet;
        public boolean customOptionMenuOverflowAction;
        public boolean customActionModeOverflowAction;
        public String tag;

        public static class Builder {
            private final Config config = new Config();

            public Builder setLayoutRes(int layoutRes) { config.layoutRes = layoutRes; return this; }
            public Builder setOptionMenuId(int menuId) { config.optionMenuId = menuId; return this; }
            public Builder setToolbarTitle(String title) { config.toolbarTitle = title; return this; }
            public Builder setToolbarTitleRes(int titleRes) { config.toolbarTitleRes = titleRes; return this; }
            public Builder setOptionMenuIconTintColor(int colorRes) { config.optionMenuIconTintColor = colorRes; return this; }
            public Builder setAvoidOptionMenuDefaultIconTint(boolean avoid) { config.avoidOptionMenuDefaultIconTint = avoid; return this; }
            public Builder setOptionMenuOverflowWithBottomSheet(boolean b) { config.optionMenuOverflowWithBottomSheet = b; return this; }
            public Builder setActionModeOverflowWithBottomSheet(boolean b) { config.actionModeOverflowWithBottomSheet = b; return this; }
            public Builder setCustomOptionMenuOverflowAction(boolean b) { config.customOptionMenuOverflowAction = b; return this; }
            public Builder setCustomActionModeOverflowAction(boolean b) { config.customActionModeOverflowAction = b; return this; }
            public Builder setTag(String tag) { config.tag = tag; return this; }
            public Config build() { return config; }
        }
    }

    private Config config;
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (doOnBackPress()) return;
            // Not taken: let the next handler (the activity, a parent page) have it.
            setEnabled(false);
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    };

    protected Config.Builder createConfig(Config.Builder builder) {
        return builder;
    }

    public Config getConfig() {
        if (config == null) {
            Config.Builder b = createConfig(new Config.Builder());
            config = (b != null ? b : new Config.Builder()).build();
        }
        return config;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return doCreateView(inflater, container, savedInstanceState);
    }

    /** Inflates the config's layout; pages with a binding override it. */
    protected View doCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getConfig().layoutRes;
        return layout != 0 ? inflater.inflate(layout, container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);
        updateToolbarTitle();
        addMenu();
        doOnViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (mActionModeController != null) mActionModeController.finish();
        doOnViewDestroyed();
        super.onDestroyView();
    }

    /** Puts the config's title, and the page's subtitle if any, on the toolbar owner above. */
    protected void updateToolbarTitle() {
        String title = getFragmentTitle();
        QBUI_ToolbarOwner owner = QBU_FragmentExtKt.findToolbarOwnerOrNull(this);
        if (owner == null) return;
        if (title != null) owner.setTitle(title);
        String subtitle = getFragmentSubtitle();
        if (owner.getToolbar() != null) owner.getToolbar().setSubtitle(subtitle);
    }

    /** The toolbar title while this page is on top: the config's title by default; null for none. */
    @Nullable
    public String getFragmentTitle() {
        Config c = getConfig();
        return c.toolbarTitle != null ? c.toolbarTitle : (c.toolbarTitleRes != 0 ? getString(c.toolbarTitleRes) : null);
    }

    /** A line shown under the toolbar title while this page is on top; null for none. */
    @Nullable
    public String getFragmentSubtitle() {
        return null;
    }

    protected void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    protected void doOnViewDestroyed() {
    }

    /** Hands a back press to {@link #doOnBackPress()}; true when the page took it. */
    public boolean dispatchBackPress() {
        return doOnBackPress();
    }

    /** True when the page took the back press. */
    protected boolean doOnBackPress() {
        return false;
    }

    protected boolean doOnOptionItemSelected(int itemId) {
        return false;
    }

    protected void doPrepareOptionMenu(@NonNull Menu menu) {
    }

    /** Whether the toolbar shows "up" while this page is the root of its host. */
    public boolean showUpAtRoot() {
        return false;
    }

    public boolean showChromeCastIcon() {
        return false;
    }

    /** The tag this page goes by in its host; the config's tag unless the page names one. */
    public String getFragmentTag() {
        return getConfig().tag;
    }

    /** The page's menu, added to the toolbar owner above it (or to the activity) while its view lives. */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
            Config c = getConfig();
            // a page hidden under the one opened over it lends that page its toolbar, not its items
            if (c.optionMenuId == 0 || isHiddenInTree()) return;
            inflater.inflate(c.optionMenuId, menu);
            if (c.optionMenuIconTintColor != 0 && !c.avoidOptionMenuDefaultIconTint) {
                ColorStateList tint = ContextCompat.getColorStateList(requireContext(), c.optionMenuIconTintColor);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItemCompat.setIconTintList(menu.getItem(i), tint);
                }
            }
            // a toolbar of the page's own (re)creates its items on each invalidate but asks no
            // provider to prepare them: the page prepares them here, as an activity's menu would
            if (onOwnToolbar) doPrepareOptionMenu(menu);
        }

        @Override
        public void onPrepareMenu(@NonNull Menu menu) {
            if (!isHiddenInTree()) doPrepareOptionMenu(menu);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem item) {
            return !isHiddenInTree() && doOnOptionItemSelected(item.getItemId());
        }
    };

    /** Hidden itself or inside a hidden page (a bottom tab not shown): its items are not the toolbar's. */
    private boolean isHiddenInTree() {
        for (Fragment f = this; f != null; f = f.getParentFragment()) if (f.isHidden()) return true;
        return false;
    }

    private boolean onOwnToolbar;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // shown again when the page over it closes: its title and items come back on the shared toolbar
        if (!hidden && getView() != null) updateToolbarTitle();
        if (onOwnToolbar && !hidden && getView() != null) {
            QBUI_ToolbarOwner owner = QBU_FragmentExtKt.findToolbarOwnerOrNull(this);
            if (owner != null) owner.invalidateOptionMenu();
        }
    }

    private void addMenu() {
        if (getConfig().optionMenuId == 0) return;
        QBUI_ToolbarOwner owner = QBU_FragmentExtKt.findToolbarOwnerOrNull(this);
        onOwnToolbar = owner instanceof QBUI_FragmentToolbarOwner;
        if (owner instanceof QBUI_FragmentToolbarOwner) {
            // gone with this page's view, so a page opened over it shows only its own items
            ((QBUI_FragmentToolbarOwner) owner).addMenuProvider(menuProvider, getViewLifecycleOwner());
        } else {
            requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }

    private final QBU_DynamicPermissionCallback permissionCallback = new QBU_DynamicPermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode, List<Integer> grantedTypes) {
            doOnDynamicPermissionGranted(requestCode, grantedTypes);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<Integer> deniedTypes) {
            doOnDynamicPermissionDenied(requestCode, deniedTypes);
        }
    };

    /** Asks for the permission types; the answer comes to the doOnDynamicPermission* hooks. */
    public void checkPermission(int requestCode, List<Integer> types) {
        checkPermission(requestCode, types, null, null, null);
    }

    public void checkPermission(int requestCode, List<Integer> types, String requestReason, String beforeDenyReason, String afterDenyReason) {
        new QBU_DynamicPermission(this, permissionCallback).checkPermission(requestCode, types, requestReason, beforeDenyReason, afterDenyReason);
    }

    public void checkPermission(int requestCode, int type, String requestReason, String beforeDenyReason, String afterDenyReason) {
        checkPermission(requestCode, java.util.Collections.singletonList(type), requestReason, beforeDenyReason, afterDenyReason);
    }

    protected void doOnDynamicPermissionGranted(int requestCode, List<Integer> grantedTypes) {
    }

    protected void doOnDynamicPermissionDenied(int requestCode, List<Integer> deniedTypes) {
    }

    /** The pager this page sits in, the nearest of its parents that is one; null outside a pager. */
    public QBUI_ViewPagerControl findViewPagerControl() {
        return QBU_FragmentExtKt.findImplementOrNull(this, false, QBUI_ViewPagerControl.class);
    }

    public QBUI_ManageFragmentHost findManageFragmentHost() {
        return QBU_FragmentExtKt.findManageFragmentHost(this);
    }

    /** The dialog host above this page (read as {@code dialogHost} from Kotlin). */
    public QBUI_DialogHost getDialogHost() {
        return findDialogHost();
    }

    public QBUI_DialogHost findDialogHost() {
        return QBU_FragmentExtKt.findDialogHost(this);
    }

    public QBUI_ToolbarOwner findToolbarOwner() {
        return QBU_FragmentExtKt.findToolbarOwner(this);
    }

    public boolean isInsideDialog() {
        return QBU_FragmentExtKt.isInsideDialog(this);
    }

    @Override
    public DialogInterface.OnClickListener getDialogPositiveOnClickListener(int dialogId) {
        return null;
    }

    @Override
    public DialogInterface.OnClickListener getDialogNegativeOnClickListener(int dialogId) {
        return null;
    }

    @Override
    public DialogInterface.OnClickListener getDialogNeutralOnClickListener(int dialogId) {
        return null;
    }

    @Override
    public View getDialogCustomView(int dialogId) {
        return null;
    }

    // ---- action mode ----

    /**
     * The page's contextual action bar: {@link #start(int)} opens it with a menu (0 for none), the
     * page's doOn*ActionMode hooks follow its life, {@link #actionMode} is the open one or null.
     */
    public class ActionModeController {
        public ActionMode actionMode;
        private int menuRes;
        private final int overflowItemId = View.generateViewId();

        private final ActionMode.Callback callback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                actionMode = mode;
                if (menuRes != 0) mode.getMenuInflater().inflate(menuRes, menu);
                if (getConfig().actionModeOverflowWithBottomSheet || getConfig().customActionModeOverflowAction) {
                    menu.add(Menu.NONE, overflowItemId, Menu.CATEGORY_SECONDARY, "\u22ee")
                            .setIcon(android.R.drawable.ic_menu_more)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
                doOnEnterActionMode(mode);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return doPrepareActionModeMenu(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == overflowItemId) {
                    List<Integer> ids = new ArrayList<>();
                    Menu menu = mode.getMenu();
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i).getItemId() != overflowItemId) ids.add(menu.getItem(i).getItemId());
                    }
                    doOnActionModeOverflowIconClick(menuRes, ids);
                    return true;
                }
                return doOnActionModeItemClick(mode, item.getItemId());
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                doOnLeaveActionMode(mode);
            }
        };

        /** Opens the action mode with the menu (0 for none); an open one is kept and refreshed. */
        public void start(int menuRes) {
            if (actionMode != null) {
                actionMode.invalidate();
                return;
            }
            if (getActivity() == null) return;
            this.menuRes = menuRes;
            getActivity().startActionMode(callback);
        }

        public void finish() {
            if (actionMode != null) actionMode.finish();
        }

        /** Prepares the menu again (doPrepareActionModeMenu). */
        public void invalidate() {
            if (actionMode != null) actionMode.invalidate();
        }
    }

    private ActionModeController mActionModeController;

    public ActionModeController actionMode() {
        if (mActionModeController == null) mActionModeController = new ActionModeController();
        return mActionModeController;
    }

    protected void doOnEnterActionMode(ActionMode mode) {
    }

    protected void doOnLeaveActionMode(ActionMode mode) {
    }

    protected boolean doPrepareActionModeMenu(ActionMode mode, Menu menu) {
        return false;
    }

    protected boolean doOnActionModeItemClick(ActionMode mode, int itemId) {
        return false;
    }

    /** The overflow icon of the action mode (Config.actionModeOverflowWithBottomSheet) was tapped. */
    protected void doOnActionModeOverflowIconClick(int menuId, List<Integer> overflowItemIds) {
    }

    /** What to keep of an open action mode across a re-creation (its menu), or null when none is open. */
    public Bundle doRetainActionMode() {
        if (mActionModeController == null || mActionModeController.actionMode == null) return null;
        Bundle state = new Bundle();
        state.putInt("action_mode_menu", mActionModeController.menuRes);
        return state;
    }
}
