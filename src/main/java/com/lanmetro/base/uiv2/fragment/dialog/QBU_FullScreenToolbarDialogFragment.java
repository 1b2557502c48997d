package com.lanmetro.base.uiv2.fragment.dialog;

import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment;

/**
 * A full-screen dialog with a toolbar over a stack of pages that starts with
 * {@link #createInitialFragment()}; "up" at the root closes the dialog.
 */
public abstract class QBU_FullScreenToolbarDialogFragment extends QBU_FullScreenDialogFragment {

    protected abstract Fragment createInitialFragment();

    /** Whether the root page shows "up" (which closes the dialog). */
    public boolean showUpAtRoot() {
        return true;
    }

    @Override
    protected Fragment getContentFragment() {
        return new ToolbarPage();
    }

    /** The toolbar page inside; it takes its start page and "up" rule from the dialog around it. */
    public static class ToolbarPage extends QBU_ToolbarFragment {
        private QBU_FullScreenToolbarDialogFragment owner() {
            return (QBU_FullScreenToolbarDialogFragment) requireParentFragment();
        }

        @Override
        protected Fragment createStartFragment() {
            return owner().createInitialFragment();
        }

        @Override
        public boolean showUpAtRoot() {
            return owner().showUpAtRoot();
        }

        @Override
        protected boolean onToolbarHomeClick() {
            owner().dismiss();
            return true;
        }
    }
}
