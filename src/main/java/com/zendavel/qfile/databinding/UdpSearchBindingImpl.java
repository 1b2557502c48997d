/*
 * Drives visibility and text in a search-results layout from four nullable inputs: noServerFound,
 * isSearchFinished, showSearchResult and scannedResult. It also hosts a nested
 * UdpSearchFailedBinding. Each setter stores its value, sets one bit in mDirtyFlags, announces the
 * change and asks for a rebind. executeBindings later takes and clears the bits, then recomputes
 * only the expressions whose inputs changed. Bit 0x20 means "all", so invalidateAll makes the next
 * pass refresh every view. The nested binding is invalidated, observed and executed together with
 * this one. mDirtyFlags is read and written only inside synchronized(this).
 */
package com.zendavel.qfile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanmetro.base.uiv2.common.viewbinding.QBU_CustomBindingKt;

public class UdpSearchBindingImpl extends UdpSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the same 14 slots later passed to mapBindings. The failure layout is included
        // under the view in slot 7, and its binding object is placed in slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(7, 
            new String[] {"udp_search_failed"},
            new int[] {9},
            new int[] {com.zendavel.qfile.R.layout.udp_search_failed});
        // Gives views that carry an id but no expression a fixed slot, so mapBindings can put them
        // in the array. For example, btn_rescan lands in slot 13, which the constructor casts to
        // Button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zendavel.qfile.R.id.include_searching, 8);
        sViewsWithIds.put(com.zendavel.qfile.R.id.gl_left, 10);
        sViewsWithIds.put(com.zendavel.qfile.R.id.gl_right, 11);
        sViewsWithIds.put(com.zendavel.qfile.R.id.serverListView, 12);
        sViewsWithIds.put(com.zendavel.qfile.R.id.btn_rescan, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView7;

    public UdpSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 14-entry array using the two
        // static tables. The private constructor then takes each view out by its index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private UdpSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the nested failure binding is
        // watched, as field 0. Slot 8 holds a plain view, so it is wrapped here with
        // UdpSearchingBinding.bind, or left null when the slot is empty.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[13]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (bindings[8] != null) ? com.zendavel.qfile.databinding.UdpSearchingBinding.bind((android.view.View) bindings[8]) : null
            , (com.zendavel.qfile.databinding.UdpSearchFailedBinding) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.zendavel.qfile.ui.widget.recyclerview.serverlist.ServerListView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Each view's tag is cleared once the view is held in a field, so the tag used to find it
        // during mapping is not left on it.
        this.contentGroup.setTag(null);
        // Makes this binding the container of the nested one, so the nested binding's rebind
        // requests run through this binding.
        setContainedBinding(this.includeUdpSearchFail);
        this.ivTitleProgress.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView7 = (android.widget.FrameLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.tvServerCount.setTag(null);
        this.udpSearchFinish.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every view. Null Booleans reach the
        // views as false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x20, except 0x280. Bits 0x80 and
                // 0x200 are set during the same pass, so that branch can still run when at least
                // one ternary takes its true side.
                mDirtyFlags = 0x20L;
        }
        // The nested layout is invalidated as well, so both bindings are fully rebound together.
        includeUdpSearchFail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts too, even when this binding's own flags are
        // clear.
        if (includeUdpSearchFail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // Variable ids: 161 noServerFound, 132 isSearchFinished, 262 showSearchResult, 194 scannedResult
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps each numeric id to its typed setter. It returns false for any other id, so callers
        // can tell the variable does not belong to this layout. A value of the wrong type fails
        // the cast.
        boolean variableSet = true;
        if (161 == variableId) {
            setNoServerFound((java.lang.Boolean) variable);
        }
        else if (132 == variableId) {
            setIsSearchFinished((java.lang.Boolean) variable);
        }
        else if (262 == variableId) {
            setShowSearchResult((java.lang.Boolean) variable);
        }
        else if (194 == variableId) {
            setScannedResult((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNoServerFound(@Nullable java.lang.Boolean NoServerFound) {
        // The value is stored first. Then bit 0x2 is set under the lock, id 161 is announced and a
        // rebind is scheduled. The other three setters repeat this with bits 0x4, 0x8 and 0x10.
        this.mNoServerFound = NoServerFound;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(161);
        super.requestRebind();
    }
    @Override
    public void setIsSearchFinished(@Nullable java.lang.Boolean IsSearchFinished) {
        this.mIsSearchFinished = IsSearchFinished;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(132);
        super.requestRebind();
    }
    @Override
    public void setShowSearchResult(@Nullable java.lang.Boolean ShowSearchResult) {
        this.mShowSearchResult = ShowSearchResult;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(262);
        super.requestRebind();
    }
    @Override
    public void setScannedResult(@Nullable java.lang.String ScannedResult) {
        this.mScannedResult = ScannedResult;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(194);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the nested binding, so both layouts observe under one
        // lifecycle.
        includeUdpSearchFail.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the nested failure binding. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeUdpSearchFail((com.zendavel.qfile.databinding.UdpSearchFailedBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeUdpSearchFail(com.zendavel.qfile.databinding.UdpSearchFailedBinding IncludeUdpSearchFail, int fieldId) {
        // 0 is the id meaning all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the caller that a rebind is needed.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // then sets fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean noServerFound = mNoServerFound;
        java.lang.Boolean isSearchFinished = mIsSearchFinished;
        java.lang.Boolean showSearchResult = mShowSearchResult;
        // Every derived value starts as false. Each is used only by a view branch whose mask
        // matches the branch that computed it.
        boolean isSearchFinishedBoolean = false;
        boolean noServerFoundBoolean = false;
        java.lang.String scannedResult = mScannedResult;
        boolean isSearchFinishedNoServerFoundBooleanTrue = false;
        boolean showSearchResultBoolean = false;
        boolean isSearchFinishedBooleanInverse = false;
        boolean showSearchResultBooleanTrue = false;
        boolean showSearchResultBooleanInverse = false;
        boolean showSearchResultNoServerFoundBooleanFalse = false;

        if ((dirtyFlags & 0x22L) != 0) {
            // read noServerFound
            noServerFoundBoolean = androidx.databinding.ViewDataBinding.safeUnbox(noServerFound);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            // read isSearchFinished
            isSearchFinishedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isSearchFinished);
            // Records which side of "isSearchFinished ? !noServerFound : false" is taken: 0x200
            // for true, 0x100 for false. Only 0x200 leads to reading noServerFound below.
            if((dirtyFlags & 0x26L) != 0) {
                if(isSearchFinishedBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x24L) != 0) {

                    // read !isSearchFinished
                    isSearchFinishedBooleanInverse = !isSearchFinishedBoolean;
            }
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // read showSearchResult
            showSearchResultBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showSearchResult);
            if((dirtyFlags & 0x2aL) != 0) {
                if(showSearchResultBoolean) {
                        // Same idea for showSearchResult: 0x80 when it is true and 0x40 when it is
                        // false.
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x28L) != 0) {

                    // read !showSearchResult
                    showSearchResultBooleanInverse = !showSearchResultBoolean;
            }
        }
        // Runs when either ternary takes its true side. It reads noServerFound again because the
        // 0x22 read is skipped when that value did not change. Example: only
        // setIsSearchFinished(true) gives flags 0x4. The 0x26 branch adds 0x200, the 0x22 read is
        // skipped, and noServerFound is read fresh here.
        if ((dirtyFlags & 0x280L) != 0) {
            // read !noServerFound
            noServerFoundBoolean = androidx.databinding.ViewDataBinding.safeUnbox(noServerFound);
            showSearchResultNoServerFoundBooleanFalse = !noServerFoundBoolean;
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // read showSearchResult ? !noServerFound : false
            showSearchResultBooleanTrue = (showSearchResultBoolean) ? (showSearchResultNoServerFoundBooleanFalse) : (false);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            // read isSearchFinished ? !noServerFound : false
            isSearchFinishedNoServerFoundBooleanTrue = (isSearchFinishedBoolean) ? (showSearchResultNoServerFoundBooleanFalse) : (false);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            // The content group is shown only when results are displayed and a server was found.
            QBU_CustomBindingKt.setVisibility(this.contentGroup, showSearchResultBooleanTrue);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // The title progress image is visible while the search is not finished. A null
            // isSearchFinished counts as not finished, so the image shows.
            QBU_CustomBindingKt.setVisibility(this.ivTitleProgress, isSearchFinishedBooleanInverse);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // These two views are always opposite to each other. With showSearchResult null or
            // false, mboundView1 is shown and mboundView2 is hidden.
            QBU_CustomBindingKt.setVisibility(this.mboundView1, showSearchResultBooleanInverse);
            QBU_CustomBindingKt.setVisibility(this.mboundView2, showSearchResultBoolean);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // mboundView7 wraps the nested failure layout and is shown when noServerFound is true.
            QBU_CustomBindingKt.setVisibility(this.mboundView7, noServerFoundBoolean);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvServerCount, scannedResult);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            // Shown with animation once the search has finished and a server was found.
            QBU_CustomBindingKt.setAnimateVisibility(this.udpSearchFinish, isSearchFinishedNoServerFoundBooleanTrue);
        }
        // The nested binding's pending work runs after this binding's own views are set.
        executeBindingsOn(includeUdpSearchFail);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeUdpSearchFail
        flag 1 (0x2L): noServerFound
        flag 2 (0x4L): isSearchFinished
        flag 3 (0x8L): showSearchResult
        flag 4 (0x10L): scannedResult
        flag 5 (0x20L): all
        flag 6 (0x40L): showSearchResult ? !noServerFound : false
        flag 7 (0x80L): showSearchResult ? !noServerFound : false
        flag 8 (0x100L): isSearchFinished ? !noServerFound : false
        flag 9 (0x200L): isSearchFinished ? !noServerFound : false
    flag mapping end*/
}
