/*
 * Turns a layout id or a root-view tag into a data binding for 42 layouts. The static block fills
 * LAYOUTS from tag to id, and getLayoutId reads that map. getDataBinder checks the tag on a single
 * root view and then builds the matching binding class. Both the LAYOUTS keys and the names passed
 * to checkTag follow the "layout/<name>_0" pattern, so a layout added here needs an entry in the
 * map and a branch in the if chain, spelled the same. Lookups that miss give 0 or null; only a tag
 * mismatch throws.
 */
package com.zendavel.qfile;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.databinding.BaseConnectionMothodItemBindingImpl;
import com.zendavel.qfile.databinding.BaseTestLayoutBindingImpl;
import com.zendavel.qfile.databinding.CommonFilebrowserBindingImpl;
import com.zendavel.qfile.databinding.CustomerPortalBaeSysinfoBindingImpl;
import com.zendavel.qfile.databinding.CustomerPortalRootBindingImpl;
import com.zendavel.qfile.databinding.CustomerPortalSelectLogBindingImpl;
import com.zendavel.qfile.databinding.DebugAutoUploadBindingImpl;
import com.zendavel.qfile.databinding.DialogDatePickerBindingImpl;
import com.zendavel.qfile.databinding.DialogInputPortBindingImpl;
import com.zendavel.qfile.databinding.DialogRecycleListBindingImpl;
import com.zendavel.qfile.databinding.DialogTextMessageBindingImpl;
import com.zendavel.qfile.databinding.DialogTwoStepVerificationBindingImpl;
import com.zendavel.qfile.databinding.DialogTwoStepVerificationSecurityAnswerBindingImpl;
import com.zendavel.qfile.databinding.EditServerInfoBindingImpl;
import com.zendavel.qfile.databinding.FileactionTaskInfoBindingImpl;
import com.zendavel.qfile.databinding.HomeCardBindingImpl;
import com.zendavel.qfile.databinding.HomeCardRecentActivityBindingImpl;
import com.zendavel.qfile.databinding.HomeCardSettingBottomSheetBindingImpl;
import com.zendavel.qfile.databinding.HomeFragmentBindingImpl;
import com.zendavel.qfile.databinding.InfoRootBindingImpl;
import com.zendavel.qfile.databinding.LayoutLinksManagementSharedBindingImpl;
import com.zendavel.qfile.databinding.LocalFilebrowserBindingImpl;
import com.zendavel.qfile.databinding.LoginFragmentBindingImpl;
import com.zendavel.qfile.databinding.NavHeaderMainBindingImpl;
import com.zendavel.qfile.databinding.PortSettingFragmentBindingImpl;
import com.zendavel.qfile.databinding.Preference2lineItemBindingImpl;
import com.zendavel.qfile.databinding.SelectFileContentDialog2BindingImpl;
import com.zendavel.qfile.databinding.SelectLocalFileContentDialogBindingImpl;
import com.zendavel.qfile.databinding.SelectMissingAutouploadDestinationBindingImpl;
import com.zendavel.qfile.databinding.SettingAlbumAutoUploadConfirmBindingImpl;
import com.zendavel.qfile.databinding.SettingAppUpdateBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadAlbumSettingBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadFolderSettingBindingImpl;
import com.zendavel.qfile.databinding.SettingFolderAutoUploadConfirmBindingImpl;
import com.zendavel.qfile.databinding.SettingGeneralBindingImpl;
import com.zendavel.qfile.databinding.SettingOfflineAccessBindingImpl;
import com.zendavel.qfile.databinding.SettingSelectUploadRuleBindingImpl;
import com.zendavel.qfile.databinding.SettingShareFromOtherAppBindingImpl;
import com.zendavel.qfile.databinding.SettingShareFromOtherAppStartBindingImpl;
import com.zendavel.qfile.databinding.SettingTransferPolicyBindingImpl;
import com.zendavel.qfile.databinding.TranferTaskInfoBindingImpl;
import com.zendavel.qfile.databinding.UdpSearchFragmentBindingImpl;

import java.util.HashMap;

/**
 * Maps the app's binding layouts that DataBinderMapperImpl has no entry for to their binding
 * classes. Each has one "layout/<name>_0" root tag and no landscape variant. The variable names
 * come from DataBinderMapperImpl, whose BR table covers the whole module.
 */
public class MoreLayoutsDataBinderMapper extends DataBinderMapper {
  /**
   * The initial capacity of 42 makes HashMap round its table up to 64 slots, with a resize
   * threshold of 48 at the default load factor of 0.75. All 42 entries below therefore fit without
   * rehashing. The map is filled once in the static block and only read afterwards.
   */
  private static final HashMap<String, Integer> LAYOUTS = new HashMap<String, Integer>(42);

  static {
    // Each key is the exact string checkTag builds for the same layout. For example,
    // base_connection_mothod_item gives "layout/base_connection_mothod_item_0", and both places
    // must keep that spelling.
    LAYOUTS.put("layout/base_connection_mothod_item_0", R.layout.base_connection_mothod_item);
    LAYOUTS.put("layout/base_test_layout_0", R.layout.base_test_layout);
    LAYOUTS.put("layout/common_filebrowser_0", R.layout.common_filebrowser);
    LAYOUTS.put("layout/customer_portal_bae_sysinfo_0", R.layout.customer_portal_bae_sysinfo);
    LAYOUTS.put("layout/customer_portal_root_0", R.layout.customer_portal_root);
    LAYOUTS.put("layout/customer_portal_select_log_0", R.layout.customer_portal_select_log);
    LAYOUTS.put("layout/debug_auto_upload_0", R.layout.debug_auto_upload);
    LAYOUTS.put("layout/dialog_date_picker_0", R.layout.dialog_date_picker);
    LAYOUTS.put("layout/dialog_input_port_0", R.layout.dialog_input_port);
    LAYOUTS.put("layout/dialog_recycle_list_0", R.layout.dialog_recycle_list);
    LAYOUTS.put("layout/dialog_text_message_0", R.layout.dialog_text_message);
    LAYOUTS.put("layout/dialog_two_step_verification_0", R.layout.dialog_two_step_verification);
    LAYOUTS.put("layout/dialog_two_step_verification_security_answer_0", R.layout.dialog_two_step_verification_security_answer);
    LAYOUTS.put("layout/edit_server_info_0", R.layout.edit_server_info);
    LAYOUTS.put("layout/fileaction_task_info_0", R.layout.fileaction_task_info);
    LAYOUTS.put("layout/home_card_0", R.layout.home_card);
    LAYOUTS.put("layout/home_card_recent_activity_0", R.layout.home_card_recent_activity);
    LAYOUTS.put("layout/home_card_setting_bottom_sheet_0", R.layout.home_card_setting_bottom_sheet);
    LAYOUTS.put("layout/home_fragment_0", R.layout.home_fragment);
    // Keys are unique, so each put adds an entry. A second put with the same key would overwrite
    // the earlier id instead.
    LAYOUTS.put("layout/info_root_0", R.layout.info_root);
    LAYOUTS.put("layout/layout_links_management_shared_0", R.layout.layout_links_management_shared);
    LAYOUTS.put("layout/local_filebrowser_0", R.layout.local_filebrowser);
    LAYOUTS.put("layout/login_fragment_0", R.layout.login_fragment);
    LAYOUTS.put("layout/nav_header_main_0", R.layout.nav_header_main);
    LAYOUTS.put("layout/port_setting_fragment_0", R.layout.port_setting_fragment);
    LAYOUTS.put("layout/preference_2line_item_0", R.layout.preference_2line_item);
    LAYOUTS.put("layout/select_file_content_dialog2_0", R.layout.select_file_content_dialog2);
    LAYOUTS.put("layout/select_local_file_content_dialog_0", R.layout.select_local_file_content_dialog);
    LAYOUTS.put("layout/select_missing_autoupload_destination_0", R.layout.select_missing_autoupload_destination);
    LAYOUTS.put("layout/setting_album_auto_upload_confirm_0", R.layout.setting_album_auto_upload_confirm);
    LAYOUTS.put("layout/setting_app_update_0", R.layout.setting_app_update);
    LAYOUTS.put("layout/setting_auto_upload_album_setting_0", R.layout.setting_auto_upload_album_setting);
    LAYOUTS.put("layout/setting_auto_upload_folder_setting_0", R.layout.setting_auto_upload_folder_setting);
    LAYOUTS.put("layout/setting_folder_auto_upload_confirm_0", R.layout.setting_folder_auto_upload_confirm);
    LAYOUTS.put("layout/setting_general_0", R.layout.setting_general);
    LAYOUTS.put("layout/setting_offline_access_0", R.layout.setting_offline_access);
    LAYOUTS.put("layout/setting_select_upload_rule_0", R.layout.setting_select_upload_rule);
    LAYOUTS.put("layout/setting_share_from_other_app_0", R.layout.setting_share_from_other_app);
    LAYOUTS.put("layout/setting_share_from_other_app_start_0", R.layout.setting_share_from_other_app_start);
    LAYOUTS.put("layout/setting_transfer_policy_0", R.layout.setting_transfer_policy);
    LAYOUTS.put("layout/tranfer_task_info_0", R.layout.tranfer_task_info);
    LAYOUTS.put("layout/udp_search_fragment_0", R.layout.udp_search_fragment);
  }

  /**
   * Matches layoutId against each known resource id in turn. Resource ids are distinct, so at most
   * one branch applies. For a match, it validates the view's tag and returns a new binding
   * wrapping that view. The component is handed through unchanged to the binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Each branch follows the same two steps. The tag check runs before the constructor, so a view
    // from a different layout fails with a clear message before any binding is created over it.
    if (layoutId == R.layout.base_connection_mothod_item) {
      checkTag(view, "base_connection_mothod_item");
      return new BaseConnectionMothodItemBindingImpl(component, view);
    }
    if (layoutId == R.layout.base_test_layout) {
      checkTag(view, "base_test_layout");
      return new BaseTestLayoutBindingImpl(component, view);
    }
    if (layoutId == R.layout.common_filebrowser) {
      checkTag(view, "common_filebrowser");
      return new CommonFilebrowserBindingImpl(component, view);
    }
    if (layoutId == R.layout.customer_portal_bae_sysinfo) {
      checkTag(view, "customer_portal_bae_sysinfo");
      return new CustomerPortalBaeSysinfoBindingImpl(component, view);
    }
    if (layoutId == R.layout.customer_portal_root) {
      checkTag(view, "customer_portal_root");
      return new CustomerPortalRootBindingImpl(component, view);
    }
    if (layoutId == R.layout.customer_portal_select_log) {
      checkTag(view, "customer_portal_select_log");
      return new CustomerPortalSelectLogBindingImpl(component, view);
    }
    if (layoutId == R.layout.debug_auto_upload) {
      checkTag(view, "debug_auto_upload");
      return new DebugAutoUploadBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_date_picker) {
      checkTag(view, "dialog_date_picker");
      return new DialogDatePickerBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_input_port) {
      checkTag(view, "dialog_input_port");
      return new DialogInputPortBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_recycle_list) {
      checkTag(view, "dialog_recycle_list");
      return new DialogRecycleListBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_text_message) {
      checkTag(view, "dialog_text_message");
      return new DialogTextMessageBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_two_step_verification) {
      checkTag(view, "dialog_two_step_verification");
      return new DialogTwoStepVerificationBindingImpl(component, view);
    }
    if (layoutId == R.layout.dialog_two_step_verification_security_answer) {
      checkTag(view, "dialog_two_step_verification_security_answer");
      return new DialogTwoStepVerificationSecurityAnswerBindingImpl(component, view);
    }
    if (layoutId == R.layout.edit_server_info) {
      checkTag(view, "edit_server_info");
      return new EditServerInfoBindingImpl(component, view);
    }
    if (layoutId == R.layout.fileaction_task_info) {
      checkTag(view, "fileaction_task_info");
      return new FileactionTaskInfoBindingImpl(component, view);
    }
    // Example: for layoutId R.layout.home_card, the view's tag must equal "layout/home_card_0".
    // Any other tag, including null, throws before HomeCardBindingImpl is created.
    if (layoutId == R.layout.home_card) {
      checkTag(view, "home_card");
      return new HomeCardBindingImpl(component, view);
    }
    if (layoutId == R.layout.home_card_recent_activity) {
      checkTag(view, "home_card_recent_activity");
      return new HomeCardRecentActivityBindingImpl(component, view);
    }
    if (layoutId == R.layout.home_card_setting_bottom_sheet) {
      checkTag(view, "home_card_setting_bottom_sheet");
      return new HomeCardSettingBottomSheetBindingImpl(component, view);
    }
    if (layoutId == R.layout.home_fragment) {
      checkTag(view, "home_fragment");
      return new HomeFragmentBindingImpl(component, view);
    }
    if (layoutId == R.layout.info_root) {
      checkTag(view, "info_root");
      return new InfoRootBindingImpl(component, view);
    }
    if (layoutId == R.layout.layout_links_management_shared) {
      checkTag(view, "layout_links_management_shared");
      return new LayoutLinksManagementSharedBindingImpl(component, view);
    }
    if (layoutId == R.layout.local_filebrowser) {
      checkTag(view, "local_filebrowser");
      return new LocalFilebrowserBindingImpl(component, view);
    }
    if (layoutId == R.layout.login_fragment) {
      checkTag(view, "login_fragment");
      return new LoginFragmentBindingImpl(component, view);
    }
    if (layoutId == R.layout.nav_header_main) {
      checkTag(view, "nav_header_main");
      return new NavHeaderMainBindingImpl(component, view);
    }
    if (layoutId == R.layout.port_setting_fragment) {
      checkTag(view, "port_setting_fragment");
      return new PortSettingFragmentBindingImpl(component, view);
    }
    // The name passed here must match the resource name exactly, digits included. Otherwise the
    // tag built from it can never equal the one LAYOUTS records for this layout.
    if (layoutId == R.layout.preference_2line_item) {
      checkTag(view, "preference_2line_item");
      return new Preference2lineItemBindingImpl(component, view);
    }
    if (layoutId == R.layout.select_file_content_dialog2) {
      checkTag(view, "select_file_content_dialog2");
      return new SelectFileContentDialog2BindingImpl(component, view);
    }
    if (layoutId == R.layout.select_local_file_content_dialog) {
      checkTag(view, "select_local_file_content_dialog");
      return new SelectLocalFileContentDialogBindingImpl(component, view);
    }
    if (layoutId == R.layout.select_missing_autoupload_destination) {
      checkTag(view, "select_missing_autoupload_destination");
      return new SelectMissingAutouploadDestinationBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_album_auto_upload_confirm) {
      checkTag(view, "setting_album_auto_upload_confirm");
      return new SettingAlbumAutoUploadConfirmBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_app_update) {
      checkTag(view, "setting_app_update");
      return new SettingAppUpdateBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_auto_upload_album_setting) {
      checkTag(view, "setting_auto_upload_album_setting");
      return new SettingAutoUploadAlbumSettingBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_auto_upload_folder_setting) {
      checkTag(view, "setting_auto_upload_folder_setting");
      return new SettingAutoUploadFolderSettingBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_folder_auto_upload_confirm) {
      checkTag(view, "setting_folder_auto_upload_confirm");
      return new SettingFolderAutoUploadConfirmBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_general) {
      checkTag(view, "setting_general");
      return new SettingGeneralBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_offline_access) {
      checkTag(view, "setting_offline_access");
      return new SettingOfflineAccessBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_select_upload_rule) {
      checkTag(view, "setting_select_upload_rule");
      return new SettingSelectUploadRuleBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_share_from_other_app) {
      checkTag(view, "setting_share_from_other_app");
      return new SettingShareFromOtherAppBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_share_from_other_app_start) {
      checkTag(view, "setting_share_from_other_app_start");
      return new SettingShareFromOtherAppStartBindingImpl(component, view);
    }
    if (layoutId == R.layout.setting_transfer_policy) {
      checkTag(view, "setting_transfer_policy");
      return new SettingTransferPolicyBindingImpl(component, view);
    }
    if (layoutId == R.layout.tranfer_task_info) {
      checkTag(view, "tranfer_task_info");
      return new TranferTaskInfoBindingImpl(component, view);
    }
    if (layoutId == R.layout.udp_search_fragment) {
      checkTag(view, "udp_search_fragment");
      return new UdpSearchFragmentBindingImpl(component, view);
    }
    // An id that matches none of the 42 branches, including 0 from a failed getLayoutId lookup,
    // returns null rather than throwing.
    return null;
  }

  /** A view of another layout passed in for this one is a caller's slip: say which it was. */
  private static void checkTag(View view, String layoutName) {
    // A view with no tag gives null here, and the message then reads "Received: null".
    Object tag = view.getTag();
    // The comparison calls equals on the built string, so a null tag is simply unequal and never
    // dereferenced. The tag must be the String itself; an object of another type that merely
    // prints the same text does not match.
    if (!("layout/" + layoutName + "_0").equals(tag)) {
      // The message names both the layout expected and the tag found, e.g. "The tag for home_card
      // is invalid. Received: layout/info_root_0".
      throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
    }
  }

  /**
   * For the multi-view form this mapper returns null for every layoutId. A caller must therefore
   * pass a single root view for these layouts to get a binding from here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Reverses the tag-to-id mapping used in getDataBinder. For example, "layout/home_card_0" gives
   * R.layout.home_card, while "layout/home_card_1" or an unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag short-circuits to null without a map lookup. A known tag yields its boxed
    // resource id.
    Integer id = tag == null ? null : LAYOUTS.get(tag);
    // Zero is the result for both a null tag and an unknown tag, so callers cannot tell those
    // cases apart.
    return id == null ? 0 : id;
  }

  /**
   * Gives null for every localId, since this mapper keeps no BR table of its own.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
