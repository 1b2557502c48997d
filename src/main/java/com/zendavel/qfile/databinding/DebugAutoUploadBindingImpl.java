/*
 * Binds a debug auto-upload screen to a DebugAutoUploadVM. It shows nine LiveData values of the
 * view model as labelled text, uses one Boolean to set a view's visibility, and wires three click
 * events. Each observed LiveData owns a local field slot from 0 to 8, and that slot's change
 * handler sets bit 1 << slot in mDirtyFlags; bit 512 marks a new view model and bit 1024 a full
 * invalidation. setVm and invalidateAll request a rebind. executeBindings later takes and clears
 * the flags, re-registers each LiveData it reads, and writes only the views whose mask overlaps
 * the taken flags. Every method that changes mDirtyFlags does so inside synchronized(this).
 */
package com.zendavel.qfile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.databind.CustomBindingsKt;
import com.zendavel.qfile.ui.databind.EventClickHandler;
import com.zendavel.qfile.ui.setting2.develop.AutoUploadTestFragment;

/**
 * Holds one final reference per bound view, taken from the bindings array by index. Index 0 is the
 * root ScrollView, and indexes 1 to 11 are the TextViews that executeBindings writes, each field
 * named after its index.
 */
public class DebugAutoUploadBindingImpl extends DebugAutoUploadBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull private final ScrollView mboundView0;
    @NonNull private final TextView mboundView1;
    @NonNull private final TextView mboundView10;
    @NonNull private final TextView mboundView11;
    @NonNull private final TextView mboundView2;
    @NonNull private final TextView mboundView3;
    @NonNull private final TextView mboundView4;
    @NonNull private final TextView mboundView5;
    @NonNull private final TextView mboundView6;
    @NonNull private final TextView mboundView7;
    @NonNull private final TextView mboundView8;
    @NonNull private final TextView mboundView9;
    /**
     * A set of pending bits: 1 through 256 belong to the nine LiveData slots, 512 to the view
     * model and 1024 to a full invalidation. It starts at -1, every bit set, but the constructor's
     * invalidateAll replaces it with 1024 before any binding runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Null because the layout pulls in no included binding layouts for mapBindings to resolve.
        sIncludes = null;
        // Maps the two LinearLayout ids to slots 12 and 13 of the bindings array, so mapBindings
        // stores those views where the private constructor expects them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_photo_autoupload, 12);
        sViewsWithIds.put(R.id.ll_folder_autoupload, 13);
    }

    public DebugAutoUploadBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 14-slot array: slots 0 to 11 hold the bound
        // views, and slots 12 and 13 hold the ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private DebugAutoUploadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed here is the local field count: one slot per LiveData routed through
        // onFieldChange. The two LinearLayouts come from slots 13 and 12, in that order.
        super(bindingComponent, root, 9,
                (LinearLayout) bindings[13]
                , (LinearLayout) bindings[12]
        );
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the tag of each bound view once its reference is captured; the same step repeats
        // for every view below.
        this.mboundView0.setTag((Object)null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag((Object)null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag((Object)null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag((Object)null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag((Object)null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag((Object)null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag((Object)null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag((Object)null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag((Object)null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag((Object)null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag((Object)null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag((Object)null);
        // Links the root view to this binding, then schedules the first full bind. That bind runs
        // even before setVm is called; with a null view model each text shows its prefix followed
        // by null.
        this.setRootTag(root);
        (this).invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags rather than OR-ing into them. Every mask tested in
            // executeBindings contains 1024, so the next pass recomputes every view and
            // re-registers every slot.
            this.mDirtyFlags = 1024L;
        }

        // Only schedules the rebind; executeBindings reads the flags when it runs later.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit waits for executeBindings, which resets the flags to 0.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only variable id 206, the same id that setVm passes to notifyPropertyChanged.
        // Any other id returns false and leaves the binding unchanged. A non-null object of
        // another type fails the cast with ClassCastException.
        if (206 == variableId) {
            this.setVm((AutoUploadTestFragment.DebugAutoUploadVM) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Stores the view model without comparing it to the old one, sets bit 512 and requests a
     * rebind. Every mask in executeBindings also contains 512, so a new view model refreshes all
     * views and re-registers all nine LiveData slots, even if the same instance is set again.
     */
    public void setVm(@Nullable AutoUploadTestFragment.DebugAutoUploadVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            this.mDirtyFlags |= 512L;
        }

        this.notifyPropertyChanged(206);
        super.requestRebind();
    }

    /**
     * Routes a change in observed slot localFieldId to its handler. The slot was registered by
     * updateLiveDataRegistration in executeBindings, and slot n maps to dirty bit 1 << n; for
     * example, slot 4 maps to 16 and slot 8 to 256. An unknown slot returns false, so no bit is
     * set.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                return this.onChangeVmFolderServerDest((MutableLiveData) object, fieldId);
            case 1:
                return this.onChangeVmAlbumServerDest((MutableLiveData) object, fieldId);
            case 2:
                return this.onChangeVmAlbumServerName((MutableLiveData) object, fieldId);
            case 3:
                return this.onChangeVmFolderServerDestDisplay((MutableLiveData) object, fieldId);
            case 4:
                return this.onChangeVmCanShowRestartServiceBtn((MutableLiveData) object, fieldId);
            case 5:
                return this.onChangeVmFolderServerUid((MutableLiveData) object, fieldId);
            case 6:
                return this.onChangeVmFolderServerName((MutableLiveData) object, fieldId);
            case 7:
                return this.onChangeVmAlbumServerDestDisplay((MutableLiveData) object, fieldId);
            case 8:
                return this.onChangeVmAlbumServerUid((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * A fieldId of 0 counts as a change of the LiveData value and sets bit 1; any other fieldId
     * returns false without marking anything. The eight handlers below repeat this pattern, each
     * with its own bit.
     */
    private boolean onChangeVmFolderServerDest(MutableLiveData<String> VmFolderServerDest, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean onChangeVmAlbumServerDest(MutableLiveData<String> VmAlbumServerDest, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean onChangeVmAlbumServerName(MutableLiveData<String> VmAlbumServerName, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean onChangeVmFolderServerDestDisplay(MutableLiveData<String> VmFolderServerDestDisplay, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Same pattern for the one Boolean slot, the one that drives the restart view's visibility,
     * with bit 16.
     */
    private boolean onChangeVmCanShowRestartServiceBtn(MutableLiveData<Boolean> VmCanShowRestartServiceBtn, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 16L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean onChangeVmFolderServerUid(MutableLiveData<String> VmFolderServerUid, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 32L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean onChangeVmFolderServerName(MutableLiveData<String> VmFolderServerName, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 64L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean onChangeVmAlbumServerDestDisplay(MutableLiveData<String> VmAlbumServerDestDisplay, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 128L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Last slot, 8, sets bit 256, the highest LiveData bit, just below the view model's 512.
     */
    private boolean onChangeVmAlbumServerUid(MutableLiveData<String> VmAlbumServerUid, int fieldId) {
        boolean handled;
        switch(fieldId) {
            case 0:
                synchronized(this) {
                    this.mDirtyFlags |= 256L;
                }

                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Copies and zeroes the flags in one locked step. A change that arrives while views are
        // being written then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Read once into a local; every getter below uses this value, and a null view model leaves
        // every LiveData and event null.
        AutoUploadTestFragment.DebugAutoUploadVM vm = this.mVm;
        String vmGetAlbumServerUidValue = null;
        String vmGetAlbumServerDestDisplayValue = null;
        String vmGetAlbumServerDestValue = null;
        String vmGetAlbumServerNameValue = null;
        EventClickHandler vmAlbumClearDestEvent = null;
        EventClickHandler vmRestartServiceEvent = null;
        EventClickHandler vmFolderClearDestEvent = null;
        String vmGetFolderServerDestDisplayValue = null;
        String vmGetAlbumServerUidGetValue = null;
        String vmGetFolderServerDestValue = null;
        String vmGetFolderServerDestDisplayGetValue = null;
        boolean vmGetCanShowRestartServiceBtnValue = false;
        String vmGetFolderServerUidValue = null;
        String vmGetFolderServerDestGetValue = null;
        String vmGetFolderServerNameValue = null;
        String vmGetFolderServerUidGetValue = null;
        String vmGetFolderServerNameGetValue = null;
        String vmGetAlbumServerDestGetValue = null;
        String vmGetAlbumServerDestDisplayGetValue = null;
        String vmGetAlbumServerNameGetValue = null;
        // 2047 covers all eleven bits, 1 through 1024. With none set nothing is computed, and
        // since every later mask fits inside 2047, no view is written either.
        if ((dirtyFlags & 2047L) != 0L) {
            // 1537 = 1024 + 512 + 1, so this block reruns on full invalidation, on a new view
            // model or on a change in slot 0.
            if ((dirtyFlags & 1537L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetFolderServerDest = null;
                if (vm != null) {
                    vmGetFolderServerDest = vm.getFolderServerDest();
                }

                // Points slot 0 at the current LiveData, so observation moves to a new instance if
                // the view model returns a different one. Later changes in this LiveData come back
                // through onFieldChange case 0.
                this.updateLiveDataRegistration(0, vmGetFolderServerDest);
                String prefix = "Dest Path: ";
                if (vmGetFolderServerDest != null) {
                    vmGetFolderServerDestValue = vmGetFolderServerDest.getValue();
                }

                // Java string concatenation turns a null value into the text null, so a missing
                // path shows as "Dest Path: null".
                vmGetFolderServerDestGetValue = prefix + vmGetFolderServerDestValue;
            }

            if ((dirtyFlags & 1538L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetAlbumServerDest = null;
                if (vm != null) {
                    vmGetAlbumServerDest = vm.getAlbumServerDest();
                }

                this.updateLiveDataRegistration(1, vmGetAlbumServerDest);
                String prefix = "Dest Path: ";
                if (vmGetAlbumServerDest != null) {
                    vmGetAlbumServerDestValue = vmGetAlbumServerDest.getValue();
                }

                vmGetAlbumServerDestGetValue = prefix + vmGetAlbumServerDestValue;
            }

            // Each block after the first uses 1536 plus its own slot bit: 1538 for slot 1, 1540
            // for slot 2 (1536 + 4), then 1544, 1552, 1568, 1600, 1664 and 1792 for slots 3 to 8.
            if ((dirtyFlags & 1540L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetAlbumServerName = null;
                if (vm != null) {
                    vmGetAlbumServerName = vm.getAlbumServerName();
                }

                this.updateLiveDataRegistration(2, vmGetAlbumServerName);
                String prefix = "Server Name: ";
                if (vmGetAlbumServerName != null) {
                    vmGetAlbumServerNameValue = vmGetAlbumServerName.getValue();
                }

                vmGetAlbumServerNameGetValue = prefix + vmGetAlbumServerNameValue;
            }

            // The three click events are not LiveData, so nothing observes them. They are read
            // again only on a new view model or a full invalidation (1536 = 1024 + 512), and they
            // stay null when the view model is null.
            if ((dirtyFlags & 1536L) != 0L && vm != null) {
                vmAlbumClearDestEvent = vm.getAlbumClearDestEvent();
                vmRestartServiceEvent = vm.getRestartServiceEvent();
                vmFolderClearDestEvent = vm.getFolderClearDestEvent();
            }

            if ((dirtyFlags & 1544L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetFolderServerDestDisplay = null;
                if (vm != null) {
                    vmGetFolderServerDestDisplay = vm.getFolderServerDestDisplay();
                }

                this.updateLiveDataRegistration(3, vmGetFolderServerDestDisplay);
                String prefix = "Dest Path display: ";
                if (vmGetFolderServerDestDisplay != null) {
                    vmGetFolderServerDestDisplayValue = vmGetFolderServerDestDisplay.getValue();
                }

                vmGetFolderServerDestDisplayGetValue = prefix + vmGetFolderServerDestDisplayValue;
            }

            if ((dirtyFlags & 1552L) != 0L) {
                androidx.lifecycle.MutableLiveData<Boolean> vmGetCanShowRestartServiceBtn = null;
                if (vm != null) {
                    vmGetCanShowRestartServiceBtn = vm.getCanShowRestartServiceBtn();
                }

                this.updateLiveDataRegistration(4, vmGetCanShowRestartServiceBtn);
                // safeUnbox turns a null Boolean into false, so the visibility value is false when
                // either the view model or its value is missing.
                boolean vmGetCanShowRestartServiceBtnGetValue = ViewDataBinding.safeUnbox((Boolean) (vmGetCanShowRestartServiceBtn != null ? vmGetCanShowRestartServiceBtn.getValue() : null));
                vmGetCanShowRestartServiceBtnValue = vmGetCanShowRestartServiceBtnGetValue;
            }

            if ((dirtyFlags & 1568L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetFolderServerUid = null;
                if (vm != null) {
                    vmGetFolderServerUid = vm.getFolderServerUid();
                }

                this.updateLiveDataRegistration(5, vmGetFolderServerUid);
                String prefix = "Server Uid: ";
                if (vmGetFolderServerUid != null) {
                    vmGetFolderServerUidValue = vmGetFolderServerUid.getValue();
                }

                vmGetFolderServerUidGetValue = prefix + vmGetFolderServerUidValue;
            }

            if ((dirtyFlags & 1600L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetFolderServerName = null;
                if (vm != null) {
                    vmGetFolderServerName = vm.getFolderServerName();
                }

                this.updateLiveDataRegistration(6, vmGetFolderServerName);
                String prefix = "Server Name: ";
                if (vmGetFolderServerName != null) {
                    vmGetFolderServerNameValue = vmGetFolderServerName.getValue();
                }

                vmGetFolderServerNameGetValue = prefix + vmGetFolderServerNameValue;
            }

            if ((dirtyFlags & 1664L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetAlbumServerDestDisplay = null;
                if (vm != null) {
                    vmGetAlbumServerDestDisplay = vm.getAlbumServerDestDisplay();
                }

                this.updateLiveDataRegistration(7, vmGetAlbumServerDestDisplay);
                String prefix = "Dest Path display: ";
                if (vmGetAlbumServerDestDisplay != null) {
                    vmGetAlbumServerDestDisplayValue = vmGetAlbumServerDestDisplay.getValue();
                }

                vmGetAlbumServerDestDisplayGetValue = prefix + vmGetAlbumServerDestDisplayValue;
            }

            if ((dirtyFlags & 1792L) != 0L) {
                androidx.lifecycle.MutableLiveData<String> vmGetAlbumServerUid = null;
                if (vm != null) {
                    vmGetAlbumServerUid = vm.getAlbumServerUid();
                }

                this.updateLiveDataRegistration(8, vmGetAlbumServerUid);
                String prefix = "Server Uid: ";
                if (vmGetAlbumServerUid != null) {
                    vmGetAlbumServerUidValue = vmGetAlbumServerUid.getValue();
                }

                vmGetAlbumServerUidGetValue = prefix + vmGetAlbumServerUidValue;
            }
        }

        // Writes are guarded by the same masks as the reads above. A change in slot 2 alone (flags
        // 4) therefore updates only mboundView1 and leaves the other views untouched.
        if ((dirtyFlags & 1540L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, vmGetAlbumServerNameGetValue);
        }

        // Rebinds the click events on views 10, 11 and 5 to the folder-clear, restart and
        // album-clear events. With a null view model, null is passed for all three.
        if ((dirtyFlags & 1536L) != 0L) {
            CustomBindingsKt.setOnSingleClickEvent(this.mboundView10, vmFolderClearDestEvent);
            CustomBindingsKt.setOnSingleClickEvent(this.mboundView11, vmRestartServiceEvent);
            CustomBindingsKt.setOnSingleClickEvent(this.mboundView5, vmAlbumClearDestEvent);
        }

        if ((dirtyFlags & 1552L) != 0L) {
            // View 11 carries both the restart click event and this visibility, which follows the
            // slot 4 Boolean.
            CustomBindingsKt.setVisibility(this.mboundView11, vmGetCanShowRestartServiceBtnValue);
        }

        if ((dirtyFlags & 1792L) != 0L) {
            // The album uid goes to view 2, the album dest and dest display to views 3 and 4, and
            // the folder name, uid, dest and dest display to views 6 to 9.
            TextViewBindingAdapter.setText(this.mboundView2, vmGetAlbumServerUidGetValue);
        }

        if ((dirtyFlags & 1538L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView3, vmGetAlbumServerDestGetValue);
        }

        if ((dirtyFlags & 1664L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView4, vmGetAlbumServerDestDisplayGetValue);
        }

        if ((dirtyFlags & 1600L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView6, vmGetFolderServerNameGetValue);
        }

        if ((dirtyFlags & 1568L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView7, vmGetFolderServerUidGetValue);
        }

        if ((dirtyFlags & 1537L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView8, vmGetFolderServerDestGetValue);
        }

        if ((dirtyFlags & 1544L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView9, vmGetFolderServerDestDisplayGetValue);
        }

    }

}
