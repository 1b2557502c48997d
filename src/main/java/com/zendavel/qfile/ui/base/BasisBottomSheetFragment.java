/*
 * Shows a bottom-sheet menu from a menu resource, where the menu id, hidden ids and disabled ids
 * are packed into the arguments by the newInstance overloads and read back in onCreate. An
 * attached object, custom header data, icon map and simple title are set through setters before
 * showing. onAttach then mirrors them into a ViewModel scoped to the parent fragment, so a
 * recreated sheet with empty fields gets them back. onViewCreated works out the displayable ids
 * for the base class. A click is copied into a MenuItemData, posted as a fragment result under
 * REQUEST_KEY_BOTTOM_SHEET for BasisFragment's listener, and then the sheet dismisses.
 */
package com.zendavel.qfile.ui.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomMenuDialogFragment;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasisBottomSheetFragment extends QBU_BaseBottomMenuDialogFragment {
    /**
     * Request key for the click result; BasisFragment registers a listener for this same key on
     * its child fragment manager.
     */
    static final String REQUEST_KEY_BOTTOM_SHEET = "request_key_bottom_sheet";
    /**
     * Bundle key under which onMenuClick stores the MenuItemData for the listener to read.
     */
    static final String FRAGMENT_RESULT_BUNDLE_BOTTOM_SHEET = "fragment_result_bundle_bottom_sheet";

    /**
     * Scoped to the parent fragment, not to this sheet, so its values outlive this instance across
     * recreation.
     */
    private BasisBottomSheetFragmentVM basisBottomSheetFragmentVM;

    private int mMenuId;
    /**
     * Kept as an array because it travels through the arguments as a Serializable and is cast back
     * in onCreate.
     */
    private Integer[] mHideMenuIds;
    private ArrayList<Integer> mDisableMenuIds;
    /**
     * Ids of items that are visible in the resource and not in the hide list, filled in
     * onViewCreated and handed to the base class through getDisplayMenuItemIdList.
     */
    private final List<Integer> displayList = new ArrayList<>();

    /**
     * Stays true unless onSaveInstanceState ran, which lets onDetach tell a real dismissal from a
     * detach whose state is saved for recreation.
     */
    private boolean isDestroyOnly = true;

    private QBU_DialogCallback dialogCallback = null;
    /**
     * Only a value above zero makes onAttach look up a dialog callback; -1 is the default and
     * setSimpleTextTitle uses 0.
     */
    private int dialogId = -1;
    private Class<?> callerClassName = null;
    private String simpleTitle;
    private Object attached;

    private Map<Integer, Integer> customMenuIconResIdMap = null;


    /**
     * A null hide list stays null, so no item is hidden.
     */
    public static BasisBottomSheetFragment newInstance(int menuId,
                                                       ArrayList<Integer> disableMenuIds,
                                                       List<Integer> hideMenuIds) {
        return newInstance(menuId, disableMenuIds,
                (hideMenuIds != null) ? hideMenuIds.toArray(new Integer[0]) : null);
    }

    public static BasisBottomSheetFragment newInstance(int menuId,
                                                       ArrayList<Integer> disableMenuIds,
                                                       Integer... hideMenuIds) {
        return newInstance(BasisBottomSheetFragment.class,
                menuId, disableMenuIds, hideMenuIds);
    }

    public static <T extends BasisBottomSheetFragment> T newInstance(
            Class<T> classType,
            int menuId,
            ArrayList<Integer> disableMenuIds,
            List<Integer> hideMenuIds
    ) {
        return newInstance(classType, menuId, disableMenuIds,
                (hideMenuIds != null) ? hideMenuIds.toArray(new Integer[0]) : null);
    }

    /**
     * classType needs an accessible no-argument constructor, because newGenericFragment builds it
     * through Class.newInstance before the arguments are attached.
     */
    public static <T extends BasisBottomSheetFragment> T newInstance(
            Class<T> classType,
            int menuId,
            ArrayList<Integer> disableMenuIds,
            Integer... hideMenuIds
    ) {
        Bundle bundle = new Bundle();
        bundle.putInt("menuId", menuId);
        // The varargs array is stored as a Serializable; a call with no hide ids stores an empty
        // array, which hides nothing.
        bundle.putSerializable("hideMenuIdList", hideMenuIds);
        bundle.putIntegerArrayList("disableMenuIdList", disableMenuIds);

        BasisBottomSheetFragment basisBottomSheetFragment = newGenericFragment(classType);
        basisBottomSheetFragment.setArguments(bundle);
        // The instance was created from classType, so the unchecked cast matches T.
        return (T) basisBottomSheetFragment;
    }

    private static <T> T newGenericFragment(Class<T> classType) {
        try {
            // Reflection errors are printed and the method returns null.
            return classType.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passed back unchanged to the caller's onBottomSheetMenuClick, by way of the parent-scoped
     * ViewModel.
     */
    public void setAttached(Object attached) {
        this.attached = attached;
    }

    /**
     * A dialogId above zero with a caller class makes onAttach fetch that caller's
     * QBU_DialogCallback, whose getDialogCustomView supplies the header.
     */
    public void setCustomHeader(int dialogId, Class<?> callerClassName) {
        this.dialogId = dialogId;
        this.callerClassName = callerClassName;
    }

    /**
     * Hook for subclasses to change the inflated menu before it is filtered; empty here.
     */
    protected void setCustomMenuIcon(Menu menu) {

    }

    public void setCustomMenuIconResId(Map<Integer, Integer> customMenuIconResIdMap) {
        this.customMenuIconResIdMap = customMenuIconResIdMap;
    }

    public void setSimpleTextTitle(String title) {
        this.simpleTitle = title;
        // BasisBottomSheetFragment.class acts as the marker that createCustomHeader checks to draw
        // a plain text title, and dialogId 0 skips the callback lookup.
        setCustomHeader(0, BasisBottomSheetFragment.class);
    }

    public void show(Fragment fragment) {
        // Using the child fragment manager makes the given fragment the parent seen in onAttach,
        // so the ViewModel and the result both land where BasisFragment reads them.
        show(fragment.getChildFragmentManager(), null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes a parent fragment exists, as show(Fragment) arranges.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getParentFragment());
        basisBottomSheetFragmentVM = viewModelProvider.get(BasisBottomSheetFragmentVM.class);

        // Each of the four values follows one rule: a value set on this instance before attach is
        // pushed into the ViewModel, and an empty one is pulled from it. For example, a sheet
        // rebuilt after rotation has attached == null and takes back the stored object.
        if (attached != null) {
            basisBottomSheetFragmentVM.setAttached(attached);
        } else {
            attached = basisBottomSheetFragmentVM.attached;
        }

        if (callerClassName != null) {
            basisBottomSheetFragmentVM.setCustomHeaderData(dialogId, callerClassName);
        } else {
            dialogId = basisBottomSheetFragmentVM.dialogId;
            callerClassName = basisBottomSheetFragmentVM.callerClass;
        }

        if (customMenuIconResIdMap != null) {
            basisBottomSheetFragmentVM.setCustomMenuIconResIdMap(customMenuIconResIdMap);
        } else {
            customMenuIconResIdMap = basisBottomSheetFragmentVM.customMenuIconResIdMap;
        }

        if (simpleTitle != null) {
            basisBottomSheetFragmentVM.setSimpleTitle(simpleTitle);
        } else {
            simpleTitle = basisBottomSheetFragmentVM.simpleTitle;
        }

        // Only positive ids fetch a callback, so neither the default -1 nor the 0 from
        // setSimpleTextTitle looks one up.
        if (dialogId > 0) {
            dialogCallback = SimplifyUtils.General.getFragmentCallback(getActivity(),
                    callerClassName.getName());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A saved state means this sheet may be recreated, so onDetach must keep the ViewModel
        // values.
        isDestroyOnly = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // On a real dismissal the ViewModel fields are cleared, so the next sheet under the same
        // parent does not see stale data.
        if (isDestroyOnly) {
            if (basisBottomSheetFragmentVM != null) {
                basisBottomSheetFragmentVM.setAttached(null);
                basisBottomSheetFragmentVM.setCustomHeaderData(0, null);
                basisBottomSheetFragmentVM.setCustomMenuIconResIdMap(null);
                basisBottomSheetFragmentVM.setSimpleTitle(null);
                // Dropping the reference makes a later onDetach on this instance skip the
                // clearing.
                basisBottomSheetFragmentVM = null;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mMenuId stays 0 and both lists stay null.
            mMenuId = bundle.getInt("menuId");
            mHideMenuIds = (Integer[]) bundle.getSerializable("hideMenuIdList");
            mDisableMenuIds = bundle.getIntegerArrayList("disableMenuIdList");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The menu is inflated into a local MenuBuilder to work out enabled and displayed ids,
        // after the setCustomMenuIcon hook has had a chance to change it.
        MenuBuilder menuBuilder = new MenuBuilder(requireContext());
        new MenuInflater(requireContext()).inflate(getMenuId(), menuBuilder);
        setCustomMenuIcon(menuBuilder);

        // Example: items A, B (visible=false), C with hide list {C} and disable list {A} leave A
        // disabled and displayed, and skip B and C, so displayList is [A].
        for (int i = 0; i < menuBuilder.size(); i++) {
            MenuItem menuItem = menuBuilder.getItem(i);
            menuItem.setEnabled(!isInDisableMenuList(menuItem.getItemId()));

            if (menuItem.isVisible() && !isInHideMenuList(menuItem.getItemId())) {
                displayList.add(menuItem.getItemId());
            }
        }

        // The display list is complete before super.onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A linear scan over the hide array; null entries are skipped, and a null array hides nothing.
     */
    private boolean isInHideMenuList(int itemId) {
        if (mHideMenuIds != null) {
            for (Integer integer : mHideMenuIds) {
                if (integer != null && itemId == integer) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The same scan over the disabled list, also skipping null entries.
     */
    private boolean isInDisableMenuList(int itemId) {
        if (mDisableMenuIds != null) {
            for (Integer integer : mDisableMenuIds) {
                if (integer != null && itemId == integer) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected int getMenuId() {
        return mMenuId;
    }

    @Override
    protected final List<Integer> getDisplayMenuItemIdList() {
        // An empty list is reported as null, not as an empty list.
        if (displayList != null && displayList.size() > 0) {
            return displayList;
        }
        return null;
    }

    @Override
    protected Map<Integer, Integer> getCustomMenuIconResId() {
        return customMenuIconResIdMap;
    }

    @Override
    protected List<Integer> getDisabledMenuItemIdList() {
        // Returned as passed to newInstance, so it may be null.
        return mDisableMenuIds;
    }

    @Override
    protected void onMenuClick(MenuItem item) {
        // The clicked item's fields are copied into a Serializable object so they can travel in
        // the result Bundle.
        MenuItemData menuItemData = new MenuItemData();
        menuItemData.GroupId = item.getGroupId();
        menuItemData.Icon = item.getIcon();
        menuItemData.ItemId = item.getItemId();
        menuItemData.Order = item.getOrder();
        menuItemData.Title = item.getTitle();
        menuItemData.hasSubMenu = item.hasSubMenu();
        menuItemData.isClickable = item.isCheckable();
        menuItemData.isCheckable = item.isCheckable();
        menuItemData.isEnable = item.isEnabled();
        menuItemData.isVisible = item.isVisible();

        final Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_RESULT_BUNDLE_BOTTOM_SHEET, menuItemData);
        // Posted before dismiss, on the parent manager, which is the caller's child fragment
        // manager when show(Fragment) was used.
        getParentFragmentManager().setFragmentResult(REQUEST_KEY_BOTTOM_SHEET, bundle);
        dismiss();
    }

    @Override
    protected View createCustomHeader(ViewGroup parent) {
        if (callerClassName == BasisBottomSheetFragment.class) {
            TextView titleText = new TextView(getContext(),
                    null,
                    0,
                    R.style.QBU_TextAppearancePrimary);
            titleText.setText(simpleTitle);
            titleText.setPaddingRelative(
                    getResources().getDimensionPixelSize(R.dimen.qbu_commonItemPadding),
                    0, 0, 0);

            LinearLayout headerLayout = new LinearLayout(getContext());
            headerLayout.addView(titleText);
            headerLayout.setGravity(Gravity.CENTER_VERTICAL);
            return headerLayout;
        } else {
            if (dialogCallback != null) {
                return dialogCallback.getDialogCustomView(basisBottomSheetFragmentVM.dialogId);
            }
        }
        return null;
    }

    /**
     * ViewModel部分
     */

    public static class BasisBottomSheetFragmentVM extends ViewModel {
        /**
         * These values outlive each sheet instance; outer-class code writes them through setters
         * that are mostly private, and onDetach resets them on a real dismissal.
         */
        private Object attached;
        private Class<?> callerClass;
        private int dialogId;
        private Map<Integer, Integer> customMenuIconResIdMap;
        private String simpleTitle;

        private void setAttached(Object attached) {
            this.attached = attached;
        }

        public Object getAttached() {
            return attached;
        }

        private void setCustomHeaderData(int dialogId, Class<?> callerClassName) {
            this.dialogId = dialogId;
            this.callerClass = callerClassName;
        }

        private void setCustomMenuIconResIdMap(Map<Integer, Integer> customMenuIconResIdMap) {
            this.customMenuIconResIdMap = customMenuIconResIdMap;
        }

        public void setSimpleTitle(String simpleTitle) {
            this.simpleTitle = simpleTitle;
        }

    }

    public static final class MenuItemData implements Serializable {
        /**
         * Plain public fields describing the clicked item, received by onBottomSheetMenuClick.
         */
        public int GroupId;
        public CharSequence Title;
        public Drawable Icon;
        public int ItemId;
        public int Order;
        public boolean isClickable;
        public boolean isEnable;
        public boolean isVisible;
        public boolean isCheckable;
        public boolean hasSubMenu;
    }

    /**
     * Qsync Icon 相關
     */

    public static class BasisBottomSheetFragmentQsync extends BasisBottomSheetFragment
            implements BasisInterface.FragmentUtils {

        /**
         * Picks the sync icon from the server whose id QsyncStatusShared reports as valid, before
         * the items are filtered.
         */
        @Override
        protected void setCustomMenuIcon(Menu menu) {
            QsyncStatusShared qsyncStatusShared = QsyncStatusShared.getInstance();
            QCL_Server serverInfo = SimplifyUtils.General.getServer(qsyncStatusShared.getQsyncValidServerUniqueId());
            setSyncMenuIcon(getContext(), menu, serverInfo);
        }
    }

}
