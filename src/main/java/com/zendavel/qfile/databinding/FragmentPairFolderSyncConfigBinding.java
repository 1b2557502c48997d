/*
 * Binds the fragment_pair_folder_sync_config layout, whose root is a NestedScrollView, to typed
 * fields for its TextViews, ConstraintLayout and LinearLayout rows, ImageViews, two SwitchCompat
 * views and three plain Views. Either inflate overload creates the view tree and passes it to
 * bind, and bind can also wrap a tree inflated elsewhere. bind looks up each child by id in a
 * fixed order and casts the root for both rootView and fragmentScrollviewId. Only after that does
 * it call the private constructor, so each instance holds a complete set of views from one tree
 * and any gap fails at creation time rather than on later use.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zendavel.qfile.R;

public final class FragmentPairFolderSyncConfigBinding implements ViewBinding {
  /**
   * This is the same object as fragmentScrollviewId, because bind casts the root view it was given
   * for both.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Like every public field here, this is set once from a successful lookup in bind and never
   * reassigned. It keeps pointing into the tree the binding was created from, even if the screen
   * later inflates a new tree.
   */
  @NonNull
  public final ConstraintLayout autoSyncInterval;

  @NonNull
  public final TextView autoSyncIntervalText;

  @NonNull
  public final TextView conflictPolicy;

  @NonNull
  public final TextView deviceQuota;

  @NonNull
  public final ConstraintLayout deviceSpace;

  @NonNull
  public final TextView deviceSpaceSize;

  @NonNull
  public final TextView externalSdQuota;

  @NonNull
  public final ConstraintLayout externalSdSpace;

  @NonNull
  public final TextView externalSdSpaceSize;

  @NonNull
  public final TextView fileSizeLimit;

  /**
   * This field is not looked up by id. ViewBindings.findChildViewById searches only the root's
   * children, so the root's own id would never match. bind therefore takes the root itself, which
   * makes this field and rootView the same reference.
   */
  @NonNull
  public final NestedScrollView fragmentScrollviewId;

  @NonNull
  public final ConstraintLayout groupConflictPolicy;

  @NonNull
  public final ConstraintLayout groupQuotaTitle;

  /**
   * The three groupTitle* fields are LinearLayout, while the other group* and item* fields are
   * ConstraintLayout. bind enforces each declared type when it assigns the lookup result.
   */
  @NonNull
  public final LinearLayout groupTitleCheckFileIntegrity;

  @NonNull
  public final LinearLayout groupTitleFilterSettings;

  @NonNull
  public final LinearLayout groupTitleSmartDelete;

  @NonNull
  public final ConstraintLayout itemCheckFileIntegrity;

  @NonNull
  public final ConstraintLayout itemFilterSettings;

  @NonNull
  public final ConstraintLayout itemSmartDelete;

  @NonNull
  public final ConstraintLayout limitTransferFileSize;

  @NonNull
  public final TextView limitTransferRateText;

  /**
   * Every next* field is an ImageView, so a different view class under any of these ids makes bind
   * throw ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final ImageView nextConflictPolicy;

  @NonNull
  public final ImageView nextDeviceQuota;

  @NonNull
  public final ImageView nextExternalSdQuota;

  @NonNull
  public final ImageView nextFileSizeLimit;

  @NonNull
  public final ImageView nextFilterSettings;

  @NonNull
  public final ImageView nextQuotaTitle;

  @NonNull
  public final ImageView nextSyncSchedule;

  @NonNull
  public final TextView quotaTitleMain;

  @NonNull
  public final TextView quotaTitleSecondary;

  /**
   * Because this is typed as SwitchCompat, the view with this id must be a SwitchCompat or a
   * subclass of it. Any other class fails bind with a ClassCastException rather than a
   * NullPointerException.
   */
  @NonNull
  public final SwitchCompat switchCompatCheckFileIntegrity;

  @NonNull
  public final SwitchCompat switchCompatSmartDelete;

  @NonNull
  public final TextView syncSchedule;

  @NonNull
  public final TextView syncUseQuotaTotal;

  @NonNull
  public final TextView titleCheckFileIntegrity;

  @NonNull
  public final TextView titleCheckFileIntegrityDescription;

  @NonNull
  public final TextView titleFilterSettings;

  @NonNull
  public final TextView titleFilterSettingsDescription;

  @NonNull
  public final TextView titleSmartDelete;

  @NonNull
  public final TextView titleSmartDeleteDescription;

  @NonNull
  public final TextView valueConflictPolicy;

  /**
   * Declared as a plain View, so bind accepts whatever view class carries R.id.view2; only the id
   * being absent makes bind fail.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final View viewCheckFileIntegritySeparator;

  /**
   * Like view2 and viewCheckFileIntegritySeparator, this is typed as a plain View. Its spelling
   * matches the resource id view_seperator that bind looks up.
   */
  @NonNull
  public final View viewSeperator;

  private FragmentPairFolderSyncConfigBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout autoSyncInterval, @NonNull TextView autoSyncIntervalText,
      @NonNull TextView conflictPolicy, @NonNull TextView deviceQuota,
      @NonNull ConstraintLayout deviceSpace, @NonNull TextView deviceSpaceSize,
      @NonNull TextView externalSdQuota, @NonNull ConstraintLayout externalSdSpace,
      @NonNull TextView externalSdSpaceSize, @NonNull TextView fileSizeLimit,
      @NonNull NestedScrollView fragmentScrollviewId,
      @NonNull ConstraintLayout groupConflictPolicy, @NonNull ConstraintLayout groupQuotaTitle,
      @NonNull LinearLayout groupTitleCheckFileIntegrity,
      @NonNull LinearLayout groupTitleFilterSettings, @NonNull LinearLayout groupTitleSmartDelete,
      @NonNull ConstraintLayout itemCheckFileIntegrity,
      @NonNull ConstraintLayout itemFilterSettings, @NonNull ConstraintLayout itemSmartDelete,
      @NonNull ConstraintLayout limitTransferFileSize, @NonNull TextView limitTransferRateText,
      @NonNull ImageView nextConflictPolicy, @NonNull ImageView nextDeviceQuota,
      @NonNull ImageView nextExternalSdQuota, @NonNull ImageView nextFileSizeLimit,
      @NonNull ImageView nextFilterSettings, @NonNull ImageView nextQuotaTitle,
      @NonNull ImageView nextSyncSchedule, @NonNull TextView quotaTitleMain,
      @NonNull TextView quotaTitleSecondary, @NonNull SwitchCompat switchCompatCheckFileIntegrity,
      @NonNull SwitchCompat switchCompatSmartDelete, @NonNull TextView syncSchedule,
      @NonNull TextView syncUseQuotaTotal, @NonNull TextView titleCheckFileIntegrity,
      @NonNull TextView titleCheckFileIntegrityDescription, @NonNull TextView titleFilterSettings,
      @NonNull TextView titleFilterSettingsDescription, @NonNull TextView titleSmartDelete,
      @NonNull TextView titleSmartDeleteDescription, @NonNull TextView valueConflictPolicy,
      @NonNull View view2, @NonNull View viewCheckFileIntegritySeparator,
      @NonNull View viewSeperator) {
    this.rootView = rootView;
    this.autoSyncInterval = autoSyncInterval;
    this.autoSyncIntervalText = autoSyncIntervalText;
    this.conflictPolicy = conflictPolicy;
    this.deviceQuota = deviceQuota;
    this.deviceSpace = deviceSpace;
    this.deviceSpaceSize = deviceSpaceSize;
    this.externalSdQuota = externalSdQuota;
    this.externalSdSpace = externalSdSpace;
    this.externalSdSpaceSize = externalSdSpaceSize;
    this.fileSizeLimit = fileSizeLimit;
    this.fragmentScrollviewId = fragmentScrollviewId;
    this.groupConflictPolicy = groupConflictPolicy;
    this.groupQuotaTitle = groupQuotaTitle;
    this.groupTitleCheckFileIntegrity = groupTitleCheckFileIntegrity;
    this.groupTitleFilterSettings = groupTitleFilterSettings;
    this.groupTitleSmartDelete = groupTitleSmartDelete;
    this.itemCheckFileIntegrity = itemCheckFileIntegrity;
    this.itemFilterSettings = itemFilterSettings;
    this.itemSmartDelete = itemSmartDelete;
    this.limitTransferFileSize = limitTransferFileSize;
    this.limitTransferRateText = limitTransferRateText;
    this.nextConflictPolicy = nextConflictPolicy;
    this.nextDeviceQuota = nextDeviceQuota;
    this.nextExternalSdQuota = nextExternalSdQuota;
    this.nextFileSizeLimit = nextFileSizeLimit;
    this.nextFilterSettings = nextFilterSettings;
    this.nextQuotaTitle = nextQuotaTitle;
    this.nextSyncSchedule = nextSyncSchedule;
    this.quotaTitleMain = quotaTitleMain;
    this.quotaTitleSecondary = quotaTitleSecondary;
    this.switchCompatCheckFileIntegrity = switchCompatCheckFileIntegrity;
    this.switchCompatSmartDelete = switchCompatSmartDelete;
    this.syncSchedule = syncSchedule;
    this.syncUseQuotaTotal = syncUseQuotaTotal;
    this.titleCheckFileIntegrity = titleCheckFileIntegrity;
    this.titleCheckFileIntegrityDescription = titleCheckFileIntegrityDescription;
    this.titleFilterSettings = titleFilterSettings;
    this.titleFilterSettingsDescription = titleFilterSettingsDescription;
    this.titleSmartDelete = titleSmartDelete;
    this.titleSmartDeleteDescription = titleSmartDeleteDescription;
    this.valueConflictPolicy = valueConflictPolicy;
    this.view2 = view2;
    this.viewCheckFileIntegritySeparator = viewCheckFileIntegritySeparator;
    this.viewSeperator = viewSeperator;
  }

  /**
   * Returns the NestedScrollView the binding was built from, which is the view a caller places on
   * screen; it is the same reference as fragmentScrollviewId.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the XML get no container to apply to
   * and the root is not attached anywhere; the caller must add getRoot() itself.
   */
  @NonNull
  public static FragmentPairFolderSyncConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so the parent only supplies layout params. When
   * attachToParent is true the root is added afterwards with parent.addView, which requires a
   * non-null parent. Both paths end in bind, so a layout missing a required id throws before the
   * caller receives a binding.
   */
  @NonNull
  public static FragmentPairFolderSyncConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pair_folder_sync_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the child views in a fixed order and returns a binding only if every one exists. The
   * first absent id ends the search and becomes a NullPointerException whose message carries that
   * id's resource name.
   */
  @NonNull
  public static FragmentPairFolderSyncConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so after any break it names the view that was not
    // found. For example, if auto_sync_interval is present but auto_sync_interval_text is absent,
    // id ends as R.id.auto_sync_interval_text and later ids are never searched.
    missingId: {
      id = R.id.auto_sync_interval;
      // findChildViewById returns whatever view has the id, cast to the type of the local it is
      // assigned to. A view of the wrong class therefore throws ClassCastException at this
      // assignment instead of taking the break.
      ConstraintLayout autoSyncInterval = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncInterval == null) {
        break missingId;
      }

      id = R.id.auto_sync_interval_text;
      TextView autoSyncIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncIntervalText == null) {
        break missingId;
      }

      id = R.id.conflict_policy;
      TextView conflictPolicy = ViewBindings.findChildViewById(rootView, id);
      if (conflictPolicy == null) {
        break missingId;
      }

      id = R.id.device_quota;
      TextView deviceQuota = ViewBindings.findChildViewById(rootView, id);
      if (deviceQuota == null) {
        break missingId;
      }

      id = R.id.device_space;
      ConstraintLayout deviceSpace = ViewBindings.findChildViewById(rootView, id);
      if (deviceSpace == null) {
        break missingId;
      }

      id = R.id.device_space_size;
      TextView deviceSpaceSize = ViewBindings.findChildViewById(rootView, id);
      if (deviceSpaceSize == null) {
        break missingId;
      }

      id = R.id.external_sd_quota;
      TextView externalSdQuota = ViewBindings.findChildViewById(rootView, id);
      if (externalSdQuota == null) {
        break missingId;
      }

      id = R.id.external_sd_space;
      ConstraintLayout externalSdSpace = ViewBindings.findChildViewById(rootView, id);
      if (externalSdSpace == null) {
        break missingId;
      }

      id = R.id.external_sd_space_size;
      TextView externalSdSpaceSize = ViewBindings.findChildViewById(rootView, id);
      if (externalSdSpaceSize == null) {
        break missingId;
      }

      id = R.id.file_size_limit;
      TextView fileSizeLimit = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeLimit == null) {
        break missingId;
      }

      // This cast runs after ten successful lookups. A tree whose root is not a NestedScrollView
      // therefore still reports a missing id among those ten as a NullPointerException, and fails
      // here with ClassCastException only if all ten are present.
      NestedScrollView fragmentScrollviewId = (NestedScrollView) rootView;

      id = R.id.group_conflict_policy;
      ConstraintLayout groupConflictPolicy = ViewBindings.findChildViewById(rootView, id);
      if (groupConflictPolicy == null) {
        break missingId;
      }

      id = R.id.group_quota_title;
      ConstraintLayout groupQuotaTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupQuotaTitle == null) {
        break missingId;
      }

      id = R.id.group_title_check_file_integrity;
      LinearLayout groupTitleCheckFileIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleCheckFileIntegrity == null) {
        break missingId;
      }

      id = R.id.group_title_filter_settings;
      LinearLayout groupTitleFilterSettings = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleFilterSettings == null) {
        break missingId;
      }

      id = R.id.group_title_smart_delete;
      LinearLayout groupTitleSmartDelete = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleSmartDelete == null) {
        break missingId;
      }

      id = R.id.item_check_file_integrity;
      ConstraintLayout itemCheckFileIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckFileIntegrity == null) {
        break missingId;
      }

      id = R.id.item_filter_settings;
      ConstraintLayout itemFilterSettings = ViewBindings.findChildViewById(rootView, id);
      if (itemFilterSettings == null) {
        break missingId;
      }

      id = R.id.item_smart_delete;
      ConstraintLayout itemSmartDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemSmartDelete == null) {
        break missingId;
      }

      id = R.id.limit_transfer_file_size;
      ConstraintLayout limitTransferFileSize = ViewBindings.findChildViewById(rootView, id);
      if (limitTransferFileSize == null) {
        break missingId;
      }

      id = R.id.limitTransferRateText;
      TextView limitTransferRateText = ViewBindings.findChildViewById(rootView, id);
      if (limitTransferRateText == null) {
        break missingId;
      }

      id = R.id.next_conflict_policy;
      ImageView nextConflictPolicy = ViewBindings.findChildViewById(rootView, id);
      if (nextConflictPolicy == null) {
        break missingId;
      }

      id = R.id.next_device_quota;
      ImageView nextDeviceQuota = ViewBindings.findChildViewById(rootView, id);
      if (nextDeviceQuota == null) {
        break missingId;
      }

      id = R.id.next_external_sd_quota;
      ImageView nextExternalSdQuota = ViewBindings.findChildViewById(rootView, id);
      if (nextExternalSdQuota == null) {
        break missingId;
      }

      id = R.id.next_file_size_limit;
      ImageView nextFileSizeLimit = ViewBindings.findChildViewById(rootView, id);
      if (nextFileSizeLimit == null) {
        break missingId;
      }

      id = R.id.next_filter_settings;
      ImageView nextFilterSettings = ViewBindings.findChildViewById(rootView, id);
      if (nextFilterSettings == null) {
        break missingId;
      }

      id = R.id.next_quota_title;
      ImageView nextQuotaTitle = ViewBindings.findChildViewById(rootView, id);
      if (nextQuotaTitle == null) {
        break missingId;
      }

      id = R.id.next_sync_schedule;
      ImageView nextSyncSchedule = ViewBindings.findChildViewById(rootView, id);
      if (nextSyncSchedule == null) {
        break missingId;
      }

      id = R.id.quota_title_main;
      TextView quotaTitleMain = ViewBindings.findChildViewById(rootView, id);
      if (quotaTitleMain == null) {
        break missingId;
      }

      id = R.id.quota_title_secondary;
      TextView quotaTitleSecondary = ViewBindings.findChildViewById(rootView, id);
      if (quotaTitleSecondary == null) {
        break missingId;
      }

      id = R.id.switchCompatCheckFileIntegrity;
      SwitchCompat switchCompatCheckFileIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatCheckFileIntegrity == null) {
        break missingId;
      }

      id = R.id.switchCompatSmartDelete;
      SwitchCompat switchCompatSmartDelete = ViewBindings.findChildViewById(rootView, id);
      if (switchCompatSmartDelete == null) {
        break missingId;
      }

      id = R.id.sync_schedule;
      TextView syncSchedule = ViewBindings.findChildViewById(rootView, id);
      if (syncSchedule == null) {
        break missingId;
      }

      id = R.id.sync_use_quota_total;
      TextView syncUseQuotaTotal = ViewBindings.findChildViewById(rootView, id);
      if (syncUseQuotaTotal == null) {
        break missingId;
      }

      id = R.id.title_check_file_integrity;
      TextView titleCheckFileIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (titleCheckFileIntegrity == null) {
        break missingId;
      }

      id = R.id.title_check_file_integrity_description;
      TextView titleCheckFileIntegrityDescription = ViewBindings.findChildViewById(rootView, id);
      if (titleCheckFileIntegrityDescription == null) {
        break missingId;
      }

      id = R.id.title_filter_settings;
      TextView titleFilterSettings = ViewBindings.findChildViewById(rootView, id);
      if (titleFilterSettings == null) {
        break missingId;
      }

      id = R.id.title_filter_settings_description;
      TextView titleFilterSettingsDescription = ViewBindings.findChildViewById(rootView, id);
      if (titleFilterSettingsDescription == null) {
        break missingId;
      }

      id = R.id.title_smart_delete;
      TextView titleSmartDelete = ViewBindings.findChildViewById(rootView, id);
      if (titleSmartDelete == null) {
        break missingId;
      }

      id = R.id.title_smart_delete_description;
      TextView titleSmartDeleteDescription = ViewBindings.findChildViewById(rootView, id);
      if (titleSmartDeleteDescription == null) {
        break missingId;
      }

      id = R.id.value_conflict_policy;
      TextView valueConflictPolicy = ViewBindings.findChildViewById(rootView, id);
      if (valueConflictPolicy == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view_check_file_integrity_separator;
      View viewCheckFileIntegritySeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckFileIntegritySeparator == null) {
        break missingId;
      }

      // This is the last lookup, so getting past it means every required id resolved in this tree
      // and the return below always runs.
      id = R.id.view_seperator;
      View viewSeperator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeperator == null) {
        break missingId;
      }

      // The root is cast again here rather than reusing fragmentScrollviewId; both casts act on
      // the same object. The arguments must stay in the constructor's parameter order. Many of
      // them share a type, so a swapped pair would still compile and quietly bind the wrong views.
      return new FragmentPairFolderSyncConfigBinding((NestedScrollView) rootView, autoSyncInterval,
          autoSyncIntervalText, conflictPolicy, deviceQuota, deviceSpace, deviceSpaceSize,
          externalSdQuota, externalSdSpace, externalSdSpaceSize, fileSizeLimit,
          fragmentScrollviewId, groupConflictPolicy, groupQuotaTitle, groupTitleCheckFileIntegrity,
          groupTitleFilterSettings, groupTitleSmartDelete, itemCheckFileIntegrity,
          itemFilterSettings, itemSmartDelete, limitTransferFileSize, limitTransferRateText,
          nextConflictPolicy, nextDeviceQuota, nextExternalSdQuota, nextFileSizeLimit,
          nextFilterSettings, nextQuotaTitle, nextSyncSchedule, quotaTitleMain,
          quotaTitleSecondary, switchCompatCheckFileIntegrity, switchCompatSmartDelete,
          syncSchedule, syncUseQuotaTotal, titleCheckFileIntegrity,
          titleCheckFileIntegrityDescription, titleFilterSettings,
          titleFilterSettingsDescription, titleSmartDelete, titleSmartDeleteDescription,
          valueConflictPolicy, view2, viewCheckFileIntegritySeparator, viewSeperator);
    }
    // Reached only through a break. getResourceName turns the stored id into a name of the form
    // package:id/entry, so a missing view_seperator gives a message ending in id/view_seperator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
