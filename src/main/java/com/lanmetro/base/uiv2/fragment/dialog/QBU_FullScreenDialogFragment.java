/*
 * Shows a dialog that fills the screen with one frame, which holds getContentFragment in the child
 * fragment manager. A back press goes first to onBackPressed, which lets the front page or the
 * content's page stack take it; only if nothing takes it is the dialog dismissed. Every
 * dialog-host call is passed on to the host that findDialogHost returns for this fragment, so
 * dialogs opened from the pages inside stack in that host. Permission answers from
 * QBU_DynamicPermission reach the two doOnDynamicPermission hooks through one shared callback.
 */
package com.lanmetro.base.uiv2.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentDialog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmetro.base.uiv2.R;
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermission;
import com.lanmetro.base.uiv2.permission.QBU_DynamicPermissionCallback;

import java.util.List;

/**
 * A dialog that fills the screen with {@link #getContentFragment()}; it is also the dialog host of
 * the pages inside it (handing on to the host it was opened in), and back presses go to those
 * pages before they close it.
 */
public abstract class QBU_FullScreenDialogFragment extends DialogFragment implements QBUI_DialogHost {
    protected abstract Fragment getContentFragment();

    private final QBU_DynamicPermissionCallback permissionCallback = new QBU_DynamicPermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode, List<Integer> grantedTypes) {
            doOnDynamicPermissionGranted(requestCode, grantedTypes);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<Integer> deniedTypes) {
            doOnDynamicPermissionDenied(requestCode, deniedTypes);
        }
    };

    /** Asks for the permission types; the answer comes to the doOnDynamicPermission* hooks. */
    public void checkPermission(int requestCode, List<Integer> types, String requestReason, String beforeDenyReason, String afterDenyReason) {
        new QBU_DynamicPermission(this, permissionCallback).checkPermission(requestCode, types, requestReason, beforeDenyReason, afterDenyReason);
    }

    protected void doOnDynamicPermissionGranted(int requestCode, List<Integer> grantedTypes) {
    }

    protected void doOnDynamicPermissionDenied(int requestCode, List<Integer> deniedTypes) {
    }

    protected int getFullScreenTheme() {
        return R.style.Theme_QBU_Theme_Dialog_FullScreen_TranslucentStatus;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is built, so getTheme in onCreateDialog returns the
        // full-screen theme.
        setStyle(STYLE_NORMAL, getFullScreenTheme());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Registered with this fragment as lifecycle owner, so it goes away with the fragment;
        // being enabled, it takes back presses in place of the dialog's own cancel.
        dialog.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!onBackPressed()) dismiss();
            }
        });
        return dialog;
    }

    /** True when a page inside took the back press. */
    protected boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        Fragment content = fm.findFragmentById(R.id.qbu_contentTarget);
        // For a page-stack content, the front page handles back first, unless the front is the
        // parent itself (an empty stack). Otherwise one page is popped, and false means there was
        // none.
        if (content instanceof com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment) {
            com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment parent = (com.lanmetro.base.uiv2.fragment.container.QBU_ParentFragment) content;
            Fragment front = parent.getFrontFragment();
            if (front instanceof com.lanmetro.base.uiv2.fragment.QBU_BaseFragment && front != parent
                    && ((com.lanmetro.base.uiv2.fragment.QBU_BaseFragment) front).dispatchBackPress()) return true;
            return parent.popBackStack();
        }
        // For other content, the child back stack is popped; when it is empty this returns false
        // and the dialog is dismissed.
        return fm.popBackStackImmediate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The id lets onBackPressed and onViewCreated find the content with findFragmentById.
        frame.setId(R.id.qbu_contentTarget);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child manager restores the content, so a new one is made only when the
        // frame is empty.
        if (getChildFragmentManager().findFragmentById(R.id.qbu_contentTarget) == null) {
            Fragment content = getContentFragment();
            if (content != null) {
                // commitNow makes the content findable by id as soon as onViewCreated returns.
                getChildFragmentManager().beginTransaction().replace(R.id.qbu_contentTarget, content).commitNow();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null) {
            // Dialog windows otherwise wrap their content, so the window is stretched once it
            // exists in onStart.
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // QBUI_DialogHost: the pages inside use the host this dialog was opened in.

    /** The host this dialog was opened in (above its opener). */
    private QBUI_DialogHost openerHost() {
        // Looked up on each call rather than kept.
        return com.lanmetro.base.uiv2.common.ext.QBU_FragmentExtKt.findDialogHost(this);
    }

    /** The fragment that opened this dialog (in whose child manager it shows): it holds the task the pages inside work on. */
    @Override
    public Fragment getDialogHostFragment() {
        Fragment opener = getParentFragment();
        // When shown without a parent fragment, the dialog is its own host fragment.
        return opener != null ? opener : this;
    }

    @Override
    public FragmentManager getHostManager() {
        return openerHost().getHostManager();
    }

    @Override
    public void navigateTo(QBU_DialogDestination destination) {
        openerHost().navigateTo(destination);
    }

    @Override
    public boolean navigateUp() {
        return openerHost().navigateUp();
    }

    @Override
    public boolean navigateUp(int level) {
        return openerHost().navigateUp(level);
    }

    @Override
    public void popAllDialog() {
        openerHost().popAllDialog();
    }

    @Override
    public void show(Fragment fragment, String tag, boolean addToBackStack, boolean fullScreen) {
        openerHost().show(fragment, tag, addToBackStack, fullScreen);
    }

    public void popLastTag(String tag) {
        // A new QBU_SimpleDialogHost over the opener host's fragment closes the topmost dialog
        // with this tag in that fragment's child manager.
        new QBU_SimpleDialogHost(openerHost().getDialogHostFragment()).popLastTag(tag);
    }
}
