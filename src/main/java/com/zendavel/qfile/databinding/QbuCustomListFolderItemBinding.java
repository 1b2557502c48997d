/*
 * Wraps an inflated qbu_custom_list_folder_item layout, whose root must be a LinearLayout, and
 * exposes its child views as final fields. The inflate overloads inflate the layout and pass the
 * root to bind. bind looks up ten children by id, reuses the root as qbuBaseFocusView, and throws
 * NullPointerException naming the first id it cannot find. This layout binds primaryInfo but has
 * no progress bar, and getRoot returns the same LinearLayout that qbuBaseFocusView holds.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class QbuCustomListFolderItemBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts its argument to LinearLayout, so a root of another
     * class ends in ClassCastException once bind reaches that cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dummyTextview;

    @NonNull
    public final LinearLayout primaryInfo;

    @NonNull
    public final LinearLayout qbuBaseFileItemDescriptionLayout;

    @NonNull
    public final RelativeLayout qbuBaseFileItemImgLayout;

    /**
     * Same object as rootView, taken by casting the root rather than by id lookup.
     */
    @NonNull
    public final LinearLayout qbuBaseFocusView;

    @NonNull
    public final ImageView qbuBaseItemCheck;

    @NonNull
    public final ImageView qbuBaseItemGraph;

    @NonNull
    public final ImageView qbuBaseItemInfo;

    @NonNull
    public final ImageView qbuBaseItemPlay;

    @NonNull
    public final ImageView qbuBaseItemSubIcon;

    @NonNull
    public final TextView qbuBaseItemTittle;

    /**
     * Private, so instances are made only by bind after each lookup has returned a view.
     */
    private QbuCustomListFolderItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView dummyTextview, @NonNull LinearLayout primaryInfo,
            @NonNull LinearLayout qbuBaseFileItemDescriptionLayout,
            @NonNull RelativeLayout qbuBaseFileItemImgLayout,
            @NonNull LinearLayout qbuBaseFocusView, @NonNull ImageView qbuBaseItemCheck,
            @NonNull ImageView qbuBaseItemGraph, @NonNull ImageView qbuBaseItemInfo,
            @NonNull ImageView qbuBaseItemPlay, @NonNull ImageView qbuBaseItemSubIcon,
            @NonNull TextView qbuBaseItemTittle) {
        this.rootView = rootView;
        this.dummyTextview = dummyTextview;
        this.primaryInfo = primaryInfo;
        this.qbuBaseFileItemDescriptionLayout = qbuBaseFileItemDescriptionLayout;
        this.qbuBaseFileItemImgLayout = qbuBaseFileItemImgLayout;
        this.qbuBaseFocusView = qbuBaseFocusView;
        this.qbuBaseItemCheck = qbuBaseItemCheck;
        this.qbuBaseItemGraph = qbuBaseItemGraph;
        this.qbuBaseItemInfo = qbuBaseItemInfo;
        this.qbuBaseItemPlay = qbuBaseItemPlay;
        this.qbuBaseItemSubIcon = qbuBaseItemSubIcon;
        this.qbuBaseItemTittle = qbuBaseItemTittle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QbuCustomListFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QbuCustomListFolderItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the inflater can build layout params from it; attachToParent is
        // false here, and the attach is done by hand below. A true attachToParent needs a non-null
        // parent, since addView is called on it.
        View root = inflater.inflate(R.layout.qbu_custom_list_folder_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional attach, so a missing child throws with the root already
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static QbuCustomListFolderItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is updated before each lookup, so on a break it holds the first id that came back
        // null. The lookups follow field-name order, so if primary_info and qbu_base_item_tittle
        // are both missing, primary_info is the one reported.
        missingId: {
            id = R.id.dummy_textview;
            TextView dummyTextview = (TextView) rootView.findViewById(id);
            if (dummyTextview == null) {
                break missingId;
            }

            id = R.id.primary_info;
            LinearLayout primaryInfo = (LinearLayout) rootView.findViewById(id);
            if (primaryInfo == null) {
                break missingId;
            }

            id = R.id.qbu_base_file_item_description_layout;
            LinearLayout qbuBaseFileItemDescriptionLayout = (LinearLayout) rootView.findViewById(id);
            if (qbuBaseFileItemDescriptionLayout == null) {
                break missingId;
            }

            id = R.id.qbu_base_file_item_img_layout;
            RelativeLayout qbuBaseFileItemImgLayout = (RelativeLayout) rootView.findViewById(id);
            if (qbuBaseFileItemImgLayout == null) {
                break missingId;
            }

            // The root doubles as the focus view; since there is no lookup, this step never leaves
            // the block.
            LinearLayout qbuBaseFocusView = (LinearLayout) rootView;

            id = R.id.qbu_base_item_check;
            ImageView qbuBaseItemCheck = (ImageView) rootView.findViewById(id);
            if (qbuBaseItemCheck == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_graph;
            ImageView qbuBaseItemGraph = (ImageView) rootView.findViewById(id);
            if (qbuBaseItemGraph == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_info;
            ImageView qbuBaseItemInfo = (ImageView) rootView.findViewById(id);
            if (qbuBaseItemInfo == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_play;
            ImageView qbuBaseItemPlay = (ImageView) rootView.findViewById(id);
            if (qbuBaseItemPlay == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_sub_icon;
            ImageView qbuBaseItemSubIcon = (ImageView) rootView.findViewById(id);
            if (qbuBaseItemSubIcon == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_tittle;
            TextView qbuBaseItemTittle = (TextView) rootView.findViewById(id);
            if (qbuBaseItemTittle == null) {
                break missingId;
            }

            return new QbuCustomListFolderItemBinding((LinearLayout) rootView, dummyTextview,
                    primaryInfo, qbuBaseFileItemDescriptionLayout, qbuBaseFileItemImgLayout,
                    qbuBaseFocusView, qbuBaseItemCheck, qbuBaseItemGraph, qbuBaseItemInfo,
                    qbuBaseItemPlay, qbuBaseItemSubIcon, qbuBaseItemTittle);
        }
        // getResourceName maps the int id to its package:type/entry name, so the message shows
        // which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
