package com.calbetor.sunhome;

public final class R {

    public static final class xml {
        public static final int bdp_update_filepaths = 0x7f130000;
        public static final int mimetypes = 0x7f130001;
    }

    public static final class styleable {
        public static final int[] AppPanel = {
                0x7f03000f, 0x7f030010
        };
        public static final int AppPanel_dot_count = 0x00000000;
        public static final int AppPanel_dot_selected = 0x00000001;
        public static final int[] CirclePageIndicator = {
                0x010100c4, 0x010100d4, 0x7f030008, 0x7f03001a,
                0x7f03002c, 0x7f030040, 0x7f030046, 0x7f030047, 0x7f030048
        };
        public static final int CirclePageIndicator_android_background = 0x00000001;
        public static final int CirclePageIndicator_android_orientation = 0x00000000;
        public static final int CirclePageIndicator_centered = 0x00000002;
        public static final int CirclePageIndicator_fillColor = 0x00000003;
        public static final int CirclePageIndicator_pageColor = 0x00000004;
        public static final int CirclePageIndicator_radius = 0x00000005;
        public static final int CirclePageIndicator_snap = 0x00000006;
        public static final int CirclePageIndicator_strokeColor = 0x00000007;
        public static final int CirclePageIndicator_strokeWidth = 0x00000008;
        public static final int[] Emojicon = {
                0x7f030013, 0x7f030014, 0x7f030015, 0x7f030016
        };
        public static final int Emojicon_emojiconSize = 0x00000000;
        public static final int Emojicon_emojiconTextLength = 0x00000001;
        public static final int Emojicon_emojiconTextStart = 0x00000002;
        public static final int Emojicon_emojiconUseSystemDefault = 0x00000003;
        public static final int[] LinePageIndicator = {
                0x010100d4, 0x7f030008, 0x7f030025, 0x7f03002b,
                0x7f030042, 0x7f030048, 0x7f03004b
        };
        public static final int LinePageIndicator_android_background = 0x00000000;
        public static final int LinePageIndicator_centered = 0x00000001;
        public static final int LinePageIndicator_gapWidth = 0x00000002;
        public static final int LinePageIndicator_lineWidth = 0x00000003;
        public static final int LinePageIndicator_selectedColor = 0x00000004;
        public static final int LinePageIndicator_strokeWidth = 0x00000005;
        public static final int LinePageIndicator_unselectedColor = 0x00000006;
        public static final int[] MaskLayout = {
                0x7f03000a, 0x7f03000b, 0x7f03000c, 0x7f03000d,
                0x7f03000e, 0x7f030021
        };
        public static final int MaskLayout_content_margin = 0x00000000;
        public static final int MaskLayout_content_marginBottom = 0x00000001;
        public static final int MaskLayout_content_marginLeft = 0x00000002;
        public static final int MaskLayout_content_marginRight = 0x00000003;
        public static final int MaskLayout_content_marginTop = 0x00000004;
        public static final int MaskLayout_foreground = 0x00000005;
        public static final int[] PullToRefresh = {
                0x7f03002d, 0x7f03002e, 0x7f03002f, 0x7f030030,
                0x7f030031, 0x7f030032, 0x7f030033, 0x7f030034,
                0x7f030035, 0x7f030036, 0x7f030037, 0x7f030038,
                0x7f030039, 0x7f03003a, 0x7f03003b, 0x7f03003c,
                0x7f03003d, 0x7f03003e, 0x7f03003f
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrAnimationStyle = 0x00000001;
        public static final int PullToRefresh_ptrDrawable = 0x00000002;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000003;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000004;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000005;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000006;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000007;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000008;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x00000009;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x0000000a;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000b;
        public static final int PullToRefresh_ptrMode = 0x0000000c;
        public static final int PullToRefresh_ptrOverScroll = 0x0000000d;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x0000000e;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x00000010;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000011;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x00000012;
        public static final int[] SpinnerView = {
                0x7f030002, 0x7f030003
        };
        public static final int SpinnerView_Spinner_DropDownTitle = 0x00000000;
        public static final int SpinnerView_Spinner_item = 0x00000001;
        public static final int[] SwipeBackLayout = {
                0x7f030011, 0x7f030012, 0x7f030043, 0x7f030044,
                0x7f030045
        };
        public static final int SwipeBackLayout_edge_flag = 0x00000000;
        public static final int SwipeBackLayout_edge_size = 0x00000001;
        public static final int SwipeBackLayout_shadow_bottom = 0x00000002;
        public static final int SwipeBackLayout_shadow_left = 0x00000003;
        public static final int SwipeBackLayout_shadow_right = 0x00000004;
        public static final int[] TitlePageIndicator = {
                0x01010095, 0x01010098, 0x010100d4, 0x7f030009,
                0x7f03001b, 0x7f03001c, 0x7f03001d, 0x7f03001e,
                0x7f03001f, 0x7f030020, 0x7f03002a, 0x7f030041,
                0x7f030042, 0x7f030049, 0x7f03004a
        };
        public static final int TitlePageIndicator_android_background = 0x00000002;
        public static final int TitlePageIndicator_android_textColor = 0x00000001;
        public static final int TitlePageIndicator_android_textSize = 0x00000000;
        public static final int TitlePageIndicator_clipPadding = 0x00000003;
        public static final int TitlePageIndicator_footerColor = 0x00000004;
        public static final int TitlePageIndicator_footerIndicatorHeight = 0x00000005;
        public static final int TitlePageIndicator_footerIndicatorStyle = 0x00000006;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 0x00000007;
        public static final int TitlePageIndicator_footerLineHeight = 0x00000008;
        public static final int TitlePageIndicator_footerPadding = 0x00000009;
        public static final int TitlePageIndicator_linePosition = 0x0000000a;
        public static final int TitlePageIndicator_selectedBold = 0x0000000b;
        public static final int TitlePageIndicator_selectedColor = 0x0000000c;
        public static final int TitlePageIndicator_titlePadding = 0x0000000d;
        public static final int TitlePageIndicator_topPadding = 0x0000000e;
        public static final int[] UnderlinePageIndicator = {
                0x010100d4, 0x7f030017, 0x7f030018, 0x7f030019,
                0x7f030042
        };
        public static final int UnderlinePageIndicator_android_background = 0x00000000;
        public static final int UnderlinePageIndicator_fadeDelay = 0x00000001;
        public static final int UnderlinePageIndicator_fadeLength = 0x00000002;
        public static final int UnderlinePageIndicator_fades = 0x00000003;
        public static final int UnderlinePageIndicator_selectedColor = 0x00000004;
        public static final int[] ViewPagerIndicator = {
                0x7f03004c, 0x7f03004d, 0x7f03004e, 0x7f03004f,
                0x7f030050, 0x7f030051
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0x00000000;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0x00000001;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 0x00000002;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0x00000003;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 0x00000004;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 0x00000005;
        public static final int[] call_control = {
                0x7f030007
        };
        public static final int call_control_call_direct = 0x00000000;
        public static final int[] form_input = {
                0x7f030022, 0x7f030023, 0x7f030024
        };
        public static final int form_input_form_hint = 0x00000000;
        public static final int form_input_form_layout = 0x00000001;
        public static final int form_input_form_title = 0x00000002;
        public static final int[] setting_info = {
                0x7f030026, 0x7f030027, 0x7f030028, 0x7f030029
        };
        public static final int setting_info_item_accessoryType = 0x00000000;
        public static final int setting_info_item_detailText = 0x00000001;
        public static final int setting_info_item_showDivider = 0x00000002;
        public static final int setting_info_item_titleText = 0x00000003;
    }

    public static final class style {
        public static final int AlertDialogCustom = 0x7f110000;
        public static final int AppBaseTheme = 0x7f110001;
        public static final int AppTheme = 0x7f110002;
        public static final int BaseAppTheme = 0x7f110003;
        public static final int BaseAutoCompleteTextViewStyle = 0x7f110004;
        public static final int BaseButtonStyle = 0x7f110005;
        public static final int BaseCheckBoxStyle = 0x7f110006;
        public static final int BaseDialog = 0x7f110007;
        public static final int BaseEditTextStyle = 0x7f110008;
        public static final int BaseListViewStyle = 0x7f110009;
        public static final int BaseRadioButtonStyle = 0x7f11000a;
        public static final int BaseTextViewStyle = 0x7f11000b;
        public static final int BaseToggleButtonStyle = 0x7f11000c;
        public static final int CCPAlertDialogAnimation = 0x7f11000d;
        public static final int CCPAlertdialog = 0x7f11000e;
        public static final int CCPAnimation_Activity_Holo = 0x7f11000f;
        public static final int CCPBigButton = 0x7f110010;
        public static final int CCPBigGreenButton = 0x7f110011;
        public static final int CCPBigGreyButton = 0x7f110012;
        public static final int CCPBigRedButton = 0x7f110013;
        public static final int CCPBody = 0x7f110014;
        public static final int CCPBriefText = 0x7f110015;
        public static final int CCPButton = 0x7f110016;
        public static final int CCPCheckBox = 0x7f110017;
        public static final int CCPEditText = 0x7f110018;
        public static final int CCPFontEmptyMsgLarge = 0x7f110019;
        public static final int CCPFontPreferenceLarge = 0x7f11001a;
        public static final int CCPFontPreferenceSmall = 0x7f11001b;
        public static final int CCPFontPreferenceSummary = 0x7f11001c;
        public static final int CCPFontTimeInList = 0x7f11001d;
        public static final int CCPFontTipInList = 0x7f11001e;
        public static final int CCPFontTitleInList = 0x7f11001f;
        public static final int CCPFooter = 0x7f110020;
        public static final int CCPFormInputEditPass = 0x7f110021;
        public static final int CCPFormInputEditText = 0x7f110022;
        public static final int CCPFormInputTitleTextView = 0x7f110023;
        public static final int CCPFormInputView = 0x7f110024;
        public static final int CCPGroupListItem = 0x7f110025;
        public static final int CCPGroup_profile = 0x7f110026;
        public static final int CCPLabel = 0x7f110027;
        public static final int CCPLineActionButton = 0x7f110028;
        public static final int CCPLineButton = 0x7f110029;
        public static final int CCPLineEditPass = 0x7f11002a;
        public static final int CCPLineEditText = 0x7f11002b;
        public static final int CCPLineLabel = 0x7f11002c;
        public static final int CCPList = 0x7f11002d;
        public static final int CCPListItem = 0x7f11002e;
        public static final int CCPListView = 0x7f11002f;
        public static final int CCPPreferenceTextLarge = 0x7f110030;
        public static final int CCPPreferenceTextSmall = 0x7f110031;
        public static final int CCPProgressHorizontal = 0x7f110032;
        public static final int CCPRadioButton = 0x7f110033;
        public static final int CCPScroll = 0x7f110034;
        public static final int CCPSmallButton = 0x7f110035;
        public static final int CCPSmallGreenButton = 0x7f110036;
        public static final int CCPSmallGreyButton = 0x7f110037;
        public static final int CCPTheme_Holo_Transparent = 0x7f110038;
        public static final int CCPTitle = 0x7f110039;
        public static final int CCPTitleButton = 0x7f11003a;
        public static final int ChattingItemSourceTextView = 0x7f11003b;
        public static final int ChattingUIAvatarFrom = 0x7f11003c;
        public static final int ChattingUIAvatarMaskFrom = 0x7f11003d;
        public static final int ChattingUIAvatarMaskTo = 0x7f11003e;
        public static final int ChattingUIAvatarTo = 0x7f11003f;
        public static final int ChattingUIContent = 0x7f110040;
        public static final int ChattingUISenderText = 0x7f110041;
        public static final int ChattingUISplit = 0x7f110042;
        public static final int ChattingUIState = 0x7f110043;
        public static final int ChattingUIText = 0x7f110044;
        public static final int ChattingUIVoiceLength = 0x7f110045;
        public static final int ChattingUIWordCount = 0x7f110046;
        public static final int CheckboxStyle = 0x7f110047;
        public static final int CommonDialog = 0x7f110048;
        public static final int CustomTabPageIndicator = 0x7f110049;
        public static final int CustomTabPageIndicator_Text = 0x7f11004a;
        public static final int DialogButton = 0x7f11004b;
        public static final int DialogButton_Center = 0x7f11004c;
        public static final int DialogButton_Left = 0x7f11004d;
        public static final int DialogButton_Right = 0x7f11004e;
        public static final int DialogTitle = 0x7f11004f;
        public static final int DialogTransparent = 0x7f110050;
        public static final int ECAnimation_Activity = 0x7f110051;
        public static final int EditTextStyle = 0x7f110052;
        public static final int Group_member_operation = 0x7f110053;
        public static final int IntegrationFragment = 0x7f110054;
        public static final int LauncherTheme = 0x7f110055;
        public static final int MettingAppTheme = 0x7f110056;
        public static final int MettingAppTransTheme = 0x7f110057;
        public static final int MyDialogStyle = 0x7f110058;
        public static final int NavPage = 0x7f110059;
        public static final int NoTitle = 0x7f11005a;
        public static final int ShadowedText = 0x7f11005b;
        public static final int ShadowedText_Light = 0x7f11005c;
        public static final int Style_Scrollable = 0x7f11005d;
        public static final int StyledIndicators = 0x7f11005e;
        public static final int TextAppearance_TabPageIndicator = 0x7f11005f;
        public static final int Theme_Light_CustomDialog_Blue = 0x7f110062;
        public static final int Theme_Light_FullScreenDialogAct = 0x7f110060;
        public static final int Theme_PageIndicatorDefaults = 0x7f110061;
        public static final int Title_category = 0x7f110063;
        public static final int UnreadCountTipsStyle = 0x7f110064;
        public static final int UnreadDotStyle = 0x7f110065;
        public static final int VoiceAccountTitle = 0x7f110066;
        public static final int Widget = 0x7f110067;
        public static final int Widget_IconPageIndicator = 0x7f110068;
        public static final int Widget_TabPageIndicator = 0x7f110069;
        public static final int app_grid_item_name_font = 0x7f11006a;
        public static final int bdp_update_dialog_style = 0x7f11006b;
        public static final int bdp_update_dialog_style_fullscreen = 0x7f11006c;
        public static final int bdp_update_progress_download = 0x7f11006d;
        public static final int loading_dlg = 0x7f11006e;
        public static final int loading_dlg_bg = 0x7f11006f;
        public static final int mediumCustomProgressBar = 0x7f110070;
        public static final int myDialogTheme = 0x7f110071;
        public static final int notice_statusbar_appearance = 0x7f110072;
        public static final int picker_translate = 0x7f110073;
        public static final int primary_text_appearance = 0x7f110074;
        public static final int recLargeCustomProgressBar = 0x7f110075;
        public static final int roomRatingBar = 0x7f110076;
        public static final int settings_item_layout_single = 0x7f110077;
        public static final int smallCustomProgressBar = 0x7f110078;
        public static final int style_topbar_textview_shadow = 0x7f110079;
    }

    public static final class string {
        public static final int SDK_INIT_FAILED = 0x7f100000;
        public static final int action_day_view = 0x7f100001;
        public static final int action_settings = 0x7f100002;
        public static final int action_three_day_view = 0x7f100003;
        public static final int action_today = 0x7f100004;
        public static final int action_week_view = 0x7f100005;
        public static final int address_group_card_empty_tip = 0x7f100006;
        public static final int address_history_group_card = 0x7f100007;
        public static final int address_select_group_card = 0x7f100008;
        public static final int all_read = 0x7f100009;
        public static final int allnoticevoice = 0x7f10000a;
        public static final int app_button_create = 0x7f10000b;
        public static final int app_cancel = 0x7f10000c;
        public static final int app_clear = 0x7f10000d;
        public static final int app_company = 0x7f10000e;
        public static final int app_copy_menu = 0x7f10000f;
        public static final int app_copy_ok = 0x7f100010;
        public static final int app_crash_tips = 0x7f100011;
        public static final int app_create = 0x7f100012;
        public static final int app_delete_tips = 0x7f100013;
        public static final int app_exit = 0x7f100014;
        public static final int app_file = 0x7f100015;
        public static final int app_input_paras_error = 0x7f100016;
        public static final int app_location = 0x7f100017;
        public static final int app_login_auto = 0x7f100018;
        public static final int app_music = 0x7f100019;
        public static final int app_name = 0x7f10001a;
        public static final int app_name_inner = 0x7f10001b;
        public static final int app_new = 0x7f10001c;
        public static final int app_panel_file = 0x7f10001d;
        public static final int app_panel_location = 0x7f10001e;
        public static final int app_panel_pic = 0x7f10001f;
        public static final int app_panel_read_after_fire = 0x7f100020;
        public static final int app_panel_tackpic = 0x7f100021;
        public static final int app_panel_video = 0x7f100022;
        public static final int app_panel_voice = 0x7f100023;
        public static final int app_pic = 0x7f100024;
        public static final int app_server_config = 0x7f100025;
        public static final int app_server_config_error_tips = 0x7f100026;
        public static final int app_server_switch = 0x7f100027;
        public static final int app_server_switchto_Production = 0x7f100028;
        public static final int app_server_switchto_sandbox = 0x7f100029;
        public static final int app_server_view = 0x7f10002a;
        public static final int app_set = 0x7f10002b;
        public static final int app_test_message = 0x7f10002c;
        public static final int app_tip = 0x7f10002d;
        public static final int app_title_chatroom_create = 0x7f10002e;
        public static final int app_title_create_new_group = 0x7f10002f;
        public static final int app_title_image_preview = 0x7f100030;
        public static final int app_title_notice = 0x7f100031;
        public static final int app_title_right_button = 0x7f100032;
        public static final int app_title_right_button_pull_down = 0x7f100033;
        public static final int app_title_right_button_pull_down_1 = 0x7f100034;
        public static final int app_title_search_group = 0x7f100035;
        public static final int app_title_setting_persioninfo = 0x7f100036;
        public static final int app_title_switch = 0x7f100037;
        public static final int app_update = 0x7f100038;
        public static final int app_video = 0x7f100039;
        public static final int app_voice = 0x7f10003a;
        public static final int apptitle_video_conference = 0x7f10003b;
        public static final int avatar_desc = 0x7f10003c;
        public static final int bdp_update_action_install = 0x7f10003d;
        public static final int bdp_update_action_update = 0x7f10003e;
        public static final int bdp_update_action_update_by_as = 0x7f10003f;
        public static final int bdp_update_as_action_cancel = 0x7f100040;
        public static final int bdp_update_as_action_install = 0x7f100041;
        public static final int bdp_update_as_download_complete = 0x7f100042;
        public static final int bdp_update_as_install_tip = 0x7f100043;
        public static final int bdp_update_as_notify_tip = 0x7f100044;
        public static final int bdp_update_as_notify_title = 0x7f100045;
        public static final int bdp_update_download_complete = 0x7f100046;
        public static final int bdp_update_download_main_tip = 0x7f100047;
        public static final int bdp_update_ignore = 0x7f100048;
        public static final int bdp_update_install_file_not_exist = 0x7f100049;
        public static final int bdp_update_install_main_tip = 0x7f10004a;
        public static final int bdp_update_minor_tip = 0x7f10004b;
        public static final int bdp_update_new_download = 0x7f10004c;
        public static final int bdp_update_no_wifi_confirm_continue = 0x7f10004d;
        public static final int bdp_update_no_wifi_confirm_stop = 0x7f10004e;
        public static final int bdp_update_no_wifi_confirm_tip = 0x7f10004f;
        public static final int bdp_update_request_net_error = 0x7f100050;
        public static final int bdp_update_tip_waiting = 0x7f100051;
        public static final int bdp_update_title_as = 0x7f100052;
        public static final int bdp_update_title_download = 0x7f100053;
        public static final int bdp_update_title_install = 0x7f100054;
        public static final int btn_reply = 0x7f100055;
        public static final int camera_alert = 0x7f100056;
        public static final int camera_switch_back = 0x7f100057;
        public static final int camera_switch_front = 0x7f100058;
        public static final int chat_footer_app_btn = 0x7f100059;
        public static final int chat_footer_smiley_btn = 0x7f10005a;
        public static final int chat_footer_switch_mode_btn = 0x7f10005b;
        public static final int chat_footer_switch_mode_keybord_btn = 0x7f10005c;
        public static final int chat_footer_switch_mode_voice_btn = 0x7f10005d;
        public static final int chatfooter_cancel_rcd = 0x7f10005e;
        public static final int chatfooter_cancel_rcd_release = 0x7f10005f;
        public static final int chatfooter_presstorcd = 0x7f100060;
        public static final int chatfooter_releasetofinish = 0x7f100061;
        public static final int chatfooter_too_short = 0x7f100062;
        public static final int chatroom_c_dismiss = 0x7f100063;
        public static final int chatroom_c_join = 0x7f100064;
        public static final int chatroom_c_managemenber = 0x7f100065;
        public static final int chatroom_control_tip = 0x7f100066;
        public static final int chatroom_forbid_speak_message = 0x7f100067;
        public static final int chatroom_permission_mute = 0x7f100068;
        public static final int chatroom_permission_mute_revert = 0x7f100069;
        public static final int chatroom_permission_remove = 0x7f10006a;
        public static final int chatroom_room_exit_room = 0x7f10006b;
        public static final int chatroom_room_exit_room_tip = 0x7f10006c;
        public static final int chatting_empty_message_cant_be_sent = 0x7f10006d;
        public static final int chatting_resend_content = 0x7f10006e;
        public static final int chatting_resend_title = 0x7f10006f;
        public static final int chatting_send = 0x7f100070;
        public static final int choose_address = 0x7f100071;
        public static final int clear_chat = 0x7f100072;
        public static final int clear_msg_success = 0x7f100073;
        public static final int clear_system_notice = 0x7f100074;
        public static final int common_close = 0x7f100075;
        public static final int common_colon = 0x7f100076;
        public static final int common_enter_activity = 0x7f100077;
        public static final int common_exit = 0x7f100078;
        public static final int common_mobilephone = 0x7f100079;
        public static final int common_null = 0x7f10007a;
        public static final int common_progressdialog_title = 0x7f10007b;
        public static final int confirm_cancel = 0x7f10007c;
        public static final int confirm_dial = 0x7f10007d;
        public static final int confirm_dialog_edittext_hint = 0x7f10007e;
        public static final int confirm_ok = 0x7f10007f;
        public static final int connect_server_error = 0x7f100080;
        public static final int connecting_server = 0x7f100081;
        public static final int contact_contactDetail = 0x7f100082;
        public static final int contact_none = 0x7f100083;
        public static final int conv_msg_sending = 0x7f100084;
        public static final int conversation_at = 0x7f100085;
        public static final int copyright = 0x7f100086;
        public static final int create_chatroom_posting = 0x7f100087;
        public static final int create_dis_posting = 0x7f100088;
        public static final int create_discussion = 0x7f100089;
        public static final int create_group_posting = 0x7f10008a;
        public static final int create_meetingName_Null = 0x7f10008b;
        public static final int current_meeting_tips = 0x7f10008c;
        public static final int current_meeting_voice = 0x7f10008d;
        public static final int dailog_button_dissmiss_chatroom = 0x7f10008e;
        public static final int deleteroom = 0x7f10008f;
        public static final int demo_current_version = 0x7f100090;
        public static final int dialog_alert_close = 0x7f100091;
        public static final int dialog_btn = 0x7f100092;
        public static final int dialog_btn_cancel = 0x7f100093;
        public static final int dialog_btn_confim = 0x7f100094;
        public static final int dialog_cancle_btn = 0x7f100095;
    }
}
