/*
 * Wraps a layout whose root is a single TextView and gives typed access to it: inflate builds the
 * view, bind checks and casts it, and getRoot returns it.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class ItemSingleChoiceWithSubmessageDescBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private ItemSingleChoiceWithSubmessageDescBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingleChoiceWithSubmessageDescBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSingleChoiceWithSubmessageDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates the view unattached and adds it by hand when attachToParent is true. In that
        // case parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_single_choice_with_submessage_desc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingleChoiceWithSubmessageDescBinding bind(@NonNull View rootView) {
        // An explicit check, so a null view fails with the message "rootView" rather than at the
        // cast. A root that is not a TextView throws ClassCastException below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemSingleChoiceWithSubmessageDescBinding((TextView) rootView);
    }
}
