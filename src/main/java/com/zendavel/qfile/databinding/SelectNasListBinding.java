/*
 * Binds the select_nas_list layout, whose root must be a ConstraintLayout, to a small holder that
 * exposes its server list view. Both inflate overloads inflate the layout, optionally add it to
 * the parent, then pass the root to bind. Bind looks up the one required child and either builds
 * the holder or throws with the missing id's resource name.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;
import com.zendavel.qfile.ui.widget.serverlist.ServerListRecyclerView;

public final class SelectNasListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ServerListRecyclerView rvServerList;

    private SelectNasListBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ServerListRecyclerView rvServerList) {
        this.rootView = rootView;
        this.rvServerList = rvServerList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectNasListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectNasListBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // so bind receives the right view while the parent still supplies layout params; attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.select_nas_list, parent, false);
        // A true attachToParent needs a non-null parent, or addView fails with a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectNasListBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        missingId: {
            id = R.id.rv_serverList;
            ServerListRecyclerView rvServerList = rootView.findViewById(id);
            if (rvServerList == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root of the passed view is not a
            // ConstraintLayout.
            return new SelectNasListBinding((ConstraintLayout) rootView, rvServerList);
        }
        // getResourceName turns the numeric id into a readable "package:type/entry" name for the
        // error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
