/*
 * Hosts a full-screen fragment whose content view comes from a QBU_DialogCallback that is resolved
 * from a caller class name. newInstance packs the toolbar title, dialog id and caller class name
 * into a Parcelable BundleData argument. onAttach unpacks it and looks up the callback, and
 * onCreateView asks that callback for the view of the dialog id. append and finish hand the
 * fragment to the SimplifyUtils.Fragments helpers for the host's main container.
 */
package com.zendavel.qfile.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zendavel.qfile.qsyncpro.SimplifyUtils;
import com.lanmetro.base.uiv2.fragment.manager.QBUI_ManageFragmentHost;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogCallback;

public class BasisCustomViewFragment extends BasisFragment {

    private int dialogId;
    private String fragmentTitle;
    private String callerClassName;

    private QBU_DialogCallback dialogCallback;

    /**
     * The framework recreates fragments through this public no-argument constructor, so all data
     * travels in the arguments.
     */
    public BasisCustomViewFragment() {

    }

    public static BasisCustomViewFragment newInstance(BundleData bundleData) {
        BasisCustomViewFragment basisCustomViewFragment = new BasisCustomViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SimplifyUtils.NEW_FRAGMENT_BUNDLE_DATA_KEY, bundleData);
        basisCustomViewFragment.setArguments(bundle);
        return basisCustomViewFragment;
    }

    public static BasisCustomViewFragment newInstance(String fragmentTitle,
                                                      int dialogId,
                                                      Class<?> callerClazz) {
        // callerClazz must be non-null, since BundleData keeps only its getName() string.
        return newInstance(new BundleData(fragmentTitle, dialogId, callerClazz));
    }

    public void append(QBUI_ManageFragmentHost host, boolean isSetToBackStack) {
        // isSetToBackStack decides whether the add goes on the back stack.
        SimplifyUtils.Fragments.addFragmentToMainContainer(host, this, isSetToBackStack);
    }

    public static void finish(QBUI_ManageFragmentHost host) {
        SimplifyUtils.Fragments.finishFragment(host);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // With no arguments the fields keep their defaults, and the lookup runs with a null class
        // name.
        if (bundle != null) {
            BundleData bundleData = bundle.getParcelable(SimplifyUtils.NEW_FRAGMENT_BUNDLE_DATA_KEY);
            if (bundleData != null) {
                this.dialogId = bundleData.dialogId;
                this.fragmentTitle = bundleData.fragmentTitle;
                this.callerClassName = bundleData.callerClassName;
            }
        }
        // The callback is resolved again on every attach, including after recreation, because only
        // the class name string survives in the arguments.
        dialogCallback = SimplifyUtils.General.getFragmentCallback(getActivity(), callerClassName);
    }

    @Override
    protected Config.Builder createConfig(Config.Builder builder) {
        return builder.setToolbarTitle(fragmentTitle);
    }

    @Override
    protected void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Falls back to the base class's view when no callback was found.
        return (dialogCallback != null) ? dialogCallback.getDialogCustomView(dialogId) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void doOnViewDestroyed() {

    }

    @Override
    public String getFragmentTag() {
        // Adding the caller's class name gives separate tags to screens opened by different
        // callers, for example "...BasisCustomViewFragment_com.example.Caller".
        return getClass().getName() + "_" + callerClassName;
    }

    @Override
    public boolean doOnBackPress() {
        return false;
    }

    /**
     * Carries the title, dialog id and caller class name as a Parcelable; writeToParcel and the
     * Parcel constructor must keep the same order: string, int, string.
     */
    public static class BundleData implements Parcelable {
        String fragmentTitle;
        int dialogId;
        String callerClassName;

        public BundleData(String fragmentTitle, int dialogId, Class<?> callerClazz) {
            this.fragmentTitle = fragmentTitle;
            this.dialogId = dialogId;
            this.callerClassName = callerClazz.getName();
        }

        protected BundleData(Parcel in) {
            // The read order mirrors writeToParcel.
            fragmentTitle = in.readString();
            dialogId = in.readInt();
            callerClassName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(fragmentTitle);
            parcel.writeInt(dialogId);
            parcel.writeString(callerClassName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BundleData> CREATOR = new Creator<BundleData>() {
            @Override
            public BundleData createFromParcel(Parcel in) {
                return new BundleData(in);
            }

            @Override
            public BundleData[] newArray(int size) {
                return new BundleData[size];
            }
        };

    }
}
