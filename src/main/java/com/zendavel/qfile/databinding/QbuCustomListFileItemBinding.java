/*
 * Wraps an inflated qbu_custom_list_file_item layout, whose root must be a ConstraintLayout, and
 * exposes its nineteen child views as final fields. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up eighteen children by id in field-name order, and the
 * nineteenth, qbuBaseFocusView, is the root itself. If any lookup returns null, bind throws
 * NullPointerException naming the first missing id; otherwise it builds the instance through the
 * private constructor, and getRoot returns the root.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class QbuCustomListFileItemBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts its argument to ConstraintLayout both here and for
     * qbuBaseFocusView, so a root of another class ends in ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Barrier is a ConstraintLayout helper but still a View, so findViewById finds it like any
     * child and it is bound the same way.
     */
    @NonNull
    public final Barrier barrier2;

    @NonNull
    public final TextView dummyTextview;

    @NonNull
    public final ProgressBar itemProgress;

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
    public final ConstraintLayout qbuBaseFocusView;

    @NonNull
    public final ImageView qbuBaseItemCheck;

    @NonNull
    public final ImageView qbuBaseItemGraph;

    @NonNull
    public final ImageView qbuBaseItemInfo;

    @NonNull
    public final TextView qbuBaseItemMediaPath;

    @NonNull
    public final TextView qbuBaseItemMediaSizeInfo;

    @NonNull
    public final TextView qbuBaseItemMediaTimeInfo;

    @NonNull
    public final ImageView qbuBaseItemPlay;

    @NonNull
    public final ImageView qbuBaseItemSubIcon;

    @NonNull
    public final TextView qbuBaseItemTittle;

    @NonNull
    public final RelativeLayout relativeLayout3;

    @NonNull
    public final LinearLayout slaveInfo;

    @NonNull
    public final LinearLayout thirdInfo;

    /**
     * Private, so instances come only from bind after all eighteen lookups have succeeded.
     */
    private QbuCustomListFileItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrier2, @NonNull TextView dummyTextview,
            @NonNull ProgressBar itemProgress, @NonNull LinearLayout primaryInfo,
            @NonNull LinearLayout qbuBaseFileItemDescriptionLayout,
            @NonNull RelativeLayout qbuBaseFileItemImgLayout,
            @NonNull ConstraintLayout qbuBaseFocusView, @NonNull ImageView qbuBaseItemCheck,
            @NonNull ImageView qbuBaseItemGraph, @NonNull ImageView qbuBaseItemInfo,
            @NonNull TextView qbuBaseItemMediaPath, @NonNull TextView qbuBaseItemMediaSizeInfo,
            @NonNull TextView qbuBaseItemMediaTimeInfo, @NonNull ImageView qbuBaseItemPlay,
            @NonNull ImageView qbuBaseItemSubIcon, @NonNull TextView qbuBaseItemTittle,
            @NonNull RelativeLayout relativeLayout3, @NonNull LinearLayout slaveInfo,
            @NonNull LinearLayout thirdInfo) {
        this.rootView = rootView;
        this.barrier2 = barrier2;
        this.dummyTextview = dummyTextview;
        this.itemProgress = itemProgress;
        this.primaryInfo = primaryInfo;
        this.qbuBaseFileItemDescriptionLayout = qbuBaseFileItemDescriptionLayout;
        this.qbuBaseFileItemImgLayout = qbuBaseFileItemImgLayout;
        this.qbuBaseFocusView = qbuBaseFocusView;
        this.qbuBaseItemCheck = qbuBaseItemCheck;
        this.qbuBaseItemGraph = qbuBaseItemGraph;
        this.qbuBaseItemInfo = qbuBaseItemInfo;
        this.qbuBaseItemMediaPath = qbuBaseItemMediaPath;
        this.qbuBaseItemMediaSizeInfo = qbuBaseItemMediaSizeInfo;
        this.qbuBaseItemMediaTimeInfo = qbuBaseItemMediaTimeInfo;
        this.qbuBaseItemPlay = qbuBaseItemPlay;
        this.qbuBaseItemSubIcon = qbuBaseItemSubIcon;
        this.qbuBaseItemTittle = qbuBaseItemTittle;
        this.relativeLayout3 = relativeLayout3;
        this.slaveInfo = slaveInfo;
        this.thirdInfo = thirdInfo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QbuCustomListFileItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent: the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QbuCustomListFileItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToParent false gives the root layout params built from
        // parent without adding it. The attach is done by hand below, and a true attachToParent
        // needs a non-null parent because addView is called on it.
        View root = inflater.inflate(R.layout.qbu_custom_list_file_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind is called after the optional attach, so if a child is missing the exception is
        // thrown with the root already in parent.
        return bind(root);
    }

    @NonNull
    public static QbuCustomListFileItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each step stores the id before looking it up, so a break leaves the failing id in id.
        // For example, if slave_info and third_info are both absent, the break happens at
        // slave_info and only that name is reported.
        missingId: {
            id = R.id.barrier2;
            // findViewById searches the root and its descendants; if the layout repeats an id,
            // only the view it reaches first is bound.
            Barrier barrier2 = (Barrier) rootView.findViewById(id);
            if (barrier2 == null) {
                break missingId;
            }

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

            // No lookup for the focus view: the root is reused, so this step cannot break out of
            // the block.
            ConstraintLayout qbuBaseFocusView = (ConstraintLayout) rootView;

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

            id = R.id.qbu_base_item_media_path;
            TextView qbuBaseItemMediaPath = (TextView) rootView.findViewById(id);
            if (qbuBaseItemMediaPath == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_media_size_info;
            TextView qbuBaseItemMediaSizeInfo = (TextView) rootView.findViewById(id);
            if (qbuBaseItemMediaSizeInfo == null) {
                break missingId;
            }

            id = R.id.qbu_base_item_media_time_info;
            TextView qbuBaseItemMediaTimeInfo = (TextView) rootView.findViewById(id);
            if (qbuBaseItemMediaTimeInfo == null) {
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

            id = R.id.relativeLayout3;
            RelativeLayout relativeLayout3 = (RelativeLayout) rootView.findViewById(id);
            if (relativeLayout3 == null) {
                break missingId;
            }

            id = R.id.slave_info;
            LinearLayout slaveInfo = (LinearLayout) rootView.findViewById(id);
            if (slaveInfo == null) {
                break missingId;
            }

            id = R.id.third_info;
            LinearLayout thirdInfo = (LinearLayout) rootView.findViewById(id);
            if (thirdInfo == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view, which is why each constructor
            // argument can be marked NonNull.
            return new QbuCustomListFileItemBinding((ConstraintLayout) rootView, barrier2,
                    dummyTextview, itemProgress, primaryInfo, qbuBaseFileItemDescriptionLayout,
                    qbuBaseFileItemImgLayout, qbuBaseFocusView, qbuBaseItemCheck, qbuBaseItemGraph,
                    qbuBaseItemInfo, qbuBaseItemMediaPath, qbuBaseItemMediaSizeInfo,
                    qbuBaseItemMediaTimeInfo, qbuBaseItemPlay, qbuBaseItemSubIcon,
                    qbuBaseItemTittle, relativeLayout3, slaveInfo, thirdInfo);
        }
        // getResourceName gives the full name of the form package:type/entry, so the message names
        // the view rather than printing a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException with the resource name is thrown rather than returning null, so
        // callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
