/*
 * Binds the select_server_source_fragment layout, whose root must be a LinearLayoutCompat, to a
 * holder exposing its title and three option text views. The inflate overloads inflate the layout
 * against the parent without attaching, optionally add it afterwards, then hand the root to bind.
 * Bind resolves all four required views in a fixed order and builds the holder only when every one
 * is present.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zendavel.qfile.R;

public final class SelectServerSourceFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvQidNas;

  @NonNull
  public final TextView tvRememberedNas;

  @NonNull
  public final TextView tvUdpSearchNas;

  private SelectServerSourceFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvQidNas,
      @NonNull TextView tvRememberedNas, @NonNull TextView tvUdpSearchNas) {
    this.rootView = rootView;
    this.tvDialogTitle = tvDialogTitle;
    this.tvQidNas = tvQidNas;
    this.tvRememberedNas = tvRememberedNas;
    this.tvUdpSearchNas = tvUdpSearchNas;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectServerSourceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectServerSourceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false attach lets it supply layout params while the inflated root
    // itself is returned for binding.
    View root = inflater.inflate(R.layout.select_server_source_fragment, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectServerSourceFragmentBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id names the first one.
    int id;
    // Lookups run top to bottom, so the error reports the first missing view in this order; if
    // tv_qid_nas and tv_udp_search_nas are both absent, the message names tv_qid_nas.
    missingId: {
      id = R.id.tv_dialogTitle;
      TextView tvDialogTitle = rootView.findViewById(id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_qid_nas;
      TextView tvQidNas = rootView.findViewById(id);
      if (tvQidNas == null) {
        break missingId;
      }

      id = R.id.tv_remembered_nas;
      TextView tvRememberedNas = rootView.findViewById(id);
      if (tvRememberedNas == null) {
        break missingId;
      }

      id = R.id.tv_udp_search_nas;
      TextView tvUdpSearchNas = rootView.findViewById(id);
      if (tvUdpSearchNas == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the passed view is not a
      // LinearLayoutCompat.
      return new SelectServerSourceFragmentBinding((LinearLayoutCompat) rootView, tvDialogTitle,
          tvQidNas, tvRememberedNas, tvUdpSearchNas);
    }
    // The numeric id is turned into its resource name so the exception text points at the missing
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
