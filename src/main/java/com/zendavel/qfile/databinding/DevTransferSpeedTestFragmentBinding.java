/*
 * View binding for the dev_transfer_speed_test_fragment layout: it inflates or adopts a view tree,
 * looks up its fourteen required child views by id, and exposes them as final fields under a
 * NestedScrollView root. Both inflate overloads funnel into bind, which is the only place an
 * instance is built. Lookups run in a fixed order, and the first id that finds no view aborts the
 * whole binding with an exception naming that id.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class DevTransferSpeedTestFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnRoundsMinus;

  @NonNull
  public final Button btnRoundsPlus;

  @NonNull
  public final Button btnSelectDestination;

  @NonNull
  public final Button btnSelectSource;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final Button btnStartStop;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvNas;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvRounds;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so every instance comes out of bind after each child view has been found non-null.
   */
  private DevTransferSpeedTestFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnRoundsMinus, @NonNull Button btnRoundsPlus,
      @NonNull Button btnSelectDestination, @NonNull Button btnSelectSource,
      @NonNull ImageButton btnShare, @NonNull Button btnStartStop, @NonNull TextView tvDestination,
      @NonNull TextView tvError, @NonNull TextView tvHint, @NonNull TextView tvNas,
      @NonNull TextView tvResult, @NonNull TextView tvRounds, @NonNull TextView tvSource,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnRoundsMinus = btnRoundsMinus;
    this.btnRoundsPlus = btnRoundsPlus;
    this.btnSelectDestination = btnSelectDestination;
    this.btnSelectSource = btnSelectSource;
    this.btnShare = btnShare;
    this.btnStartStop = btnStartStop;
    this.tvDestination = tvDestination;
    this.tvError = tvError;
    this.tvHint = tvHint;
    this.tvNas = tvNas;
    this.tvResult = tvResult;
    this.tvRounds = tvRounds;
    this.tvSource = tvSource;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DevTransferSpeedTestFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attach means the root is inflated standalone and gets no layout params
    // generated from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTransferSpeedTestFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot false, so the parent only supplies layout params;
    // attaching is then done by hand with addView. When attachToParent is true, parent must be
    // non-null for that call.
    View root = inflater.inflate(R.layout.dev_transfer_speed_test_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root whether or not it was attached, so the lookups see the same
    // tree either way.
    return bind(root);
  }

  @NonNull
  public static DevTransferSpeedTestFragmentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so when a lookup fails and control leaves the
    // block, the throw below can name exactly that id.
    int id;
    // Labeled block: each failed lookup breaks out to the throw, while success at every step
    // reaches the return inside. With two ids missing, for example tv_hint and tv_status, only
    // tv_hint is reported because it is checked first.
    missingId: {
      id = R.id.btn_rounds_minus;
      // findChildViewById searches beneath rootView, and its result is assigned to the declared
      // widget type, so a view of another class under this id fails with a ClassCastException
      // rather than null.
      Button btnRoundsMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnRoundsMinus == null) {
        break missingId;
      }

      id = R.id.btn_rounds_plus;
      Button btnRoundsPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnRoundsPlus == null) {
        break missingId;
      }

      id = R.id.btn_select_destination;
      Button btnSelectDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDestination == null) {
        break missingId;
      }

      id = R.id.btn_select_source;
      Button btnSelectSource = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectSource == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_start_stop;
      Button btnStartStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStartStop == null) {
        break missingId;
      }

      id = R.id.tv_destination;
      TextView tvDestination = ViewBindings.findChildViewById(rootView, id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_nas;
      TextView tvNas = ViewBindings.findChildViewById(rootView, id);
      if (tvNas == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_rounds;
      TextView tvRounds = ViewBindings.findChildViewById(rootView, id);
      if (tvRounds == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root must really be a NestedScrollView; any other root type fails this cast even when
      // all children were found.
      return new DevTransferSpeedTestFragmentBinding((NestedScrollView) rootView, btnRoundsMinus,
          btnRoundsPlus, btnSelectDestination, btnSelectSource, btnShare, btnStartStop,
          tvDestination, tvError, tvHint, tvNas, tvResult, tvRounds, tvSource, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, in the form package:id/entry, for example
    // "com.zendavel.qfile:id/tv_status".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
