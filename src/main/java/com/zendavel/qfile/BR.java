/*
 * Holds a fixed table of int ids: each is one public static final constant, and the values run
 * from 0 to 334 with no gaps. The names are sorted by character code, so uppercase letters and
 * underscores sort before lowercase ones. Each value is just that name's position in the sorted
 * list. No two constants share a value, and nothing here computes or changes one. Adding or
 * removing a name shifts every value that sorts after it.
 */
package com.zendavel.qfile;

/**
 * Every field is a compile-time constant, so Java copies its number into each class that reads it.
 * After any value here changes, code that refers to it must be recompiled, or it keeps the old
 * number.
 */
public class BR {
  /**
   * The leading underscore sorts below every lowercase first letter, so this name lands at
   * position 0 and every other id is at least 1. Zero therefore never names any of the other
   * entries.
   */
  public static final int _all = 0;

  /**
   * Ids count up by one from here. account is the first lowercase name in order, so it takes 1,
   * and the last name, vm, ends at 334, giving 335 distinct values.
   */
  public static final int account = 1;

  public static final int action = 2;

  public static final int actionHint = 3;

  public static final int actionIconResId = 4;

  public static final int actionString = 5;

  public static final int actions = 6;

  public static final int addCloudStorageClickHandler = 7;

  public static final int addDeviceClickHandler = 8;

  public static final int advSearch = 9;

  public static final int albumSetting = 10;

  public static final int allPhotoClick = 11;

  public static final int answer = 12;

  public static final int artist = 13;

  public static final int autoDetectConnectionSwitchHandler = 14;

  public static final int autoUploadHint = 15;

  public static final int autoUploadRuleClickHandler = 16;

  public static final int autoUploadRuleString = 17;

  public static final int backgroundColorRes = 18;

  public static final int backgroundResId = 19;

  public static final int bannerDescription = 20;

  public static final int bannerIconResId = 21;

  public static final int bannerTitle = 22;

  public static final int biometricAuthSwitch = 23;

  public static final int boldTitle = 24;

  public static final int bottomBtnClickHandler = 25;

  public static final int btnBottomTitle = 26;

  public static final int btnClickHandler = 27;

  public static final int btnText = 28;

  public static final int btnTopTitle = 29;

  public static final int buttonString = 30;

  public static final int cameraSourceClick = 31;

  public static final int canDoLogin = 32;

  public static final int canShowReconnectBtn = 33;

  public static final int cancelClickHandler = 34;

  public static final int cardStrokeColorRes = 35;

  public static final int changeModifiedDateTitle = 36;

  /**
   * Order is set by the first character that differs. checkBoxMessage and
   * checkFileIntegritySwitchHandler part from checked at the sixth letter, where uppercase B (66)
   * and F (70) come before lowercase e (101), so checked follows both at 39.
   */
  public static final int checkBoxMessage = 37;

  public static final int checkFileIntegritySwitchHandler = 38;

  public static final int checked = 39;

  public static final int china = 40;

  /**
   * clickHandler (41) is its own id. Each name ending in ClickHandler, from
   * addCloudStorageClickHandler (7) to signOutClickHandler (282), carries a separate value, so
   * matching on one never matches another.
   */
  public static final int clickHandler = 41;

  public static final int cloudIconRes = 42;

  public static final int commonSetting = 43;

  public static final int compress = 44;

  public static final int confirmMsg = 45;

  public static final int conflictPolicyClickHandler = 46;

  public static final int conflictPolicyString = 47;

  /**
   * connectName and connectionName are separate ids, 48 and 49. Uppercase N (78) sorts before
   * lowercase i (105), so the shorter spelling comes first, and a lookup with one never matches
   * the other.
   */
  public static final int connectName = 48;

  public static final int connectionName = 49;

  public static final int connectionSwitchHandler = 50;

  public static final int contentResId = 51;

  public static final int copyAndMove = 52;

  public static final int ctrl = 53;

  public static final int currentConnectionMethod = 54;

  public static final int currentMethod = 55;

  public static final int customSourceClick = 56;

  public static final int dataTransferInBackgroundSwitch = 57;

  public static final int decrypt = 58;

  public static final int description = 59;

  public static final int descriptionString = 60;

  public static final int destClickHandler = 61;

  public static final int destString = 62;

  public static final int destination = 63;

  public static final int destinationTitle = 64;

  public static final int detailDescription = 65;

  public static final int deviceName = 66;

  public static final int displayName = 67;

  public static final int dotColorId = 68;

  public static final int duplicateRuleHint = 69;

  public static final int editable = 70;

  public static final int email = 71;

  public static final int emptyIconRes = 72;

  public static final int emptySubTitle = 73;

  public static final int emptyTitle = 74;

  public static final int enableContinueBtn = 75;

  public static final int encrypt = 76;

  /**
   * expiration_date (77) sits before expireInString (78) because the two split at the sixth
   * letter, where a precedes e. The underscore later in the name does not move it ahead.
   */
  public static final int expiration_date = 77;

  public static final int expireInString = 78;

  public static final int expireUntilString = 79;

  public static final int externalPortClickHandler = 80;

  public static final int externalPortString = 81;

  public static final int extract = 82;

  public static final int failMsg = 83;

  public static final int faqHtmlString = 84;

  public static final int fileIntegrityHint = 85;

  public static final int filename = 86;

  public static final int folderSetting = 87;

  public static final int folderStructClickHandler = 88;

  public static final int folderStructString = 89;

  /**
   * fulfillHint1 to fulfillHint3 take 90, 91 and 92 in digit order. A fourth such name would take
   * 93 and push generateThumbnailTitle and every later id up by one.
   */
  public static final int fulfillHint1 = 90;

  public static final int fulfillHint2 = 91;

  public static final int fulfillHint3 = 92;

  public static final int generateThumbnailTitle = 93;

  public static final int global = 94;

  public static final int groupTaskControlTitle = 95;

  public static final int hasIcon = 96;

  public static final int hasMainDevice = 97;

  public static final int hasNegativeBtn = 98;

  public static final int hasNeutralBtn = 99;

  public static final int hasPositiveBtn = 100;

  public static final int hasQidAccount = 101;

  public static final int hasSetting = 102;

  public static final int heifClickHandler = 103;

  public static final int heifModeString = 104;

  public static final int hideLoading = 105;

  public static final int hideTab = 106;

  public static final int hint = 107;

  public static final int hostUrl = 108;

  public static final int iconDismissResId = 109;

  /**
   * iconRes is a prefix of iconResId, and a prefix sorts first, so iconRes takes 110 and iconResId
   * takes 111. They are two ids, not aliases.
   */
  public static final int iconRes = 110;

  public static final int iconResId = 111;

  public static final int iconRotation = 112;

  public static final int ignoreOfflineFolderFile = 113;

  public static final int imageResId = 114;

  public static final int index = 115;

  public static final int info = 116;

  public static final int inlineStatus = 117;

  public static final int internalPortClickHandler = 118;

  public static final int internalPortString = 119;

  public static final int isAlwaysValid = 120;

  public static final int isChecking = 121;

  public static final int isEnable = 122;

  public static final int isExpiredIn = 123;

  public static final int isExpiredUntil = 124;

  public static final int isInActionMode = 125;

  public static final int isInfoMode = 126;

  public static final int isLoading = 127;

  public static final int isLoggedIn = 128;

  public static final int isPlaying = 129;

  public static final int isProgressing = 130;

  public static final int isQsirch = 131;

  public static final int isSearchFinished = 132;

  public static final int isSelect = 133;

  public static final int isShowEmpty = 134;

  public static final int isShowPassword = 135;

  public static final int isShowSearchResult = 136;

  public static final int itemInfo = 137;

  /**
   * learnMoreUrl and learn_more_url are distinct ids, 138 and 139. At the sixth character,
   * uppercase M (77) precedes the underscore (95), so the camel-case form comes first.
   */
  public static final int learnMoreUrl = 138;

  public static final int learn_more_url = 139;

  public static final int linkName = 140;

  public static final int listTitle = 141;

  public static final int loadingCtrl = 142;

  public static final int loginClickHandler = 143;

  public static final int loginNowClickHandler = 144;

  public static final int loginQidClickHandler = 145;

  public static final int loginWithQidClickHandler = 146;

  public static final int loginWithQidInfoClickHandler = 147;

  public static final int logoutClickHandler = 148;

  public static final int max = 149;

  public static final int message = 150;

  public static final int modified_date = 151;

  public static final int moreOptionClickHandler = 152;

  public static final int name = 153;

  public static final int namingRuleClickHandler = 154;

  public static final int namingRuleString = 155;

  public static final int negativeBtnText = 156;

  public static final int neutralBtnText = 157;

  public static final int nickName = 158;

  public static final int noDeviceDescription = 159;

  public static final int noDeviceHint = 160;

  public static final int noServerFound = 161;

  public static final int noSettingHintText = 162;

  public static final int noSettingImgRes = 163;

  public static final int okClickHandler = 164;

  public static final int othersHint = 165;

  public static final int owner = 166;

  public static final int passcode = 167;

  /**
   * passcodeVm (168) follows passcode (167) by the prefix rule. It sits apart from qidVm (181),
   * regionVm (188) and vm (334), because the shared Vm ending does not group names.
   */
  public static final int passcodeVm = 168;

  public static final int password = 169;

  public static final int path = 170;

  public static final int phone = 171;

  public static final int positiveBtnText = 172;

  public static final int preferencesHint = 173;

  public static final int privacySwitchHandler = 174;

  public static final int privacyUrl = 175;

  public static final int processMsg = 176;

  public static final int progress = 177;

  public static final int qidErrorMessage = 178;

  public static final int qidShortTitle = 179;

  public static final int qidTitle = 180;

  public static final int qidVm = 181;

  public static final int questionnaireDescription = 182;

  public static final int reconnectClickHandler = 183;

  public static final int record_date = 184;

  public static final int record_time_title = 185;

  /**
   * refreshCtrl, loadingCtrl (142), remoteDataRefreshCtrl (191) and plain ctrl (53) are four
   * unrelated ids. Only the leading letters decide where each one lands.
   */
  public static final int refreshCtrl = 186;

  public static final int regionUrl = 187;

  public static final int regionVm = 188;

  public static final int reloginIconRes = 189;

  public static final int rememberPassword = 190;

  public static final int remoteDataRefreshCtrl = 191;

  public static final int removeSettingClickHandler = 192;

  public static final int scanQrCodeClickHandler = 193;

  public static final int scannedResult = 194;

  public static final int searchResultText = 195;

  public static final int secondaryMessage = 196;

  public static final int secondaryTitleText = 197;

  public static final int secureLogin = 198;

  public static final int securityAndPrivacyHint = 199;

  public static final int selectAllClickHandler = 200;

  public static final int selectedRadioId = 201;

  public static final int serverName = 202;

  public static final int serverNameTitle = 203;

  public static final int shareFromOtherHint = 204;

  public static final int sharelink = 205;

  public static final int shortName = 206;

  public static final int showBiometricSwitch = 207;

  public static final int showBottomBtn = 208;

  public static final int showBottomDivider = 209;

  public static final int showBreadCrumb = 210;

  public static final int showBreadCrumbUnderActionMode = 211;

  public static final int showButtons = 212;

  public static final int showByAnotherWay = 213;

  public static final int showCancelBtn = 214;

  public static final int showCharSet = 215;

  public static final int showCheck = 216;

  public static final int showContinueBtn = 217;

  public static final int showControlBar = 218;

  public static final int showCustomIconLayer = 219;

  public static final int showDefaultButton = 220;

  public static final int showDetail = 221;

  public static final int showDevelopOption = 222;

  public static final int showDismiss = 223;

  public static final int showEditServer = 224;

  public static final int showEditTabIcon = 225;

  public static final int showFab = 226;

  public static final int showFileSizeIcon = 227;

  public static final int showFileTypeIcon = 228;

  public static final int showFreeUpSpaceBtn = 229;

  public static final int showGraphBackground = 230;

  public static final int showHeifSetting = 231;

  public static final int showHint = 232;

  public static final int showIcon = 233;

  public static final int showInfo = 234;

  public static final int showLinksExpireIcon = 235;

  public static final int showLinksNameIcon = 236;

  public static final int showLinksSizeIcon = 237;

  public static final int showListMode = 238;

  public static final int showLoginQid = 239;

  public static final int showLoginSuccess = 240;

  public static final int showLoginWithQid = 241;

  public static final int showMmcInstallingBar = 242;

  public static final int showModeChangeIcon = 243;

  public static final int showModifiedDateIcon = 244;

  public static final int showNameIcon = 245;

  public static final int showNextIcon = 246;

  public static final int showNoContent = 247;

  public static final int showNoItems = 248;

  public static final int showNotify = 249;

  public static final int showOrDivider = 250;

  public static final int showPanel = 251;

  public static final int showPassIconClickHandler = 252;

  /**
   * showPassword (253) and isShowPassword (135) are unrelated ids far apart, because sorting goes
   * by the first letters s and i, not by the word they share.
   */
  public static final int showPassword = 253;

  public static final int showPasswordToggle = 254;

  public static final int showPlayPauseBtn = 255;

  public static final int showPlayer = 256;

  public static final int showProgress = 257;

  public static final int showQuality = 258;

  public static final int showRelevanceIcon = 259;

  public static final int showRemoteImage = 260;

  public static final int showRetryBtn = 261;

  public static final int showSearchResult = 262;

  public static final int showSelect = 263;

  public static final int showSelectAll = 264;

  public static final int showSelectConnection = 265;

  public static final int showSelectConnectionMethods = 266;

  public static final int showSleepBanner = 267;

  public static final int showStatusDot = 268;

  public static final int showSubtitle = 269;

  public static final int showThumb = 270;

  public static final int showThumbSwitch = 271;

  public static final int showTimeInfo = 272;

  /**
   * showTop takes 273, ahead of showTopIcon (274) and showTopTextNotification (275). The next
   * letters of those two, I (73) and T (84), fix their order.
   */
  public static final int showTop = 273;

  public static final int showTopIcon = 274;

  public static final int showTopTextNotification = 275;

  public static final int showTrack = 276;

  public static final int showTransferStatusInNotification = 277;

  public static final int showTryFollowingTitle = 278;

  public static final int showUdpSearchLogin = 279;

  public static final int showVideoOverlay = 280;

  /**
   * show_fab is a separate id from showFab (226). After show, the underscore (95) sorts after
   * every uppercase letter, so show_fab lands past showVideoOverlay at 281 rather than beside
   * showFab.
   */
  public static final int show_fab = 281;

  public static final int signOutClickHandler = 282;

  public static final int size = 283;

  public static final int sizeTitle = 284;

  public static final int sortTitle = 285;

  public static final int sorting = 286;

  public static final int sourceClickHandler = 287;

  public static final int sourceFolder = 288;

  public static final int sourceString = 289;

  public static final int sourceTitle = 290;

  /**
   * sowFixIssue sorts among the so names, after sourceTitle, because w follows u. It is not
   * grouped with the show names.
   */
  public static final int sowFixIssue = 291;

  public static final int startLoadingAnimate = 292;

  public static final int status = 293;

  public static final int statusImgRes = 294;

  public static final int statusText = 295;

  /**
   * statusText2 follows statusText because the shorter name is its prefix, and both come before
   * statusTitle since e precedes i.
   */
  public static final int statusText2 = 296;

  public static final int statusTitle = 297;

  public static final int statusTitleText = 298;

  public static final int storageAndCacheHint = 299;

  public static final int storageStatus = 300;

  public static final int subTitle = 301;

  /**
   * subTitle, subTitle1 and subTitle2 take 301, 302 and 303, so each digit suffix gets its own id
   * right after the bare name.
   */
  public static final int subTitle1 = 302;

  public static final int subTitle2 = 303;

  public static final int successMessage = 304;

  /**
   * switchHandler (305) is a plain id. Names ending in SwitchHandler, such as
   * connectionSwitchHandler (50) and privacySwitchHandler (174), each have their own value.
   */
  public static final int switchHandler = 305;

  public static final int switchText = 306;

  public static final int taskStatus = 307;

  public static final int text = 308;

  public static final int title = 309;

  public static final int titleBgRes = 310;

  public static final int titleDrawableRes = 311;

  public static final int titleResId = 312;

  public static final int titleString = 313;

  public static final int titleText = 314;

  public static final int transferOnlyWhenChargingSwitch = 315;

  public static final int transferRate = 316;

  /**
   * transferRate (316) precedes transfer_status (317) because uppercase R sorts below the
   * underscore. transfer_status_title then follows its own prefix at 318.
   */
  public static final int transfer_status = 317;

  public static final int transfer_status_title = 318;

  public static final int tutorial = 319;

  public static final int type = 320;

  public static final int uploadThumbnailForRemote = 321;

  public static final int uploadedDateTitle = 322;

  public static final int url = 323;

  public static final int useCellularToUploadVideoSwitch = 324;

  public static final int useCellularUploadSwitch = 325;

  public static final int useCreateDateAsModifiedDateSwitchHandler = 326;

  public static final int useTakenDateAsModifiedDateSwitchHandler = 327;

  public static final int userInputHint = 328;

  public static final int userInputTitle = 329;

  public static final int userName = 330;

  public static final int value = 331;

  public static final int videoPlayHint = 332;

  public static final int viewModel = 333;

  /**
   * vm follows viewModel because i precedes m. As the final entry, its 334 is the top of the
   * range, so a table indexed by every id needs 335 slots, from 0 to 334.
   */
  public static final int vm = 334;
}
