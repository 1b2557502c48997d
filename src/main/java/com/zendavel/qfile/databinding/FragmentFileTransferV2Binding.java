/*
 * Declares the typed fields and factory methods for the fragment_file_transfer_v2 layout as an
 * abstract ViewDataBinding. Its constructor receives views that are already resolved. Each of the
 * four inflate overloads and the two bind overloads ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that layout id; the non-deprecated ones supply
 * DataBindingUtil.getDefaultComponent(). Three fields are nested card bindings rather than views,
 * so each card's own views and setters are reached through them.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendavel.qfile.R;

public abstract class FragmentFileTransferV2Binding extends ViewDataBinding {
  /**
   * A FileTransferCardBinding, not a View; setters on the card reach its content.
   */
  @NonNull
  public final FileTransferCardBinding albumAutouploadCard;

  @NonNull
  public final ConstraintLayout clSleepMode;

  @NonNull
  public final FileTransferCardBinding folderAutouploadCard;

  @NonNull
  public final AppCompatImageView ivSleepArrow;

  @NonNull
  public final AppCompatImageView ivSleepModeIcon;

  @NonNull
  public final FileTransferCardBinding qsyncCard;

  @NonNull
  public final SwipeRefreshLayout slRefresh;

  @NonNull
  public final TextView tvSleepSecondary;

  @NonNull
  public final TextView tvSleepTitle;

  /**
   * _localFieldCount sizes ViewDataBinding's tracking of observed local fields; the subclass
   * passes 3, one for each card.
   */
  protected FragmentFileTransferV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FileTransferCardBinding albumAutouploadCard, ConstraintLayout clSleepMode,
      FileTransferCardBinding folderAutouploadCard, AppCompatImageView ivSleepArrow,
      AppCompatImageView ivSleepModeIcon, FileTransferCardBinding qsyncCard,
      SwipeRefreshLayout slRefresh, TextView tvSleepSecondary, TextView tvSleepTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumAutouploadCard = albumAutouploadCard;
    this.clSleepMode = clSleepMode;
    this.folderAutouploadCard = folderAutouploadCard;
    this.ivSleepArrow = ivSleepArrow;
    this.ivSleepModeIcon = ivSleepModeIcon;
    this.qsyncCard = qsyncCard;
    this.slRefresh = slRefresh;
    this.tvSleepSecondary = tvSleepSecondary;
    this.tvSleepTitle = tvSleepTitle;
  }

  @NonNull
  public static FragmentFileTransferV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the process-wide default component, which is null
    // unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFileTransferV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot goes straight to the library instead of being handled by a manual addView, as
    // the view-binding classes do.
    return ViewDataBinding.<FragmentFileTransferV2Binding>inflateInternal(inflater, R.layout.fragment_file_transfer_v2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFileTransferV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFileTransferV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always detached: there is no parent and attachToRoot is false.
    return ViewDataBinding.<FragmentFileTransferV2Binding>inflateInternal(inflater, R.layout.fragment_file_transfer_v2, null, false, component);
  }

  public static FragmentFileTransferV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFileTransferV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from fragment_file_transfer_v2; the library chooses the binding
    // for that layout id.
    return (FragmentFileTransferV2Binding)bind(component, view, R.layout.fragment_file_transfer_v2);
  }
}
