/*
 * Binds the home screen, a scrolling page with a title and two included cards, one for recent
 * files and one for recent activity, to a view model that exposes LiveData for the title and for
 * whether each card has content. setVm and observed LiveData changes set bits in a synchronized
 * dirty mask; executeBindings takes and clears it, rereads and re-registers only the LiveData
 * whose bits are set, writes the values into the title and the cards, then runs the cards' own
 * bindings. The cards' fixed titles, hints and empty-state images come from resources and are
 * written only after a full invalidation.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeFragmentBindingImpl extends HomeFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 the scroll view, 1 the constraint layout, 2 the title, 3 and 4 the two
        // cards included under slot 1, and 5 and 6 the two guidelines found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"home_card", "home_card_recent_activity"},
            new int[] {3, 4},
            new int[] {com.zendavel.qfile.R.layout.home_card, com.zendavel.qfile.R.layout.home_card_recent_activity});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.left_border, 5);
        sViewsWithIds.put(com.zendavel.qfile.R.id.right_border, 6);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView nestedScrollView;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

    public HomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 7 must match the slot numbers above, since the private constructor casts
        // each slot by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 matches the five cases of onFieldChange: three LiveData values of the model and
        // the two included cards.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.zendavel.qfile.databinding.HomeCardRecentActivityBinding) bindings[4]
            , (com.zendavel.qfile.databinding.HomeCardBinding) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.nestedScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.nestedScrollView.setTag(null);
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.constraintLayout.setTag(null);
        setContainedBinding(this.recentAction);
        setContainedBinding(this.recentFile);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Sets the mask to 0x40, which lies inside every mask tested in executeBindings, so the
        // first pass reads all three LiveData values and writes the resource texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        recentFile.invalidateAll();
        recentAction.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (recentFile.hasPendingBindings()) {
            return true;
        }
        if (recentAction.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (206 == variableId) {
            setVm((com.zendavel.qfile.ui.main.home.RecentFilesAndActionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable com.zendavel.qfile.ui.main.home.RecentFilesAndActionsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x20 lies in 0x61, 0x64 and 0x68 but not in 0x40, so a new model causes all
            // three LiveData to be reread and re-registered while the resource texts are kept.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(206);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData used by the layout is only observed while a lifecycle owner is set, so the
        // owner is also passed to both cards for their own observed values.
        super.setLifecycleOwner(lifecycleOwner);
        recentFile.setLifecycleOwner(lifecycleOwner);
        recentAction.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match those used with updateLiveDataRegistration below: 0 title, 2
        // hasRecentFiles, 3 hasRecentActivities; 1 and 4 are the two cards.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeRecentAction((com.zendavel.qfile.databinding.HomeCardRecentActivityBinding) object, fieldId);
            case 2 :
                return onChangeVmHasRecentFiles((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmHasRecentActivities((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeRecentFile((com.zendavel.qfile.databinding.HomeCardBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(androidx.lifecycle.LiveData<java.lang.String> VmTitle, int fieldId) {
        // Any fieldId other than 0 is ignored and returns false; for 0, bit 0x1 is set and true
        // tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecentAction(com.zendavel.qfile.databinding.HomeCardRecentActivityBinding RecentAction, int fieldId) {
        // The card bits 0x2 and 0x10 appear in no mask of executeBindings; they keep
        // hasPendingBindings true, and the card redraws itself in its executeBindingsOn call.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasRecentFiles(androidx.lifecycle.LiveData<java.lang.Boolean> VmHasRecentFiles, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmHasRecentActivities(androidx.lifecycle.LiveData<java.lang.Boolean> VmHasRecentActivities, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRecentFile(com.zendavel.qfile.databinding.HomeCardBinding RecentFile, int fieldId) {
        if (fieldId == 0) {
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
        // Copy and clear under the lock, so a LiveData change arriving mid-pass sets new bits and
        // schedules another pass instead of being wiped with this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> vmTitle = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmHasRecentFiles = null;
        java.lang.String vmTitleGetValue = null;
        java.lang.Boolean vmHasRecentFilesGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmHasRecentActivities = null;
        java.lang.Boolean vmHasRecentActivitiesGetValue = null;
        com.zendavel.qfile.ui.main.home.RecentFilesAndActionsViewModel vm = mVm;

        // 0x6d is the union of the three masks below; 0x61, 0x64 and 0x68 each add one LiveData
        // bit (0x1, 0x4, 0x8) to the model bit 0x20 and the full bit 0x40.
        if ((dirtyFlags & 0x6dL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.getTitle();
                    }
                    // Registration runs even when the model or title is null, so observing moves
                    // to the current LiveData, or stops when there is none, before its value is
                    // read.
                    updateLiveDataRegistration(0, vmTitle);


                    if (vmTitle != null) {
                        // read vm.title.getValue()
                        vmTitleGetValue = vmTitle.getValue();
                    }
            }
            // Example: hasRecentFiles emits and onChangeVmHasRecentFiles sets 0x4; 0x4 & 0x6d is
            // nonzero, 0x4 & 0x61 and 0x4 & 0x68 are 0 and 0x4 & 0x64 is 0x4, so only this block
            // runs and later only recentFile.setHasContent is called.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vm != null) {
                        // read vm.hasRecentFiles
                        vmHasRecentFiles = vm.getHasRecentFiles();
                    }
                    updateLiveDataRegistration(2, vmHasRecentFiles);


                    if (vmHasRecentFiles != null) {
                        // read vm.hasRecentFiles.getValue()
                        vmHasRecentFilesGetValue = vmHasRecentFiles.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (vm != null) {
                        // read vm.hasRecentActivities
                        vmHasRecentActivities = vm.getHasRecentActivities();
                    }
                    updateLiveDataRegistration(3, vmHasRecentActivities);


                    if (vmHasRecentActivities != null) {
                        // read vm.hasRecentActivities.getValue()
                        vmHasRecentActivitiesGetValue = vmHasRecentActivities.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Text and images for both cards depend on no model value, so they are set only under
            // the full-invalidate bit 0x40.
            this.recentAction.setHint(getRoot().getResources().getString(com.zendavel.qfile.R.string.recently_activity_hint));
            this.recentAction.setHintSub(getRoot().getResources().getString(com.zendavel.qfile.R.string.recently_activity_hint_info));
            this.recentAction.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.recently_activity));
            this.recentAction.setEmptyContentGraph(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.zendavel.qfile.R.drawable.icon_img_empty_recently_activity));
            this.recentFile.setHint(getRoot().getResources().getString(com.zendavel.qfile.R.string.recently_file_hint));
            this.recentFile.setHintSub(getRoot().getResources().getString(com.zendavel.qfile.R.string.recently_file_hint_info));
            this.recentFile.setTitle(getRoot().getResources().getString(com.zendavel.qfile.R.string.recently_file));
            this.recentFile.setEmptyContentGraph(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), com.zendavel.qfile.R.drawable.icon_img_empty_recently_file));
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // The Boolean is null when the model, the LiveData or its value is absent, and is
            // passed on as is.
            this.recentAction.setHasContent(vmHasRecentActivitiesGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.recentFile.setHasContent(vmHasRecentFilesGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, vmTitleGetValue);
        }
        // The cards run after their inputs are set above, so their pass sees the new hint, title
        // and content state.
        executeBindingsOn(recentFile);
        executeBindingsOn(recentAction);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.title
        flag 1 (0x2L): recentAction
        flag 2 (0x4L): vm.hasRecentFiles
        flag 3 (0x8L): vm.hasRecentActivities
        flag 4 (0x10L): recentFile
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
    flag mapping end*/
}
