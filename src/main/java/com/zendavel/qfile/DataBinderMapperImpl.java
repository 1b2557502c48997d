/*
 * Builds the data binding object for each of the app's data-bound layouts, given a layout resource
 * id and the inflated root view's tag. getDataBinder turns the R.layout id into a dense internal
 * id through INTERNAL_LAYOUT_ID_LOOKUP and requires the root view to carry a tag. It then routes
 * by (internalId - 1) / 50 to one of four switch methods, which match the tag and construct the
 * binding; a "layout-land/" tag selects a landscape class. getLayoutId maps a tag back to its
 * resource id, convertBrIdToString names binding variable ids, and collectDependencies returns
 * four further mappers. Every table is static, filled once during class initialisation and only
 * read afterwards.
 */
package com.zendavel.qfile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zendavel.qfile.databinding.AdvanceSearchFragmentBindingImpl;
import com.zendavel.qfile.databinding.AlbumDateFilterFragmentBindingImpl;
import com.zendavel.qfile.databinding.AllAlbumListviewBindingImpl;
import com.zendavel.qfile.databinding.AudioCoverViewBindingImpl;
import com.zendavel.qfile.databinding.AudioCoverViewBindingLandImpl;
import com.zendavel.qfile.databinding.AudioPlayerContainerBindingImpl;
import com.zendavel.qfile.databinding.AudioPlayerPanelBindingImpl;
import com.zendavel.qfile.databinding.BackgroundTaskParentFragmentBindingImpl;
import com.zendavel.qfile.databinding.Base1lineItemBindingImpl;
import com.zendavel.qfile.databinding.Base2lineItemBindingImpl;
import com.zendavel.qfile.databinding.Base2lineItemEqualSizeBindingImpl;
import com.zendavel.qfile.databinding.BaseAlbumItemGridBindingImpl;
import com.zendavel.qfile.databinding.BaseAlbumItemListBindingImpl;
import com.zendavel.qfile.databinding.BaseAudioItemBindingImpl;
import com.zendavel.qfile.databinding.BaseBackgorundTaskContentBindingImpl;
import com.zendavel.qfile.databinding.BaseBackgroundTabItemBindingImpl;
import com.zendavel.qfile.databinding.BaseBannerBindingImpl;
import com.zendavel.qfile.databinding.BaseBottomBtnBindingImpl;
import com.zendavel.qfile.databinding.BaseEmptyItemBindingImpl;
import com.zendavel.qfile.databinding.BaseEmptyItemBindingLandImpl;
import com.zendavel.qfile.databinding.BaseFilebrowser2BindingImpl;
import com.zendavel.qfile.databinding.BaseFilebrowserBindingImpl;
import com.zendavel.qfile.databinding.BaseLinearUsageItemBindingImpl;
import com.zendavel.qfile.databinding.BaseLoadingProgress2BindingImpl;
import com.zendavel.qfile.databinding.BaseLoadingProgress3BindingImpl;
import com.zendavel.qfile.databinding.BaseMonitorFolderGroupHeaderBindingImpl;
import com.zendavel.qfile.databinding.BaseMonitorFolderItemBindingImpl;
import com.zendavel.qfile.databinding.BaseObjBrowserBindingImpl;
import com.zendavel.qfile.databinding.BasePhotoViewBindingImpl;
import com.zendavel.qfile.databinding.BasePlayerContainerBindingImpl;
import com.zendavel.qfile.databinding.BaseQidItemBindingImpl;
import com.zendavel.qfile.databinding.BaseRemotePlayViewBindingImpl;
import com.zendavel.qfile.databinding.BaseSimpleFilelistBindingImpl;
import com.zendavel.qfile.databinding.BaseSimpleObjlistBindingImpl;
import com.zendavel.qfile.databinding.BaseSingleLineMessageItemBindingImpl;
import com.zendavel.qfile.databinding.BaseSwipeRefreshRecyclerviewBindingImpl;
import com.zendavel.qfile.databinding.BaseSwitchItemBindingImpl;
import com.zendavel.qfile.databinding.BaseTaskItemBindingImpl;
import com.zendavel.qfile.databinding.BaseTextNotificationBindingImpl;
import com.zendavel.qfile.databinding.BaseTutorialPageBindingImpl;
import com.zendavel.qfile.databinding.BaseVolumeControlBindingImpl;
import com.zendavel.qfile.databinding.CloudSearchFragmentBindingImpl;
import com.zendavel.qfile.databinding.CloudSpaceListBindingImpl;
import com.zendavel.qfile.databinding.DestPathItemBindingImpl;
import com.zendavel.qfile.databinding.DestinationConfirmFragmentBindingImpl;
import com.zendavel.qfile.databinding.DevFileListPerformanceTestFragmentBindingImpl;
import com.zendavel.qfile.databinding.DevFileListVisualPerformanceTestFragmentBindingImpl;
import com.zendavel.qfile.databinding.DevThumbnailPerformanceTestFragmentBindingImpl;
import com.zendavel.qfile.databinding.DialogAutoUploadTransferStatusBindingImpl;
import com.zendavel.qfile.databinding.DialogInputPasswordBindingImpl;
import com.zendavel.qfile.databinding.DialogInputTextBindingImpl;
import com.zendavel.qfile.databinding.DialogPasswordProtectionBindingImpl;
import com.zendavel.qfile.databinding.DialogQsirchSelectTypesBindingImpl;
import com.zendavel.qfile.databinding.DialogSelectRenderDeviceBindingImpl;
import com.zendavel.qfile.databinding.DialogShareLinkExpireInBindingImpl;
import com.zendavel.qfile.databinding.EditDevicePageBindingImpl;
import com.zendavel.qfile.databinding.EditDeviceValueInputItemBindingImpl;
import com.zendavel.qfile.databinding.EmptyServerListBindingImpl;
import com.zendavel.qfile.databinding.EnterSleepModeBottomSheetBindingImpl;
import com.zendavel.qfile.databinding.EnterSleepModeBottomSheetBindingLandImpl;
import com.zendavel.qfile.databinding.FileActionDialog2BindingImpl;
import com.zendavel.qfile.databinding.FileDetailBindingImpl;
import com.zendavel.qfile.databinding.FileDownloadDialogBindingImpl;
import com.zendavel.qfile.databinding.FileTransferCardBindingImpl;
import com.zendavel.qfile.databinding.FragmentFileTransferV2BindingImpl;
import com.zendavel.qfile.databinding.FragmentFreeUpSpaceBindingImpl;
import com.zendavel.qfile.databinding.GalleryPhotoPlayerPannelBindingImpl;
import com.zendavel.qfile.databinding.InputServerInfoBindingImpl;
import com.zendavel.qfile.databinding.InputServerInfoBindingLandImpl;
import com.zendavel.qfile.databinding.LayoutFileActionCompressBindingImpl;
import com.zendavel.qfile.databinding.LayoutFileActionCreateShareLinkBindingImpl;
import com.zendavel.qfile.databinding.LayoutFileActionDecryptBindingImpl;
import com.zendavel.qfile.databinding.LayoutFileActionEncryptBindingImpl;
import com.zendavel.qfile.databinding.LayoutFileActionExpirationDateBindingImpl;
import com.zendavel.qfile.databinding.LayoutFileActionExtractBindingImpl;
import com.zendavel.qfile.databinding.LayoutFileActionLinkCreatedBindingImpl;
import com.zendavel.qfile.databinding.LayoutLinkListItemBindingImpl;
import com.zendavel.qfile.databinding.LayoutLinkListItemHeadBindingImpl;
import com.zendavel.qfile.databinding.LayoutSharelinksContentBindingImpl;
import com.zendavel.qfile.databinding.LoginDeviceListBindingImpl;
import com.zendavel.qfile.databinding.LoginInputOtherSettingBindingImpl;
import com.zendavel.qfile.databinding.LoginInputServerBindingImpl;
import com.zendavel.qfile.databinding.MainCloudBrowserBindingImpl;
import com.zendavel.qfile.databinding.MainContentNotLoginBindingImpl;
import com.zendavel.qfile.databinding.MainContentNotLoginBindingLandImpl;
import com.zendavel.qfile.databinding.MainFilebrowserBindingImpl;
import com.zendavel.qfile.databinding.MainMenuDownloadFolderRootBindingImpl;
import com.zendavel.qfile.databinding.MainPageBottomTabMenuBaseItemBindingImpl;
import com.zendavel.qfile.databinding.MainPageBottomTabMenuBindingImpl;
import com.zendavel.qfile.databinding.MainPageBottomTabMenuCloudItemBindingImpl;
import com.zendavel.qfile.databinding.MainPageBottomTabMenuDeviceItemBindingImpl;
import com.zendavel.qfile.databinding.MainPageBottomTabMenuSettingBaseItemBindingImpl;
import com.zendavel.qfile.databinding.NoDeviceFoundBindingImpl;
import com.zendavel.qfile.databinding.PhotoVrFragmentBindingImpl;
import com.zendavel.qfile.databinding.PrepareUploadDialogBindingImpl;
import com.zendavel.qfile.databinding.PrepareUploadFailDialogBindingImpl;
import com.zendavel.qfile.databinding.QnapStoragePromoteBottomSheetBindingImpl;
import com.zendavel.qfile.databinding.QnapStoragePromoteBottomSheetBindingLandImpl;
import com.zendavel.qfile.databinding.QsirchEmptyItemBindingImpl;
import com.zendavel.qfile.databinding.QsirchEmptyItemBindingLandImpl;
import com.zendavel.qfile.databinding.QsirchWhatsNewBottomSheetBindingImpl;
import com.zendavel.qfile.databinding.QsirchWhatsNewBottomSheetBindingLandImpl;
import com.zendavel.qfile.databinding.RegionSettingBindingImpl;
import com.zendavel.qfile.databinding.RemotePlayPanelBindingImpl;
import com.zendavel.qfile.databinding.RenderDeviceIconItemBindingImpl;
import com.zendavel.qfile.databinding.SaveUriDialogBindingImpl;
import com.zendavel.qfile.databinding.SelectAlbumsBindingImpl;
import com.zendavel.qfile.databinding.SelectFileContentDialogBindingImpl;
import com.zendavel.qfile.databinding.SelectLocalFileContentDialog2BindingImpl;
import com.zendavel.qfile.databinding.SelectObjectContentDialogBindingImpl;
import com.zendavel.qfile.databinding.SelectObjectSortConditionFragmentBindingImpl;
import com.zendavel.qfile.databinding.SelectSortConditionFragmentBindingImpl;
import com.zendavel.qfile.databinding.SelectSpaceSortDialogBindingImpl;
import com.zendavel.qfile.databinding.ServerListBindingImpl;
import com.zendavel.qfile.databinding.SettingAiAssistantToggleBindingImpl;
import com.zendavel.qfile.databinding.SettingAlbumAutoUploadConfirm2BindingImpl;
import com.zendavel.qfile.databinding.SettingAutoPortBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadAlbumPageBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetted2BindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadAlbumSettedBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadAlbumSetting2BindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadCommon2BindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadCommonBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadCommonInFileTransferPageBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadFolderPageBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadFolderSetted2BindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadFolderSettedBindingImpl;
import com.zendavel.qfile.databinding.SettingAutoUploadFolderSetting2BindingImpl;
import com.zendavel.qfile.databinding.SettingAutouploadSelectUploadRuleBindingImpl;
import com.zendavel.qfile.databinding.SettingBaseItemBindingImpl;
import com.zendavel.qfile.databinding.SettingBaseItemWithActionHintBindingImpl;
import com.zendavel.qfile.databinding.SettingBaseTwoLineInputPasswordBindingImpl;
import com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchBindingImpl;
import com.zendavel.qfile.databinding.SettingBaseTwoLineSwitchSmallTitleBindingImpl;
import com.zendavel.qfile.databinding.SettingDevelopeBindingImpl;
import com.zendavel.qfile.databinding.SettingDeveloperExtraBindingImpl;
import com.zendavel.qfile.databinding.SettingDisplayBindingImpl;
import com.zendavel.qfile.databinding.SettingDuplicatedFileNameBindingImpl;
import com.zendavel.qfile.databinding.SettingFileIntegrityBindingImpl;
import com.zendavel.qfile.databinding.SettingFolderAutoUploadConfirm2BindingImpl;
import com.zendavel.qfile.databinding.SettingFolderAutoUploadSourcePathSummaryBindingImpl;
import com.zendavel.qfile.databinding.SettingFolderItemBindingImpl;
import com.zendavel.qfile.databinding.SettingIconSwitchItemBindingImpl;
import com.zendavel.qfile.databinding.SettingOthersBindingImpl;
import com.zendavel.qfile.databinding.SettingPasscodeBindingImpl;
import com.zendavel.qfile.databinding.SettingPreferencesBindingImpl;
import com.zendavel.qfile.databinding.SettingQaTestBindingImpl;
import com.zendavel.qfile.databinding.SettingQidAccountDetailBindingImpl;
import com.zendavel.qfile.databinding.SettingQidBindingImpl;
import com.zendavel.qfile.databinding.SettingQnapIdEmptyBindingImpl;
import com.zendavel.qfile.databinding.SettingQnapIdEmptyBindingLandImpl;
import com.zendavel.qfile.databinding.SettingRootBindingImpl;
import com.zendavel.qfile.databinding.SettingRootItemQidBindingImpl;
import com.zendavel.qfile.databinding.SettingSecutityAndPrivacyBindingImpl;
import com.zendavel.qfile.databinding.SettingSelectAlbumSourceBindingImpl;
import com.zendavel.qfile.databinding.SettingSelectDefaultDestinationBindingImpl;
import com.zendavel.qfile.databinding.SettingStgCacheBindingImpl;
import com.zendavel.qfile.databinding.SettingStgQsyncPairBindingImpl;
import com.zendavel.qfile.databinding.SettingStgStorageBindingImpl;
import com.zendavel.qfile.databinding.SettingVideoPlayBackBindingImpl;
import com.zendavel.qfile.databinding.ShareLinksSelectSortBindingImpl;
import com.zendavel.qfile.databinding.SharelinkDetailBindingImpl;
import com.zendavel.qfile.databinding.SimpleAlbumlistviewBindingImpl;
import com.zendavel.qfile.databinding.SimpleViewpager2BindingImpl;
import com.zendavel.qfile.databinding.SimpleWebviewBindingImpl;
import com.zendavel.qfile.databinding.SleepModeStatusBindingImpl;
import com.zendavel.qfile.databinding.SleepModeStatusBindingLandImpl;
import com.zendavel.qfile.databinding.TabWithImageBindingImpl;
import com.zendavel.qfile.databinding.TaskInfoFileActionBindingImpl;
import com.zendavel.qfile.databinding.TaskInfoTransferBindingImpl;
import com.zendavel.qfile.databinding.TutorialContentBindingImpl;
import com.zendavel.qfile.databinding.TutorialContentBindingLandImpl;
import com.zendavel.qfile.databinding.UdpSearchBindingImpl;
import com.zendavel.qfile.databinding.UdpSearchFailedBindingImpl;
import com.zendavel.qfile.databinding.UnlockSharefolderBindingImpl;
import com.zendavel.qfile.databinding.UploadSelectedItemBindingImpl;
import com.zendavel.qfile.databinding.UserDataCollectPrivacyBindingImpl;
import com.zendavel.qfile.databinding.UserPreferLoginMethodSwitchBindingImpl;
import com.zendavel.qfile.databinding.VideoAdvSettingBindingImpl;
import com.zendavel.qfile.databinding.VideoPlayerDisplaySurfaceBindingImpl;
import com.zendavel.qfile.databinding.VideoPlayerPannelBindingImpl;
import com.zendavel.qfile.databinding.VideoSurfacesBindingImpl;
import com.zendavel.qfile.databinding.VideoVrFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses the androidx DataBinderMapper and overrides its entry points below. All state sits in
 * static tables, so an instance holds nothing of its own and any two instances give identical
 * answers. Every lookup reads tables that are complete once class initialisation has finished, and
 * no method writes to them afterwards.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 173 with no gaps, in the order of the layout names. Zero is unused
   * because SparseIntArray.get yields 0 for a key it does not hold, so 0 can mean "not a layout of
   * this mapper". The value also decides which switch method serves the layout, because
   * getDataBinder splits the ids into blocks of 50. Renumbering an id therefore means moving its
   * case to the right method.
   */
  private static final int LAYOUT_ADVANCESEARCHFRAGMENT = 1;

  private static final int LAYOUT_ALBUMDATEFILTERFRAGMENT = 2;

  private static final int LAYOUT_ALLALBUMLISTVIEW = 3;

  /**
   * The portrait and landscape files of audio_cover_view share this single id, because R.layout
   * has one id per layout name. The view tag, checked in internalGetViewDataBinding0, chooses
   * between AudioCoverViewBindingImpl and AudioCoverViewBindingLandImpl.
   */
  private static final int LAYOUT_AUDIOCOVERVIEW = 4;

  private static final int LAYOUT_AUDIOPLAYERCONTAINER = 5;

  private static final int LAYOUT_AUDIOPLAYERPANEL = 6;

  private static final int LAYOUT_BACKGROUNDTASKPARENTFRAGMENT = 7;

  private static final int LAYOUT_BASE1LINEITEM = 8;

  private static final int LAYOUT_BASE2LINEITEM = 9;

  private static final int LAYOUT_BASE2LINEITEMEQUALSIZE = 10;

  private static final int LAYOUT_BASEALBUMITEMGRID = 11;

  private static final int LAYOUT_BASEALBUMITEMLIST = 12;

  private static final int LAYOUT_BASEAUDIOITEM = 13;

  private static final int LAYOUT_BASEBACKGORUNDTASKCONTENT = 14;

  private static final int LAYOUT_BASEBACKGROUNDTABITEM = 15;

  private static final int LAYOUT_BASEBANNER = 16;

  private static final int LAYOUT_BASEBOTTOMBTN = 17;

  /**
   * Shared by both orientation files of base_empty_item. internalGetViewDataBinding0 tests the
   * "layout-land/" tag before the "layout/" one, but a tag can equal only one of the two strings,
   * so the order has no effect on the result.
   */
  private static final int LAYOUT_BASEEMPTYITEM = 18;

  /**
   * base_filebrowser (19) and base_filebrowser2 (20) are distinct layouts with distinct ids, tags
   * and binding classes. A view tagged "layout/base_filebrowser_0" that is passed under id 20
   * fails that case's tag test and throws.
   */
  private static final int LAYOUT_BASEFILEBROWSER = 19;

  private static final int LAYOUT_BASEFILEBROWSER2 = 20;

  private static final int LAYOUT_BASELINEARUSAGEITEM = 21;

  private static final int LAYOUT_BASELOADINGPROGRESS2 = 22;

  private static final int LAYOUT_BASELOADINGPROGRESS3 = 23;

  private static final int LAYOUT_BASEMONITORFOLDERGROUPHEADER = 24;

  private static final int LAYOUT_BASEMONITORFOLDERITEM = 25;

  private static final int LAYOUT_BASEOBJBROWSER = 26;

  private static final int LAYOUT_BASEPHOTOVIEW = 27;

  private static final int LAYOUT_BASEPLAYERCONTAINER = 28;

  private static final int LAYOUT_BASEQIDITEM = 29;

  private static final int LAYOUT_BASEREMOTEPLAYVIEW = 30;

  private static final int LAYOUT_BASESIMPLEFILELIST = 31;

  private static final int LAYOUT_BASESIMPLEOBJLIST = 32;

  private static final int LAYOUT_BASESINGLELINEMESSAGEITEM = 33;

  private static final int LAYOUT_BASESWIPEREFRESHRECYCLERVIEW = 34;

  private static final int LAYOUT_BASESWITCHITEM = 35;

  private static final int LAYOUT_BASETASKITEM = 36;

  private static final int LAYOUT_BASETEXTNOTIFICATION = 37;

  private static final int LAYOUT_BASETUTORIALPAGE = 38;

  private static final int LAYOUT_BASEVOLUMECONTROL = 39;

  private static final int LAYOUT_CLOUDSEARCHFRAGMENT = 40;

  private static final int LAYOUT_CLOUDSPACELIST = 41;

  private static final int LAYOUT_DESTPATHITEM = 42;

  private static final int LAYOUT_DESTINATIONCONFIRMFRAGMENT = 43;

  private static final int LAYOUT_DEVFILELISTPERFORMANCETESTFRAGMENT = 44;

  private static final int LAYOUT_DEVFILELISTVISUALPERFORMANCETESTFRAGMENT = 45;

  private static final int LAYOUT_DEVTHUMBNAILPERFORMANCETESTFRAGMENT = 46;

  private static final int LAYOUT_DIALOGAUTOUPLOADTRANSFERSTATUS = 47;

  private static final int LAYOUT_DIALOGINPUTPASSWORD = 48;

  private static final int LAYOUT_DIALOGINPUTTEXT = 49;

  /**
   * Last id of the first block: (50 - 1) / 50 = 0 sends it to internalGetViewDataBinding0, while
   * id 51 gives (51 - 1) / 50 = 1. Any entry that moves across this border must have its case
   * moved to the other switch method as well.
   */
  private static final int LAYOUT_DIALOGPASSWORDPROTECTION = 50;

  /**
   * First id served by internalGetViewDataBinding1, whose block covers 51 to 100.
   */
  private static final int LAYOUT_DIALOGQSIRCHSELECTTYPES = 51;

  private static final int LAYOUT_DIALOGSELECTRENDERDEVICE = 52;

  private static final int LAYOUT_DIALOGSHARELINKEXPIREIN = 53;

  private static final int LAYOUT_EDITDEVICEPAGE = 54;

  private static final int LAYOUT_EDITDEVICEVALUEINPUTITEM = 55;

  private static final int LAYOUT_EMPTYSERVERLIST = 56;

  /**
   * enter_sleep_mode_bottom_sheet has a portrait and a landscape file, and both resolve to this
   * id. Its case tests the portrait tag first, the reverse of most orientation pairs, and the
   * outcome is the same either way.
   */
  private static final int LAYOUT_ENTERSLEEPMODEBOTTOMSHEET = 57;

  private static final int LAYOUT_FILEACTIONDIALOG2 = 58;

  private static final int LAYOUT_FILEDETAIL = 59;

  private static final int LAYOUT_FILEDOWNLOADDIALOG = 60;

  private static final int LAYOUT_FILETRANSFERCARD = 61;

  private static final int LAYOUT_FRAGMENTFILETRANSFERV2 = 62;

  private static final int LAYOUT_FRAGMENTFREEUPSPACE = 63;

  private static final int LAYOUT_GALLERYPHOTOPLAYERPANNEL = 64;

  /**
   * One id covers both orientation files of input_server_info. The binding class follows the tag
   * prefix, so "layout-land/" gives InputServerInfoBindingLandImpl and "layout/" gives
   * InputServerInfoBindingImpl.
   */
  private static final int LAYOUT_INPUTSERVERINFO = 65;

  /**
   * Each constant name is LAYOUT_ followed by the upper-cased layout name with its underscores
   * removed. That is why a layout whose own name begins with layout_ ends up with the doubled
   * LAYOUT_LAYOUT prefix here.
   */
  private static final int LAYOUT_LAYOUTFILEACTIONCOMPRESS = 66;

  private static final int LAYOUT_LAYOUTFILEACTIONCREATESHARELINK = 67;

  private static final int LAYOUT_LAYOUTFILEACTIONDECRYPT = 68;

  private static final int LAYOUT_LAYOUTFILEACTIONENCRYPT = 69;

  private static final int LAYOUT_LAYOUTFILEACTIONEXPIRATIONDATE = 70;

  private static final int LAYOUT_LAYOUTFILEACTIONEXTRACT = 71;

  private static final int LAYOUT_LAYOUTFILEACTIONLINKCREATED = 72;

  private static final int LAYOUT_LAYOUTLINKLISTITEM = 73;

  private static final int LAYOUT_LAYOUTLINKLISTITEMHEAD = 74;

  private static final int LAYOUT_LAYOUTSHARELINKSCONTENT = 75;

  private static final int LAYOUT_LOGINDEVICELIST = 76;

  private static final int LAYOUT_LOGININPUTOTHERSETTING = 77;

  private static final int LAYOUT_LOGININPUTSERVER = 78;

  private static final int LAYOUT_MAINCLOUDBROWSER = 79;

  /**
   * main_content_not_login has portrait and landscape files behind this one id. The tag prefix
   * alone tells internalGetViewDataBinding1 which of the two binding classes to build.
   */
  private static final int LAYOUT_MAINCONTENTNOTLOGIN = 80;

  private static final int LAYOUT_MAINFILEBROWSER = 81;

  private static final int LAYOUT_MAINMENUDOWNLOADFOLDERROOT = 82;

  private static final int LAYOUT_MAINPAGEBOTTOMTABMENU = 83;

  private static final int LAYOUT_MAINPAGEBOTTOMTABMENUBASEITEM = 84;

  private static final int LAYOUT_MAINPAGEBOTTOMTABMENUCLOUDITEM = 85;

  private static final int LAYOUT_MAINPAGEBOTTOMTABMENUDEVICEITEM = 86;

  private static final int LAYOUT_MAINPAGEBOTTOMTABMENUSETTINGBASEITEM = 87;

  private static final int LAYOUT_NODEVICEFOUND = 88;

  private static final int LAYOUT_PHOTOVRFRAGMENT = 89;

  private static final int LAYOUT_PREPAREUPLOADDIALOG = 90;

  private static final int LAYOUT_PREPAREUPLOADFAILDIALOG = 91;

  /**
   * Both orientation files of this bottom sheet resolve to id 92. Its case tests the portrait tag
   * before the landscape tag.
   */
  private static final int LAYOUT_QNAPSTORAGEPROMOTEBOTTOMSHEET = 92;

  /**
   * Ids 93 and 94 each cover a portrait and a landscape file. Their cases test the landscape tag
   * first.
   */
  private static final int LAYOUT_QSIRCHEMPTYITEM = 93;

  private static final int LAYOUT_QSIRCHWHATSNEWBOTTOMSHEET = 94;

  private static final int LAYOUT_REGIONSETTING = 95;

  private static final int LAYOUT_REMOTEPLAYPANEL = 96;

  private static final int LAYOUT_RENDERDEVICEICONITEM = 97;

  private static final int LAYOUT_SAVEURIDIALOG = 98;

  private static final int LAYOUT_SELECTALBUMS = 99;

  /**
   * Last id of internalGetViewDataBinding1: (100 - 1) / 50 = 1, while 101 gives (101 - 1) / 50 =
   * 2.
   */
  private static final int LAYOUT_SELECTFILECONTENTDIALOG = 100;

  /**
   * Opens the block of internalGetViewDataBinding2, ids 101 to 150.
   */
  private static final int LAYOUT_SELECTLOCALFILECONTENTDIALOG2 = 101;

  private static final int LAYOUT_SELECTOBJECTCONTENTDIALOG = 102;

  private static final int LAYOUT_SELECTOBJECTSORTCONDITIONFRAGMENT = 103;

  private static final int LAYOUT_SELECTSORTCONDITIONFRAGMENT = 104;

  private static final int LAYOUT_SELECTSPACESORTDIALOG = 105;

  private static final int LAYOUT_SERVERLIST = 106;

  private static final int LAYOUT_SETTINGAIASSISTANTTOGGLE = 107;

  private static final int LAYOUT_SETTINGALBUMAUTOUPLOADCONFIRM2 = 108;

  private static final int LAYOUT_SETTINGAUTOPORT = 109;

  private static final int LAYOUT_SETTINGAUTOUPLOAD = 110;

  private static final int LAYOUT_SETTINGAUTOUPLOADALBUMPAGE = 111;

  private static final int LAYOUT_SETTINGAUTOUPLOADALBUMSETTED = 112;

  private static final int LAYOUT_SETTINGAUTOUPLOADALBUMSETTED2 = 113;

  private static final int LAYOUT_SETTINGAUTOUPLOADALBUMSETTING2 = 114;

  private static final int LAYOUT_SETTINGAUTOUPLOADCOMMON = 115;

  private static final int LAYOUT_SETTINGAUTOUPLOADCOMMON2 = 116;

  private static final int LAYOUT_SETTINGAUTOUPLOADCOMMONINFILETRANSFERPAGE = 117;

  private static final int LAYOUT_SETTINGAUTOUPLOADFOLDERPAGE = 118;

  private static final int LAYOUT_SETTINGAUTOUPLOADFOLDERSETTED = 119;

  private static final int LAYOUT_SETTINGAUTOUPLOADFOLDERSETTED2 = 120;

  private static final int LAYOUT_SETTINGAUTOUPLOADFOLDERSETTING2 = 121;

  /**
   * The file name spells "autoupload" without an underscore, unlike its neighbours, and the
   * underscore-free constant cannot show this. The tag string in internalGetViewDataBinding2 and
   * the key in InnerLayoutIdLookup must copy the file name exactly.
   */
  private static final int LAYOUT_SETTINGAUTOUPLOADSELECTUPLOADRULE = 122;

  private static final int LAYOUT_SETTINGBASEITEM = 123;

  private static final int LAYOUT_SETTINGBASEITEMWITHACTIONHINT = 124;

  private static final int LAYOUT_SETTINGBASETWOLINEINPUTPASSWORD = 125;

  private static final int LAYOUT_SETTINGBASETWOLINESWITCH = 126;

  private static final int LAYOUT_SETTINGBASETWOLINESWITCHSMALLTITLE = 127;

  /**
   * setting_develope (128) and setting_developer_extra (129) are separate layouts with separate
   * ids. Every table here uses the names exactly as they stand, and a change to one name must be
   * made in all of them.
   */
  private static final int LAYOUT_SETTINGDEVELOPE = 128;

  private static final int LAYOUT_SETTINGDEVELOPEREXTRA = 129;

  private static final int LAYOUT_SETTINGDISPLAY = 130;

  private static final int LAYOUT_SETTINGDUPLICATEDFILENAME = 131;

  private static final int LAYOUT_SETTINGFILEINTEGRITY = 132;

  private static final int LAYOUT_SETTINGFOLDERAUTOUPLOADCONFIRM2 = 133;

  private static final int LAYOUT_SETTINGFOLDERAUTOUPLOADSOURCEPATHSUMMARY = 134;

  private static final int LAYOUT_SETTINGFOLDERITEM = 135;

  private static final int LAYOUT_SETTINGICONSWITCHITEM = 136;

  private static final int LAYOUT_SETTINGOTHERS = 137;

  private static final int LAYOUT_SETTINGPASSCODE = 138;

  private static final int LAYOUT_SETTINGPREFERENCES = 139;

  private static final int LAYOUT_SETTINGQATEST = 140;

  private static final int LAYOUT_SETTINGQID = 141;

  private static final int LAYOUT_SETTINGQIDACCOUNTDETAIL = 142;

  /**
   * Shared by the portrait and landscape files of this layout. internalGetViewDataBinding2 checks
   * the landscape tag first.
   */
  private static final int LAYOUT_SETTINGQNAPIDEMPTY = 143;

  private static final int LAYOUT_SETTINGROOT = 144;

  private static final int LAYOUT_SETTINGROOTITEMQID = 145;

  private static final int LAYOUT_SETTINGSECUTITYANDPRIVACY = 146;

  private static final int LAYOUT_SETTINGSELECTALBUMSOURCE = 147;

  private static final int LAYOUT_SETTINGSELECTDEFAULTDESTINATION = 148;

  private static final int LAYOUT_SETTINGSTGCACHE = 149;

  /**
   * Last id of the third block: (150 - 1) / 50 = 2. Id 151 gives (151 - 1) / 50 = 3 and lands in
   * internalGetViewDataBinding3.
   */
  private static final int LAYOUT_SETTINGSTGQSYNCPAIR = 150;

  /**
   * First id of internalGetViewDataBinding3, which serves 151 up to the highest id.
   */
  private static final int LAYOUT_SETTINGSTGSTORAGE = 151;

  private static final int LAYOUT_SETTINGVIDEOPLAYBACK = 152;

  private static final int LAYOUT_SHARELINKSSELECTSORT = 153;

  private static final int LAYOUT_SHARELINKDETAIL = 154;

  private static final int LAYOUT_SIMPLEALBUMLISTVIEW = 155;

  private static final int LAYOUT_SIMPLEVIEWPAGER2 = 156;

  private static final int LAYOUT_SIMPLEWEBVIEW = 157;

  /**
   * sleep_mode_status has two orientation files behind this id. The landscape tag is tried first
   * in its case.
   */
  private static final int LAYOUT_SLEEPMODESTATUS = 158;

  private static final int LAYOUT_TABWITHIMAGE = 159;

  private static final int LAYOUT_TASKINFOFILEACTION = 160;

  private static final int LAYOUT_TASKINFOTRANSFER = 161;

  /**
   * tutorial_content likewise has two orientation files behind one id. Its case checks the
   * portrait tag first.
   */
  private static final int LAYOUT_TUTORIALCONTENT = 162;

  private static final int LAYOUT_UDPSEARCH = 163;

  private static final int LAYOUT_UDPSEARCHFAILED = 164;

  private static final int LAYOUT_UNLOCKSHAREFOLDER = 165;

  private static final int LAYOUT_UPLOADSELECTEDITEM = 166;

  private static final int LAYOUT_USERDATACOLLECTPRIVACY = 167;

  private static final int LAYOUT_USERPREFERLOGINMETHODSWITCH = 168;

  private static final int LAYOUT_VIDEOADVSETTING = 169;

  private static final int LAYOUT_VIDEOPLAYERDISPLAYSURFACE = 170;

  private static final int LAYOUT_VIDEOPLAYERPANNEL = 171;

  private static final int LAYOUT_VIDEOSURFACES = 172;

  /**
   * Highest id, and also the size hint passed to INTERNAL_LAYOUT_ID_LOOKUP. The last block holds
   * 151 to 173, so up to 27 more ids, up to 200, would still route to internalGetViewDataBinding3.
   * An id of 201 or above would give a quotient of 4 and need a fifth switch method and routing
   * case.
   */
  private static final int LAYOUT_VIDEOVRFRAGMENT = 173;

  /**
   * Maps each R.layout id, an arbitrary resource integer, to its dense internal id. SparseIntArray
   * stores int keys and values without boxing and finds a key by binary search over its sorted key
   * array. The initial capacity of 173 equals the number of puts below, so filling the table needs
   * no regrowth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(173);

  static {
    // Runs once when the outer class is initialised, so the table is complete before any
    // getDataBinder call can read it. Each R.layout id is put exactly once. Landscape files need
    // no entries of their own because they share the resource id of their layout name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.advance_search_fragment, LAYOUT_ADVANCESEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.album_date_filter_fragment, LAYOUT_ALBUMDATEFILTERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.all_album_listview, LAYOUT_ALLALBUMLISTVIEW);
    // R.layout.audio_cover_view maps to 4, so a later lookup for it gives 4. Then (4 - 1) / 50 = 0
    // routes it to internalGetViewDataBinding0, which picks the orientation from the tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_cover_view, LAYOUT_AUDIOCOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_player_container, LAYOUT_AUDIOPLAYERCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_player_panel, LAYOUT_AUDIOPLAYERPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.background_task_parent_fragment, LAYOUT_BACKGROUNDTASKPARENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_1line_item, LAYOUT_BASE1LINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_2line_item, LAYOUT_BASE2LINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_2line_item_equal_size, LAYOUT_BASE2LINEITEMEQUALSIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_album_item_grid, LAYOUT_BASEALBUMITEMGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_album_item_list, LAYOUT_BASEALBUMITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_audio_item, LAYOUT_BASEAUDIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_backgorund_task_content, LAYOUT_BASEBACKGORUNDTASKCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_background_tab_item, LAYOUT_BASEBACKGROUNDTABITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_banner, LAYOUT_BASEBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_bottom_btn, LAYOUT_BASEBOTTOMBTN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_empty_item, LAYOUT_BASEEMPTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_filebrowser, LAYOUT_BASEFILEBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_filebrowser2, LAYOUT_BASEFILEBROWSER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_linear_usage_item, LAYOUT_BASELINEARUSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_loading_progress2, LAYOUT_BASELOADINGPROGRESS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_loading_progress3, LAYOUT_BASELOADINGPROGRESS3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_monitor_folder_group_header, LAYOUT_BASEMONITORFOLDERGROUPHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_monitor_folder_item, LAYOUT_BASEMONITORFOLDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_obj_browser, LAYOUT_BASEOBJBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_photo_view, LAYOUT_BASEPHOTOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_player_container, LAYOUT_BASEPLAYERCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_qid_item, LAYOUT_BASEQIDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_remote_play_view, LAYOUT_BASEREMOTEPLAYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_simple_filelist, LAYOUT_BASESIMPLEFILELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_simple_objlist, LAYOUT_BASESIMPLEOBJLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_single_line_message_item, LAYOUT_BASESINGLELINEMESSAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_swipe_refresh_recyclerview, LAYOUT_BASESWIPEREFRESHRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_switch_item, LAYOUT_BASESWITCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_task_item, LAYOUT_BASETASKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_text_notification, LAYOUT_BASETEXTNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_tutorial_page, LAYOUT_BASETUTORIALPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_volume_control, LAYOUT_BASEVOLUMECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_search_fragment, LAYOUT_CLOUDSEARCHFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cloud_space_list, LAYOUT_CLOUDSPACELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dest_path_item, LAYOUT_DESTPATHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.destination_confirm_fragment, LAYOUT_DESTINATIONCONFIRMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dev_file_list_performance_test_fragment, LAYOUT_DEVFILELISTPERFORMANCETESTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dev_file_list_visual_performance_test_fragment, LAYOUT_DEVFILELISTVISUALPERFORMANCETESTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dev_thumbnail_performance_test_fragment, LAYOUT_DEVTHUMBNAILPERFORMANCETESTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_auto_upload_transfer_status, LAYOUT_DIALOGAUTOUPLOADTRANSFERSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_input_password, LAYOUT_DIALOGINPUTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_input_text, LAYOUT_DIALOGINPUTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_password_protection, LAYOUT_DIALOGPASSWORDPROTECTION);
    // From here on the stored values exceed 50, starting with 51. These layouts are therefore
    // served by internalGetViewDataBinding1 and not by the first switch method.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qsirch_select_types, LAYOUT_DIALOGQSIRCHSELECTTYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_render_device, LAYOUT_DIALOGSELECTRENDERDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_share_link_expire_in, LAYOUT_DIALOGSHARELINKEXPIREIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_device_page, LAYOUT_EDITDEVICEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_device_value_input_item, LAYOUT_EDITDEVICEVALUEINPUTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.empty_server_list, LAYOUT_EMPTYSERVERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.enter_sleep_mode_bottom_sheet, LAYOUT_ENTERSLEEPMODEBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_action_dialog2, LAYOUT_FILEACTIONDIALOG2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_detail, LAYOUT_FILEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_download_dialog, LAYOUT_FILEDOWNLOADDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.file_transfer_card, LAYOUT_FILETRANSFERCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_transfer_v2, LAYOUT_FRAGMENTFILETRANSFERV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_free_up_space, LAYOUT_FRAGMENTFREEUPSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery_photo_player_pannel, LAYOUT_GALLERYPHOTOPLAYERPANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.input_server_info, LAYOUT_INPUTSERVERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_compress, LAYOUT_LAYOUTFILEACTIONCOMPRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_create_share_link, LAYOUT_LAYOUTFILEACTIONCREATESHARELINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_decrypt, LAYOUT_LAYOUTFILEACTIONDECRYPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_encrypt, LAYOUT_LAYOUTFILEACTIONENCRYPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_expiration_date, LAYOUT_LAYOUTFILEACTIONEXPIRATIONDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_extract, LAYOUT_LAYOUTFILEACTIONEXTRACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_action_link_created, LAYOUT_LAYOUTFILEACTIONLINKCREATED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_link_list_item, LAYOUT_LAYOUTLINKLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_link_list_item_head, LAYOUT_LAYOUTLINKLISTITEMHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sharelinks_content, LAYOUT_LAYOUTSHARELINKSCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_device_list, LAYOUT_LOGINDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_input_other_setting, LAYOUT_LOGININPUTOTHERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_input_server, LAYOUT_LOGININPUTSERVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_cloud_browser, LAYOUT_MAINCLOUDBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_content_not_login, LAYOUT_MAINCONTENTNOTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_filebrowser, LAYOUT_MAINFILEBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_menu_download_folder_root, LAYOUT_MAINMENUDOWNLOADFOLDERROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_page_bottom_tab_menu, LAYOUT_MAINPAGEBOTTOMTABMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_page_bottom_tab_menu_base_item, LAYOUT_MAINPAGEBOTTOMTABMENUBASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_page_bottom_tab_menu_cloud_item, LAYOUT_MAINPAGEBOTTOMTABMENUCLOUDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_page_bottom_tab_menu_device_item, LAYOUT_MAINPAGEBOTTOMTABMENUDEVICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_page_bottom_tab_menu_setting_base_item, LAYOUT_MAINPAGEBOTTOMTABMENUSETTINGBASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.no_device_found, LAYOUT_NODEVICEFOUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.photo_vr_fragment, LAYOUT_PHOTOVRFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.prepare_upload_dialog, LAYOUT_PREPAREUPLOADDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.prepare_upload_fail_dialog, LAYOUT_PREPAREUPLOADFAILDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qnap_storage_promote_bottom_sheet, LAYOUT_QNAPSTORAGEPROMOTEBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qsirch_empty_item, LAYOUT_QSIRCHEMPTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.qsirch_whats_new_bottom_sheet, LAYOUT_QSIRCHWHATSNEWBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.region_setting, LAYOUT_REGIONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.remote_play_panel, LAYOUT_REMOTEPLAYPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.render_device_icon_item, LAYOUT_RENDERDEVICEICONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.save_uri_dialog, LAYOUT_SAVEURIDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_albums, LAYOUT_SELECTALBUMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_file_content_dialog, LAYOUT_SELECTFILECONTENTDIALOG);
    // The value here is 101, the first one routed to internalGetViewDataBinding2: (101 - 1) / 50 =
    // 2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_local_file_content_dialog2, LAYOUT_SELECTLOCALFILECONTENTDIALOG2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_object_content_dialog, LAYOUT_SELECTOBJECTCONTENTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_object_sort_condition_fragment, LAYOUT_SELECTOBJECTSORTCONDITIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_sort_condition_fragment, LAYOUT_SELECTSORTCONDITIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_space_sort_dialog, LAYOUT_SELECTSPACESORTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.server_list, LAYOUT_SERVERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_ai_assistant_toggle, LAYOUT_SETTINGAIASSISTANTTOGGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_album_auto_upload_confirm2, LAYOUT_SETTINGALBUMAUTOUPLOADCONFIRM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_port, LAYOUT_SETTINGAUTOPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload, LAYOUT_SETTINGAUTOUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_album_page, LAYOUT_SETTINGAUTOUPLOADALBUMPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_album_setted, LAYOUT_SETTINGAUTOUPLOADALBUMSETTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_album_setted2, LAYOUT_SETTINGAUTOUPLOADALBUMSETTED2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_album_setting2, LAYOUT_SETTINGAUTOUPLOADALBUMSETTING2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_common, LAYOUT_SETTINGAUTOUPLOADCOMMON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_common2, LAYOUT_SETTINGAUTOUPLOADCOMMON2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_common_in_file_transfer_page, LAYOUT_SETTINGAUTOUPLOADCOMMONINFILETRANSFERPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_folder_page, LAYOUT_SETTINGAUTOUPLOADFOLDERPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_folder_setted, LAYOUT_SETTINGAUTOUPLOADFOLDERSETTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_folder_setted2, LAYOUT_SETTINGAUTOUPLOADFOLDERSETTED2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_auto_upload_folder_setting2, LAYOUT_SETTINGAUTOUPLOADFOLDERSETTING2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_autoupload_select_upload_rule, LAYOUT_SETTINGAUTOUPLOADSELECTUPLOADRULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_base_item, LAYOUT_SETTINGBASEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_base_item_with_action_hint, LAYOUT_SETTINGBASEITEMWITHACTIONHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_base_two_line_input_password, LAYOUT_SETTINGBASETWOLINEINPUTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_base_two_line_switch, LAYOUT_SETTINGBASETWOLINESWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_base_two_line_switch_small_title, LAYOUT_SETTINGBASETWOLINESWITCHSMALLTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_develope, LAYOUT_SETTINGDEVELOPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_developer_extra, LAYOUT_SETTINGDEVELOPEREXTRA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_display, LAYOUT_SETTINGDISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_duplicated_file_name, LAYOUT_SETTINGDUPLICATEDFILENAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_file_integrity, LAYOUT_SETTINGFILEINTEGRITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_folder_auto_upload_confirm2, LAYOUT_SETTINGFOLDERAUTOUPLOADCONFIRM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_folder_auto_upload_source_path_summary, LAYOUT_SETTINGFOLDERAUTOUPLOADSOURCEPATHSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_folder_item, LAYOUT_SETTINGFOLDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_icon_switch_item, LAYOUT_SETTINGICONSWITCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_others, LAYOUT_SETTINGOTHERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_passcode, LAYOUT_SETTINGPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_preferences, LAYOUT_SETTINGPREFERENCES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_qa_test, LAYOUT_SETTINGQATEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_qid, LAYOUT_SETTINGQID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_qid_account_detail, LAYOUT_SETTINGQIDACCOUNTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_qnap_id_empty, LAYOUT_SETTINGQNAPIDEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_root, LAYOUT_SETTINGROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_root_item_qid, LAYOUT_SETTINGROOTITEMQID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_secutity_and_privacy, LAYOUT_SETTINGSECUTITYANDPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_select_album_source, LAYOUT_SETTINGSELECTALBUMSOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_select_default_destination, LAYOUT_SETTINGSELECTDEFAULTDESTINATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_stg_cache, LAYOUT_SETTINGSTGCACHE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_stg_qsync_pair, LAYOUT_SETTINGSTGQSYNCPAIR);
    // Value 151 starts the last block, so this layout and every one after it resolve through
    // internalGetViewDataBinding3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_stg_storage, LAYOUT_SETTINGSTGSTORAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_video_play_back, LAYOUT_SETTINGVIDEOPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.share_links_select_sort, LAYOUT_SHARELINKSSELECTSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sharelink_detail, LAYOUT_SHARELINKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_albumlistview, LAYOUT_SIMPLEALBUMLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_viewpager2, LAYOUT_SIMPLEVIEWPAGER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_webview, LAYOUT_SIMPLEWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sleep_mode_status, LAYOUT_SLEEPMODESTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_with_image, LAYOUT_TABWITHIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_info_file_action, LAYOUT_TASKINFOFILEACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.task_info_transfer, LAYOUT_TASKINFOTRANSFER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tutorial_content, LAYOUT_TUTORIALCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.udp_search, LAYOUT_UDPSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.udp_search_failed, LAYOUT_UDPSEARCHFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.unlock_sharefolder, LAYOUT_UNLOCKSHAREFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.upload_selected_item, LAYOUT_UPLOADSELECTEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_data_collect_privacy, LAYOUT_USERDATACOLLECTPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_prefer_login_method_switch, LAYOUT_USERPREFERLOGINMETHODSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_adv_setting, LAYOUT_VIDEOADVSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_player_display_surface, LAYOUT_VIDEOPLAYERDISPLAYSURFACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_player_pannel, LAYOUT_VIDEOPLAYERPANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_surfaces, LAYOUT_VIDEOSURFACES);
    // Last put, with value 173, the highest internal id. A new layout appended here needs a new
    // constant, a case in the switch method for its block, and a tag key in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_vr_fragment, LAYOUT_VIDEOVRFRAGMENT);
  }

  /**
   * Handles internal ids 1 to 50, the block getDataBinder sends here when (internalId - 1) / 50 is
   * 0. The matching case compares the tag with the expected string and builds the binding on a
   * match. A known id with a wrong tag throws IllegalArgumentException naming the layout and the
   * received tag, and an id with no case falls out of the switch to the null return.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // getDataBinder has already checked that internalId lies in 1 to 50 and that tag is not null,
    // so this method only has to tell a right tag from a wrong one.
    switch(internalId) {
      // Every case body ends in a return or a throw, so no case falls through into the next even
      // though none has a break. The braces also keep each case's scope apart.
      case  LAYOUT_ADVANCESEARCHFRAGMENT: {
        // The string literal is the receiver of equals, so a tag of any type that is not an equal
        // String simply fails the test instead of raising a cast error. The tag is already known
        // to be non-null.
        if ("layout/advance_search_fragment_0".equals(tag)) {
          // The constructor gets the optional component that supplies binding adapters, and the
          // root view that was already inflated before getDataBinder was called.
          return new AdvanceSearchFragmentBindingImpl(component, view);
        }
        // Reached only when the id matched but the tag did not, for example a view tagged for a
        // different layout. The message includes the received tag so the mismatch can be traced.
        throw new IllegalArgumentException("The tag for advance_search_fragment is invalid. Received: " + tag);
      }
      // Id 2 arrives here because (2 - 1) / 50 = 0 in getDataBinder.
      case  LAYOUT_ALBUMDATEFILTERFRAGMENT: {
        if ("layout/album_date_filter_fragment_0".equals(tag)) {
          return new AlbumDateFilterFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for album_date_filter_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ALLALBUMLISTVIEW: {
        if ("layout/all_album_listview_0".equals(tag)) {
          return new AllAlbumListviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for all_album_listview is invalid. Received: " + tag);
      }
      // Id 4 has two accepted tags, one per orientation folder, and each maps to its own binding
      // class.
      case  LAYOUT_AUDIOCOVERVIEW: {
        // A "layout-land/" tag means the root view came from the landscape file, so the Land
        // class, which matches that file's view hierarchy, is built.
        if ("layout-land/audio_cover_view_0".equals(tag)) {
          return new AudioCoverViewBindingLandImpl(component, view);
        }
        // The portrait tag is tried second. Since the two strings differ in their folder prefix, a
        // tag can match at most one, and the order of the tests is irrelevant.
        if ("layout/audio_cover_view_0".equals(tag)) {
          return new AudioCoverViewBindingImpl(component, view);
        }
        // Thrown only when the tag is neither of the two orientation strings for audio_cover_view.
        throw new IllegalArgumentException("The tag for audio_cover_view is invalid. Received: " + tag);
      }
      case  LAYOUT_AUDIOPLAYERCONTAINER: {
        if ("layout/audio_player_container_0".equals(tag)) {
          return new AudioPlayerContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for audio_player_container is invalid. Received: " + tag);
      }
      case  LAYOUT_AUDIOPLAYERPANEL: {
        if ("layout/audio_player_panel_0".equals(tag)) {
          return new AudioPlayerPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for audio_player_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_BACKGROUNDTASKPARENTFRAGMENT: {
        if ("layout/background_task_parent_fragment_0".equals(tag)) {
          return new BackgroundTaskParentFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for background_task_parent_fragment is invalid. Received: " + tag);
      }
      // Tags must match exactly, including the "layout/" folder prefix and the "_0" ending. A tag
      // of "layout/base_1line_item" without the ending fails this test and throws.
      case  LAYOUT_BASE1LINEITEM: {
        if ("layout/base_1line_item_0".equals(tag)) {
          return new Base1lineItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_1line_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASE2LINEITEM: {
        if ("layout/base_2line_item_0".equals(tag)) {
          return new Base2lineItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_2line_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASE2LINEITEMEQUALSIZE: {
        if ("layout/base_2line_item_equal_size_0".equals(tag)) {
          return new Base2lineItemEqualSizeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_2line_item_equal_size is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEALBUMITEMGRID: {
        if ("layout/base_album_item_grid_0".equals(tag)) {
          return new BaseAlbumItemGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_album_item_grid is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEALBUMITEMLIST: {
        if ("layout/base_album_item_list_0".equals(tag)) {
          return new BaseAlbumItemListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_album_item_list is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEAUDIOITEM: {
        if ("layout/base_audio_item_0".equals(tag)) {
          return new BaseAudioItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_audio_item is invalid. Received: " + tag);
      }
      // The tag spelling follows the layout file name as it stands, and
      // BaseBackgorundTaskContentBindingImpl carries the same spelling. Renaming the file means
      // changing the constant, the lookup put, this tag and the InnerLayoutIdLookup key together.
      case  LAYOUT_BASEBACKGORUNDTASKCONTENT: {
        if ("layout/base_backgorund_task_content_0".equals(tag)) {
          return new BaseBackgorundTaskContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_backgorund_task_content is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEBACKGROUNDTABITEM: {
        if ("layout/base_background_tab_item_0".equals(tag)) {
          return new BaseBackgroundTabItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_background_tab_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEBANNER: {
        if ("layout/base_banner_0".equals(tag)) {
          return new BaseBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_banner is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEBOTTOMBTN: {
        if ("layout/base_bottom_btn_0".equals(tag)) {
          return new BaseBottomBtnBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_bottom_btn is invalid. Received: " + tag);
      }
      // Id 18 covers two files. The landscape class is chosen for a "layout-land/" tag and the
      // portrait class for a "layout/" tag.
      case  LAYOUT_BASEEMPTYITEM: {
        if ("layout-land/base_empty_item_0".equals(tag)) {
          return new BaseEmptyItemBindingLandImpl(component, view);
        }
        if ("layout/base_empty_item_0".equals(tag)) {
          return new BaseEmptyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_empty_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEFILEBROWSER: {
        if ("layout/base_filebrowser_0".equals(tag)) {
          return new BaseFilebrowserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_filebrowser is invalid. Received: " + tag);
      }
      // Separate from the base_filebrowser case just above. The trailing 2 is part of the layout
      // name, so its tag is "layout/base_filebrowser2_0" and not a variant of id 19.
      case  LAYOUT_BASEFILEBROWSER2: {
        if ("layout/base_filebrowser2_0".equals(tag)) {
          return new BaseFilebrowser2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_filebrowser2 is invalid. Received: " + tag);
      }
      case  LAYOUT_BASELINEARUSAGEITEM: {
        if ("layout/base_linear_usage_item_0".equals(tag)) {
          return new BaseLinearUsageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_linear_usage_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASELOADINGPROGRESS2: {
        if ("layout/base_loading_progress2_0".equals(tag)) {
          return new BaseLoadingProgress2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_loading_progress2 is invalid. Received: " + tag);
      }
      case  LAYOUT_BASELOADINGPROGRESS3: {
        if ("layout/base_loading_progress3_0".equals(tag)) {
          return new BaseLoadingProgress3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_loading_progress3 is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEMONITORFOLDERGROUPHEADER: {
        if ("layout/base_monitor_folder_group_header_0".equals(tag)) {
          return new BaseMonitorFolderGroupHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_monitor_folder_group_header is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEMONITORFOLDERITEM: {
        if ("layout/base_monitor_folder_item_0".equals(tag)) {
          return new BaseMonitorFolderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_monitor_folder_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEOBJBROWSER: {
        if ("layout/base_obj_browser_0".equals(tag)) {
          return new BaseObjBrowserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_obj_browser is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEPHOTOVIEW: {
        if ("layout/base_photo_view_0".equals(tag)) {
          return new BasePhotoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_photo_view is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEPLAYERCONTAINER: {
        if ("layout/base_player_container_0".equals(tag)) {
          return new BasePlayerContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_player_container is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEQIDITEM: {
        if ("layout/base_qid_item_0".equals(tag)) {
          return new BaseQidItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_qid_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEREMOTEPLAYVIEW: {
        if ("layout/base_remote_play_view_0".equals(tag)) {
          return new BaseRemotePlayViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_remote_play_view is invalid. Received: " + tag);
      }
      case  LAYOUT_BASESIMPLEFILELIST: {
        if ("layout/base_simple_filelist_0".equals(tag)) {
          return new BaseSimpleFilelistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_simple_filelist is invalid. Received: " + tag);
      }
      case  LAYOUT_BASESIMPLEOBJLIST: {
        if ("layout/base_simple_objlist_0".equals(tag)) {
          return new BaseSimpleObjlistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_simple_objlist is invalid. Received: " + tag);
      }
      case  LAYOUT_BASESINGLELINEMESSAGEITEM: {
        if ("layout/base_single_line_message_item_0".equals(tag)) {
          return new BaseSingleLineMessageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_single_line_message_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASESWIPEREFRESHRECYCLERVIEW: {
        if ("layout/base_swipe_refresh_recyclerview_0".equals(tag)) {
          return new BaseSwipeRefreshRecyclerviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_swipe_refresh_recyclerview is invalid. Received: " + tag);
      }
      case  LAYOUT_BASESWITCHITEM: {
        if ("layout/base_switch_item_0".equals(tag)) {
          return new BaseSwitchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_switch_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASETASKITEM: {
        if ("layout/base_task_item_0".equals(tag)) {
          return new BaseTaskItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_task_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BASETEXTNOTIFICATION: {
        if ("layout/base_text_notification_0".equals(tag)) {
          return new BaseTextNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_text_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_BASETUTORIALPAGE: {
        if ("layout/base_tutorial_page_0".equals(tag)) {
          return new BaseTutorialPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_tutorial_page is invalid. Received: " + tag);
      }
      case  LAYOUT_BASEVOLUMECONTROL: {
        if ("layout/base_volume_control_0".equals(tag)) {
          return new BaseVolumeControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for base_volume_control is invalid. Received: " + tag);
      }
      // Id 40 reaches this method since (40 - 1) / 50 = 0. As in every case, nothing is
      // constructed unless the tag matches, so a wrong tag leads straight to the exception.
      case  LAYOUT_CLOUDSEARCHFRAGMENT: {
        if ("layout/cloud_search_fragment_0".equals(tag)) {
          return new CloudSearchFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cloud_search_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_CLOUDSPACELIST: {
        if ("layout/cloud_space_list_0".equals(tag)) {
          return new CloudSpaceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for cloud_space_list is invalid. Received: " + tag);
      }
      case  LAYOUT_DESTPATHITEM: {
        if ("layout/dest_path_item_0".equals(tag)) {
          return new DestPathItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dest_path_item is invalid. Received: " + tag);
      }
      case  LAYOUT_DESTINATIONCONFIRMFRAGMENT: {
        if ("layout/destination_confirm_fragment_0".equals(tag)) {
          return new DestinationConfirmFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for destination_confirm_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVFILELISTPERFORMANCETESTFRAGMENT: {
        if ("layout/dev_file_list_performance_test_fragment_0".equals(tag)) {
          return new DevFileListPerformanceTestFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dev_file_list_performance_test_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVFILELISTVISUALPERFORMANCETESTFRAGMENT: {
        if ("layout/dev_file_list_visual_performance_test_fragment_0".equals(tag)) {
          return new DevFileListVisualPerformanceTestFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dev_file_list_visual_performance_test_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DEVTHUMBNAILPERFORMANCETESTFRAGMENT: {
        if ("layout/dev_thumbnail_performance_test_fragment_0".equals(tag)) {
          return new DevThumbnailPerformanceTestFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dev_thumbnail_performance_test_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGAUTOUPLOADTRANSFERSTATUS: {
        if ("layout/dialog_auto_upload_transfer_status_0".equals(tag)) {
          return new DialogAutoUploadTransferStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_auto_upload_transfer_status is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINPUTPASSWORD: {
        if ("layout/dialog_input_password_0".equals(tag)) {
          return new DialogInputPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_input_password is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINPUTTEXT: {
        if ("layout/dialog_input_text_0".equals(tag)) {
          return new DialogInputTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_input_text is invalid. Received: " + tag);
      }
      // Id 50 is the last case of this method, because (50 - 1) / 50 = 0 while 51 moves to the
      // next block.
      case  LAYOUT_DIALOGPASSWORDPROTECTION: {
        if ("layout/dialog_password_protection_0".equals(tag)) {
          return new DialogPasswordProtectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_password_protection is invalid. Received: " + tag);
      }
    }
    // Reached only for an id without a case in this method. getDataBinder never passes such an id
    // here, because it sends only 1 to 50 to this method.
    return null;
  }

  /**
   * Handles internal ids 51 to 100, reached when (internalId - 1) / 50 equals 1. It follows the
   * same pattern as internalGetViewDataBinding0: the expected tag builds the binding, a wrong tag
   * throws IllegalArgumentException with the received tag, and an id outside the block returns
   * null.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 51: (51 - 1) / 50 = 1, so this is the first case getDataBinder can reach in this
      // method.
      case  LAYOUT_DIALOGQSIRCHSELECTTYPES: {
        if ("layout/dialog_qsirch_select_types_0".equals(tag)) {
          return new DialogQsirchSelectTypesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_qsirch_select_types is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTRENDERDEVICE: {
        if ("layout/dialog_select_render_device_0".equals(tag)) {
          return new DialogSelectRenderDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_render_device is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSHARELINKEXPIREIN: {
        if ("layout/dialog_share_link_expire_in_0".equals(tag)) {
          return new DialogShareLinkExpireInBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_share_link_expire_in is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITDEVICEPAGE: {
        if ("layout/edit_device_page_0".equals(tag)) {
          return new EditDevicePageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_device_page is invalid. Received: " + tag);
      }
      case  LAYOUT_EDITDEVICEVALUEINPUTITEM: {
        if ("layout/edit_device_value_input_item_0".equals(tag)) {
          return new EditDeviceValueInputItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edit_device_value_input_item is invalid. Received: " + tag);
      }
      case  LAYOUT_EMPTYSERVERLIST: {
        if ("layout/empty_server_list_0".equals(tag)) {
          return new EmptyServerListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for empty_server_list is invalid. Received: " + tag);
      }
      // This case lists the portrait tag first and the landscape tag second. A tag equals at most
      // one of them, so the order makes no difference to which binding is built.
      case  LAYOUT_ENTERSLEEPMODEBOTTOMSHEET: {
        if ("layout/enter_sleep_mode_bottom_sheet_0".equals(tag)) {
          return new EnterSleepModeBottomSheetBindingImpl(component, view);
        }
        // A "layout-land/" tag builds the Land class, whose constructor takes the same component
        // and view arguments as the portrait one.
        if ("layout-land/enter_sleep_mode_bottom_sheet_0".equals(tag)) {
          return new EnterSleepModeBottomSheetBindingLandImpl(component, view);
        }
        // Reached when the tag is neither the portrait nor the landscape string, for instance a
        // tag belonging to another layout.
        throw new IllegalArgumentException("The tag for enter_sleep_mode_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_FILEACTIONDIALOG2: {
        if ("layout/file_action_dialog2_0".equals(tag)) {
          return new FileActionDialog2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for file_action_dialog2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FILEDETAIL: {
        if ("layout/file_detail_0".equals(tag)) {
          return new FileDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for file_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FILEDOWNLOADDIALOG: {
        if ("layout/file_download_dialog_0".equals(tag)) {
          return new FileDownloadDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for file_download_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FILETRANSFERCARD: {
        if ("layout/file_transfer_card_0".equals(tag)) {
          return new FileTransferCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for file_transfer_card is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILETRANSFERV2: {
        if ("layout/fragment_file_transfer_v2_0".equals(tag)) {
          return new FragmentFileTransferV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_file_transfer_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFREEUPSPACE: {
        if ("layout/fragment_free_up_space_0".equals(tag)) {
          return new FragmentFreeUpSpaceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_free_up_space is invalid. Received: " + tag);
      }
      case  LAYOUT_GALLERYPHOTOPLAYERPANNEL: {
        if ("layout/gallery_photo_player_pannel_0".equals(tag)) {
          return new GalleryPhotoPlayerPannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for gallery_photo_player_pannel is invalid. Received: " + tag);
      }
      // The landscape string is tested before the portrait one for this layout, and both lead to a
      // binding under the same internal id 65.
      case  LAYOUT_INPUTSERVERINFO: {
        if ("layout-land/input_server_info_0".equals(tag)) {
          return new InputServerInfoBindingLandImpl(component, view);
        }
        if ("layout/input_server_info_0".equals(tag)) {
          return new InputServerInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for input_server_info is invalid. Received: " + tag);
      }
      // The tag joins the "layout/" folder prefix with a layout name that itself begins with
      // layout_, giving "layout/layout_file_action_compress_0". Both parts are needed for a match.
      case  LAYOUT_LAYOUTFILEACTIONCOMPRESS: {
        if ("layout/layout_file_action_compress_0".equals(tag)) {
          return new LayoutFileActionCompressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_compress is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEACTIONCREATESHARELINK: {
        if ("layout/layout_file_action_create_share_link_0".equals(tag)) {
          return new LayoutFileActionCreateShareLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_create_share_link is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEACTIONDECRYPT: {
        if ("layout/layout_file_action_decrypt_0".equals(tag)) {
          return new LayoutFileActionDecryptBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_decrypt is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEACTIONENCRYPT: {
        if ("layout/layout_file_action_encrypt_0".equals(tag)) {
          return new LayoutFileActionEncryptBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_encrypt is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEACTIONEXPIRATIONDATE: {
        if ("layout/layout_file_action_expiration_date_0".equals(tag)) {
          return new LayoutFileActionExpirationDateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_expiration_date is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEACTIONEXTRACT: {
        if ("layout/layout_file_action_extract_0".equals(tag)) {
          return new LayoutFileActionExtractBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_extract is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFILEACTIONLINKCREATED: {
        if ("layout/layout_file_action_link_created_0".equals(tag)) {
          return new LayoutFileActionLinkCreatedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_file_action_link_created is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLINKLISTITEM: {
        if ("layout/layout_link_list_item_0".equals(tag)) {
          return new LayoutLinkListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_link_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLINKLISTITEMHEAD: {
        if ("layout/layout_link_list_item_head_0".equals(tag)) {
          return new LayoutLinkListItemHeadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_link_list_item_head is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSHARELINKSCONTENT: {
        if ("layout/layout_sharelinks_content_0".equals(tag)) {
          return new LayoutSharelinksContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sharelinks_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINDEVICELIST: {
        if ("layout/login_device_list_0".equals(tag)) {
          return new LoginDeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_device_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGININPUTOTHERSETTING: {
        if ("layout/login_input_other_setting_0".equals(tag)) {
          return new LoginInputOtherSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_input_other_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGININPUTSERVER: {
        if ("layout/login_input_server_0".equals(tag)) {
          return new LoginInputServerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_input_server is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINCLOUDBROWSER: {
        if ("layout/main_cloud_browser_0".equals(tag)) {
          return new MainCloudBrowserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_cloud_browser is invalid. Received: " + tag);
      }
      // Id 80 accepts two tags. Only the folder prefix separates
      // MainContentNotLoginBindingLandImpl from MainContentNotLoginBindingImpl.
      case  LAYOUT_MAINCONTENTNOTLOGIN: {
        if ("layout-land/main_content_not_login_0".equals(tag)) {
          return new MainContentNotLoginBindingLandImpl(component, view);
        }
        if ("layout/main_content_not_login_0".equals(tag)) {
          return new MainContentNotLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_content_not_login is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINFILEBROWSER: {
        if ("layout/main_filebrowser_0".equals(tag)) {
          return new MainFilebrowserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_filebrowser is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINMENUDOWNLOADFOLDERROOT: {
        if ("layout/main_menu_download_folder_root_0".equals(tag)) {
          return new MainMenuDownloadFolderRootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_menu_download_folder_root is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINPAGEBOTTOMTABMENU: {
        if ("layout/main_page_bottom_tab_menu_0".equals(tag)) {
          return new MainPageBottomTabMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_page_bottom_tab_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINPAGEBOTTOMTABMENUBASEITEM: {
        if ("layout/main_page_bottom_tab_menu_base_item_0".equals(tag)) {
          return new MainPageBottomTabMenuBaseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_page_bottom_tab_menu_base_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINPAGEBOTTOMTABMENUCLOUDITEM: {
        if ("layout/main_page_bottom_tab_menu_cloud_item_0".equals(tag)) {
          return new MainPageBottomTabMenuCloudItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_page_bottom_tab_menu_cloud_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINPAGEBOTTOMTABMENUDEVICEITEM: {
        if ("layout/main_page_bottom_tab_menu_device_item_0".equals(tag)) {
          return new MainPageBottomTabMenuDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_page_bottom_tab_menu_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINPAGEBOTTOMTABMENUSETTINGBASEITEM: {
        if ("layout/main_page_bottom_tab_menu_setting_base_item_0".equals(tag)) {
          return new MainPageBottomTabMenuSettingBaseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_page_bottom_tab_menu_setting_base_item is invalid. Received: " + tag);
      }
      case  LAYOUT_NODEVICEFOUND: {
        if ("layout/no_device_found_0".equals(tag)) {
          return new NoDeviceFoundBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for no_device_found is invalid. Received: " + tag);
      }
      case  LAYOUT_PHOTOVRFRAGMENT: {
        if ("layout/photo_vr_fragment_0".equals(tag)) {
          return new PhotoVrFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for photo_vr_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_PREPAREUPLOADDIALOG: {
        if ("layout/prepare_upload_dialog_0".equals(tag)) {
          return new PrepareUploadDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for prepare_upload_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_PREPAREUPLOADFAILDIALOG: {
        if ("layout/prepare_upload_fail_dialog_0".equals(tag)) {
          return new PrepareUploadFailDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for prepare_upload_fail_dialog is invalid. Received: " + tag);
      }
      // Portrait tag first, then landscape. The throw below is reached only when the tag is
      // neither of the two.
      case  LAYOUT_QNAPSTORAGEPROMOTEBOTTOMSHEET: {
        if ("layout/qnap_storage_promote_bottom_sheet_0".equals(tag)) {
          return new QnapStoragePromoteBottomSheetBindingImpl(component, view);
        }
        if ("layout-land/qnap_storage_promote_bottom_sheet_0".equals(tag)) {
          return new QnapStoragePromoteBottomSheetBindingLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for qnap_storage_promote_bottom_sheet is invalid. Received: " + tag);
      }
      // Ids 93 and 94 both check the landscape string first. Each pair shares one internal id and
      // one resource id.
      case  LAYOUT_QSIRCHEMPTYITEM: {
        if ("layout-land/qsirch_empty_item_0".equals(tag)) {
          return new QsirchEmptyItemBindingLandImpl(component, view);
        }
        if ("layout/qsirch_empty_item_0".equals(tag)) {
          return new QsirchEmptyItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for qsirch_empty_item is invalid. Received: " + tag);
      }
      case  LAYOUT_QSIRCHWHATSNEWBOTTOMSHEET: {
        if ("layout-land/qsirch_whats_new_bottom_sheet_0".equals(tag)) {
          return new QsirchWhatsNewBottomSheetBindingLandImpl(component, view);
        }
        if ("layout/qsirch_whats_new_bottom_sheet_0".equals(tag)) {
          return new QsirchWhatsNewBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for qsirch_whats_new_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_REGIONSETTING: {
        if ("layout/region_setting_0".equals(tag)) {
          return new RegionSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for region_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_REMOTEPLAYPANEL: {
        if ("layout/remote_play_panel_0".equals(tag)) {
          return new RemotePlayPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_play_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_RENDERDEVICEICONITEM: {
        if ("layout/render_device_icon_item_0".equals(tag)) {
          return new RenderDeviceIconItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for render_device_icon_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SAVEURIDIALOG: {
        if ("layout/save_uri_dialog_0".equals(tag)) {
          return new SaveUriDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for save_uri_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTALBUMS: {
        if ("layout/select_albums_0".equals(tag)) {
          return new SelectAlbumsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_albums is invalid. Received: " + tag);
      }
      // Id 100 is the last case of this method: (100 - 1) / 50 = 1.
      case  LAYOUT_SELECTFILECONTENTDIALOG: {
        if ("layout/select_file_content_dialog_0".equals(tag)) {
          return new SelectFileContentDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_file_content_dialog is invalid. Received: " + tag);
      }
    }
    // Reached only for an internal id with no case here, which getDataBinder never passes, since
    // it sends only ids 51 to 100 to this method.
    return null;
  }

  /**
   * Handles internal ids 101 to 150, the block with quotient 2 in getDataBinder. Each case builds
   * its binding on the exact tag, throws IllegalArgumentException on any other tag, and ids
   * without a case reach the null return.
   */
  private ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 101: (101 - 1) / 50 = 2, the first id routed into this method.
      case  LAYOUT_SELECTLOCALFILECONTENTDIALOG2: {
        if ("layout/select_local_file_content_dialog2_0".equals(tag)) {
          return new SelectLocalFileContentDialog2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_local_file_content_dialog2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTOBJECTCONTENTDIALOG: {
        if ("layout/select_object_content_dialog_0".equals(tag)) {
          return new SelectObjectContentDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_object_content_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTOBJECTSORTCONDITIONFRAGMENT: {
        if ("layout/select_object_sort_condition_fragment_0".equals(tag)) {
          return new SelectObjectSortConditionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_object_sort_condition_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTSORTCONDITIONFRAGMENT: {
        if ("layout/select_sort_condition_fragment_0".equals(tag)) {
          return new SelectSortConditionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_sort_condition_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_SELECTSPACESORTDIALOG: {
        if ("layout/select_space_sort_dialog_0".equals(tag)) {
          return new SelectSpaceSortDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for select_space_sort_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SERVERLIST: {
        if ("layout/server_list_0".equals(tag)) {
          return new ServerListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for server_list is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAIASSISTANTTOGGLE: {
        if ("layout/setting_ai_assistant_toggle_0".equals(tag)) {
          return new SettingAiAssistantToggleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_ai_assistant_toggle is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGALBUMAUTOUPLOADCONFIRM2: {
        if ("layout/setting_album_auto_upload_confirm2_0".equals(tag)) {
          return new SettingAlbumAutoUploadConfirm2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_album_auto_upload_confirm2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOPORT: {
        if ("layout/setting_auto_port_0".equals(tag)) {
          return new SettingAutoPortBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_port is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOAD: {
        if ("layout/setting_auto_upload_0".equals(tag)) {
          return new SettingAutoUploadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADALBUMPAGE: {
        if ("layout/setting_auto_upload_album_page_0".equals(tag)) {
          return new SettingAutoUploadAlbumPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_album_page is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADALBUMSETTED: {
        if ("layout/setting_auto_upload_album_setted_0".equals(tag)) {
          return new SettingAutoUploadAlbumSettedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_album_setted is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADALBUMSETTED2: {
        if ("layout/setting_auto_upload_album_setted2_0".equals(tag)) {
          return new SettingAutoUploadAlbumSetted2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_album_setted2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADALBUMSETTING2: {
        if ("layout/setting_auto_upload_album_setting2_0".equals(tag)) {
          return new SettingAutoUploadAlbumSetting2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_album_setting2 is invalid. Received: " + tag);
      }
      // setting_auto_upload_common (115) and setting_auto_upload_common2 (116) are distinct
      // layouts. Each has its own tag, so a view of one cannot be bound under the other's layout
      // id.
      case  LAYOUT_SETTINGAUTOUPLOADCOMMON: {
        if ("layout/setting_auto_upload_common_0".equals(tag)) {
          return new SettingAutoUploadCommonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_common is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADCOMMON2: {
        if ("layout/setting_auto_upload_common2_0".equals(tag)) {
          return new SettingAutoUploadCommon2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_common2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADCOMMONINFILETRANSFERPAGE: {
        if ("layout/setting_auto_upload_common_in_file_transfer_page_0".equals(tag)) {
          return new SettingAutoUploadCommonInFileTransferPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_common_in_file_transfer_page is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADFOLDERPAGE: {
        if ("layout/setting_auto_upload_folder_page_0".equals(tag)) {
          return new SettingAutoUploadFolderPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_folder_page is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADFOLDERSETTED: {
        if ("layout/setting_auto_upload_folder_setted_0".equals(tag)) {
          return new SettingAutoUploadFolderSettedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_folder_setted is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADFOLDERSETTED2: {
        if ("layout/setting_auto_upload_folder_setted2_0".equals(tag)) {
          return new SettingAutoUploadFolderSetted2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_folder_setted2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGAUTOUPLOADFOLDERSETTING2: {
        if ("layout/setting_auto_upload_folder_setting2_0".equals(tag)) {
          return new SettingAutoUploadFolderSetting2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_auto_upload_folder_setting2 is invalid. Received: " + tag);
      }
      // The tag keeps the file's "autoupload" spelling even though the constant name and most
      // neighbouring layouts read as "auto_upload". Matching is by exact string, so the spelling
      // must stay identical here and in InnerLayoutIdLookup.
      case  LAYOUT_SETTINGAUTOUPLOADSELECTUPLOADRULE: {
        if ("layout/setting_autoupload_select_upload_rule_0".equals(tag)) {
          return new SettingAutouploadSelectUploadRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_autoupload_select_upload_rule is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGBASEITEM: {
        if ("layout/setting_base_item_0".equals(tag)) {
          return new SettingBaseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_base_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGBASEITEMWITHACTIONHINT: {
        if ("layout/setting_base_item_with_action_hint_0".equals(tag)) {
          return new SettingBaseItemWithActionHintBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_base_item_with_action_hint is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGBASETWOLINEINPUTPASSWORD: {
        if ("layout/setting_base_two_line_input_password_0".equals(tag)) {
          return new SettingBaseTwoLineInputPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_base_two_line_input_password is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGBASETWOLINESWITCH: {
        if ("layout/setting_base_two_line_switch_0".equals(tag)) {
          return new SettingBaseTwoLineSwitchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_base_two_line_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGBASETWOLINESWITCHSMALLTITLE: {
        if ("layout/setting_base_two_line_switch_small_title_0".equals(tag)) {
          return new SettingBaseTwoLineSwitchSmallTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_base_two_line_switch_small_title is invalid. Received: " + tag);
      }
      // setting_develope and the following setting_developer_extra are separate layouts, and each
      // tag string is compared exactly as written.
      case  LAYOUT_SETTINGDEVELOPE: {
        if ("layout/setting_develope_0".equals(tag)) {
          return new SettingDevelopeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_develope is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGDEVELOPEREXTRA: {
        if ("layout/setting_developer_extra_0".equals(tag)) {
          return new SettingDeveloperExtraBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_developer_extra is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGDISPLAY: {
        if ("layout/setting_display_0".equals(tag)) {
          return new SettingDisplayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_display is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGDUPLICATEDFILENAME: {
        if ("layout/setting_duplicated_file_name_0".equals(tag)) {
          return new SettingDuplicatedFileNameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_duplicated_file_name is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGFILEINTEGRITY: {
        if ("layout/setting_file_integrity_0".equals(tag)) {
          return new SettingFileIntegrityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_file_integrity is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGFOLDERAUTOUPLOADCONFIRM2: {
        if ("layout/setting_folder_auto_upload_confirm2_0".equals(tag)) {
          return new SettingFolderAutoUploadConfirm2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_folder_auto_upload_confirm2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGFOLDERAUTOUPLOADSOURCEPATHSUMMARY: {
        if ("layout/setting_folder_auto_upload_source_path_summary_0".equals(tag)) {
          return new SettingFolderAutoUploadSourcePathSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_folder_auto_upload_source_path_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGFOLDERITEM: {
        if ("layout/setting_folder_item_0".equals(tag)) {
          return new SettingFolderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_folder_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGICONSWITCHITEM: {
        if ("layout/setting_icon_switch_item_0".equals(tag)) {
          return new SettingIconSwitchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_icon_switch_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGOTHERS: {
        if ("layout/setting_others_0".equals(tag)) {
          return new SettingOthersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_others is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGPASSCODE: {
        if ("layout/setting_passcode_0".equals(tag)) {
          return new SettingPasscodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_passcode is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGPREFERENCES: {
        if ("layout/setting_preferences_0".equals(tag)) {
          return new SettingPreferencesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_preferences is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGQATEST: {
        if ("layout/setting_qa_test_0".equals(tag)) {
          return new SettingQaTestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_qa_test is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGQID: {
        if ("layout/setting_qid_0".equals(tag)) {
          return new SettingQidBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_qid is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGQIDACCOUNTDETAIL: {
        if ("layout/setting_qid_account_detail_0".equals(tag)) {
          return new SettingQidAccountDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_qid_account_detail is invalid. Received: " + tag);
      }
      // The landscape tag of id 143 is checked first. The portrait tag comes second and gets the
      // class without Land in its name.
      case  LAYOUT_SETTINGQNAPIDEMPTY: {
        if ("layout-land/setting_qnap_id_empty_0".equals(tag)) {
          return new SettingQnapIdEmptyBindingLandImpl(component, view);
        }
        if ("layout/setting_qnap_id_empty_0".equals(tag)) {
          return new SettingQnapIdEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_qnap_id_empty is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGROOT: {
        if ("layout/setting_root_0".equals(tag)) {
          return new SettingRootBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_root is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGROOTITEMQID: {
        if ("layout/setting_root_item_qid_0".equals(tag)) {
          return new SettingRootItemQidBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_root_item_qid is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSECUTITYANDPRIVACY: {
        if ("layout/setting_secutity_and_privacy_0".equals(tag)) {
          return new SettingSecutityAndPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_secutity_and_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSELECTALBUMSOURCE: {
        if ("layout/setting_select_album_source_0".equals(tag)) {
          return new SettingSelectAlbumSourceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_select_album_source is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSELECTDEFAULTDESTINATION: {
        if ("layout/setting_select_default_destination_0".equals(tag)) {
          return new SettingSelectDefaultDestinationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_select_default_destination is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSTGCACHE: {
        if ("layout/setting_stg_cache_0".equals(tag)) {
          return new SettingStgCacheBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_stg_cache is invalid. Received: " + tag);
      }
      // Id 150 closes this method's block: (150 - 1) / 50 = 2, while 151 belongs to
      // internalGetViewDataBinding3.
      case  LAYOUT_SETTINGSTGQSYNCPAIR: {
        if ("layout/setting_stg_qsync_pair_0".equals(tag)) {
          return new SettingStgQsyncPairBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_stg_qsync_pair is invalid. Received: " + tag);
      }
    }
    // Reached only if an id outside 101 to 150 were passed, which the routing in getDataBinder
    // does not do.
    return null;
  }

  /**
   * Handles internal ids 151 to 173, the last block, with quotient 3. The case structure matches
   * the other switch methods. Room remains for ids up to 200 before a fifth method would be
   * needed.
   */
  private ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Id 151: (151 - 1) / 50 = 3, the first id routed into this method.
      case  LAYOUT_SETTINGSTGSTORAGE: {
        if ("layout/setting_stg_storage_0".equals(tag)) {
          return new SettingStgStorageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_stg_storage is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGVIDEOPLAYBACK: {
        if ("layout/setting_video_play_back_0".equals(tag)) {
          return new SettingVideoPlayBackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_video_play_back is invalid. Received: " + tag);
      }
      case  LAYOUT_SHARELINKSSELECTSORT: {
        if ("layout/share_links_select_sort_0".equals(tag)) {
          return new ShareLinksSelectSortBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for share_links_select_sort is invalid. Received: " + tag);
      }
      case  LAYOUT_SHARELINKDETAIL: {
        if ("layout/sharelink_detail_0".equals(tag)) {
          return new SharelinkDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sharelink_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLEALBUMLISTVIEW: {
        if ("layout/simple_albumlistview_0".equals(tag)) {
          return new SimpleAlbumlistviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_albumlistview is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLEVIEWPAGER2: {
        if ("layout/simple_viewpager2_0".equals(tag)) {
          return new SimpleViewpager2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_viewpager2 is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLEWEBVIEW: {
        if ("layout/simple_webview_0".equals(tag)) {
          return new SimpleWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_webview is invalid. Received: " + tag);
      }
      // Id 158 accepts a landscape and a portrait tag, both under the resource id of
      // sleep_mode_status.
      case  LAYOUT_SLEEPMODESTATUS: {
        if ("layout-land/sleep_mode_status_0".equals(tag)) {
          return new SleepModeStatusBindingLandImpl(component, view);
        }
        if ("layout/sleep_mode_status_0".equals(tag)) {
          return new SleepModeStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sleep_mode_status is invalid. Received: " + tag);
      }
      case  LAYOUT_TABWITHIMAGE: {
        if ("layout/tab_with_image_0".equals(tag)) {
          return new TabWithImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tab_with_image is invalid. Received: " + tag);
      }
      case  LAYOUT_TASKINFOFILEACTION: {
        if ("layout/task_info_file_action_0".equals(tag)) {
          return new TaskInfoFileActionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for task_info_file_action is invalid. Received: " + tag);
      }
      case  LAYOUT_TASKINFOTRANSFER: {
        if ("layout/task_info_transfer_0".equals(tag)) {
          return new TaskInfoTransferBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for task_info_transfer is invalid. Received: " + tag);
      }
      // The portrait tag is tested first for tutorial_content and the landscape tag second. This
      // is the last orientation pair in the mapper.
      case  LAYOUT_TUTORIALCONTENT: {
        if ("layout/tutorial_content_0".equals(tag)) {
          return new TutorialContentBindingImpl(component, view);
        }
        if ("layout-land/tutorial_content_0".equals(tag)) {
          return new TutorialContentBindingLandImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for tutorial_content is invalid. Received: " + tag);
      }
      case  LAYOUT_UDPSEARCH: {
        if ("layout/udp_search_0".equals(tag)) {
          return new UdpSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for udp_search is invalid. Received: " + tag);
      }
      case  LAYOUT_UDPSEARCHFAILED: {
        if ("layout/udp_search_failed_0".equals(tag)) {
          return new UdpSearchFailedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for udp_search_failed is invalid. Received: " + tag);
      }
      case  LAYOUT_UNLOCKSHAREFOLDER: {
        if ("layout/unlock_sharefolder_0".equals(tag)) {
          return new UnlockSharefolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for unlock_sharefolder is invalid. Received: " + tag);
      }
      case  LAYOUT_UPLOADSELECTEDITEM: {
        if ("layout/upload_selected_item_0".equals(tag)) {
          return new UploadSelectedItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for upload_selected_item is invalid. Received: " + tag);
      }
      case  LAYOUT_USERDATACOLLECTPRIVACY: {
        if ("layout/user_data_collect_privacy_0".equals(tag)) {
          return new UserDataCollectPrivacyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_data_collect_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_USERPREFERLOGINMETHODSWITCH: {
        if ("layout/user_prefer_login_method_switch_0".equals(tag)) {
          return new UserPreferLoginMethodSwitchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_prefer_login_method_switch is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOADVSETTING: {
        if ("layout/video_adv_setting_0".equals(tag)) {
          return new VideoAdvSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_adv_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOPLAYERDISPLAYSURFACE: {
        if ("layout/video_player_display_surface_0".equals(tag)) {
          return new VideoPlayerDisplaySurfaceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_player_display_surface is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOPLAYERPANNEL: {
        if ("layout/video_player_pannel_0".equals(tag)) {
          return new VideoPlayerPannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_player_pannel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIDEOSURFACES: {
        if ("layout/video_surfaces_0".equals(tag)) {
          return new VideoSurfacesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_surfaces is invalid. Received: " + tag);
      }
      // Id 173, the highest internal id, is the last case of the last method.
      case  LAYOUT_VIDEOVRFRAGMENT: {
        if ("layout/video_vr_fragment_0".equals(tag)) {
          return new VideoVrFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for video_vr_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case here. With 173 as the highest id, getDataBinder passes
    // nothing else to this method.
    return null;
  }

  /**
   * Entry point for a layout with a single root view. It returns the binding for layoutId when
   * this mapper knows that layout, and throws when the root view has no tag or a tag that does not
   * match. It returns null when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, which is how a layout that this mapper does
    // not hold shows up here. R.layout.setting_root, for example, yields 144.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every stored value is 1 or more, so this test separates known layouts from absent ones.
    // Unknown layouts skip the tag check entirely and fall to the null return.
    if(internalId > 0) {
      // The tag is expected to be one of the strings tested in the switch methods, such as
      // "layout/setting_root_0". Its folder prefix is the only thing that tells a portrait binding
      // from a landscape one.
      Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be matched at all. It fails here with
      // a RuntimeException before any switch method is tried, instead of the
      // IllegalArgumentException used for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division splits the ids into blocks of 50. For id 144 it computes 143 / 50 = 2 and
      // calls internalGetViewDataBinding2. Ids 1 to 50 give 0, 51 to 100 give 1, 101 to 150 give 2
      // and 151 to 173 give 3.
      switch((internalId - 1) / 50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, internalId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, internalId, tag);
        }
        case 2: {
          return internalGetViewDataBinding2(component, view, internalId, tag);
        }
        // With 173 as the highest id the quotient never exceeds 3, so no value misses all four
        // cases. An id past 200 would give 4 and fall through to the null return.
        case 3: {
          return internalGetViewDataBinding3(component, view, internalId, tag);
        }
      }
    }
    // A null result means this mapper has no binding for the layout. It is not an error here,
    // unlike the two tag failures above.
    return null;
  }

  /**
   * Variant for a layout inflated into several root views. No layout of this mapper is built
   * through it: after checking its inputs, it only requires a tag on the first view and then
   * returns null in every case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same 0-means-absent convention as the single-view variant. An unknown layout skips
    // the tag check.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(internalId > 0) {
      // Check view tags
      Object tag = views[0].getTag();
      // Only views[0] is checked. A missing tag on a known layout throws the same RuntimeException
      // as the single-view path, and the further views are not inspected.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known layouts whose first view has a tag alike, so this
    // method returns null whenever it does not throw.
    return null;
  }

  /**
   * Maps a view tag string to its R.layout resource id, the reverse direction of the tag checks in
   * the switch methods. It returns 0 when the tag is null or unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once. 0 stands for "no layout" here, just as in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup triggers its class initialisation, which fills all 184
    // keys. For example, both "layout/tutorial_content_0" and "layout-land/tutorial_content_0"
    // give R.layout.tutorial_content.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag yields null from the map and is turned into 0 here. A found Integer is
    // unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name as listed in InnerBrLookup. For example, id 333
   * gives "viewModel" and id 0 gives "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 334, and that null is returned as is.
    // The first call also initialises InnerBrLookup and builds its 335 entries.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this one depends on, so that layouts belonging to them are answered by their
   * own mappers. A fresh list and fresh mapper instances are created on every call; nothing is
   * cached.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four adds below, so the list never grows while it is being filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The mapper of the androidx base adapters comes first. The remaining three belong to other
    // packages of the program, and all four are created with their no-argument constructors.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanmetro.base.uiv2.DataBinderMapperImpl());
    result.add(new com.lanmetro.base.wrapper2.DataBinderMapperImpl());
    result.add(new org.videolan.medialibrary.DataBinderMapperImpl());
    // The list is newly built on each call, so a caller that changes it affects no later call.
    return result;
  }

  /**
   * Holder class for the variable-name table. As a nested static class it is initialised only when
   * sKeys is first read, so the 335 strings are not stored unless convertBrIdToString is called.
   */
  private static class InnerBrLookup {
    /**
     * Ids 0 to 334 are the keys and the names are the values. The initial capacity of 335 equals
     * the number of puts, and the keys arrive in ascending order, so each put appends at the end
     * of the sorted key array.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(335);

    static {
      // Id 0 is "_all". The names are in code-point order, where '_' sorts after capital letters
      // but before lowercase ones, which puts "_all" first.
      sKeys.put(0, "_all");
      sKeys.put(1, "account");
      sKeys.put(2, "action");
      sKeys.put(3, "actionHint");
      sKeys.put(4, "actionIconResId");
      sKeys.put(5, "actionString");
      sKeys.put(6, "actions");
      sKeys.put(7, "addCloudStorageClickHandler");
      sKeys.put(8, "addDeviceClickHandler");
      sKeys.put(9, "advSearch");
      sKeys.put(10, "albumSetting");
      sKeys.put(11, "allPhotoClick");
      sKeys.put(12, "answer");
      sKeys.put(13, "artist");
      sKeys.put(14, "autoDetectConnectionSwitchHandler");
      sKeys.put(15, "autoUploadHint");
      sKeys.put(16, "autoUploadRuleClickHandler");
      sKeys.put(17, "autoUploadRuleString");
      sKeys.put(18, "backgroundColorRes");
      sKeys.put(19, "backgroundResId");
      sKeys.put(20, "bannerDescription");
      sKeys.put(21, "bannerIconResId");
      sKeys.put(22, "bannerTitle");
      sKeys.put(23, "biometricAuthSwitch");
      sKeys.put(24, "boldTitle");
      sKeys.put(25, "bottomBtnClickHandler");
      sKeys.put(26, "btnBottomTitle");
      sKeys.put(27, "btnClickHandler");
      sKeys.put(28, "btnText");
      sKeys.put(29, "btnTopTitle");
      sKeys.put(30, "buttonString");
      sKeys.put(31, "cameraSourceClick");
      sKeys.put(32, "canDoLogin");
      sKeys.put(33, "canShowReconnectBtn");
      sKeys.put(34, "cancelClickHandler");
      sKeys.put(35, "cardStrokeColorRes");
      sKeys.put(36, "changeModifiedDateTitle");
      sKeys.put(37, "checkBoxMessage");
      sKeys.put(38, "checkFileIntegritySwitchHandler");
      sKeys.put(39, "checked");
      sKeys.put(40, "china");
      sKeys.put(41, "clickHandler");
      sKeys.put(42, "cloudIconRes");
      sKeys.put(43, "commonSetting");
      sKeys.put(44, "compress");
      sKeys.put(45, "confirmMsg");
      sKeys.put(46, "conflictPolicyClickHandler");
      sKeys.put(47, "conflictPolicyString");
      sKeys.put(48, "connectName");
      sKeys.put(49, "connectionName");
      sKeys.put(50, "connectionSwitchHandler");
      sKeys.put(51, "contentResId");
      sKeys.put(52, "copyAndMove");
      sKeys.put(53, "ctrl");
      sKeys.put(54, "currentConnectionMethod");
      sKeys.put(55, "currentMethod");
      sKeys.put(56, "customSourceClick");
      sKeys.put(57, "dataTransferInBackgroundSwitch");
      sKeys.put(58, "decrypt");
      sKeys.put(59, "description");
      sKeys.put(60, "descriptionString");
      sKeys.put(61, "destClickHandler");
      sKeys.put(62, "destString");
      sKeys.put(63, "destination");
      sKeys.put(64, "destinationTitle");
      sKeys.put(65, "detailDescription");
      sKeys.put(66, "deviceName");
      sKeys.put(67, "displayName");
      sKeys.put(68, "dotColorId");
      sKeys.put(69, "duplicateRuleHint");
      sKeys.put(70, "editable");
      sKeys.put(71, "email");
      sKeys.put(72, "emptyIconRes");
      sKeys.put(73, "emptySubTitle");
      sKeys.put(74, "emptyTitle");
      sKeys.put(75, "enableContinueBtn");
      sKeys.put(76, "encrypt");
      sKeys.put(77, "expiration_date");
      sKeys.put(78, "expireInString");
      sKeys.put(79, "expireUntilString");
      sKeys.put(80, "externalPortClickHandler");
      sKeys.put(81, "externalPortString");
      sKeys.put(82, "extract");
      sKeys.put(83, "failMsg");
      sKeys.put(84, "faqHtmlString");
      sKeys.put(85, "fileIntegrityHint");
      sKeys.put(86, "filename");
      sKeys.put(87, "folderSetting");
      sKeys.put(88, "folderStructClickHandler");
      sKeys.put(89, "folderStructString");
      sKeys.put(90, "fulfillHint1");
      sKeys.put(91, "fulfillHint2");
      sKeys.put(92, "fulfillHint3");
      sKeys.put(93, "generateThumbnailTitle");
      sKeys.put(94, "global");
      sKeys.put(95, "groupTaskControlTitle");
      sKeys.put(96, "hasIcon");
      sKeys.put(97, "hasMainDevice");
      sKeys.put(98, "hasNegativeBtn");
      sKeys.put(99, "hasNeutralBtn");
      sKeys.put(100, "hasPositiveBtn");
      sKeys.put(101, "hasQidAccount");
      sKeys.put(102, "hasSetting");
      sKeys.put(103, "heifClickHandler");
      sKeys.put(104, "heifModeString");
      sKeys.put(105, "hideLoading");
      sKeys.put(106, "hideTab");
      sKeys.put(107, "hint");
      sKeys.put(108, "hostUrl");
      sKeys.put(109, "iconDismissResId");
      sKeys.put(110, "iconRes");
      sKeys.put(111, "iconResId");
      sKeys.put(112, "iconRotation");
      sKeys.put(113, "ignoreOfflineFolderFile");
      sKeys.put(114, "imageResId");
      sKeys.put(115, "index");
      sKeys.put(116, "info");
      sKeys.put(117, "inlineStatus");
      sKeys.put(118, "internalPortClickHandler");
      sKeys.put(119, "internalPortString");
      sKeys.put(120, "isAlwaysValid");
      sKeys.put(121, "isChecking");
      sKeys.put(122, "isEnable");
      sKeys.put(123, "isExpiredIn");
      sKeys.put(124, "isExpiredUntil");
      sKeys.put(125, "isInActionMode");
      sKeys.put(126, "isInfoMode");
      sKeys.put(127, "isLoading");
      sKeys.put(128, "isLoggedIn");
      sKeys.put(129, "isPlaying");
      sKeys.put(130, "isProgressing");
      sKeys.put(131, "isQsirch");
      sKeys.put(132, "isSearchFinished");
      sKeys.put(133, "isSelect");
      sKeys.put(134, "isShowEmpty");
      sKeys.put(135, "isShowPassword");
      sKeys.put(136, "isShowSearchResult");
      sKeys.put(137, "itemInfo");
      sKeys.put(138, "learnMoreUrl");
      // learnMoreUrl (138) and learn_more_url (139) are two different variables with two ids. A
      // layout that binds one of them gets no value set through the other.
      sKeys.put(139, "learn_more_url");
      sKeys.put(140, "linkName");
      sKeys.put(141, "listTitle");
      sKeys.put(142, "loadingCtrl");
      sKeys.put(143, "loginClickHandler");
      sKeys.put(144, "loginNowClickHandler");
      sKeys.put(145, "loginQidClickHandler");
      sKeys.put(146, "loginWithQidClickHandler");
      sKeys.put(147, "loginWithQidInfoClickHandler");
      sKeys.put(148, "logoutClickHandler");
      sKeys.put(149, "max");
      sKeys.put(150, "message");
      sKeys.put(151, "modified_date");
      sKeys.put(152, "moreOptionClickHandler");
      sKeys.put(153, "name");
      sKeys.put(154, "namingRuleClickHandler");
      sKeys.put(155, "namingRuleString");
      sKeys.put(156, "negativeBtnText");
      sKeys.put(157, "neutralBtnText");
      sKeys.put(158, "nickName");
      sKeys.put(159, "noDeviceDescription");
      sKeys.put(160, "noDeviceHint");
      sKeys.put(161, "noServerFound");
      sKeys.put(162, "noSettingHintText");
      sKeys.put(163, "noSettingImgRes");
      sKeys.put(164, "okClickHandler");
      sKeys.put(165, "othersHint");
      sKeys.put(166, "owner");
      sKeys.put(167, "passcode");
      sKeys.put(168, "passcodeVm");
      sKeys.put(169, "password");
      sKeys.put(170, "path");
      sKeys.put(171, "phone");
      sKeys.put(172, "positiveBtnText");
      sKeys.put(173, "preferencesHint");
      sKeys.put(174, "privacySwitchHandler");
      sKeys.put(175, "privacyUrl");
      sKeys.put(176, "processMsg");
      sKeys.put(177, "progress");
      sKeys.put(178, "qidErrorMessage");
      sKeys.put(179, "qidShortTitle");
      sKeys.put(180, "qidTitle");
      sKeys.put(181, "qidVm");
      sKeys.put(182, "questionnaireDescription");
      sKeys.put(183, "reconnectClickHandler");
      sKeys.put(184, "record_date");
      sKeys.put(185, "record_time_title");
      sKeys.put(186, "refreshCtrl");
      sKeys.put(187, "regionUrl");
      sKeys.put(188, "regionVm");
      sKeys.put(189, "reloginIconRes");
      sKeys.put(190, "rememberPassword");
      sKeys.put(191, "remoteDataRefreshCtrl");
      sKeys.put(192, "removeSettingClickHandler");
      sKeys.put(193, "scanQrCodeClickHandler");
      sKeys.put(194, "scannedResult");
      sKeys.put(195, "searchResultText");
      sKeys.put(196, "secondaryMessage");
      sKeys.put(197, "secondaryTitleText");
      sKeys.put(198, "secureLogin");
      sKeys.put(199, "securityAndPrivacyHint");
      sKeys.put(200, "selectAllClickHandler");
      sKeys.put(201, "selectedRadioId");
      sKeys.put(202, "serverName");
      sKeys.put(203, "serverNameTitle");
      sKeys.put(204, "shareFromOtherHint");
      sKeys.put(205, "sharelink");
      sKeys.put(206, "shortName");
      sKeys.put(207, "showBiometricSwitch");
      sKeys.put(208, "showBottomBtn");
      sKeys.put(209, "showBottomDivider");
      sKeys.put(210, "showBreadCrumb");
      sKeys.put(211, "showBreadCrumbUnderActionMode");
      sKeys.put(212, "showButtons");
      sKeys.put(213, "showByAnotherWay");
      sKeys.put(214, "showCancelBtn");
      sKeys.put(215, "showCharSet");
      sKeys.put(216, "showCheck");
      sKeys.put(217, "showContinueBtn");
      sKeys.put(218, "showControlBar");
      sKeys.put(219, "showCustomIconLayer");
      sKeys.put(220, "showDefaultButton");
      sKeys.put(221, "showDetail");
      sKeys.put(222, "showDevelopOption");
      sKeys.put(223, "showDismiss");
      sKeys.put(224, "showEditServer");
      sKeys.put(225, "showEditTabIcon");
      sKeys.put(226, "showFab");
      sKeys.put(227, "showFileSizeIcon");
      sKeys.put(228, "showFileTypeIcon");
      sKeys.put(229, "showFreeUpSpaceBtn");
      sKeys.put(230, "showGraphBackground");
      sKeys.put(231, "showHeifSetting");
      sKeys.put(232, "showHint");
      sKeys.put(233, "showIcon");
      sKeys.put(234, "showInfo");
      sKeys.put(235, "showLinksExpireIcon");
      sKeys.put(236, "showLinksNameIcon");
      sKeys.put(237, "showLinksSizeIcon");
      sKeys.put(238, "showListMode");
      sKeys.put(239, "showLoginQid");
      sKeys.put(240, "showLoginSuccess");
      sKeys.put(241, "showLoginWithQid");
      sKeys.put(242, "showMmcInstallingBar");
      sKeys.put(243, "showModeChangeIcon");
      sKeys.put(244, "showModifiedDateIcon");
      sKeys.put(245, "showNameIcon");
      sKeys.put(246, "showNextIcon");
      sKeys.put(247, "showNoContent");
      sKeys.put(248, "showNoItems");
      sKeys.put(249, "showNotify");
      sKeys.put(250, "showOrDivider");
      sKeys.put(251, "showPanel");
      sKeys.put(252, "showPassIconClickHandler");
      sKeys.put(253, "showPassword");
      sKeys.put(254, "showPasswordToggle");
      sKeys.put(255, "showPlayPauseBtn");
      sKeys.put(256, "showPlayer");
      sKeys.put(257, "showProgress");
      sKeys.put(258, "showQuality");
      sKeys.put(259, "showRelevanceIcon");
      sKeys.put(260, "showRemoteImage");
      sKeys.put(261, "showRetryBtn");
      sKeys.put(262, "showSearchResult");
      sKeys.put(263, "showSelect");
      sKeys.put(264, "showSelectAll");
      sKeys.put(265, "showSelectConnection");
      sKeys.put(266, "showSelectConnectionMethods");
      sKeys.put(267, "showSleepBanner");
      sKeys.put(268, "showStatusDot");
      sKeys.put(269, "showSubtitle");
      sKeys.put(270, "showThumb");
      sKeys.put(271, "showThumbSwitch");
      sKeys.put(272, "showTimeInfo");
      sKeys.put(273, "showTop");
      sKeys.put(274, "showTopIcon");
      sKeys.put(275, "showTopTextNotification");
      sKeys.put(276, "showTrack");
      sKeys.put(277, "showTransferStatusInNotification");
      sKeys.put(278, "showTryFollowingTitle");
      sKeys.put(279, "showUdpSearchLogin");
      sKeys.put(280, "showVideoOverlay");
      // show_fab lands at 281, after showVideoOverlay, because '_' sorts after the capital 'V'. It
      // is a separate variable from showFab (226).
      sKeys.put(281, "show_fab");
      sKeys.put(282, "signOutClickHandler");
      sKeys.put(283, "size");
      sKeys.put(284, "sizeTitle");
      sKeys.put(285, "sortTitle");
      sKeys.put(286, "sorting");
      sKeys.put(287, "sourceClickHandler");
      sKeys.put(288, "sourceFolder");
      sKeys.put(289, "sourceString");
      sKeys.put(290, "sourceTitle");
      sKeys.put(291, "sowFixIssue");
      sKeys.put(292, "startLoadingAnimate");
      sKeys.put(293, "status");
      sKeys.put(294, "statusImgRes");
      sKeys.put(295, "statusText");
      // statusText2 follows statusText because it is the longer string with the same prefix, and
      // it has its own id, 296.
      sKeys.put(296, "statusText2");
      sKeys.put(297, "statusTitle");
      sKeys.put(298, "statusTitleText");
      sKeys.put(299, "storageAndCacheHint");
      sKeys.put(300, "storageStatus");
      sKeys.put(301, "subTitle");
      sKeys.put(302, "subTitle1");
      sKeys.put(303, "subTitle2");
      sKeys.put(304, "successMessage");
      sKeys.put(305, "switchHandler");
      sKeys.put(306, "switchText");
      sKeys.put(307, "taskStatus");
      sKeys.put(308, "text");
      sKeys.put(309, "title");
      sKeys.put(310, "titleBgRes");
      sKeys.put(311, "titleDrawableRes");
      sKeys.put(312, "titleResId");
      sKeys.put(313, "titleString");
      sKeys.put(314, "titleText");
      sKeys.put(315, "transferOnlyWhenChargingSwitch");
      sKeys.put(316, "transferRate");
      sKeys.put(317, "transfer_status");
      sKeys.put(318, "transfer_status_title");
      sKeys.put(319, "tutorial");
      sKeys.put(320, "type");
      sKeys.put(321, "uploadThumbnailForRemote");
      sKeys.put(322, "uploadedDateTitle");
      sKeys.put(323, "url");
      sKeys.put(324, "useCellularToUploadVideoSwitch");
      sKeys.put(325, "useCellularUploadSwitch");
      sKeys.put(326, "useCreateDateAsModifiedDateSwitchHandler");
      sKeys.put(327, "useTakenDateAsModifiedDateSwitchHandler");
      sKeys.put(328, "userInputHint");
      sKeys.put(329, "userInputTitle");
      sKeys.put(330, "userName");
      sKeys.put(331, "value");
      sKeys.put(332, "videoPlayHint");
      sKeys.put(333, "viewModel");
      // 334 is the highest id in the table. Any larger localId, or any negative one, gets null
      // from convertBrIdToString.
      sKeys.put(334, "vm");
    }
  }

  /**
   * Holder for the tag-to-resource table used by getLayoutId, initialised on the first read of
   * sKeys. It has 184 keys: one "layout/" tag for each of the 173 layouts plus eleven
   * "layout-land/" tags. Both tags of an orientation pair map to the same resource id.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Java's HashMap rounds the requested 184 up to a table of 256 buckets, with a resize
     * threshold of 192 at load factor 0.75. The 184 puts therefore never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(184);

    static {
      // Keys are the exact tag strings that the switch methods compare against. The R here is the
      // same class referred to without qualification above, since the mapper lives in that
      // package.
      sKeys.put("layout/advance_search_fragment_0", com.zendavel.qfile.R.layout.advance_search_fragment);
      sKeys.put("layout/album_date_filter_fragment_0", com.zendavel.qfile.R.layout.album_date_filter_fragment);
      sKeys.put("layout/all_album_listview_0", com.zendavel.qfile.R.layout.all_album_listview);
      // The landscape and portrait tags of audio_cover_view are two keys with one value, so
      // getLayoutId cannot tell which orientation a tag came from. Only getDataBinder makes that
      // choice.
      sKeys.put("layout-land/audio_cover_view_0", com.zendavel.qfile.R.layout.audio_cover_view);
      sKeys.put("layout/audio_cover_view_0", com.zendavel.qfile.R.layout.audio_cover_view);
      sKeys.put("layout/audio_player_container_0", com.zendavel.qfile.R.layout.audio_player_container);
      sKeys.put("layout/audio_player_panel_0", com.zendavel.qfile.R.layout.audio_player_panel);
      sKeys.put("layout/background_task_parent_fragment_0", com.zendavel.qfile.R.layout.background_task_parent_fragment);
      sKeys.put("layout/base_1line_item_0", com.zendavel.qfile.R.layout.base_1line_item);
      sKeys.put("layout/base_2line_item_0", com.zendavel.qfile.R.layout.base_2line_item);
      sKeys.put("layout/base_2line_item_equal_size_0", com.zendavel.qfile.R.layout.base_2line_item_equal_size);
      sKeys.put("layout/base_album_item_grid_0", com.zendavel.qfile.R.layout.base_album_item_grid);
      sKeys.put("layout/base_album_item_list_0", com.zendavel.qfile.R.layout.base_album_item_list);
      sKeys.put("layout/base_audio_item_0", com.zendavel.qfile.R.layout.base_audio_item);
      sKeys.put("layout/base_backgorund_task_content_0", com.zendavel.qfile.R.layout.base_backgorund_task_content);
      sKeys.put("layout/base_background_tab_item_0", com.zendavel.qfile.R.layout.base_background_tab_item);
      sKeys.put("layout/base_banner_0", com.zendavel.qfile.R.layout.base_banner);
      sKeys.put("layout/base_bottom_btn_0", com.zendavel.qfile.R.layout.base_bottom_btn);
      sKeys.put("layout-land/base_empty_item_0", com.zendavel.qfile.R.layout.base_empty_item);
      sKeys.put("layout/base_empty_item_0", com.zendavel.qfile.R.layout.base_empty_item);
      sKeys.put("layout/base_filebrowser_0", com.zendavel.qfile.R.layout.base_filebrowser);
      sKeys.put("layout/base_filebrowser2_0", com.zendavel.qfile.R.layout.base_filebrowser2);
      sKeys.put("layout/base_linear_usage_item_0", com.zendavel.qfile.R.layout.base_linear_usage_item);
      sKeys.put("layout/base_loading_progress2_0", com.zendavel.qfile.R.layout.base_loading_progress2);
      sKeys.put("layout/base_loading_progress3_0", com.zendavel.qfile.R.layout.base_loading_progress3);
      sKeys.put("layout/base_monitor_folder_group_header_0", com.zendavel.qfile.R.layout.base_monitor_folder_group_header);
      sKeys.put("layout/base_monitor_folder_item_0", com.zendavel.qfile.R.layout.base_monitor_folder_item);
      sKeys.put("layout/base_obj_browser_0", com.zendavel.qfile.R.layout.base_obj_browser);
      sKeys.put("layout/base_photo_view_0", com.zendavel.qfile.R.layout.base_photo_view);
      sKeys.put("layout/base_player_container_0", com.zendavel.qfile.R.layout.base_player_container);
      sKeys.put("layout/base_qid_item_0", com.zendavel.qfile.R.layout.base_qid_item);
      sKeys.put("layout/base_remote_play_view_0", com.zendavel.qfile.R.layout.base_remote_play_view);
      sKeys.put("layout/base_simple_filelist_0", com.zendavel.qfile.R.layout.base_simple_filelist);
      sKeys.put("layout/base_simple_objlist_0", com.zendavel.qfile.R.layout.base_simple_objlist);
      sKeys.put("layout/base_single_line_message_item_0", com.zendavel.qfile.R.layout.base_single_line_message_item);
      sKeys.put("layout/base_swipe_refresh_recyclerview_0", com.zendavel.qfile.R.layout.base_swipe_refresh_recyclerview);
      sKeys.put("layout/base_switch_item_0", com.zendavel.qfile.R.layout.base_switch_item);
      sKeys.put("layout/base_task_item_0", com.zendavel.qfile.R.layout.base_task_item);
      sKeys.put("layout/base_text_notification_0", com.zendavel.qfile.R.layout.base_text_notification);
      sKeys.put("layout/base_tutorial_page_0", com.zendavel.qfile.R.layout.base_tutorial_page);
      sKeys.put("layout/base_volume_control_0", com.zendavel.qfile.R.layout.base_volume_control);
      sKeys.put("layout/cloud_search_fragment_0", com.zendavel.qfile.R.layout.cloud_search_fragment);
      sKeys.put("layout/cloud_space_list_0", com.zendavel.qfile.R.layout.cloud_space_list);
      sKeys.put("layout/dest_path_item_0", com.zendavel.qfile.R.layout.dest_path_item);
      sKeys.put("layout/destination_confirm_fragment_0", com.zendavel.qfile.R.layout.destination_confirm_fragment);
      sKeys.put("layout/dev_file_list_performance_test_fragment_0", com.zendavel.qfile.R.layout.dev_file_list_performance_test_fragment);
      sKeys.put("layout/dev_file_list_visual_performance_test_fragment_0", com.zendavel.qfile.R.layout.dev_file_list_visual_performance_test_fragment);
      sKeys.put("layout/dev_thumbnail_performance_test_fragment_0", com.zendavel.qfile.R.layout.dev_thumbnail_performance_test_fragment);
      sKeys.put("layout/dialog_auto_upload_transfer_status_0", com.zendavel.qfile.R.layout.dialog_auto_upload_transfer_status);
      sKeys.put("layout/dialog_input_password_0", com.zendavel.qfile.R.layout.dialog_input_password);
      sKeys.put("layout/dialog_input_text_0", com.zendavel.qfile.R.layout.dialog_input_text);
      sKeys.put("layout/dialog_password_protection_0", com.zendavel.qfile.R.layout.dialog_password_protection);
      sKeys.put("layout/dialog_qsirch_select_types_0", com.zendavel.qfile.R.layout.dialog_qsirch_select_types);
      sKeys.put("layout/dialog_select_render_device_0", com.zendavel.qfile.R.layout.dialog_select_render_device);
      sKeys.put("layout/dialog_share_link_expire_in_0", com.zendavel.qfile.R.layout.dialog_share_link_expire_in);
      sKeys.put("layout/edit_device_page_0", com.zendavel.qfile.R.layout.edit_device_page);
      sKeys.put("layout/edit_device_value_input_item_0", com.zendavel.qfile.R.layout.edit_device_value_input_item);
      sKeys.put("layout/empty_server_list_0", com.zendavel.qfile.R.layout.empty_server_list);
      // Here the portrait key is inserted before the landscape key. Insertion order has no effect
      // on HashMap lookups, so either tag resolves to the same id.
      sKeys.put("layout/enter_sleep_mode_bottom_sheet_0", com.zendavel.qfile.R.layout.enter_sleep_mode_bottom_sheet);
      sKeys.put("layout-land/enter_sleep_mode_bottom_sheet_0", com.zendavel.qfile.R.layout.enter_sleep_mode_bottom_sheet);
      sKeys.put("layout/file_action_dialog2_0", com.zendavel.qfile.R.layout.file_action_dialog2);
      sKeys.put("layout/file_detail_0", com.zendavel.qfile.R.layout.file_detail);
      sKeys.put("layout/file_download_dialog_0", com.zendavel.qfile.R.layout.file_download_dialog);
      sKeys.put("layout/file_transfer_card_0", com.zendavel.qfile.R.layout.file_transfer_card);
      sKeys.put("layout/fragment_file_transfer_v2_0", com.zendavel.qfile.R.layout.fragment_file_transfer_v2);
      sKeys.put("layout/fragment_free_up_space_0", com.zendavel.qfile.R.layout.fragment_free_up_space);
      sKeys.put("layout/gallery_photo_player_pannel_0", com.zendavel.qfile.R.layout.gallery_photo_player_pannel);
      sKeys.put("layout-land/input_server_info_0", com.zendavel.qfile.R.layout.input_server_info);
      sKeys.put("layout/input_server_info_0", com.zendavel.qfile.R.layout.input_server_info);
      sKeys.put("layout/layout_file_action_compress_0", com.zendavel.qfile.R.layout.layout_file_action_compress);
      sKeys.put("layout/layout_file_action_create_share_link_0", com.zendavel.qfile.R.layout.layout_file_action_create_share_link);
      sKeys.put("layout/layout_file_action_decrypt_0", com.zendavel.qfile.R.layout.layout_file_action_decrypt);
      sKeys.put("layout/layout_file_action_encrypt_0", com.zendavel.qfile.R.layout.layout_file_action_encrypt);
      sKeys.put("layout/layout_file_action_expiration_date_0", com.zendavel.qfile.R.layout.layout_file_action_expiration_date);
      sKeys.put("layout/layout_file_action_extract_0", com.zendavel.qfile.R.layout.layout_file_action_extract);
      sKeys.put("layout/layout_file_action_link_created_0", com.zendavel.qfile.R.layout.layout_file_action_link_created);
      sKeys.put("layout/layout_link_list_item_0", com.zendavel.qfile.R.layout.layout_link_list_item);
      sKeys.put("layout/layout_link_list_item_head_0", com.zendavel.qfile.R.layout.layout_link_list_item_head);
      sKeys.put("layout/layout_sharelinks_content_0", com.zendavel.qfile.R.layout.layout_sharelinks_content);
      sKeys.put("layout/login_device_list_0", com.zendavel.qfile.R.layout.login_device_list);
      sKeys.put("layout/login_input_other_setting_0", com.zendavel.qfile.R.layout.login_input_other_setting);
      sKeys.put("layout/login_input_server_0", com.zendavel.qfile.R.layout.login_input_server);
      sKeys.put("layout/main_cloud_browser_0", com.zendavel.qfile.R.layout.main_cloud_browser);
      sKeys.put("layout-land/main_content_not_login_0", com.zendavel.qfile.R.layout.main_content_not_login);
      sKeys.put("layout/main_content_not_login_0", com.zendavel.qfile.R.layout.main_content_not_login);
      sKeys.put("layout/main_filebrowser_0", com.zendavel.qfile.R.layout.main_filebrowser);
      sKeys.put("layout/main_menu_download_folder_root_0", com.zendavel.qfile.R.layout.main_menu_download_folder_root);
      sKeys.put("layout/main_page_bottom_tab_menu_0", com.zendavel.qfile.R.layout.main_page_bottom_tab_menu);
      sKeys.put("layout/main_page_bottom_tab_menu_base_item_0", com.zendavel.qfile.R.layout.main_page_bottom_tab_menu_base_item);
      sKeys.put("layout/main_page_bottom_tab_menu_cloud_item_0", com.zendavel.qfile.R.layout.main_page_bottom_tab_menu_cloud_item);
      sKeys.put("layout/main_page_bottom_tab_menu_device_item_0", com.zendavel.qfile.R.layout.main_page_bottom_tab_menu_device_item);
      sKeys.put("layout/main_page_bottom_tab_menu_setting_base_item_0", com.zendavel.qfile.R.layout.main_page_bottom_tab_menu_setting_base_item);
      sKeys.put("layout/no_device_found_0", com.zendavel.qfile.R.layout.no_device_found);
      sKeys.put("layout/photo_vr_fragment_0", com.zendavel.qfile.R.layout.photo_vr_fragment);
      sKeys.put("layout/prepare_upload_dialog_0", com.zendavel.qfile.R.layout.prepare_upload_dialog);
      sKeys.put("layout/prepare_upload_fail_dialog_0", com.zendavel.qfile.R.layout.prepare_upload_fail_dialog);
      sKeys.put("layout/qnap_storage_promote_bottom_sheet_0", com.zendavel.qfile.R.layout.qnap_storage_promote_bottom_sheet);
      sKeys.put("layout-land/qnap_storage_promote_bottom_sheet_0", com.zendavel.qfile.R.layout.qnap_storage_promote_bottom_sheet);
      sKeys.put("layout-land/qsirch_empty_item_0", com.zendavel.qfile.R.layout.qsirch_empty_item);
      sKeys.put("layout/qsirch_empty_item_0", com.zendavel.qfile.R.layout.qsirch_empty_item);
      sKeys.put("layout-land/qsirch_whats_new_bottom_sheet_0", com.zendavel.qfile.R.layout.qsirch_whats_new_bottom_sheet);
      sKeys.put("layout/qsirch_whats_new_bottom_sheet_0", com.zendavel.qfile.R.layout.qsirch_whats_new_bottom_sheet);
      sKeys.put("layout/region_setting_0", com.zendavel.qfile.R.layout.region_setting);
      sKeys.put("layout/remote_play_panel_0", com.zendavel.qfile.R.layout.remote_play_panel);
      sKeys.put("layout/render_device_icon_item_0", com.zendavel.qfile.R.layout.render_device_icon_item);
      sKeys.put("layout/save_uri_dialog_0", com.zendavel.qfile.R.layout.save_uri_dialog);
      sKeys.put("layout/select_albums_0", com.zendavel.qfile.R.layout.select_albums);
      sKeys.put("layout/select_file_content_dialog_0", com.zendavel.qfile.R.layout.select_file_content_dialog);
      sKeys.put("layout/select_local_file_content_dialog2_0", com.zendavel.qfile.R.layout.select_local_file_content_dialog2);
      sKeys.put("layout/select_object_content_dialog_0", com.zendavel.qfile.R.layout.select_object_content_dialog);
      sKeys.put("layout/select_object_sort_condition_fragment_0", com.zendavel.qfile.R.layout.select_object_sort_condition_fragment);
      sKeys.put("layout/select_sort_condition_fragment_0", com.zendavel.qfile.R.layout.select_sort_condition_fragment);
      sKeys.put("layout/select_space_sort_dialog_0", com.zendavel.qfile.R.layout.select_space_sort_dialog);
      sKeys.put("layout/server_list_0", com.zendavel.qfile.R.layout.server_list);
      sKeys.put("layout/setting_ai_assistant_toggle_0", com.zendavel.qfile.R.layout.setting_ai_assistant_toggle);
      sKeys.put("layout/setting_album_auto_upload_confirm2_0", com.zendavel.qfile.R.layout.setting_album_auto_upload_confirm2);
      sKeys.put("layout/setting_auto_port_0", com.zendavel.qfile.R.layout.setting_auto_port);
      sKeys.put("layout/setting_auto_upload_0", com.zendavel.qfile.R.layout.setting_auto_upload);
      sKeys.put("layout/setting_auto_upload_album_page_0", com.zendavel.qfile.R.layout.setting_auto_upload_album_page);
      sKeys.put("layout/setting_auto_upload_album_setted_0", com.zendavel.qfile.R.layout.setting_auto_upload_album_setted);
      sKeys.put("layout/setting_auto_upload_album_setted2_0", com.zendavel.qfile.R.layout.setting_auto_upload_album_setted2);
      sKeys.put("layout/setting_auto_upload_album_setting2_0", com.zendavel.qfile.R.layout.setting_auto_upload_album_setting2);
      sKeys.put("layout/setting_auto_upload_common_0", com.zendavel.qfile.R.layout.setting_auto_upload_common);
      sKeys.put("layout/setting_auto_upload_common2_0", com.zendavel.qfile.R.layout.setting_auto_upload_common2);
      sKeys.put("layout/setting_auto_upload_common_in_file_transfer_page_0", com.zendavel.qfile.R.layout.setting_auto_upload_common_in_file_transfer_page);
      sKeys.put("layout/setting_auto_upload_folder_page_0", com.zendavel.qfile.R.layout.setting_auto_upload_folder_page);
      sKeys.put("layout/setting_auto_upload_folder_setted_0", com.zendavel.qfile.R.layout.setting_auto_upload_folder_setted);
      sKeys.put("layout/setting_auto_upload_folder_setted2_0", com.zendavel.qfile.R.layout.setting_auto_upload_folder_setted2);
      sKeys.put("layout/setting_auto_upload_folder_setting2_0", com.zendavel.qfile.R.layout.setting_auto_upload_folder_setting2);
      sKeys.put("layout/setting_autoupload_select_upload_rule_0", com.zendavel.qfile.R.layout.setting_autoupload_select_upload_rule);
      sKeys.put("layout/setting_base_item_0", com.zendavel.qfile.R.layout.setting_base_item);
      sKeys.put("layout/setting_base_item_with_action_hint_0", com.zendavel.qfile.R.layout.setting_base_item_with_action_hint);
      sKeys.put("layout/setting_base_two_line_input_password_0", com.zendavel.qfile.R.layout.setting_base_two_line_input_password);
      sKeys.put("layout/setting_base_two_line_switch_0", com.zendavel.qfile.R.layout.setting_base_two_line_switch);
      sKeys.put("layout/setting_base_two_line_switch_small_title_0", com.zendavel.qfile.R.layout.setting_base_two_line_switch_small_title);
      sKeys.put("layout/setting_develope_0", com.zendavel.qfile.R.layout.setting_develope);
      sKeys.put("layout/setting_developer_extra_0", com.zendavel.qfile.R.layout.setting_developer_extra);
      sKeys.put("layout/setting_display_0", com.zendavel.qfile.R.layout.setting_display);
      sKeys.put("layout/setting_duplicated_file_name_0", com.zendavel.qfile.R.layout.setting_duplicated_file_name);
      sKeys.put("layout/setting_file_integrity_0", com.zendavel.qfile.R.layout.setting_file_integrity);
      sKeys.put("layout/setting_folder_auto_upload_confirm2_0", com.zendavel.qfile.R.layout.setting_folder_auto_upload_confirm2);
      sKeys.put("layout/setting_folder_auto_upload_source_path_summary_0", com.zendavel.qfile.R.layout.setting_folder_auto_upload_source_path_summary);
      sKeys.put("layout/setting_folder_item_0", com.zendavel.qfile.R.layout.setting_folder_item);
      sKeys.put("layout/setting_icon_switch_item_0", com.zendavel.qfile.R.layout.setting_icon_switch_item);
      sKeys.put("layout/setting_others_0", com.zendavel.qfile.R.layout.setting_others);
      sKeys.put("layout/setting_passcode_0", com.zendavel.qfile.R.layout.setting_passcode);
      sKeys.put("layout/setting_preferences_0", com.zendavel.qfile.R.layout.setting_preferences);
      sKeys.put("layout/setting_qa_test_0", com.zendavel.qfile.R.layout.setting_qa_test);
      sKeys.put("layout/setting_qid_0", com.zendavel.qfile.R.layout.setting_qid);
      sKeys.put("layout/setting_qid_account_detail_0", com.zendavel.qfile.R.layout.setting_qid_account_detail);
      sKeys.put("layout-land/setting_qnap_id_empty_0", com.zendavel.qfile.R.layout.setting_qnap_id_empty);
      sKeys.put("layout/setting_qnap_id_empty_0", com.zendavel.qfile.R.layout.setting_qnap_id_empty);
      sKeys.put("layout/setting_root_0", com.zendavel.qfile.R.layout.setting_root);
      sKeys.put("layout/setting_root_item_qid_0", com.zendavel.qfile.R.layout.setting_root_item_qid);
      sKeys.put("layout/setting_secutity_and_privacy_0", com.zendavel.qfile.R.layout.setting_secutity_and_privacy);
      sKeys.put("layout/setting_select_album_source_0", com.zendavel.qfile.R.layout.setting_select_album_source);
      sKeys.put("layout/setting_select_default_destination_0", com.zendavel.qfile.R.layout.setting_select_default_destination);
      sKeys.put("layout/setting_stg_cache_0", com.zendavel.qfile.R.layout.setting_stg_cache);
      sKeys.put("layout/setting_stg_qsync_pair_0", com.zendavel.qfile.R.layout.setting_stg_qsync_pair);
      sKeys.put("layout/setting_stg_storage_0", com.zendavel.qfile.R.layout.setting_stg_storage);
      sKeys.put("layout/setting_video_play_back_0", com.zendavel.qfile.R.layout.setting_video_play_back);
      sKeys.put("layout/share_links_select_sort_0", com.zendavel.qfile.R.layout.share_links_select_sort);
      sKeys.put("layout/sharelink_detail_0", com.zendavel.qfile.R.layout.sharelink_detail);
      sKeys.put("layout/simple_albumlistview_0", com.zendavel.qfile.R.layout.simple_albumlistview);
      sKeys.put("layout/simple_viewpager2_0", com.zendavel.qfile.R.layout.simple_viewpager2);
      sKeys.put("layout/simple_webview_0", com.zendavel.qfile.R.layout.simple_webview);
      sKeys.put("layout-land/sleep_mode_status_0", com.zendavel.qfile.R.layout.sleep_mode_status);
      sKeys.put("layout/sleep_mode_status_0", com.zendavel.qfile.R.layout.sleep_mode_status);
      sKeys.put("layout/tab_with_image_0", com.zendavel.qfile.R.layout.tab_with_image);
      sKeys.put("layout/task_info_file_action_0", com.zendavel.qfile.R.layout.task_info_file_action);
      sKeys.put("layout/task_info_transfer_0", com.zendavel.qfile.R.layout.task_info_transfer);
      sKeys.put("layout/tutorial_content_0", com.zendavel.qfile.R.layout.tutorial_content);
      sKeys.put("layout-land/tutorial_content_0", com.zendavel.qfile.R.layout.tutorial_content);
      sKeys.put("layout/udp_search_0", com.zendavel.qfile.R.layout.udp_search);
      sKeys.put("layout/udp_search_failed_0", com.zendavel.qfile.R.layout.udp_search_failed);
      sKeys.put("layout/unlock_sharefolder_0", com.zendavel.qfile.R.layout.unlock_sharefolder);
      sKeys.put("layout/upload_selected_item_0", com.zendavel.qfile.R.layout.upload_selected_item);
      sKeys.put("layout/user_data_collect_privacy_0", com.zendavel.qfile.R.layout.user_data_collect_privacy);
      sKeys.put("layout/user_prefer_login_method_switch_0", com.zendavel.qfile.R.layout.user_prefer_login_method_switch);
      sKeys.put("layout/video_adv_setting_0", com.zendavel.qfile.R.layout.video_adv_setting);
      sKeys.put("layout/video_player_display_surface_0", com.zendavel.qfile.R.layout.video_player_display_surface);
      sKeys.put("layout/video_player_pannel_0", com.zendavel.qfile.R.layout.video_player_pannel);
      sKeys.put("layout/video_surfaces_0", com.zendavel.qfile.R.layout.video_surfaces);
      // Last of the 184 keys. A new layout needs its tag added here as well as in
      // INTERNAL_LAYOUT_ID_LOOKUP and its switch method; otherwise getLayoutId would return 0 for
      // it.
      sKeys.put("layout/video_vr_fragment_0", com.zendavel.qfile.R.layout.video_vr_fragment);
    }
  }
}
