/*
 * Binds an extract screen to an ExtractViewModel through four observed LiveData: the archive path
 * and two rule labels are shown one way, while the destination EditText is bound both ways. The
 * view model bit and one bit per LiveData are ORed into mDirtyFlags, and executeBindings clears
 * them and redoes only the views whose mask overlaps. User edits to the destination go back
 * through the TextWatcher, and equality checks on both sides keep a programmatic setText from
 * echoing back. The password EditText is only looked up, with no binding.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Shows the archive path and the chosen extract rules, and keeps the destination field and
 * extract.mUnzipDestPath in step.
 */
public class LayoutFileActionExtractBindingImpl extends LayoutFileActionExtractBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b_action_extract, 1);
        sViewsWithIds.put(R.id.et_extract_password, 2);
        sViewsWithIds.put(R.id.et_extract_to, 3);
        sViewsWithIds.put(R.id.ll_extract_file_path, 4);
        sViewsWithIds.put(R.id.ll_extract_overwrite, 5);
        sViewsWithIds.put(R.id.ll_extract_password_title_allarea, 6);
        sViewsWithIds.put(R.id.ll_extract_to, 7);
        sViewsWithIds.put(R.id.tv_extract_file_path, 8);
        sViewsWithIds.put(R.id.tv_extract_overwrite, 9);
        // Slots 1 to 10 come from these ids and slot 11 is read as well, so mapBindings is asked
        // for 12 slots.
        sViewsWithIds.put(R.id.tv_extract_show_password_toggle, 10);
    }
    @NonNull
    private final android.widget.TextView mboundView11;
    // dirty flags: one bit a variable, one a watched LiveData, 0x8 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionExtractBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutFileActionExtractBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observed local fields, the LiveData ids 0 to 3 that onFieldChange handles.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView11 = (android.widget.TextView) bindings[11];
        setRootTag(root);
        // what the user types goes back to extract.getMUnzipDestPath()
        this.etExtractTo.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(android.text.Editable t) {
                com.zendavel.qfile.ui.action.extract.ExtractViewModel vm = mExtract;
                // Text already equal to the LiveData value, as after executeBindings sets it, is
                // not written back; with no view model, edits are not stored.
                if (vm != null && !android.text.TextUtils.equals(t, vm.getMUnzipDestPath().getValue())) {
                    vm.getMUnzipDestPath().setValue(t.toString());
                }
            }
        });
        // Leaves only the everything bit 0x8 set, so the first pass reads all four LiveData and
        // binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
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
        // The one variable id this layout accepts; any other id returns false.
        if (82 == variableId) {
            setExtract((com.zendavel.qfile.ui.action.extract.ExtractViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setExtract(@Nullable com.zendavel.qfile.ui.action.extract.ExtractViewModel extract) {
        this.mExtract = extract;
        synchronized(this) {
            // 0x1 is in all four masks, so a new view model rebinds every view and re-registers
            // every LiveData.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 1:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 2:
                synchronized(this) {
                    // Fields 2 and 3 take 0x10 and 0x20 because 0x8 is kept for invalidateAll.
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case 3:
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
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
        com.zendavel.qfile.ui.action.extract.ExtractViewModel extract = mExtract;
        boolean extractChanged = (dirtyFlags & 0x9L) != 0;
        java.lang.String unzipFileFullPathName = null;
        // 0xb is 0x1 | 0x2 | 0x8: the view model, the archive path LiveData, or everything.
        boolean unzipFileFullPathNameChanged = (dirtyFlags & 0xbL) != 0;
        if (unzipFileFullPathNameChanged) {
            androidx.lifecycle.LiveData<java.lang.String> unzipFileFullPathNameLive = extract != null ? extract.getMUnzipFileFullPathName() : null;
            updateLiveDataRegistration(0, unzipFileFullPathNameLive);
            unzipFileFullPathName = unzipFileFullPathNameLive != null ? unzipFileFullPathNameLive.getValue() : null;
        }
        java.lang.String unzipDestPath = null;
        boolean unzipDestPathChanged = (dirtyFlags & 0xdL) != 0;
        if (unzipDestPathChanged) {
            androidx.lifecycle.LiveData<java.lang.String> unzipDestPathLive = extract != null ? extract.getMUnzipDestPath() : null;
            // Re-registering points the observer at the current view model's LiveData, or drops it
            // when the view model is null.
            updateLiveDataRegistration(1, unzipDestPathLive);
            unzipDestPath = unzipDestPathLive != null ? unzipDestPathLive.getValue() : null;
        }
        // Example: only the overwrite rule LiveData changed, so dirty is 0x10; 0x10 & 0x19 is
        // nonzero while 0xb, 0xd and 0x29 give 0, so only this label changes.
        boolean ruleOverwriteChanged = (dirtyFlags & 0x19L) != 0;
        if (ruleOverwriteChanged) {
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.DuplicatedRule> live = extract != null ? extract.getRuleOverwrite() : null;
            updateLiveDataRegistration(2, live);
            // Only the Skip singleton gets its own text; Rename, any other value, null, or a
            // missing LiveData all show the overwrite text.
            this.tvExtractOverwrite.setText(live != null && live.getValue() == com.zendavel.qfile.data.DuplicatedRule.Skip.INSTANCE
                    ? R.string.str_skip_existing_files : R.string.rule_overwirte);
        }
        boolean ruleExtractPathsChanged = (dirtyFlags & 0x29L) != 0;
        if (ruleExtractPathsChanged) {
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy> live = extract != null ? extract.getRuleExtractPaths() : null;
            updateLiveDataRegistration(3, live);
            // Only RULE_NO_EXTRACT_PATHS shows the no-paths text; any other value, null included,
            // shows full paths.
            this.mboundView11.setText(live != null && live.getValue() == com.zendavel.qfile.data.file.action.extract.ExtractPathPolicy.RULE_NO_EXTRACT_PATHS
                    ? R.string.str_do_not_extract_paths : R.string.str_extract_full_paths);
        }
        if (unzipFileFullPathNameChanged) {
            // The adapter skips the update when the text is unchanged; a null path shows as empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExtractFilePath, unzipFileFullPathName);
        }
        // Skipping identical text keeps the watcher from firing again and the cursor from jumping
        // while the user types.
        if (unzipDestPathChanged && !android.text.TextUtils.equals(this.etExtractTo.getText(), unzipDestPath)) {
            this.etExtractTo.setText(unzipDestPath);
        }
    }
}
