/*
 * Abstract base for fragments that adds lifecycle flags, helpers for activity-result launchers,
 * fragment results and ViewModels, and routing of bottom-sheet clicks. mIsDestroyOnly tells
 * whether the fragment is going away for good: onStop sets it and onSaveInstanceState clears it.
 * On a final detach, onDetach unregisters launchers and the sheet listener, and onDestroy empties
 * mViewModelMap. onCreate registers a bottom-sheet result listener only for subclasses that
 * override onBottomSheetMenuClick.
 */
package com.zendavel.qfile.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment;
import com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment;

public abstract class BasisFragment
        extends QBU_BaseFragment implements
        BasisInterface.FragmentData, BasisInterface.FragmentUtils<BasisFragment> {
    /**
     * True unless onSaveInstanceState ran after the last onStop; so true at onDetach or onDestroy
     * means no state was saved for recreation.
     */
    private boolean mIsDestroyOnly = true;
    /**
     * Cleared by the first onStop, and set again by onViewCreated when the view is built without
     * saved state.
     */
    private boolean mIsFragmentNewborn = true;

    public final boolean isDestroyOnly() {
        return mIsDestroyOnly;
    }

    public final boolean isFragmentNewBorn() {
        return mIsFragmentNewborn;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mIsFragmentNewborn = (savedInstanceState == null);
        super.onViewCreated(view, savedInstanceState);
    }

    public final Fragment createFragmentWithParentFragment() {
        // Wraps this fragment in a BaseParentFragment, which hands it out once as its start
        // fragment.
        return new BaseParentFragment(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the platform callback to onBasisActivityResult, the method subclasses override.
        onBasisActivityResult(requestCode, resultCode, data);
    }

    protected final ActivityResultLauncher<Intent> registerActivityResultLauncher(
            final int requestCode
    ) {
        return registerActivityResultLauncher(this, requestCode);
    }

    protected final ActivityResultLauncher<Intent> getActivityResultLauncherMap(
            final int requestCode
    ) {
        return getActivityResultLauncherMap(this, requestCode);
    }

    protected final void registerFragmentResult(int requestCode) {
        registerFragmentResult(this, requestCode);
    }

    protected final void setFragmentResult(int fromResultCode,
                                           int toResultCode,
                                           Bundle bundle) {
        setFragmentResult(this, fromResultCode, toResultCode, bundle);
    }

    protected final <T extends ViewModel> T obtainViewModel(
            Class<T> viewModelClass,
            ViewModelCallback viewModelCallback) {
        // A null binding class is passed for this overload.
        return obtainViewModel(this, null, viewModelClass, viewModelCallback);
    }

    protected final <VBF extends Fragment, T extends ViewModel> T obtainViewModel(
            Class<VBF> ViewModelBindingOnFragmentClass,
            Class<T> viewModelClass,
            ViewModelCallback viewModelCallback) {
        return obtainViewModel(this, ViewModelBindingOnFragmentClass, viewModelClass, viewModelCallback);
    }

    @Override
    public void onBasisActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    private FragmentResultListener getFragmentResultListener() {
        return new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey,
                                         @NonNull Bundle result) {
                // The ViewModel read here comes from this fragment's store, the same store a sheet
                // shown with show(this) reaches through getParentFragment().
                if (BasisBottomSheetFragment.REQUEST_KEY_BOTTOM_SHEET.equals(requestKey)) {
                    BasisBottomSheetFragment.MenuItemData menuItemData =
                            (BasisBottomSheetFragment.MenuItemData) result.getSerializable(
                                    BasisBottomSheetFragment.FRAGMENT_RESULT_BUNDLE_BOTTOM_SHEET
                            );

                    BasisBottomSheetFragment.BasisBottomSheetFragmentVM basisBottomSheetFragmentVM =
                            new ViewModelProvider(BasisFragment.this)
                                    .get(BasisBottomSheetFragment.BasisBottomSheetFragmentVM.class);
                    Object attached = basisBottomSheetFragmentVM.getAttached();
                    onBottomSheetMenuClick(menuItemData, attached);
                }
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the bottom-sheet listener is registered.
        onSetCallbackListener();

        try {
            Class<?> clz;
            // getMethod finds the public method and getDeclaringClass gives the most-derived class
            // declaring it; for example, if MyFragment overrides it the result is MyFragment, so
            // the listener is registered, while a subclass without an override gets BasisFragment
            // and none.
            clz = this.getClass().
                    getMethod("onBottomSheetMenuClick",
                            BasisBottomSheetFragment.MenuItemData.class,
                            Object.class).
                    getDeclaringClass();
            // 此 Fragment 裡面有在使用 QBU_BaseBottomMenuDialogFragment
            if (clz != BasisFragment.class && getHost() != null) {
                // Registered on the child fragment manager with this fragment as lifecycle owner,
                // matching where BasisBottomSheetFragment posts its result.
                getChildFragmentManager().setFragmentResultListener(
                        BasisBottomSheetFragment.REQUEST_KEY_BOTTOM_SHEET,
                        this,
                        getFragmentResultListener()
                );
            }
        } catch (NoSuchMethodException ignored) {
        }
    }

    /**
     * Receives the clicked item and the object given to the sheet's setAttached; overriding it is
     * what turns on the listener.
     */
    public void onBottomSheetMenuClick(BasisBottomSheetFragment.MenuItemData menuItemData,
                                       Object attached) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop resets the flag, so only a state save after this stop marks the fragment as
        // kept.
        mIsDestroyOnly = true;
        mIsFragmentNewborn = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsDestroyOnly = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The ViewModels are created at attach time, before onCreate.
        onCreateViewModel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on every detach, whether or not state was saved.
        _onDetach(getClass());
        if (isDestroyOnly()) {
            if (mResultLauncherMap != null) {
                for (Integer requestCode : mResultLauncherMap.keySet()) {
                    ActivityResultLauncher<Intent> activityResultLauncher =
                            mResultLauncherMap.get(requestCode).first;
                    if (activityResultLauncher != null) {
                        // Only launchers whose recorded class is this fragment's class or one of
                        // its supertypes are unregistered.
                        if (mResultLauncherMap.get(requestCode).second.isAssignableFrom(getClass())) {
                            activityResultLauncher.unregister();
                        }
                    }
                }
            }

            // The child fragment manager is used only while a host is present.
            if (getHost() != null) {
                getChildFragmentManager().clearFragmentResultListener(
                        BasisBottomSheetFragment.REQUEST_KEY_BOTTOM_SHEET
                );
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isDestroyOnly()) {
            // Cached ViewModels are cleared only when no state was saved, so a recreated fragment
            // can still find them.
            if (mViewModelMap.size() > 0) {
                mViewModelMap.clear();
            }
        }
    }

    @Override
    public String getFragmentTag() {
        // The tag is the class name alone, so two instances of the same class share it.
        return this.getClass().getName();
    }

    /**
     * Parent container around a single start fragment; the no-argument constructor is for
     * framework recreation, in which case there is no fragment to hand out.
     */
    public static class BaseParentFragment extends QBU_ParentFragment {
        private Fragment fragment;

        public BaseParentFragment() {

        }

        public BaseParentFragment(@NonNull Fragment fragment) {
            this.fragment = fragment;
        }

        protected Fragment createStartFragment() {
            Fragment startFragment = fragment;
            // The reference is handed over once and then dropped.
            fragment = null;
            return startFragment;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            if (savedInstanceState != null) {
                // Only a restored view refreshes the up-button state.
                updateToolbarUpState();
            }
        }

        @Override
        public boolean showUpAtRoot() {
            // Shows the up button even at the root of this container.
            return true;
        }
    }
}
