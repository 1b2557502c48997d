/*
 * Plain view binding for the udp_searching layout: it has no variables, dirty flags or rebind
 * cycle. bind looks up five required children by id, and if any is missing it throws a
 * NullPointerException naming that resource. Every inflate overload creates the layout and then
 * passes it to bind, so callers always get a fully resolved object.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class UdpSearchingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline glTop;

    @NonNull
    public final AppCompatImageView ivUdpProgress;

    @NonNull
    public final AppCompatImageView ivUdpProgressArc;

    @NonNull
    public final TextView tvUdpSearchingDescription;

    @NonNull
    public final TextView tvUdpSearchingTitle;

    private UdpSearchingBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline glTop,
                                @NonNull AppCompatImageView ivUdpProgress,
                                @NonNull AppCompatImageView ivUdpProgressArc,
                                @NonNull TextView tvUdpSearchingDescription,
                                @NonNull TextView tvUdpSearchingTitle) {
        this.rootView = rootView;
        this.glTop = glTop;
        this.ivUdpProgress = ivUdpProgress;
        this.ivUdpProgressArc = ivUdpProgressArc;
        this.tvUdpSearchingDescription = tvUdpSearchingDescription;
        this.tvUdpSearchingTitle = tvUdpSearchingTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UdpSearchingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so layout params of the root are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UdpSearchingBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and then adds the view by hand when asked. A true
        // attachToParent therefore needs a non-null parent, or addView fails.
        View root = inflater.inflate(R.layout.udp_searching, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UdpSearchingBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so the error path can name the view that was
        // missing.
        int id;
        // Any failed lookup breaks out of this labelled block to the throw below. The constructor
        // is reached only when all five views exist.
        missingId: {
            id = R.id.gl_top;
            Guideline glTop = ViewBindings.findChildViewById(rootView, id);
            if (glTop == null) {
                break missingId;
            }

            id = R.id.iv_udp_progress;
            AppCompatImageView ivUdpProgress = ViewBindings.findChildViewById(rootView, id);
            if (ivUdpProgress == null) {
                break missingId;
            }

            id = R.id.iv_udp_progress_arc;
            AppCompatImageView ivUdpProgressArc = ViewBindings.findChildViewById(rootView, id);
            if (ivUdpProgressArc == null) {
                break missingId;
            }

            id = R.id.tv_udp_searching_description;
            TextView tvUdpSearchingDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvUdpSearchingDescription == null) {
                break missingId;
            }

            id = R.id.tv_udp_searching_title;
            TextView tvUdpSearchingTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvUdpSearchingTitle == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new UdpSearchingBinding((ConstraintLayout) rootView, glTop, ivUdpProgress,
                    ivUdpProgressArc, tvUdpSearchingDescription, tvUdpSearchingTitle);
        }
        // getResourceName gives the full package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
