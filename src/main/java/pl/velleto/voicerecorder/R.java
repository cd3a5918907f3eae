package pl.velleto.voicerecorder;

public final class R {
    private R() {}

    public static final class anim {
        public static final int abc_slide_in_top = 0x7f010007;
        public static final int abc_slide_out_bottom = 0x7f010008;
        public static final int anim_slide_left = 0x7f01000c;
        public static final int anim_slide_right = 0x7f01000d;

        private anim() {}
    }

    public static final class array {
        public static final int saving_files_policy_arr = 0x7f030000;
        public static final int saving_files_policy_arr_values = 0x7f030001;

        private array() {}
    }

    public static final class color {
        public static final int actionbar_DisabledText = 0x7f06001b;
        public static final int actionbar_bg = 0x7f06001c;
        public static final int actionbar_bg_pressed = 0x7f06001d;
        public static final int actionbar_subTitleText = 0x7f06001e;
        public static final int actionbar_titleText = 0x7f06001f;
        public static final int app_bg = 0x7f060022;
        public static final int background_gray = 0x7f060025;
        public static final int background_gray_frame = 0x7f060026;
        public static final int backgroung_blue_gray = 0x7f060029;
        public static final int backgroung_gray_light = 0x7f06002a;
        public static final int backgroung_gray_light65 = 0x7f06002b;
        public static final int base0_color = 0x7f06002c;
        public static final int base0_off = 0x7f06002d;
        public static final int base0_on = 0x7f06002e;
        public static final int base1_color = 0x7f06002f;
        public static final int base1_off = 0x7f060030;
        public static final int base1_on = 0x7f060031;
        public static final int base2_color = 0x7f060032;
        public static final int base2_off = 0x7f060033;
        public static final int base2_on = 0x7f060034;
        public static final int base3_color = 0x7f060035;
        public static final int base3_off = 0x7f060036;
        public static final int base3_on = 0x7f060037;
        public static final int base4_color = 0x7f060038;
        public static final int base4_off = 0x7f060039;
        public static final int base4_on = 0x7f06003a;
        public static final int base5_color = 0x7f06003b;
        public static final int base5_off = 0x7f06003c;
        public static final int base5_on = 0x7f06003d;
        public static final int bg_dialog = 0x7f06003e;
        public static final int bg_panel_dark = 0x7f06003f;
        public static final int bg_panel_very_dark = 0x7f060040;
        public static final int bgsemitransparent = 0x7f060041;
        public static final int bgtransculent = 0x7f060042;
        public static final int black = 0x7f060043;
        public static final int black_semitransparent = 0x7f060044;
        public static final int blue = 0x7f060045;
        public static final int blue2 = 0x7f060046;
        public static final int blue_65 = 0x7f060047;
        public static final int button_dark_off = 0x7f06004e;
        public static final int button_dark_on = 0x7f06004f;
        public static final int button_light_off = 0x7f060050;
        public static final int button_light_on = 0x7f060051;
        public static final int button_text = 0x7f060054;
        public static final int card_background = 0x7f060055;
        public static final int card_text = 0x7f060056;
        public static final int card_text_shadow = 0x7f060057;
        public static final int card_vertline_background = 0x7f060058;
        public static final int colorPrimary = 0x7f06005e;
        public static final int colorPrimaryAccent = 0x7f06005f;
        public static final int colorPrimaryBg = 0x7f060060;
        public static final int colorPrimaryDark = 0x7f060061;
        public static final int colorPrimaryLight = 0x7f060062;
        public static final int colorSecondary = 0x7f060063;
        public static final int colorSecondaryAccent = 0x7f060064;
        public static final int colorSecondaryDark = 0x7f060065;
        public static final int continousRecordingInfoFont = 0x7f060071;
        public static final int dlgBg = 0x7f06009c;
        public static final int dlgBorder = 0x7f06009d;
        public static final int dlgErrorBg = 0x7f06009e;
        public static final int dlgErrorFont = 0x7f06009f;
        public static final int dlgFont = 0x7f0600a0;
        public static final int font_black_light = 0x7f0600a3;
        public static final int font_blue_dark = 0x7f0600a4;
        public static final int font_blue_dark_dark = 0x7f0600a5;
        public static final int font_blue_dark_light = 0x7f0600a6;
        public static final int font_gray = 0x7f0600a7;
        public static final int font_gray_dark = 0x7f0600a8;
        public static final int font_gray_input = 0x7f0600a9;
        public static final int font_gray_text = 0x7f0600aa;
        public static final int font_orange = 0x7f0600ab;
        public static final int grayDark = 0x7f0600ae;
        public static final int gray_dark = 0x7f0600af;
        public static final int gray_light = 0x7f0600b0;
        public static final int gray_light_transparent = 0x7f0600b1;
        public static final int green = 0x7f0600b2;
        public static final int greenLight = 0x7f0600b3;
        public static final int light_blue = 0x7f0600b6;
        public static final int localAlert = 0x7f0600b7;
        public static final int loggerText = 0x7f0600b8;
        public static final int purple_200 = 0x7f060297;
        public static final int purple_500 = 0x7f060298;
        public static final int purple_700 = 0x7f060299;
        public static final int red = 0x7f06029b;
        public static final int teal_200 = 0x7f0602a8;
        public static final int teal_700 = 0x7f0602a9;
        public static final int text_dark = 0x7f0602ad;
        public static final int text_gray = 0x7f0602ae;
        public static final int text_hint = 0x7f0602af;
        public static final int text_light = 0x7f0602b0;
        public static final int text_white = 0x7f0602b1;
        public static final int tile0_off = 0x7f0602b2;
        public static final int tile0_on = 0x7f0602b3;
        public static final int tile1_off = 0x7f0602b4;
        public static final int tile1_on = 0x7f0602b5;
        public static final int tile2_off = 0x7f0602b6;
        public static final int tile2_on = 0x7f0602b7;
        public static final int tile3_off = 0x7f0602b8;
        public static final int tile3_on = 0x7f0602b9;
        public static final int transparent = 0x7f0602bc;
        public static final int vert_tile_divider = 0x7f0602bd;
        public static final int white = 0x7f0602be;
        public static final int white_65 = 0x7f0602bf;
        public static final int yellowPale = 0x7f0602c0;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;
        public static final int app_font_size_large = 0x7f070054;
        public static final int app_font_size_large2 = 0x7f070055;
        public static final int app_font_size_middle = 0x7f070056;
        public static final int app_font_size_middle2 = 0x7f070057;
        public static final int app_font_size_middle3 = 0x7f070058;
        public static final int app_font_size_small = 0x7f070059;
        public static final int app_font_size_small2 = 0x7f07005a;
        public static final int app_font_size_small3 = 0x7f07005b;
        public static final int app_font_size_tiny = 0x7f07005c;
        public static final int app_font_size_tiny2 = 0x7f07005d;
        public static final int app_font_size_tiny3 = 0x7f07005e;
        public static final int app_font_size_tiny4 = 0x7f07005f;
        public static final int app_font_size_xlarge = 0x7f070060;
        public static final int dialog_container = 0x7f07009f;
        public static final int dots_list_height = 0x7f0700a2;
        public static final int dots_list_radius = 0x7f0700a3;
        public static final int height_btn = 0x7f0700a7;
        public static final int height_btn_small = 0x7f0700a8;
        public static final int margin_large = 0x7f07014f;
        public static final int margin_medium = 0x7f070150;
        public static final int margin_small = 0x7f070151;
        public static final int margin_very_large = 0x7f070152;
        public static final int margin_very_small = 0x7f070153;
        public static final int text_size_large = 0x7f070261;
        public static final int text_size_medium = 0x7f070262;
        public static final int text_size_small = 0x7f070263;
        public static final int text_size_subtitle = 0x7f070264;
        public static final int text_size_supertitle = 0x7f070265;
        public static final int text_size_title = 0x7f070266;
        public static final int text_size_very_large = 0x7f070267;
        public static final int text_size_very_small = 0x7f070268;

        private dimen() {}
    }

    public static final class drawable {
        public static final int action_bar_color = 0x7f080055;
        public static final int b_popup = 0x7f080058;
        public static final int background_splash = 0x7f080059;
        public static final int bg_gradient = 0x7f08005a;
        public static final int border_bottom = 0x7f08005b;
        public static final int cn_icon = 0x7f080064;
        public static final int cn_shot_0 = 0x7f080065;
        public static final int cn_shot_1 = 0x7f080066;
        public static final int cn_shot_2 = 0x7f080067;
        public static final int cn_shot_3 = 0x7f080068;
        public static final int custom_progressbar = 0x7f08007c;
        public static final int dlg_rounded_border = 0x7f080082;
        public static final int ic__vibration_watch = 0x7f080085;
        public static final int ic_apps_white = 0x7f080086;
        public static final int ic_audionote_white = 0x7f080088;
        public static final int ic_check = 0x7f080089;
        public static final int ic_close = 0x7f08008b;
        public static final int ic_delete = 0x7f08008c;
        public static final int ic_delete_white = 0x7f08008d;
        public static final int ic_edit = 0x7f08008e;
        public static final int ic_email = 0x7f08008f;
        public static final int ic_email_w = 0x7f080090;
        public static final int ic_file_copy_white = 0x7f080091;
        public static final int ic_format_list = 0x7f080092;
        public static final int ic_forward = 0x7f080093;
        public static final int ic_home = 0x7f080094;
        public static final int ic_info = 0x7f080095;
        public static final int ic_launcher = 0x7f080097;
        public static final int ic_more = 0x7f08009b;
        public static final int ic_network_wifi_white = 0x7f0800a0;
        public static final int ic_number_white = 0x7f0800a1;
        public static final int ic_pause_circle = 0x7f0800a2;
        public static final int ic_phone = 0x7f0800a3;
        public static final int ic_play_circle = 0x7f0800a4;
        public static final int ic_play_white = 0x7f0800a5;
        public static final int ic_playlist = 0x7f0800a6;
        public static final int ic_policy_white = 0x7f0800a7;
        public static final int ic_privacy_w = 0x7f0800a8;
        public static final int ic_question = 0x7f0800a9;
        public static final int ic_screen_white = 0x7f0800aa;
        public static final int ic_settings = 0x7f0800ab;
        public static final int ic_share = 0x7f0800ac;
        public static final int ic_shield_w = 0x7f0800ad;
        public static final int ic_shopping_basket = 0x7f0800ae;
        public static final int ic_storage_white = 0x7f0800af;
        public static final int ic_sync = 0x7f0800b0;
        public static final int ic_warning_w = 0x7f0800b1;
        public static final int ic_watch = 0x7f0800b2;
        public static final int ic_watch_white = 0x7f0800b3;
        public static final int info = 0x7f0800b4;
        public static final int radio_flat_regular = 0x7f0800df;
        public static final int radio_flat_selected = 0x7f0800e0;
        public static final int radio_flat_selector = 0x7f0800e1;
        public static final int radio_flat_text_selector = 0x7f0800e2;
        public static final int rounded_border = 0x7f0800e3;
        public static final int rounded_edittext = 0x7f0800e4;
        public static final int rounded_rectangle = 0x7f0800e5;
        public static final int rounded_right = 0x7f0800e6;
        public static final int watch_anim = 0x7f0800eb;
        public static final int watch_anim2 = 0x7f0800ec;
        public static final int watch_anim_1 = 0x7f0800ed;
        public static final int watch_anim_2 = 0x7f0800ee;
        public static final int watch_anim_3ip = 0x7f0800ef;
        public static final int watch_anim_3we = 0x7f0800f0;

        private drawable() {}
    }

    public static final class font {
        public static final int app_font_main = 0x7f090000;
        public static final int roboto_bold = 0x7f090001;
        public static final int roboto_condensed_regular_italic = 0x7f090002;
        public static final int roboto_regular = 0x7f090003;

        private font() {}
    }

    public static final class id {
        public static final int action_about = 0x7f0a0034;
        public static final int action_delete = 0x7f0a003e;
        public static final int action_info = 0x7f0a0041;
        public static final int action_refresh = 0x7f0a0047;
        public static final int action_settings = 0x7f0a0048;
        public static final int action_share = 0x7f0a0049;
        public static final int btnBuyLicense = 0x7f0a006b;
        public static final int btnCancelId = 0x7f0a006c;
        public static final int btnDlgCancel = 0x7f0a006d;
        public static final int btnDlgOK = 0x7f0a006e;
        public static final int btnInfoId = 0x7f0a006f;
        public static final int btnInstallWatchApp = 0x7f0a0070;
        public static final int btnMoreAppsId = 0x7f0a0071;
        public static final int btnNextId = 0x7f0a0072;
        public static final int btnPlayId = 0x7f0a0073;
        public static final int btnPrevId = 0x7f0a0074;
        public static final int btnShowAppInPlayStoreOnWatchId = 0x7f0a0075;
        public static final int btnShowInPlayStoreId = 0x7f0a0076;
        public static final int btnUpgradeLicense = 0x7f0a0077;
        public static final int connection_state_container_id = 0x7f0a0095;
        public static final int customEditDlg = 0x7f0a00a1;
        public static final int customInfoDlg = 0x7f0a00a2;
        public static final int customInfoDlgMessage = 0x7f0a00a3;
        public static final int deleteId = 0x7f0a00ac;
        public static final int editField = 0x7f0a00c9;
        public static final int guideline_horizontal = 0x7f0a00e9;
        public static final int guideline_vertical = 0x7f0a00ea;
        public static final int headerId = 0x7f0a00eb;
        public static final int imMoreId = 0x7f0a00f9;
        public static final int imageView1 = 0x7f0a00fb;
        public static final int img = 0x7f0a00fc;
        public static final int imgWatchAnimId = 0x7f0a00fd;
        public static final int infoId = 0x7f0a0101;
        public static final int infoTxt = 0x7f0a0102;
        public static final int layoutInstallWatchAppId = 0x7f0a010b;
        public static final int layoutMoreAppsBtn = 0x7f0a010c;
        public static final int layoutPlayerId = 0x7f0a010d;
        public static final int layoutPurchaseDetails = 0x7f0a010e;
        public static final int listview = 0x7f0a0118;
        public static final int listviewId = 0x7f0a0119;
        public static final int pbAudioCurrentTimeId = 0x7f0a0174;
        public static final int pbFileTransferProgressBarId = 0x7f0a0175;
        public static final int popupItemIconId = 0x7f0a0179;
        public static final int popupItemMainId = 0x7f0a017a;
        public static final int popupItemTextId = 0x7f0a017b;
        public static final int popupMainId = 0x7f0a017c;
        public static final int progress_container_id = 0x7f0a0180;
        public static final int radWEid = 0x7f0a0182;
        public static final int radioGrup_fileTransferEngineChooserId = 0x7f0a0184;
        public static final int readIPToolId = 0x7f0a0186;
        public static final int settings = 0x7f0a01a9;
        public static final int shareId = 0x7f0a01aa;
        public static final int tabLayoutId = 0x7f0a01d4;
        public static final int text = 0x7f0a01e7;
        public static final int textView1 = 0x7f0a01ee;
        public static final int titleText = 0x7f0a01fb;
        public static final int toast_layout_root = 0x7f0a01fd;
        public static final int txtAppDescriptionId = 0x7f0a020a;
        public static final int txtAppNameId = 0x7f0a020b;
        public static final int txtConnectWatchAndPhone = 0x7f0a020c;
        public static final int txtConnectionStateId = 0x7f0a020d;
        public static final int txtCurrentTimeId = 0x7f0a020e;
        public static final int txtDeviceNameId = 0x7f0a020f;
        public static final int txtEmptyListId = 0x7f0a0210;
        public static final int txtFileDateId = 0x7f0a0211;
        public static final int txtFileSizeId = 0x7f0a0212;
        public static final int txtFilenameId = 0x7f0a0213;
        public static final int txtMaxTimeId = 0x7f0a0214;
        public static final int txtProgressFileBytesId = 0x7f0a0215;
        public static final int txtProgressFileNameId = 0x7f0a0216;
        public static final int txtProgressFilesCounterId = 0x7f0a0217;
        public static final int txtProgressPercentageId = 0x7f0a0218;
        public static final int txtPurchaseDate = 0x7f0a0219;
        public static final int txtPurchaseInfo = 0x7f0a021a;
        public static final int txtRemoteAppNameId = 0x7f0a021b;
        public static final int viewPagerId = 0x7f0a0222;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0d001c;
        public static final int activity_more_apps = 0x7f0d001d;
        public static final int app_layout = 0x7f0d001e;
        public static final int fileitem_row = 0x7f0d0030;
        public static final int fragment_home = 0x7f0d0031;
        public static final int fragment_listen = 0x7f0d0032;
        public static final int fragment_watch = 0x7f0d0033;
        public static final int list_headershadow = 0x7f0d0035;
        public static final int popup_item = 0x7f0d0073;
        public static final int popup_view = 0x7f0d0074;
        public static final int query_error = 0x7f0d0085;
        public static final int query_info = 0x7f0d0086;
        public static final int settings_activity = 0x7f0d008a;
        public static final int simple_confirmdialog = 0x7f0d008b;
        public static final int simple_dialog = 0x7f0d008c;
        public static final int simple_editdialog = 0x7f0d008d;
        public static final int toast = 0x7f0d009e;
        public static final int toast_info = 0x7f0d009f;

        private layout() {}
    }

    public static final class menu {
        public static final int file_menu = 0x7f0e0000;
        public static final int home = 0x7f0e0001;
        public static final int listen = 0x7f0e0002;
        public static final int listfile_menu = 0x7f0e0003;
        public static final int main = 0x7f0e0004;
        public static final int watch = 0x7f0e0005;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;

        private mipmap() {}
    }

    public static final class string {
        public static final int action_about = 0x7f12001b;
        public static final int action_cancel = 0x7f12001c;
        public static final int action_exit = 0x7f12001d;
        public static final int action_open = 0x7f12001e;
        public static final int action_openFile = 0x7f12001f;
        public static final int action_settings = 0x7f120020;
        public static final int app_about_copyright = 0x7f120022;
        public static final int app_about_support_email = 0x7f120023;
        public static final int app_about_vendor = 0x7f120024;
        public static final int app_about_version = 0x7f120025;
        public static final int app_advert_cn_desc = 0x7f120026;
        public static final int app_name = 0x7f120027;
        public static final int app_name_short = 0x7f120028;
        public static final int app_name_sub = 0x7f120029;
        public static final int app_settings_ip_port_enter = 0x7f12002a;
        public static final int app_settings_ip_port_summary = 0x7f12002b;
        public static final int app_show_on_phone_store = 0x7f12002c;
        public static final int app_show_on_watch_store = 0x7f12002d;
        public static final int buy_premium_license = 0x7f120031;
        public static final int cmd_allow = 0x7f120037;
        public static final int cmd_back = 0x7f120038;
        public static final int cmd_buynow = 0x7f120039;
        public static final int cmd_cancel = 0x7f12003a;
        public static final int cmd_change = 0x7f12003b;
        public static final int cmd_clear = 0x7f12003c;
        public static final int cmd_close = 0x7f12003d;
        public static final int cmd_delete = 0x7f12003e;
        public static final int cmd_deny = 0x7f12003f;
        public static final int cmd_done = 0x7f120040;
        public static final int cmd_exit = 0x7f120041;
        public static final int cmd_info = 0x7f120042;
        public static final int cmd_no = 0x7f120043;
        public static final int cmd_nothanks = 0x7f120044;
        public static final int cmd_ok = 0x7f120045;
        public static final int cmd_openFile = 0x7f120046;
        public static final int cmd_openLastFile = 0x7f120047;
        public static final int cmd_refresh = 0x7f120048;
        public static final int cmd_rename = 0x7f120049;
        public static final int cmd_share = 0x7f12004a;
        public static final int cmd_start = 0x7f12004b;
        public static final int cmd_yes = 0x7f12004c;
        public static final int connectionState_connected = 0x7f12005f;
        public static final int connectionState_connectedTo = 0x7f120060;
        public static final int connectionState_connectedToBy = 0x7f120061;
        public static final int connectionState_disconnected = 0x7f120062;
        public static final int connectionState_listeningtofile = 0x7f120063;
        public static final int connectionState_no_connected = 0x7f120064;
        public static final int connectionState_receivingfile = 0x7f120065;
        public static final int connectionState_waitingforconnection = 0x7f120066;
        public static final int continue_on_watch = 0x7f120067;
        public static final int deletion_confirmation_all_files = 0x7f120069;
        public static final int deletion_confirmation_file = 0x7f12006a;
        public static final int deletion_confirmation_selected_files = 0x7f12006b;
        public static final int engine_is_busy = 0x7f12006c;
        public static final int engine_title_mftiptool = 0x7f12006d;
        public static final int engine_title_wearos = 0x7f12006e;
        public static final int err_openingSystemEmailActivity = 0x7f12006f;
        public static final int exit_confirmation = 0x7f120071;
        public static final int file_details = 0x7f120076;
        public static final int file_path_info = 0x7f120077;
        public static final int file_saved_in_location = 0x7f120078;
        public static final int file_size = 0x7f120079;
        public static final int file_transfer_aborted = 0x7f12007a;
        public static final int filetransfer_all_receiving_complete = 0x7f12007b;
        public static final int filetransfer_we_sending_file_devicefound = 0x7f12007c;
        public static final int filetransfer_we_sending_file_discoveringnodes = 0x7f12007d;
        public static final int filetransfer_we_sending_file_error_bluetooth = 0x7f12007e;
        public static final int filetransfer_we_sending_file_error_notfounddevice = 0x7f12007f;
        public static final int function_not_allowed_in_rec_data = 0x7f120080;
        public static final int install_watch_app = 0x7f120083;
        public static final int ipport_wrong_info = 0x7f120084;
        public static final int iptool_server_closed = 0x7f120085;
        public static final int iptool_server_started = 0x7f120086;
        public static final int iptool_server_stopped = 0x7f120087;
        public static final int iptool_wifi_not_enabled = 0x7f120088;
        public static final int iptool_wrong_ip_address = 0x7f120089;
        public static final int license_purchase_explanation = 0x7f12008b;
        public static final int license_purchased_date = 0x7f12008c;
        public static final int license_sent2watch = 0x7f12008d;
        public static final int license_view_info = 0x7f12008e;
        public static final int licenseview_connect_watch_and_phone = 0x7f12008f;
        public static final int licenseview_purchase_prompt_info = 0x7f120090;
        public static final int licenseview_purchase_success_info = 0x7f120091;
        public static final int my_ip = 0x7f1200e3;
        public static final int no_data = 0x7f1200e4;
        public static final int no_file = 0x7f1200e5;
        public static final int permission_not_granted = 0x7f1200ec;
        public static final int permissions_explanation = 0x7f1200ed;
        public static final int progress_receiving_file = 0x7f1200ef;
        public static final int received_files_directory_name = 0x7f1200f0;
        public static final int receiving = 0x7f1200f1;
        public static final int receiving_file_complete = 0x7f1200f2;
        public static final int selected = 0x7f1200f4;
        public static final int sendSupportEmail = 0x7f1200f5;
        public static final int sending = 0x7f1200f6;
        public static final int settings_advert_title = 0x7f1200f7;
        public static final int settings_autorestartserver_summary = 0x7f1200f8;
        public static final int settings_autorestartserver_title = 0x7f1200f9;
        public static final int settings_category_faqh_summary = 0x7f1200fa;
        public static final int settings_category_faqh_title = 0x7f1200fb;
        public static final int settings_category_support = 0x7f1200fc;
        public static final int settings_delete_orphaned_files_summary = 0x7f1200fd;
        public static final int settings_delete_orphaned_files_title = 0x7f1200fe;
        public static final int settings_general_title = 0x7f1200ff;
        public static final int settings_iptool_title = 0x7f120100;
        public static final int settings_keepscreenon_summary = 0x7f120101;
        public static final int settings_keepscreenon_title = 0x7f120102;
        public static final int settings_lockwifi_summary = 0x7f120103;
        public static final int settings_lockwifi_title = 0x7f120104;
        public static final int settings_myip_summary = 0x7f120105;
        public static final int settings_overwrite_summary = 0x7f120106;
        public static final int settings_overwrite_title = 0x7f120107;
        public static final int settings_privacypolicy_title = 0x7f120108;
        public static final int settings_saving_file_policy_at_end = 0x7f120109;
        public static final int settings_saving_file_policy_at_start = 0x7f12010a;
        public static final int settings_saving_file_policy_summary = 0x7f12010b;
        public static final int settings_saving_file_policy_title = 0x7f12010c;
        public static final int settings_show_velleto_apps_advert = 0x7f12010d;
        public static final int settings_show_velleto_apps_advert_summary = 0x7f12010e;
        public static final int settings_show_more_apps_title = 0x7f12010f;
        public static final int settings_vibrate_at_file_completion_summary = 0x7f120110;
        public static final int settings_vibrate_at_file_completion_title = 0x7f120111;
        public static final int supportEmailTextPrompt = 0x7f120114;
        public static final int tab_name_home = 0x7f120115;
        public static final int tab_name_license = 0x7f120116;
        public static final int tab_name_listen = 0x7f120117;
        public static final int title_activity_settings = 0x7f120118;
        public static final int transfer_engines_info = 0x7f120119;
        public static final int upgrade_license_watch = 0x7f12011a;
        public static final int watch_app_installation = 0x7f12011d;
        public static final int we_found_device = 0x7f12011e;
        public static final int we_not_found_devices = 0x7f12011f;

        private string() {}
    }

    public static final class style {
        public static final int AlertDialogCustom = 0x7f130002;
        public static final int AppBaseTheme = 0x7f130009;
        public static final int MyActionBar = 0x7f13012a;
        public static final int PopupTitleText = 0x7f130139;
        public static final int PreferencesTheme = 0x7f130159;
        public static final int Theme_VoiceRecorderCompanion = 0x7f130266;
        public static final int listViewPrefs = 0x7f130424;

        private style() {}
    }

    public static final class xml {
        public static final int app_preferences = 0x7f150000;
        public static final int provider_paths = 0x7f150002;

        private xml() {}
    }
}
