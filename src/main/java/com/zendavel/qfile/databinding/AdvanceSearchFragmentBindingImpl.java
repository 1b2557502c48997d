/*
 * The constructor maps 30 view slots, makes one click listener per source id and asks for a first
 * full bind. Each pass of executeBindings takes mDirtyFlags under the lock. It registers the 24
 * LiveData of watched() again when the control changed or on the first pass. It attaches listeners
 * and text watchers on the first pass only, then pushes every value to the views. Clicks and typed
 * text go back through _internalCallbackOnClick and typed() to whatever AdvSearchControl
 * mAdvSearch holds at that moment.
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.R;

/**
 * Binds the form to its AdvSearchControl: the texts of the chosen conditions, which input areas
 * show, the four typed inputs both ways, the Qsirch switch, and a click on each choice (slot N of
 * the views is the view tagged "binding_N" in the layout). Any watched LiveData that changes
 * rebinds the whole form.
 */
public class AdvanceSearchFragmentBindingImpl extends AdvanceSearchFragmentBinding implements com.zendavel.qfile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 14 are found by id and handed to the superclass constructor; slots 15 to 29
        // are found by their binding tags and kept as fields below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_search, 1);
        sViewsWithIds.put(R.id.iv_search_with_qsirch_info, 2);
        sViewsWithIds.put(R.id.iv_sys_remind, 3);
        sViewsWithIds.put(R.id.left_border, 4);
        sViewsWithIds.put(R.id.qsirch_switch, 5);
        sViewsWithIds.put(R.id.right_border, 6);
        sViewsWithIds.put(R.id.save_group, 7);
        sViewsWithIds.put(R.id.title_barrier, 8);
        sViewsWithIds.put(R.id.tv1_line_height, 9);
        sViewsWithIds.put(R.id.tv_qsirch_hint, 10);
        sViewsWithIds.put(R.id.tv_qsirch_status, 11);
        sViewsWithIds.put(R.id.tv_serch_with_qsirch_title, 12);
        sViewsWithIds.put(R.id.tv_size_choice, 13);
        sViewsWithIds.put(R.id.tv_tilde, 14);
    }
    // views: slots 15 to 29 of the layout's binding tags
    private final android.widget.EditText mboundView15;
    private final android.widget.TextView mboundView16;
    private final android.widget.TextView mboundView17;
    private final android.widget.EditText mboundView18;
    /**
     * mboundView19, 24 and 29 are plain Views used only for visibility: they are driven by the
     * size input area, the from-to date area and the Qsirch support slots.
     */
    private final android.view.View mboundView19;
    private final android.widget.EditText mboundView20;
    private final android.widget.TextView mboundView21;
    private final android.widget.TextView mboundView22;
    private final android.widget.TextView mboundView23;
    private final android.view.View mboundView24;
    private final android.widget.TextView mboundView25;
    private final android.widget.TextView mboundView26;
    private final android.widget.TextView mboundView27;
    private final android.widget.EditText mboundView28;
    private final android.view.View mboundView29;
    // the clicks, by source id: 1 location, 2 type, 3 size, 4 size unit, 5 modified date,
    // 6 single date, 7 from date, 8 to date, 9 owner or group, 10 search, 11 Qsirch info, 12 switch
    private final android.view.View.OnClickListener[] mCallbacks = new android.view.View.OnClickListener[13];
    // dirty flags: 0x1 the variable, 0x2 a watched LiveData, 0x4 the first pass
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AdvanceSearchFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the slot count, indexes 0 to 29; index 0 is not read by this class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private AdvanceSearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 24 is the number of LiveData watch slots, the length of the array watched() returns and
        // the range of the registration loop in executeBindings.
        super(bindingComponent, root, 24
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView15 = (android.widget.EditText) bindings[15];
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView18 = (android.widget.EditText) bindings[18];
        this.mboundView19 = (android.view.View) bindings[19];
        this.mboundView20 = (android.widget.EditText) bindings[20];
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView24 = (android.view.View) bindings[24];
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView26 = (android.widget.TextView) bindings[26];
        this.mboundView27 = (android.widget.TextView) bindings[27];
        this.mboundView28 = (android.widget.EditText) bindings[28];
        this.mboundView29 = (android.view.View) bindings[29];
        // Views found by tag have their binding tags cleared once bound; views found by id keep
        // theirs.
        for (int i = 15; i < 30; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        // Index 0 stays null because click source ids start at 1; each listener carries its id
        // back to _internalCallbackOnClick.
        for (int i = 1; i < mCallbacks.length; i++) {
            mCallbacks[i] = new com.zendavel.qfile.generated.callback.OnClickListener(this, i);
        }
        // The first bind comes through invalidateAll, which sets only the first-pass bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is in every mask executeBindings tests (0x5, 0x4, 0x7), so this one bit redoes
            // the registrations, the listeners and all view values.
            mDirtyFlags = 0x4L;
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
        // 9 is the id setAdvSearch passes to notifyPropertyChanged; any other id returns false,
        // and a value that is not an AdvSearchControl throws ClassCastException.
        if (9 == variableId) {
            setAdvSearch((com.zendavel.qfile.ui.viewmodels.AdvSearchControl) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAdvSearch(@Nullable com.zendavel.qfile.ui.viewmodels.AdvSearchControl advSearch) {
        this.mAdvSearch = advSearch;
        synchronized(this) {
            // 0x1 makes the next pass register the new control's LiveData and rewrite the views,
            // but it does not attach the listeners again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is ignored, so a change in any watched slot sets 0x2 and refreshes the
        // whole form; 0x2 alone rewrites values (mask 0x7) but keeps the existing registrations.
        if (fieldId == com.zendavel.qfile.BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /** The LiveData of the form in their watch slots (0 to 23), null for each without a control. */
    private androidx.lifecycle.LiveData<?>[] watched(com.zendavel.qfile.ui.viewmodels.AdvSearchControl a) {
        // With no control, 24 nulls clear every watch slot in the registration loop, and each view
        // reads null.
        if (a == null) {
            return new androidx.lifecycle.LiveData<?>[24];
        }
        // This order is the slot order that executeBindings and typed() index by; a new array is
        // built on every call, including every keystroke through typed().
        return new androidx.lifecycle.LiveData<?>[] {
            a.getKeyWord(), a.getLocation(), a.getSize(), a.getSizeType(), a.getSizeUnit(),
            a.getShowSizeInputArea(), a.getContentTypeList(), a.getQsirchTypeSuffix(), a.getContentType(),
            a.getTypeExtension(), a.getShowExtensionInputArea(), a.getModifiedDateType(), a.getDateSinglePick(),
            a.getFromDate(), a.getToDate(), a.getShowSingleDateChoiceInputArea(),
            a.getShowModifiedDateFromToInputArea(), a.getOwnerOrGroup(), a.getOwnerOrGroupName(),
            a.getShowOwnerOrGroupInputArea(), a.getStatus(), a.isSearchBtnEnabled(), a.isQsirch(),
            a.isSupportQsirch()
        };
    }

    private static String text(androidx.lifecycle.LiveData<?> data) {
        // Null data or a null value gives null text; any other value is shown through toString.
        Object value = data == null ? null : data.getValue();
        return value == null ? null : value.toString();
    }

    private static void show(View view, androidx.lifecycle.LiveData<?> data) {
        // Only a value equal to Boolean.TRUE shows the view; null data, a null value or false hide
        // it with GONE, so it takes no space.
        boolean shown = data != null && Boolean.TRUE.equals(data.getValue());
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Inverse binding: a typed text goes to its MutableLiveData (slot of watched). */
    private androidx.databinding.InverseBindingListener typed(final android.widget.TextView view, final int slot) {
        return new androidx.databinding.InverseBindingListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onChange() {
                // The slot is looked up in the current control when the text changes, so a control
                // set later still receives typing; a slot whose LiveData is not mutable does not
                // get the text.
                androidx.lifecycle.LiveData<?> data = watched(mAdvSearch)[slot];
                if (data instanceof androidx.lifecycle.MutableLiveData) {
                    ((androidx.lifecycle.MutableLiveData<String>) data).setValue(
                        androidx.databinding.adapters.TextViewBindingAdapter.getTextString(view));
                }
            }
        };
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a setter or LiveData change during
        // this pass sets a fresh bit and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendavel.qfile.ui.viewmodels.AdvSearchControl advSearch = mAdvSearch;
        androidx.lifecycle.LiveData<?>[] d = watched(advSearch);
        // 0x5 is the new control (0x1) plus the first pass (0x4); a LiveData change alone (0x2)
        // keeps the current observers.
        if ((dirtyFlags & 0x5L) != 0) {
            for (int i = 0; i < d.length; i++) {
                updateLiveDataRegistration(i, d[i]);
            }
        }
        // Listeners and watchers are attached only on passes with 0x4; they read mAdvSearch when
        // fired, so a new control needs no reattach.
        if ((dirtyFlags & 0x4L) != 0) {
            // Array position i maps to source id i + 1, matching the switch in
            // _internalCallbackOnClick, e.g. position 0 (mboundView16) is location, position 2
            // (tvSizeChoice) is size and position 9 (btnSearch) is search.
            android.view.View[] clicked = { mboundView16, mboundView17, tvSizeChoice, mboundView21, mboundView22,
                mboundView23, mboundView25, mboundView26, mboundView27, btnSearch, ivSearchWithQsirchInfo, qsirchSwitch };
            for (int i = 0; i < clicked.length; i++) {
                clicked[i].setOnClickListener(mCallbacks[i + 1]);
            }
            // Each watcher writes back to the slot its EditText is filled from below: mboundView15
            // to slot 0, mboundView20 to slot 2, mboundView18 to slot 9, mboundView28 to slot 18.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(mboundView15, null, null, null, typed(mboundView15, 0));
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(mboundView20, null, null, null, typed(mboundView20, 2));
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(mboundView18, null, null, null, typed(mboundView18, 9));
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(mboundView28, null, null, null, typed(mboundView28, 18));
        }
        // 0x7 covers all three bits, so any flag rewrites every view value.
        if ((dirtyFlags & 0x7L) != 0) {
            // TextViewBindingAdapter.setText leaves a view alone when its text is unchanged, which
            // ends the round trip of typed text coming back into its own EditText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView15, text(d[0]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView16, text(d[1]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView20, text(d[2]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvSizeChoice, text(d[3]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView21, text(d[4]));
            show(mboundView19, d[5]);
            // The type label is the type and its suffix joined by a space, e.g. "Document" and
            // "pdf" give "Document pdf"; a null or empty suffix leaves the type alone, and a null
            // type blanks the label.
            String suffix = text(d[7]);
            String type = text(d[8]);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView17,
                type == null ? null : (suffix == null || suffix.isEmpty() ? type : type + " " + suffix));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView18, text(d[9]));
            // The extension EditText is both filled from slot 9 and shown or hidden by slot 10.
            show(mboundView18, d[10]);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView22, text(d[11]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView23, text(d[12]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView25, text(d[13]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView26, text(d[14]));
            show(mboundView23, d[15]);
            show(mboundView24, d[16]);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView27, text(d[17]));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(mboundView28, text(d[18]));
            show(mboundView28, d[19]);
            String status = text(d[20]);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvQsirchStatus, status);
            // The status text hides when it is null or empty.
            tvQsirchStatus.setVisibility(status == null || status.isEmpty() ? View.GONE : View.VISIBLE);
            // The search button stays enabled unless slot 21 holds exactly false, so no control or
            // a null value leaves it enabled.
            btnSearch.setEnabled(d[21] == null || !Boolean.FALSE.equals(d[21].getValue()));
            // The switch is checked only when slot 22 holds TRUE; null or no control leaves it
            // unchecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(qsirchSwitch,
                d[22] != null && Boolean.TRUE.equals(d[22].getValue()));
            show(mboundView29, d[23]);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        com.zendavel.qfile.ui.viewmodels.AdvSearchControl advSearch = mAdvSearch;
        // Without a control, a click does nothing.
        if (advSearch == null) {
            return;
        }
        switch (sourceId) {
            case 1: advSearch.doSelectLocation(); break;
            case 2: advSearch.doSelectType(); break;
            case 3: advSearch.doSelectSize(); break;
            case 4: advSearch.doSelectSizeUnit(); break;
            case 5: advSearch.doSelectModifiedDate(); break;
            case 6: advSearch.pickSingleDate(); break;
            case 7: advSearch.pickFromDate(); break;
            case 8: advSearch.pickToDate(); break;
            case 9: advSearch.doSelectUserGroup(); break;
            case 10: advSearch.doSearch(); break;
            case 11: advSearch.onQsirchInfoClicked(); break;
            // CompoundButton toggles before its click listener runs, so the control receives the
            // switch's new checked state.
            case 12: advSearch.switchQsirch(qsirchSwitch.isChecked()); break;
        }
    }
}
