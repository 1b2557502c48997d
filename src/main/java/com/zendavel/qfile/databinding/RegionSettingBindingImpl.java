/*
 * Pushes the four bound values into the region views and keeps the radio group in step with the
 * view model's selectedRegionSetting LiveData in both directions. Setters, and LiveData changes
 * reported through onFieldChange, set bits in mDirtyFlags and ask for a rebind. executeBindings
 * takes and clears those bits under the lock, then updates only the views whose mask matches. The
 * group listener writes the user's choice into the LiveData, which returns as a field change. A
 * check against the current value on each side stops that round trip.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows regionUrl as a link, keeps the checked radio button and regionVm.selectedRegionSetting in step both ways, and shows the bottom button when asked.
 */
public class RegionSettingBindingImpl extends RegionSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_bottom, 1);
        sViewsWithIds.put(R.id.rg_region, 2);
        sViewsWithIds.put(R.id.tv_region_link, 3);
        sViewsWithIds.put(R.id.tv_region_title, 4);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x20 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RegionSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array; slots 1 to 4 hold the views numbered in
        // sViewsWithIds, which the private constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RegionSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, index 0, is reserved for the selected-region LiveData registered
        // in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.RadioGroup) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        setRootTag(root);
        // the radio buttons have no ids of their own in the bindings: the group writes the choice back
        this.rgRegion.setOnCheckedChangeListener((group, checkedId) -> {
            // mRegionVm is read at the moment the check changes, so a view model set later takes
            // effect without re-adding the listener. With no view model, the choice is not stored.
            com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm vm = mRegionVm;
            // RadioGroup reports -1 when the check is cleared, and that is not written back.
            if (vm != null && checkedId != -1) {
                androidx.lifecycle.MutableLiveData<java.lang.Integer> selected = vm.getSelectedRegionSetting();
                java.lang.Integer current = selected.getValue();
                // Writing only a different value ends the loop. Example: the LiveData holds 3 and
                // the user checks 7. setValue(7) triggers onFieldChange and a rebind, which finds
                // 7 already checked and stops.
                if (current == null || current != checkedId) {
                    selected.setValue(checkedId);
                }
            }
        });
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 is assigned, not OR-ed, because it stands for everything; every change mask
            // below includes it.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps the layout's variable ids to the typed setters. An unknown id returns false and
        // changes nothing.
        if (187 == variableId) {
            setRegionUrl((java.lang.String) variable);
        }
        else if (208 == variableId) {
            setShowBottomBtn((java.lang.Boolean) variable);
        }
        else if (188 == variableId) {
            setRegionVm((com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm) variable);
        }
        else if (25 == variableId) {
            setBottomBtnClickHandler((com.zendavel.qfile.ui.databind.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRegionUrl(@Nullable java.lang.String regionUrl) {
        this.mRegionUrl = regionUrl;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to take and clear the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(187);
        super.requestRebind();
    }

    public void setShowBottomBtn(boolean showBottomBtn) {
        this.mShowBottomBtn = showBottomBtn;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(208);
        super.requestRebind();
    }

    public void setRegionVm(@Nullable com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm regionVm) {
        this.mRegionVm = regionVm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(188);
        super.requestRebind();
    }

    public void setBottomBtnClickHandler(@Nullable com.zendavel.qfile.ui.databind.ClickHandler bottomBtnClickHandler) {
        this.mBottomBtnClickHandler = bottomBtnClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the selected-region LiveData. Its change sets 0x10, and returning true makes
        // the base class schedule a rebind.
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one step means a change arriving during this pass sets fresh
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String regionUrl = mRegionUrl;
        // Each mask is the value's own bit plus 0x20. Example: after setRegionUrl alone, the flags
        // are 0x1. 0x1 & 0x21 is non-zero, so the link is reset, while 0x1 & 0x22 is zero, so the
        // button is left alone.
        boolean regionUrlChanged = (dirtyFlags & 0x21L) != 0;
        boolean showBottomBtn = mShowBottomBtn;
        boolean showBottomBtnChanged = (dirtyFlags & 0x22L) != 0;
        com.zendavel.qfile.ui.main.menu.settings.general.region.BaseRegionFragment.RegionSettingVm regionVm = mRegionVm;
        boolean regionVmChanged = (dirtyFlags & 0x24L) != 0;
        com.zendavel.qfile.ui.databind.ClickHandler bottomBtnClickHandler = mBottomBtnClickHandler;
        boolean bottomBtnClickHandlerChanged = (dirtyFlags & 0x28L) != 0;
        java.lang.Integer selectedRegion = null;
        // 0x34 covers a new view model (0x4), a change inside its LiveData (0x10) and everything
        // (0x20).
        boolean selectedRegionChanged = (dirtyFlags & 0x34L) != 0;
        if (selectedRegionChanged) {
            androidx.lifecycle.LiveData<java.lang.Integer> selectedRegionLive = regionVm != null ? regionVm.getSelectedRegionSetting() : null;
            // Moves slot 0 to the current view model's LiveData, or clears it when there is none,
            // so changes from a replaced view model stop reaching this binding.
            updateLiveDataRegistration(0, selectedRegionLive);
            selectedRegion = selectedRegionLive != null ? selectedRegionLive.getValue() : null;
        }
        if (regionUrlChanged) {
            // The string is parsed as HTML in legacy mode, and LinkMovementMethod makes links in
            // it respond to taps. A null URL clears the text.
            this.tvRegionLink.setText(regionUrl == null ? null : androidx.core.text.HtmlCompat.fromHtml(regionUrl, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
            this.tvRegionLink.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
        // The LiveData value is used directly as a radio button view id. A null value leaves the
        // group unchanged, and an id that is already checked is not checked again.
        if (selectedRegionChanged && selectedRegion != null && this.rgRegion.getCheckedRadioButtonId() != selectedRegion) {
            this.rgRegion.check(selectedRegion);
        }
        if (showBottomBtnChanged) {
            this.btnBottom.setVisibility(showBottomBtn ? View.VISIBLE : View.GONE);
        }
        if (bottomBtnClickHandlerChanged) {
            // A null handler removes the listener; otherwise each click goes to the handler's
            // onClick.
            this.btnBottom.setOnClickListener(bottomBtnClickHandler == null ? null : bottomBtnClickHandler::onClick);
        }
    }
}
