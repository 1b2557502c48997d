/*
 * Binds a UdpSearchViewModel's four LiveData values to the visibility of views on the UDP search
 * screen, and fills the included empty-state item with a fixed icon, title and subtitle. Setting
 * the view model, or a change in an observed LiveData or the included binding, ORs a bit into
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits under the
 * lock, re-reads only the LiveData whose bits are set, re-registers their observers and pushes the
 * values to the views. The constructor fills a 12-slot view array from the layout and ends with
 * invalidateAll, so the first pass applies everything, including the static empty-item content.
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;

public class UdpSearchFragmentBindingImpl extends UdpSearchFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array has 12 slots, indexes 0 to 11; the include sits under the view in slot 0, and
        // its binding goes to slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"base_empty_item"},
            new int[] {4},
            new int[] {com.zendavel.qfile.R.layout.base_empty_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // Views found by ID take slots 5 to 11; these indexes must match the bindings[] indexes
        // read in the private constructor.
        sViewsWithIds.put(R.id.udp_list, 5);
        sViewsWithIds.put(R.id.icon_note, 6);
        sViewsWithIds.put(R.id.textView, 7);
        sViewsWithIds.put(R.id.textView2, 8);
        sViewsWithIds.put(R.id.barrier, 9);
        sViewsWithIds.put(R.id.progressBar, 10);
        sViewsWithIds.put(R.id.searching_hint, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public UdpSearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns the 12-entry array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private UdpSearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed local fields; it matches localFieldId 0 to 4 handled in
        // onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (com.zendavel.qfile.ui.widget.serverlist.ServerListRecyclerView) bindings[5]
            );
        // Links the included empty-item binding to this one as its container.
        setContainedBinding(this.filebrowserEmptyItem);
        // Views picked up by index have their tags cleared once mapping is done.
        this.groupLoadingProgress.setTag(null);
        this.groupUpdSearch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNasFound.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings sets all views and the empty item's
        // static content.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only 0x40; that bit passes every mask tested in
                // executeBindings (0x7e, 0x62, 0x64, 0x68, 0x70, 0x40), so every view is
                // refreshed.
                mDirtyFlags = 0x40L;
        }
        // The included binding is invalidated too, so its own views are fully rebound in the same
        // pass.
        filebrowserEmptyItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here as well.
        if (filebrowserEmptyItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable ID leaves state untouched and returns false, telling the caller it
        // was not handled.
        if (198 == variableId) {
            setUdp((com.zendavel.qfile.ui.login.udpsearch.UdpSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUdp(@Nullable com.zendavel.qfile.ui.login.udpsearch.UdpSearchViewModel Udp) {
        this.mUdp = Udp;
        synchronized(this) {
            // Bit 0x20 is inside the masks 0x62, 0x64, 0x68 and 0x70, so a new view model re-reads
            // and re-registers all four LiveData; it misses 0x40, so the static empty-item content
            // is not reapplied.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(198);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding, so its LiveData observers follow the same
        // lifecycle.
        filebrowserEmptyItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the included binding, and 1 to 4 are the slots used by
        // updateLiveDataRegistration in executeBindings; unknown IDs return false, meaning no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFilebrowserEmptyItem((com.zendavel.qfile.databinding.BaseEmptyItemBinding) object, fieldId);
            case 1 :
                return onChangeUdpServerListGroupVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUdpShowNoContent((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeUdpNasFoundVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeUdpShowLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFilebrowserEmptyItem(com.zendavel.qfile.databinding.BaseEmptyItemBinding FilebrowserEmptyItem, int fieldId) {
        // Only fieldId 0 (a whole-object change) marks the binding dirty; bit 0x1 is outside every
        // mask in executeBindings, so it only leads to executeBindingsOn for the included item.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUdpServerListGroupVisibility(androidx.lifecycle.LiveData<java.lang.Integer> UdpServerListGroupVisibility, int fieldId) {
        // A returned true tells the caller that a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUdpShowNoContent(androidx.lifecycle.LiveData<java.lang.Boolean> UdpShowNoContent, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUdpNasFoundVisibility(androidx.lifecycle.LiveData<java.lang.Integer> UdpNasFoundVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUdpShowLoading(androidx.lifecycle.LiveData<java.lang.Boolean> UdpShowLoading, int fieldId) {
        // For example, a showLoading change sets 0x10, which only the 0x70 mask matches, so only
        // groupLoadingProgress is updated.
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
        // Flags are copied and cleared together under the lock, so a change arriving mid-pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> udpServerListGroupVisibility = null;
        int udpServerListGroupVisibilityGetValueInt = 0;
        boolean udpShowNoContentGetValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> udpShowNoContent = null;
        androidx.lifecycle.LiveData<java.lang.Integer> udpNasFoundVisibility = null;
        boolean udpShowLoadingGetValue = false;
        int udpNasFoundVisibilityGetValueInt = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> udpShowLoading = null;
        // A local copy keeps the whole pass on one view model even if setUdp runs concurrently.
        com.zendavel.qfile.ui.login.udpsearch.UdpSearchViewModel udp = mUdp;

        // 0x7e is bits 1 to 6; when only bit 0 is set, no LiveData is read.
        if ((dirtyFlags & 0x7eL) != 0) {


            // 0x62 is invalidateAll (0x40), a new view model (0x20) or a serverListGroupVisibility
            // change (0x2); for instance dirtyFlags 0x2 enters here but skips the other three
            // blocks.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (udp != null) {
                        // read Udp.serverListGroupVisibility
                        udpServerListGroupVisibility = udp.getServerListGroupVisibility();
                    }
                    // Points observer slot 1 at the current LiveData; a null view model leaves it
                    // null, which drops the earlier observer.
                    updateLiveDataRegistration(1, udpServerListGroupVisibility);


                    // safeUnbox turns a null value into 0, which is View.VISIBLE, so a missing
                    // value shows the group.
                    if (udpServerListGroupVisibility != null) {
                        // read Udp.serverListGroupVisibility.getValue()
                        udpServerListGroupVisibilityGetValueInt = ViewDataBinding.safeUnbox(udpServerListGroupVisibility.getValue());
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (udp != null) {
                        // read Udp.showNoContent
                        udpShowNoContent = udp.getShowNoContent();
                    }
                    updateLiveDataRegistration(2, udpShowNoContent);


                    // A null LiveData or value gives false here.
                    if (udpShowNoContent != null) {
                        // read Udp.showNoContent.getValue()
                        udpShowNoContentGetValue = ViewDataBinding.safeUnbox(udpShowNoContent.getValue());
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (udp != null) {
                        // read Udp.nasFoundVisibility
                        udpNasFoundVisibility = udp.getNasFoundVisibility();
                    }
                    updateLiveDataRegistration(3, udpNasFoundVisibility);


                    if (udpNasFoundVisibility != null) {
                        // read Udp.nasFoundVisibility.getValue()
                        udpNasFoundVisibilityGetValueInt = ViewDataBinding.safeUnbox(udpNasFoundVisibility.getValue());
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (udp != null) {
                        // read Udp.showLoading
                        udpShowLoading = udp.getShowLoading();
                    }
                    updateLiveDataRegistration(4, udpShowLoading);


                    if (udpShowLoading != null) {
                        // read Udp.showLoading.getValue()
                        udpShowLoadingGetValue = ViewDataBinding.safeUnbox(udpShowLoading.getValue());
                    }
            }
        }
        // Uses the same 0x64 mask as the read above, so the boolean is always fresh when applied.
        if ((dirtyFlags & 0x64L) != 0) {

            CustomBindingsKt.setVisibility(this.filebrowserEmptyItem.getRoot(), udpShowNoContentGetValue);
        }
        // Reached only after invalidateAll, because no other path sets 0x40.
        if ((dirtyFlags & 0x40L) != 0) {

            this.filebrowserEmptyItem.setIconResId(R.drawable.icon_img_empty_no_search_light);
            this.filebrowserEmptyItem.setTitle(getRoot().getResources().getString(R.string.nas_not_found));
            this.filebrowserEmptyItem.setSubTitle(getRoot().getResources().getString(R.string.udp_search_note));
        }
        if ((dirtyFlags & 0x70L) != 0) {

            CustomBindingsKt.setVisibility(this.groupLoadingProgress, udpShowLoadingGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The Integer is used directly as a View visibility constant.
            this.groupUpdSearch.setVisibility(udpServerListGroupVisibilityGetValueInt);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.tvNasFound.setVisibility(udpNasFoundVisibilityGetValueInt);
        }
        // Runs the included binding's pending work after its title, subtitle, icon and visibility
        // have been set above, so they take effect in this same pass.
        executeBindingsOn(filebrowserEmptyItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filebrowserEmptyItem
        flag 1 (0x2L): udp.serverListGroupVisibility
        flag 2 (0x4L): udp.showNoContent
        flag 3 (0x8L): udp.nasFoundVisibility
        flag 4 (0x10L): udp.showLoading
        flag 5 (0x20L): udp
        flag 6 (0x40L): null
    flag mapping end*/
}
