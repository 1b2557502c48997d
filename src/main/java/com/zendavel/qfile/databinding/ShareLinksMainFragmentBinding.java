/*
 * View binding for share_links_main_fragment: it holds the root ConstraintLayout, a QBU_ViewPager
 * and a TabLayout. The inflate overloads inflate the layout and hand the root to bind. bind looks
 * each view up by id and throws if one is absent.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.qfile.R;
import com.lanmetro.base.ui.widget.viewpager.QBU_ViewPager;

public final class ShareLinksMainFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final QBU_ViewPager pagerShareLinks;

  @NonNull
  public final TabLayout tlShareLinks;

  private ShareLinksMainFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull QBU_ViewPager pagerShareLinks, @NonNull TabLayout tlShareLinks) {
    this.rootView = rootView;
    this.pagerShareLinks = pagerShareLinks;
    this.tlShareLinks = tlShareLinks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareLinksMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareLinksMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, then adds the root to parent itself when attachToParent
    // is true. The parent is still used for the layout params.
    View root = inflater.inflate(R.layout.share_links_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareLinksMainFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id set to the view that was
    // missing, so checks run in order and the first missing id wins.
    missingId: {
      id = R.id.pager_share_links;
      QBU_ViewPager pagerShareLinks = (QBU_ViewPager) rootView.findViewById(id);
      if (pagerShareLinks == null) {
        break missingId;
      }

      id = R.id.tl_share_links;
      TabLayout tlShareLinks = (TabLayout) rootView.findViewById(id);
      if (tlShareLinks == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ShareLinksMainFragmentBinding((ConstraintLayout) rootView, pagerShareLinks,
          tlShareLinks);
    }
    // Turns the missing id into its resource name so the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
