/*
 * Binds the compress action panel to a CompressViewModel. The archive file name is two-way with
 * the filename EditText. The format, update mode and level are shown one way, as display text.
 * Setting the view model or a change in one of its four LiveData marks a dirty bit and asks for a
 * rebind. executeBindings then re-reads only the LiveData whose bit, the view-model bit or the
 * everything bit is set, and rewrites the matching views. A null view model clears all four texts
 * and stops watching the old LiveData.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Keeps the archive name field and compress.zipFileName in step and shows the chosen level, format and update mode.
 */
public class LayoutFileActionCompressBindingImpl extends LayoutFileActionCompressBinding {

    /**
     * No included layouts, so mapBindings has nothing nested to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers must match the cast order in the private constructor; slot 0 is the
        // root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b_action_compress, 1);
        sViewsWithIds.put(R.id.et_compress_filename, 2);
        sViewsWithIds.put(R.id.et_compress_password, 3);
        sViewsWithIds.put(R.id.ll_compress_format, 4);
        sViewsWithIds.put(R.id.ll_compress_level, 5);
        sViewsWithIds.put(R.id.ll_compress_password_title_allarea, 6);
        sViewsWithIds.put(R.id.ll_compress_update_mode, 7);
        sViewsWithIds.put(R.id.text1, 8);
        sViewsWithIds.put(R.id.tv_compress_format_text, 9);
        sViewsWithIds.put(R.id.tv_compress_show_password_toggle, 10);
        sViewsWithIds.put(R.id.tv_compress_update_mode_text, 11);
    }
    // dirty flags: one bit a variable, one a watched LiveData, 0x20 everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutFileActionCompressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root plus the eleven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LayoutFileActionCompressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 watched LiveData: 0 file name, 1 format, 2 update mode, 3 level. Indices 0 to 3 must
        // agree with onFieldChange and executeBindings.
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
            , (android.widget.TextView) bindings[11]
            );
        setRootTag(root);
        // what the user types goes back to compress.getZipFileName()
        this.etCompressFilename.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(android.text.Editable t) {
                com.zendavel.qfile.ui.action.compress.CompressViewModel vm = mCompress;
                // Writing only when the text differs stops the loop with executeBindings, which
                // also compares before calling setText. Typing before a view model is set stores
                // nothing.
                if (vm != null && !android.text.TextUtils.equals(t, vm.getZipFileName().getValue())) {
                    vm.getZipFileName().setValue(t.toString());
                }
            }
        });
        // Overwrites the all-ones initial flags with 0x20, which every mask includes, so the first
        // pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing because 0x20 already selects every update.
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
        // Only the id that setCompress announces is accepted; any other id returns false.
        if (44 == variableId) {
            setCompress((com.zendavel.qfile.ui.action.compress.CompressViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCompress(@Nullable com.zendavel.qfile.ui.action.compress.CompressViewModel compress) {
        this.mCompress = compress;
        synchronized(this) {
            // 0x1 is part of every mask, so a new view model re-reads all four LiveData and moves
            // each registration to it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Index 0 sets 0x2, 1 sets 0x4, 2 sets 0x8 and 3 sets 0x10. Returning true makes the base
        // class schedule a rebind; unknown indices return false.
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
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 3:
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
        // Taking and clearing the flags in one locked step means a change during this pass leaves
        // new bits and a new pass rather than being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.action.compress.CompressViewModel compress = mCompress;
        boolean compressChanged = (dirtyFlags & 0x21L) != 0;
        java.lang.String zipFileName = null;
        // 0x23 = view model 0x1 | file-name LiveData 0x2 | everything 0x20. For example, if only
        // the level LiveData fires, dirtyFlags is 0x10; 0x10 & 0x23 is 0, so the file name is not
        // touched, while 0x10 & 0x31 is non-zero.
        boolean zipFileNameChanged = (dirtyFlags & 0x23L) != 0;
        if (zipFileNameChanged) {
            androidx.lifecycle.LiveData<java.lang.String> zipFileNameLive = compress != null ? compress.getZipFileName() : null;
            // Passing null when compress is null drops the observer on the previous view model's
            // LiveData.
            updateLiveDataRegistration(0, zipFileNameLive);
            zipFileName = zipFileNameLive != null ? zipFileNameLive.getValue() : null;
        }
        com.zendavel.qfile.data.file.action.compress.CompressFormat compressFormat = null;
        boolean compressFormatChanged = (dirtyFlags & 0x25L) != 0;
        if (compressFormatChanged) {
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.file.action.compress.CompressFormat> compressFormatLive = compress != null ? compress.getCompressFormat() : null;
            updateLiveDataRegistration(1, compressFormatLive);
            compressFormat = compressFormatLive != null ? compressFormatLive.getValue() : null;
        }
        com.zendavel.qfile.data.file.action.compress.CompressUpdateMode compressUpdateMode = null;
        boolean compressUpdateModeChanged = (dirtyFlags & 0x29L) != 0;
        if (compressUpdateModeChanged) {
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.file.action.compress.CompressUpdateMode> compressUpdateModeLive = compress != null ? compress.getCompressUpdateMode() : null;
            updateLiveDataRegistration(2, compressUpdateModeLive);
            compressUpdateMode = compressUpdateModeLive != null ? compressUpdateModeLive.getValue() : null;
        }
        com.zendavel.qfile.data.file.action.compress.CompressLevel compressLevel = null;
        boolean compressLevelChanged = (dirtyFlags & 0x31L) != 0;
        if (compressLevelChanged) {
            androidx.lifecycle.LiveData<com.zendavel.qfile.data.file.action.compress.CompressLevel> compressLevelLive = compress != null ? compress.getCompressLevel() : null;
            updateLiveDataRegistration(3, compressLevelLive);
            compressLevel = compressLevelLive != null ? compressLevelLive.getValue() : null;
        }
        // Setting equal text would re-fire the watcher and replace the text under the user's
        // cursor, so the field is written only on a real difference.
        if (zipFileNameChanged && !android.text.TextUtils.equals(this.etCompressFilename.getText(), zipFileName)) {
            this.etCompressFilename.setText(zipFileName);
        }
        if (compressFormatChanged) {
            // A null format gives null text. Otherwise the companion's displayName result is shown
            // directly, without a resource lookup.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompressFormatText, compressFormat == null ? null : com.zendavel.qfile.data.file.action.compress.CompressFormat.Companion.displayName(compressFormat));
        }
        if (compressUpdateModeChanged) {
            // For update mode, displayName returns a string resource id, which is resolved through
            // the root view's context.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompressUpdateModeText, compressUpdateMode == null ? null : getRoot().getContext().getString(com.zendavel.qfile.data.file.action.compress.CompressUpdateMode.Companion.displayName(compressUpdateMode)));
        }
        if (compressLevelChanged) {
            // The level is shown in the view bound to R.id.text1; like the update mode, its
            // displayName yields a resource id that getString resolves.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text1, compressLevel == null ? null : getRoot().getContext().getString(com.zendavel.qfile.data.file.action.compress.CompressLevel.Companion.displayName(compressLevel)));
        }
    }
}
