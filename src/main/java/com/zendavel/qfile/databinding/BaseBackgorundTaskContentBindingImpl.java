/*
 * Concrete binding for the background task content layout, which nests a base_empty_item include
 * beside a task RecyclerView. The two setters store the title or the isShowEmpty flag, set a dirty
 * bit and request a rebind. executeBindings then reads and clears the bits under the lock, copies
 * the title into the included empty item, and shows one of the empty item or the task list and
 * hides the other. Invalidation, the pending-binding check, the lifecycle owner and binding
 * execution are each passed on to the included binding, so the two refresh together.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the empty item in place of the task list when there are no tasks; the group title heads the empty item.
 */
public class BaseBackgorundTaskContentBindingImpl extends BaseBackgorundTaskContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five binding slots. The root is index 0, the three id-mapped views are 1 to 3, and the
        // included empty item is 4; setIncludes places that include inside the root (index 0).
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"base_empty_item"},
            new int[] {4},
            new int[] {R.layout.base_empty_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_background_task_topbar, 1);
        sViewsWithIds.put(R.id.iv_topbar_info, 2);
        sViewsWithIds.put(R.id.rv_task_list, 3);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x4 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BaseBackgorundTaskContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a five-element array by those indices. The
        // private constructor then casts each slot to its view or binding type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BaseBackgorundTaskContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zendavel.qfile.databinding.BaseEmptyItemBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Makes this binding the container of the included one, which is why its updates are run
        // from executeBindingsOn below.
        setContainedBinding(this.backgroundTaskEmptyItem);
        setRootTag(root);
        // Forces a full first bind. 0x4 matches both masks in executeBindings, so the title and
        // visibility are applied even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces any pending bits instead of OR-ing them in, since 0x4 already covers both
            // variables.
            mDirtyFlags = 0x4L;
        }
        backgroundTaskEmptyItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included empty item keeps its own dirty state, so its pending work counts as pending
        // here too.
        if (backgroundTaskEmptyItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones the setters pass to notifyPropertyChanged. Any other id returns
        // false, telling the caller this layout has no such variable.
        if (95 == variableId) {
            setGroupTaskControlTitle((java.lang.String) variable);
        }
        else if (134 == variableId) {
            setIsShowEmpty((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGroupTaskControlTitle(@Nullable java.lang.String groupTaskControlTitle) {
        this.mGroupTaskControlTitle = groupTaskControlTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    public void setIsShowEmpty(boolean isShowEmpty) {
        this.mIsShowEmpty = isShowEmpty;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(134);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        backgroundTaskEmptyItem.setLifecycleOwner(lifecycleOwner);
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
        java.lang.String groupTaskControlTitle = mGroupTaskControlTitle;
        // Example: after setGroupTaskControlTitle alone, dirtyFlags is 0x1. 0x1 & 0x5 is nonzero,
        // so the title is pushed, while 0x1 & 0x6 is zero and visibility is left as it was. After
        // invalidateAll, 0x4 hits both masks.
        boolean groupTaskControlTitleChanged = (dirtyFlags & 0x5L) != 0;
        boolean isShowEmpty = mIsShowEmpty;
        boolean isShowEmptyChanged = (dirtyFlags & 0x6L) != 0;
        if (groupTaskControlTitleChanged) {
            this.backgroundTaskEmptyItem.setTitle(groupTaskControlTitle);
        }
        if (isShowEmptyChanged) {
            // The two views get opposite visibility. True shows the empty item and removes the
            // list from layout; false does the reverse.
            this.backgroundTaskEmptyItem.getRoot().setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
            this.rvTaskList.setVisibility(!isShowEmpty ? View.VISIBLE : View.GONE);
        }
        // Applies the included binding's own pending updates, including the title just set on it.
        executeBindingsOn(backgroundTaskEmptyItem);
    }
}
