/*
 * Gives typed access to the views of the general file-transfer settings screen, whose root is a
 * NestedScrollView. inflate builds the tree from R.layout.fragment_file_transfer_general_config
 * and hands it to bind. bind finds fifteen required descendants by id and stores them in final
 * public fields, while the root itself fills both rootView and fragmentScrollviewId. bind either
 * returns a binding with every field set or throws, so no field is ever null once an instance
 * exists. An instance holds references only and never looks views up again after construction.
 */
package com.zendavel.qfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentFileTransferGeneralConfigBinding implements ViewBinding {
  /**
   * The top-level view returned by getRoot; it is the very same object as fragmentScrollviewId.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Not found by id: bind fills it by casting the root, so it always aliases rootView.
   */
  @NonNull
  public final NestedScrollView fragmentScrollviewId;

  @NonNull
  public final ConstraintLayout itemAllowAppRunInTheBackground;

  @NonNull
  public final ConstraintLayout itemAllowDisplayBackgroundSystemNotification;

  @NonNull
  public final ConstraintLayout itemDeviceChargingStatus;

  @NonNull
  public final ConstraintLayout itemNetworkTransferStatus;

  @NonNull
  public final ConstraintLayout itemNetworkTransferStatusForVideo;

  @NonNull
  public final ImageView showSystemNotification;

  /**
   * The four switches are only exposed here; their checked state and listeners are left entirely
   * to callers.
   */
  @NonNull
  public final SwitchCompat switchCompatAllowRunInTheBackground;

  @NonNull
  public final SwitchCompat switchCompatChargingOnly;

  @NonNull
  public final SwitchCompat switchCompatWifiOnly;

  @NonNull
  public final SwitchCompat switchCompatWifiOnlyForVideo;

  @NonNull
  public final TextView titleAllowDisplayBackgroundSystemNotification;

  @NonNull
  public final TextView titleAllowRunInTheBackground;

  @NonNull
  public final TextView titleChargingOnly;

  @NonNull
  public final TextView titleSyncSetting;

  @NonNull
  public final TextView titleSyncSettingForVideo;

  /**
   * Private so that instances come only from bind, which has already rejected any missing view; it
   * stores the references as given.
   */
  private FragmentFileTransferGeneralConfigBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView fragmentScrollviewId,
      @NonNull ConstraintLayout itemAllowAppRunInTheBackground,
      @NonNull ConstraintLayout itemAllowDisplayBackgroundSystemNotification,
      @NonNull ConstraintLayout itemDeviceChargingStatus,
      @NonNull ConstraintLayout itemNetworkTransferStatus,
      @NonNull ConstraintLayout itemNetworkTransferStatusForVideo,
      @NonNull ImageView showSystemNotification,
      @NonNull SwitchCompat switchCompatAllowRunInTheBackground,
      @NonNull SwitchCompat switchCompatChargingOnly, @NonNull SwitchCompat switchCompatWifiOnly,
      @NonNull SwitchCompat switchCompatWifiOnlyForVideo,
      @NonNull TextView titleAllowDisplayBackgroundSystemNotification,
      @NonNull TextView titleAllowRunInTheBackground, @NonNull TextView titleChargingOnly,
      @NonNull TextView titleSyncSetting, @NonNull TextView titleSyncSettingForVideo) {
    this.rootView = rootView;
    this.fragmentScrollviewId = fragmentScrollviewId;
    this.itemAllowAppRunInTheBackground = itemAllowAppRunInTheBackground;
    this.itemAllowDisplayBackgroundSystemNotification = itemAllowDisplayBackgroundSystemNotification;
    this.itemDeviceChargingStatus = itemDeviceChargingStatus;
    this.itemNetworkTransferStatus = itemNetworkTransferStatus;
    this.itemNetworkTransferStatusForVideo = itemNetworkTransferStatusForVideo;
    this.showSystemNotification = showSystemNotification;
    this.switchCompatAllowRunInTheBackground = switchCompatAllowRunInTheBackground;
    this.switchCompatChargingOnly = switchCompatChargingOnly;
    this.switchCompatWifiOnly = switchCompatWifiOnly;
    this.switchCompatWifiOnlyForVideo = switchCompatWifiOnlyForVideo;
    this.titleAllowDisplayBackgroundSystemNotification = titleAllowDisplayBackgroundSystemNotification;
    this.titleAllowRunInTheBackground = titleAllowRunInTheBackground;
    this.titleChargingOnly = titleChargingOnly;
    this.titleSyncSetting = titleSyncSetting;
    this.titleSyncSettingForVideo = titleSyncSettingForVideo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and the caller must place it in a
   * container.
   */
  @NonNull
  public static FragmentFileTransferGeneralConfigBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileTransferGeneralConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand afterwards, so root is the layout's own top view
    // rather than the parent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_file_transfer_general_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileTransferGeneralConfigBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      // Casting before any lookup means a root of another type fails at once with
      // ClassCastException; the cast root also becomes the fragmentScrollviewId field.
      NestedScrollView fragmentScrollviewId = (NestedScrollView) rootView;

      // id is assigned before each lookup so that after a break it still holds the id that was not
      // found; for example, if every item lookup succeeds but show_system_notification is absent,
      // id holds R.id.show_system_notification.
      id = R.id.item_allow_app_run_in_the_background;
      // findChildViewById searches the root's descendants and is generic, so assigning to the
      // declared type casts; a view with this id but a different class fails with
      // ClassCastException instead of breaking out.
      ConstraintLayout itemAllowAppRunInTheBackground = ViewBindings.findChildViewById(rootView, id);
      if (itemAllowAppRunInTheBackground == null) {
        break missingId;
      }

      id = R.id.item_allow_display_background_system_notification;
      ConstraintLayout itemAllowDisplayBackgroundSystemNotification = ViewBindings.findChildViewById(rootView, id);
      if (itemAllowDisplayBackgroundSystemNotification == null) {
        break missingId;
      }

      id = R.id.item_device_charging_status;
      ConstraintLayout itemDeviceChargingStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceChargingStatus == null) {
        break missingId;
      }

      id = R.id.item_network_transfer_status;
      ConstraintLayout itemNetworkTransferStatus = ViewBindings.findChildViewById(rootView, id);
      if (itemNetworkTransferStatus == null) {
        break missingId;
      }

      id = R.id.item_network_transfer_status_for_video;
      ConstraintLayout itemNetworkTransferStatusForVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemNetworkTransferStatusForVideo == null) {
        break missingId;
      }

      id = R.id.show_system_notification;
      ImageView showSystemNotification = ViewBindings.findChildViewById(rootView, id);
      if (showSystemNotification == null) {
        break missingId;
      }

      id = R.id.switchCompatAllowRunInTheBackground;
      SwitchCompat switchCompatAllowRunInTheBackground = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatAllowRunInTheBackground == null) {
        break missingId;
      }

      id = R.id.switchCompatChargingOnly;
      SwitchCompat switchCompatChargingOnly = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatChargingOnly == null) {
        break missingId;
      }

      id = R.id.switchCompatWifiOnly;
      SwitchCompat switchCompatWifiOnly = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatWifiOnly == null) {
        break missingId;
      }

      id = R.id.switchCompatWifiOnlyForVideo;
      SwitchCompat switchCompatWifiOnlyForVideo = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatWifiOnlyForVideo == null) {
        break missingId;
      }

      id = R.id.title_allow_display_background_system_notification;
      TextView titleAllowDisplayBackgroundSystemNotification = ViewBindings.findChildViewById(rootView, id);
      if (titleAllowDisplayBackgroundSystemNotification == null) {
        break missingId;
      }

      id = R.id.title_allow_run_in_the_background;
      TextView titleAllowRunInTheBackground = ViewBindings.findChildViewById(rootView, id);
      if (titleAllowRunInTheBackground == null) {
        break missingId;
      }

      id = R.id.title_charging_only;
      TextView titleChargingOnly = ViewBindings.findChildViewById(rootView, id);
      if (titleChargingOnly == null) {
        break missingId;
      }

      id = R.id.title_sync_setting;
      TextView titleSyncSetting = ViewBindings.findChildViewById(rootView, id);
      if (titleSyncSetting == null) {
        break missingId;
      }

      id = R.id.title_sync_setting_for_video;
      TextView titleSyncSettingForVideo = ViewBindings.findChildViewById(rootView, id);
      if (titleSyncSettingForVideo == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the root is passed twice, once as rootView
      // and once as fragmentScrollviewId.
      return new FragmentFileTransferGeneralConfigBinding((NestedScrollView) rootView,
          fragmentScrollviewId, itemAllowAppRunInTheBackground,
          itemAllowDisplayBackgroundSystemNotification, itemDeviceChargingStatus,
          itemNetworkTransferStatus, itemNetworkTransferStatusForVideo, showSystemNotification,
          switchCompatAllowRunInTheBackground, switchCompatChargingOnly, switchCompatWifiOnly,
          switchCompatWifiOnlyForVideo, titleAllowDisplayBackgroundSystemNotification,
          titleAllowRunInTheBackground, titleChargingOnly, titleSyncSetting,
          titleSyncSettingForVideo);
    }
    // Reports the full resource name of the first missing view, for example
    // "com.zendavel.qfile:id/title_charging_only".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps callers from ever holding a partly bound object;
    // lookup order decides which single missing id is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
