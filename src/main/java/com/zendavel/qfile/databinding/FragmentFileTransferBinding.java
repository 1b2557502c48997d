/*
 * Binds the fragment_file_transfer layout, whose root is a SwipeRefreshLayout, to typed fields for
 * its named views: cards, image and text views, a scroll view, a folder list view and a plain
 * View. Both inflate overloads load the layout and pass its root to bind, which can also take a
 * tree inflated elsewhere. bind looks up fourteen descendants in a fixed order and reuses the root
 * for one more field. Only then does it call the private constructor, so no binding exists with an
 * unresolved view.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_FolderView;

public final class FragmentFileTransferBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout bannerGroup;

  @NonNull
  public final NestedScrollView fragmentScrollviewId;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageViewAutoUploadGallery;

  @NonNull
  public final ImageView imageViewAutoUploadPhoto;

  @NonNull
  public final QBU_FolderView qbuFlgvRecyclerview;

  /**
   * Same object as rootView: bind assigns the root here, so getRoot() and this field can be used
   * interchangeably.
   */
  @NonNull
  public final SwipeRefreshLayout refreshSwipeRefreshLayout;

  @NonNull
  public final CardView setupAutoUploadFromFolder;

  @NonNull
  public final CardView setupAutoUploadFromGallery;

  @NonNull
  public final CardView setupQsync;

  @NonNull
  public final LinearLayout setupQsyncBannerBackground;

  /**
   * Typed only as View, so the lookup accepts any view class carrying the snack_anchor id.
   */
  @NonNull
  public final View snackAnchor;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewAutoUploadGallery;

  @NonNull
  public final TextView textViewAutoUploadPhoto;

  private FragmentFileTransferBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout bannerGroup, @NonNull NestedScrollView fragmentScrollviewId,
      @NonNull ImageView imageView, @NonNull ImageView imageViewAutoUploadGallery,
      @NonNull ImageView imageViewAutoUploadPhoto, @NonNull QBU_FolderView qbuFlgvRecyclerview,
      @NonNull SwipeRefreshLayout refreshSwipeRefreshLayout,
      @NonNull CardView setupAutoUploadFromFolder, @NonNull CardView setupAutoUploadFromGallery,
      @NonNull CardView setupQsync, @NonNull LinearLayout setupQsyncBannerBackground,
      @NonNull View snackAnchor, @NonNull TextView textView,
      @NonNull TextView textViewAutoUploadGallery, @NonNull TextView textViewAutoUploadPhoto) {
    this.rootView = rootView;
    this.bannerGroup = bannerGroup;
    this.fragmentScrollviewId = fragmentScrollviewId;
    this.imageView = imageView;
    this.imageViewAutoUploadGallery = imageViewAutoUploadGallery;
    this.imageViewAutoUploadPhoto = imageViewAutoUploadPhoto;
    this.qbuFlgvRecyclerview = qbuFlgvRecyclerview;
    this.refreshSwipeRefreshLayout = refreshSwipeRefreshLayout;
    this.setupAutoUploadFromFolder = setupAutoUploadFromFolder;
    this.setupAutoUploadFromGallery = setupAutoUploadFromGallery;
    this.setupQsync = setupQsync;
    this.setupQsyncBannerBackground = setupQsyncBannerBackground;
    this.snackAnchor = snackAnchor;
    this.textView = textView;
    this.textViewAutoUploadGallery = textViewAutoUploadGallery;
    this.textViewAutoUploadPhoto = textViewAutoUploadPhoto;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout's own root for bind. A non-null parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_file_transfer, parent, false);
    // Attaching needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileTransferBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labelled block past the return, reaching the throw with
    // id set to the lookup that failed.
    missingId: {
      // Order matters for the message: if both banner_group and snack_anchor are missing,
      // banner_group is the one reported.
      id = R.id.banner_group;
      LinearLayout bannerGroup = ViewBindings.findChildViewById(rootView, id);
      if (bannerGroup == null) {
        break missingId;
      }

      id = R.id.fragment_scrollview_id;
      NestedScrollView fragmentScrollviewId = ViewBindings.findChildViewById(rootView, id);
      if (fragmentScrollviewId == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView_auto_upload_gallery;
      ImageView imageViewAutoUploadGallery = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAutoUploadGallery == null) {
        break missingId;
      }

      id = R.id.imageView_auto_upload_photo;
      ImageView imageViewAutoUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAutoUploadPhoto == null) {
        break missingId;
      }

      id = R.id.qbu_flgv_recyclerview;
      QBU_FolderView qbuFlgvRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (qbuFlgvRecyclerview == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, because findChildViewById never returns the
      // root. The step cannot fail, and the next lookup resets id before any break.
      SwipeRefreshLayout refreshSwipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.setup_auto_upload_from_folder;
      CardView setupAutoUploadFromFolder = ViewBindings.findChildViewById(rootView, id);
      if (setupAutoUploadFromFolder == null) {
        break missingId;
      }

      id = R.id.setup_auto_upload_from_gallery;
      CardView setupAutoUploadFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (setupAutoUploadFromGallery == null) {
        break missingId;
      }

      id = R.id.setup_qsync;
      CardView setupQsync = ViewBindings.findChildViewById(rootView, id);
      if (setupQsync == null) {
        break missingId;
      }

      id = R.id.setup_qsync_banner_background;
      LinearLayout setupQsyncBannerBackground = ViewBindings.findChildViewById(rootView, id);
      if (setupQsyncBannerBackground == null) {
        break missingId;
      }

      id = R.id.snack_anchor;
      View snackAnchor = ViewBindings.findChildViewById(rootView, id);
      if (snackAnchor == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView_auto_upload_gallery;
      TextView textViewAutoUploadGallery = ViewBindings.findChildViewById(rootView, id);
      if (textViewAutoUploadGallery == null) {
        break missingId;
      }

      id = R.id.textView_auto_upload_photo;
      TextView textViewAutoUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (textViewAutoUploadPhoto == null) {
        break missingId;
      }

      return new FragmentFileTransferBinding((SwipeRefreshLayout) rootView, bannerGroup,
          fragmentScrollviewId, imageView, imageViewAutoUploadGallery, imageViewAutoUploadPhoto,
          qbuFlgvRecyclerview, refreshSwipeRefreshLayout, setupAutoUploadFromFolder,
          setupAutoUploadFromGallery, setupQsync, setupQsyncBannerBackground, snackAnchor,
          textView, textViewAutoUploadGallery, textViewAutoUploadPhoto);
    }
    // getResourceName expands the id to its full package:type/entry name, so a missing setup_qsync
    // yields a message ending in id/setup_qsync.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
