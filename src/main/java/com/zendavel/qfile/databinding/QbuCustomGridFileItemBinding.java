/*
 * Wraps an inflated qbu_custom_grid_file_item layout and exposes its child views as final fields,
 * so callers reach them without their own findViewById calls. Both inflate overloads lead into
 * bind. bind looks up each required child by id and stops at the first one it cannot find,
 * throwing an exception that names it; otherwise it builds the instance through the private
 * constructor. The root must be a QBU_SquareRelativeLayout, and it is returned by getRoot and also
 * held as qbuBaseFocusView, so those two refer to one view.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.view.QBU_SquareRelativeLayout;

public final class QbuCustomGridFileItemBinding implements ViewBinding {
    /**
     * Root of the inflated tree. bind casts the view it is given to this type, so a root of
     * another class fails with ClassCastException once bind gets that far.
     */
    @NonNull
    private final QBU_SquareRelativeLayout rootView;

    @NonNull
    public final TextView dummyTextview;

    @NonNull
    public final ProgressBar itemProgress;

    @NonNull
    public final LinearLayout qbuBaseFileItemDescriptionLayout;

    @NonNull
    public final RelativeLayout qbuBaseFileItemImgLayout;

    /**
     * Same object as rootView: bind takes it from the root by a cast, not by an id lookup.
     */
    @NonNull
    public final QBU_SquareRelativeLayout qbuBaseFocusView;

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
     * Private, so instances come only from bind, which has already checked each looked-up argument
     * against null.
     */
    private QbuCustomGridFileItemBinding(@NonNull QBU_SquareRelativeLayout rootView,
            @NonNull TextView dummyTextview, @NonNull ProgressBar itemProgress,
            @NonNull LinearLayout qbuBaseFileItemDescriptionLayout,
            @NonNull RelativeLayout qbuBaseFileItemImgLayout,
            @NonNull QBU_SquareRelativeLayout qbuBaseFocusView, @NonNull ImageView qbuBaseItemCheck,
            @NonNull ImageView qbuBaseItemGraph, @NonNull ImageView qbuBaseItemInfo,
            @NonNull ImageView qbuBaseItemPlay, @NonNull ImageView qbuBaseItemSubIcon,
            @NonNull TextView qbuBaseItemTittle) {
        this.rootView = rootView;
        this.dummyTextview = dummyTextview;
        this.itemProgress = itemProgress;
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
    public QBU_SquareRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QbuCustomGridFileItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached; the
        // caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QbuCustomGridFileItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params from
        // parent without adding the view; attaching happens separately below. A true
        // attachToParent needs a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.qbu_custom_grid_file_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws with the root already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static QbuCustomGridFileItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is reassigned before each lookup, so after a break it still holds the id that failed.
        // The lookups run in field-name order, which decides which view is reported when several
        // are absent.
        missingId: {
            id = R.id.dummy_textview;
            TextView dummyTextview = (TextView) rootView.findViewById(id);
            if (dummyTextview == null) {
                break missingId;
            }

            id = R.id.item_progress;
            ProgressBar itemProgress = (ProgressBar) rootView.findViewById(id);
            if (itemProgress == null) {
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

            // No lookup here: the root itself serves as the focus view, so this step never breaks
            // out of the block.
            QBU_SquareRelativeLayout qbuBaseFocusView = (QBU_SquareRelativeLayout) rootView;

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

            return new QbuCustomGridFileItemBinding((QBU_SquareRelativeLayout) rootView, dummyTextview,
                    itemProgress, qbuBaseFileItemDescriptionLayout, qbuBaseFileItemImgLayout,
                    qbuBaseFocusView, qbuBaseItemCheck, qbuBaseItemGraph, qbuBaseItemInfo,
                    qbuBaseItemPlay, qbuBaseItemSubIcon, qbuBaseItemTittle);
        }
        // getResourceName turns the int id into its full name of the form package:type/entry, so
        // the message shows a readable id instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
