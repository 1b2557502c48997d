/*
 * Binds the qcp_custom_setting_qid_account_item layout, whose root must be a LinearLayout, and
 * exposes its child views as final fields. The inflate overloads inflate the layout and pass the
 * root to bind. bind looks up five children by id and reuses the root as qidAccountArea. If a
 * lookup returns null, it throws NullPointerException naming the first missing id; otherwise it
 * builds the instance through the private constructor.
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

public final class QcpCustomSettingQidAccountItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView accoutImg;

    @NonNull
    public final ImageView accoutImgTransparent;

    @NonNull
    public final RelativeLayout imgLly;

    /**
     * Same object as rootView: bind takes it by casting the root, not by id lookup.
     */
    @NonNull
    public final LinearLayout qidAccountArea;

    @NonNull
    public final TextView qidAccountInfo;

    @NonNull
    public final TextView shortNickname;

    /**
     * Private, so instances come only from bind after each lookup has returned a view.
     */
    private QcpCustomSettingQidAccountItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView accoutImg, @NonNull ImageView accoutImgTransparent,
            @NonNull RelativeLayout imgLly, @NonNull LinearLayout qidAccountArea,
            @NonNull TextView qidAccountInfo, @NonNull TextView shortNickname) {
        this.rootView = rootView;
        this.accoutImg = accoutImg;
        this.accoutImgTransparent = accoutImgTransparent;
        this.imgLly = imgLly;
        this.qidAccountArea = qidAccountArea;
        this.qidAccountInfo = qidAccountInfo;
        this.shortNickname = shortNickname;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QcpCustomSettingQidAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QcpCustomSettingQidAccountItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params since attachToParent is false here. The attach is
        // done by hand below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.qcp_custom_setting_qid_account_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional attach, so a missing child throws with the root already
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static QcpCustomSettingQidAccountItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is set before each lookup, so on a break it names the first view that came back null.
        // If accout_img_transparent and short_nickname are both absent, accout_img_transparent is
        // reported.
        missingId: {
            id = R.id.accout_img;
            ImageView accoutImg = (ImageView) rootView.findViewById(id);
            if (accoutImg == null) {
                break missingId;
            }

            id = R.id.accout_img_transparent;
            ImageView accoutImgTransparent = (ImageView) rootView.findViewById(id);
            if (accoutImgTransparent == null) {
                break missingId;
            }

            id = R.id.img_lly;
            RelativeLayout imgLly = (RelativeLayout) rootView.findViewById(id);
            if (imgLly == null) {
                break missingId;
            }

            // This cast runs only after the first three lookups succeed, so a root that is not a
            // LinearLayout fails with ClassCastException at this point. Earlier misses still
            // produce the missing-view error.
            LinearLayout qidAccountArea = (LinearLayout) rootView;

            id = R.id.qid_account_info;
            TextView qidAccountInfo = (TextView) rootView.findViewById(id);
            if (qidAccountInfo == null) {
                break missingId;
            }

            id = R.id.short_nickname;
            TextView shortNickname = (TextView) rootView.findViewById(id);
            if (shortNickname == null) {
                break missingId;
            }

            return new QcpCustomSettingQidAccountItemBinding((LinearLayout) rootView, accoutImg,
                    accoutImgTransparent, imgLly, qidAccountArea, qidAccountInfo, shortNickname);
        }
        // getResourceName maps the int id to its package:type/entry name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
