package com.lanmetro.base.uiv2.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanmetro.base.uiv2.R;

import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment;

/**
 * A full-screen dialog with a toolbar over a stack of pages that starts with
 * {@link #createInitialFragment()}; "up" at the root closes the dialog.
 */
public abstract class QBU_FullScreenToolbarDialogFragment extends QBU_FullScreenDialogFragment {

    /** The toolbar page inside (the parent of the pages, so the owner of the view models they share). */
    protected Fragment mContent;

    protected abstract Fragment createInitialFragment();

    /**
     * A back-stack name for the start page, so that pages can go back to it with
     * popBackStack(name, 0); null keeps the start page out of the back stack.
     */
    protected String initialFragmentStackName() {
        return null;
    }

    /** Whether the root page shows "up" (which closes the dialog). */
    public boolean showUpAtRoot() {
        return true;
    }

    @Override
    protected Fragment getContentFragment() {
        mContent = new ToolbarPage();
        return mContent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = getChildFragmentManager().findFragmentById(R.id.qbu_contentTarget);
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

        /** Adds an empty entry under the start page, named, when the dialog gives a name. */
        @Override
        protected void addRootFragment() {
            super.addRootFragment();
            String name = owner().initialFragmentStackName();
            if (name != null) {
                getChildFragmentManager().beginTransaction().addToBackStack(name).commit();
                getChildFragmentManager().executePendingTransactions();
            }
        }

        /** The named entry under the start page is not a page of its own, so it doesn't count. */
        @Override
        public int getBackStackEntry() {
            int count = super.getBackStackEntry();
            String name = owner().initialFragmentStackName();
            if (name != null && count > 0 && name.equals(getChildFragmentManager().getBackStackEntryAt(0).getName())) {
                return count - 1;
            }
            return count;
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
