/*
 * Binds the share-link detail layout, whose root holds three included two-line rows plus an
 * optional file item, a divider and two guidelines. Four string variables reach the rows through
 * the same dirty-bit scheme: the setters mark a bit and request a rebind, and executeBindings
 * copies the changed strings into the included bindings and then runs their own pending bindings.
 * The three row bindings are kept in step with this one for invalidation, pending-change checks
 * and the lifecycle owner.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the link name with its expiry, the path and the owner in the three two-line rows.
 */
public class SharelinkDetailBindingImpl extends SharelinkDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots, matching the mapBindings size; setIncludes(0, …) places the includes inside
        // the root at slot 0 and stores them at slots 5, 6 and 7, each inflated from
        // base_2line_item.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"base_2line_item", "base_2line_item", "base_2line_item"},
            new int[] {5, 6, 7},
            new int[] {R.layout.base_2line_item, R.layout.base_2line_item, R.layout.base_2line_item});
        // Plain views with ids take slots 1 to 4, and the includes follow them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.include_file_item, 2);
        sViewsWithIds.put(R.id.left_border, 3);
        sViewsWithIds.put(R.id.right_border, 4);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x10 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SharelinkDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SharelinkDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The included rows arrive as bindings, but include_file_item arrives as a plain view and
        // is bound here with BaseFileItemBinding.bind, giving null when the layout lacks that
        // view.
        super(bindingComponent, root, 0
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[5]
            , (android.view.View) bindings[1]
            , (bindings[2] != null) ? com.zendavel.qfile.databinding.BaseFileItemBinding.bind((View) bindings[2]) : null
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (com.zendavel.qfile.databinding.Base2lineItemBinding) bindings[7]
            );
        // Registering the rows as contained bindings makes a rebind they request go through this
        // binding.
        setContainedBinding(this.destinationGroup);
        setContainedBinding(this.itemsGroup);
        setContainedBinding(this.serverNameGroup);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
        }
        // Invalidating the rows as well makes a full pass redraw them completely, not only the
        // titles set here.
        destinationGroup.invalidateAll();
        itemsGroup.invalidateAll();
        serverNameGroup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A row with its own pending changes counts as pending here, even when no variable of this
        // binding changed.
        if (destinationGroup.hasPendingBindings()) {
            return true;
        }
        if (itemsGroup.hasPendingBindings()) {
            return true;
        }
        if (serverNameGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The four ids map to the four string setters; any other id returns false, and a
        // non-String value fails the cast.
        if (140 == variableId) {
            setLinkName((java.lang.String) variable);
        }
        else if (170 == variableId) {
            setPath((java.lang.String) variable);
        }
        else if (166 == variableId) {
            setOwner((java.lang.String) variable);
        }
        else if (77 == variableId) {
            setExpirationDate((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is allowed and is passed on to the row's setTitle as it is.
     */
    public void setLinkName(@Nullable java.lang.String linkName) {
        this.mLinkName = linkName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(140);
        super.requestRebind();
    }

    public void setPath(@Nullable java.lang.String path) {
        this.mPath = path;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(170);
        super.requestRebind();
    }

    public void setOwner(@Nullable java.lang.String owner) {
        this.mOwner = owner;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(166);
        super.requestRebind();
    }

    public void setExpirationDate(@Nullable java.lang.String expirationDate) {
        this.mExpirationDate = expirationDate;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down keeps the rows on the same lifecycle as this binding.
        destinationGroup.setLifecycleOwner(lifecycleOwner);
        itemsGroup.setLifecycleOwner(lifecycleOwner);
        serverNameGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String linkName = mLinkName;
        // Bit 0x10 from invalidateAll is in every mask, so a full pass sets all four texts.
        boolean linkNameChanged = (dirtyFlags & 0x11L) != 0;
        java.lang.String path = mPath;
        boolean pathChanged = (dirtyFlags & 0x12L) != 0;
        java.lang.String owner = mOwner;
        boolean ownerChanged = (dirtyFlags & 0x14L) != 0;
        java.lang.String expirationDate = mExpirationDate;
        boolean expirationDateChanged = (dirtyFlags & 0x18L) != 0;
        if (linkNameChanged) {
            this.itemsGroup.setTitle(linkName);
        }
        // Expiry and link name share itemsGroup but have separate bits: setExpirationDate alone
        // gives flags 0x8, so only the subtitle is rewritten and the title stays.
        if (expirationDateChanged) {
            this.itemsGroup.setSubTitle(expirationDate);
        }
        if (pathChanged) {
            this.destinationGroup.setTitle(path);
        }
        if (ownerChanged) {
            this.serverNameGroup.setTitle(owner);
        }
        // Runs after the setters above, so the rows apply the new texts in this same pass instead
        // of waiting for a later one.
        executeBindingsOn(destinationGroup);
        executeBindingsOn(itemsGroup);
        executeBindingsOn(serverNameGroup);
    }
}
