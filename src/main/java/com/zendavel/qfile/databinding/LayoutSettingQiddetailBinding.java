/*
 * Holds direct references to the views of the layout_setting_qiddetail layout, whose root is a
 * ScrollView, so callers reach them without repeated lookups. Callers get an instance from
 * inflate, which builds the view tree and hands its root to bind, or they call bind directly on a
 * tree they already have. bind fetches every required view by id and either passes them all to the
 * private constructor or throws. A constructed binding therefore never holds a null view. The
 * fields are final and set once, so the binding stays tied to the tree it was built from.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class LayoutSettingQiddetailBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts the view it receives to ScrollView, so that
   * view must be the layout's top-level view.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView accoutImg;

  @NonNull
  public final ImageView accoutImgTransparent;

  @NonNull
  public final LinearLayout detailEmail;

  @NonNull
  public final LinearLayout detailPhone;

  @NonNull
  public final LinearLayout detailSignOut;

  @NonNull
  public final TextView email;

  @NonNull
  public final RelativeLayout imgLly;

  @NonNull
  public final TextView nasSettingTitle;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final LinearLayout nicknameInfo;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView qbuIDTVNickname;

  @NonNull
  public final LinearLayout qidAccountArea;

  @NonNull
  public final TextView shortNickname;

  @NonNull
  public final TextView textSignOut;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance. The
   * argument order must match the call in bind, because several parameters share a type and a swap
   * would compile but wire the wrong view.
   */
  private LayoutSettingQiddetailBinding(@NonNull ScrollView rootView, @NonNull ImageView accoutImg,
      @NonNull ImageView accoutImgTransparent, @NonNull LinearLayout detailEmail,
      @NonNull LinearLayout detailPhone, @NonNull LinearLayout detailSignOut,
      @NonNull TextView email, @NonNull RelativeLayout imgLly, @NonNull TextView nasSettingTitle,
      @NonNull TextView nickname, @NonNull LinearLayout nicknameInfo, @NonNull TextView phone,
      @NonNull TextView qbuIDTVNickname, @NonNull LinearLayout qidAccountArea,
      @NonNull TextView shortNickname, @NonNull TextView textSignOut) {
    this.rootView = rootView;
    this.accoutImg = accoutImg;
    this.accoutImgTransparent = accoutImgTransparent;
    this.detailEmail = detailEmail;
    this.detailPhone = detailPhone;
    this.detailSignOut = detailSignOut;
    this.email = email;
    this.imgLly = imgLly;
    this.nasSettingTitle = nasSettingTitle;
    this.nickname = nickname;
    this.nicknameInfo = nicknameInfo;
    this.phone = phone;
    this.qbuIDTVNickname = qbuIDTVNickname;
    this.qidAccountArea = qidAccountArea;
    this.shortNickname = shortNickname;
    this.textSignOut = textSignOut;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingQiddetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingQiddetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. attachToRoot
    // stays false and attaching is done by addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_setting_qiddetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static LayoutSettingQiddetailBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id that failed; the return inside is reached only when all fifteen lookups
    // succeed.
    missingId: {
      id = R.id.accout_img;
      // findViewById searches rootView and its descendants, so a view that sits outside this tree
      // is not found even if its id matches.
      ImageView accoutImg = rootView.findViewById(id);
      if (accoutImg == null) {
        break missingId;
      }

      id = R.id.accout_img_transparent;
      ImageView accoutImgTransparent = rootView.findViewById(id);
      if (accoutImgTransparent == null) {
        break missingId;
      }

      id = R.id.detail_email;
      LinearLayout detailEmail = rootView.findViewById(id);
      if (detailEmail == null) {
        break missingId;
      }

      id = R.id.detail_phone;
      LinearLayout detailPhone = rootView.findViewById(id);
      if (detailPhone == null) {
        break missingId;
      }

      id = R.id.detail_sign_out;
      LinearLayout detailSignOut = rootView.findViewById(id);
      if (detailSignOut == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.img_lly;
      RelativeLayout imgLly = rootView.findViewById(id);
      if (imgLly == null) {
        break missingId;
      }

      id = R.id.nas_setting_title;
      TextView nasSettingTitle = rootView.findViewById(id);
      if (nasSettingTitle == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.nickname_info;
      LinearLayout nicknameInfo = rootView.findViewById(id);
      if (nicknameInfo == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.qbu_IDTV_Nickname;
      TextView qbuIDTVNickname = rootView.findViewById(id);
      if (qbuIDTVNickname == null) {
        break missingId;
      }

      id = R.id.qid_account_area;
      LinearLayout qidAccountArea = rootView.findViewById(id);
      if (qidAccountArea == null) {
        break missingId;
      }

      id = R.id.short_nickname;
      TextView shortNickname = rootView.findViewById(id);
      if (shortNickname == null) {
        break missingId;
      }

      id = R.id.text_sign_out;
      TextView textSignOut = rootView.findViewById(id);
      if (textSignOut == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView, for example when bind
      // is handed a child view instead of the layout root.
      return new LayoutSettingQiddetailBinding((ScrollView) rootView, accoutImg,
          accoutImgTransparent, detailEmail, detailPhone, detailSignOut, email, imgLly,
          nasSettingTitle, nickname, nicknameInfo, phone, qbuIDTVNickname, qidAccountArea,
          shortNickname, textSignOut);
    }
    // getResourceName turns the failing numeric id into its full resource name for the message, so
    // the error names the layout entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
