/*
 * Binds the qcp_choice_qid_dialog layout, whose root must be a FrameLayout, and exposes its one
 * required child, manageQid. The inflate overloads inflate the layout and hand the root to bind,
 * which throws NullPointerException naming manage_qid if that child is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class QcpChoiceQidDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout manageQid;

    private QcpChoiceQidDialogBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout manageQid) {
        this.rootView = rootView;
        this.manageQid = manageQid;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QcpChoiceQidDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QcpChoiceQidDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; attachToParent true needs a non-null parent
        // because addView is called on it.
        View root = inflater.inflate(R.layout.qcp_choice_qid_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QcpChoiceQidDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.manage_qid;
            LinearLayout manageQid = (LinearLayout) rootView.findViewById(id);
            if (manageQid == null) {
                break missingId;
            }

            // The root is cast only after the lookup succeeds, so a root of the wrong type shows
            // up as ClassCastException rather than the missing-view error.
            return new QcpChoiceQidDialogBinding((FrameLayout) rootView, manageQid);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
