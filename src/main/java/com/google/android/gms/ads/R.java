package com.google.android.gms.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130772053;
        public static final int adSizes = 2130772054;
        public static final int adUnitId = 2130772055;
        public static final int ambientEnabled = 2130772329;
        public static final int appTheme = 2130772489;
        public static final int buttonSize = 2130772401;
        public static final int buyButtonAppearance = 2130772496;
        public static final int buyButtonHeight = 2130772493;
        public static final int buyButtonText = 2130772495;
        public static final int buyButtonWidth = 2130772494;
        public static final int cameraBearing = 2130772314;
        public static final int cameraTargetLat = 2130772315;
        public static final int cameraTargetLng = 2130772316;
        public static final int cameraTilt = 2130772317;
        public static final int cameraZoom = 2130772318;
        public static final int circleCrop = 2130772311;
        public static final int colorScheme = 2130772402;
        public static final int environment = 2130772490;
        public static final int fragmentMode = 2130772492;
        public static final int fragmentStyle = 2130772491;
        public static final int imageAspectRatio = 2130772310;
        public static final int imageAspectRatioAdjust = 2130772309;
        public static final int liteMode = 2130772319;
        public static final int mapType = 2130772313;
        public static final int maskedWalletDetailsBackground = 2130772499;
        public static final int maskedWalletDetailsButtonBackground = 2130772501;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772500;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772498;
        public static final int maskedWalletDetailsLogoImageType = 2130772503;
        public static final int maskedWalletDetailsLogoTextColor = 2130772502;
        public static final int maskedWalletDetailsTextAppearance = 2130772497;
        public static final int scopeUris = 2130772403;
        public static final int uiCompass = 2130772320;
        public static final int uiMapToolbar = 2130772328;
        public static final int uiRotateGestures = 2130772321;
        public static final int uiScrollGestures = 2130772322;
        public static final int uiTiltGestures = 2130772323;
        public static final int uiZoomControls = 2130772324;
        public static final int uiZoomGestures = 2130772325;
        public static final int useViewLifecycle = 2130772326;
        public static final int windowTransitionStyle = 2130772228;
        public static final int zOrderOnTop = 2130772327;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131755088;
        public static final int common_google_signin_btn_text_dark = 2131755268;
        public static final int common_google_signin_btn_text_dark_default = 2131755089;
        public static final int common_google_signin_btn_text_dark_disabled = 2131755090;
        public static final int common_google_signin_btn_text_dark_focused = 2131755091;
        public static final int common_google_signin_btn_text_dark_pressed = 2131755092;
        public static final int common_google_signin_btn_text_light = 2131755269;
        public static final int common_google_signin_btn_text_light_default = 2131755093;
        public static final int common_google_signin_btn_text_light_disabled = 2131755094;
        public static final int common_google_signin_btn_text_light_focused = 2131755095;
        public static final int common_google_signin_btn_text_light_pressed = 2131755096;
        public static final int common_plus_signin_btn_text_dark = 2131755270;
        public static final int common_plus_signin_btn_text_dark_default = 2131755097;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131755098;
        public static final int common_plus_signin_btn_text_dark_focused = 2131755099;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131755100;
        public static final int common_plus_signin_btn_text_light = 2131755271;
        public static final int common_plus_signin_btn_text_light_default = 2131755101;
        public static final int common_plus_signin_btn_text_light_disabled = 2131755102;
        public static final int common_plus_signin_btn_text_light_focused = 2131755103;
        public static final int common_plus_signin_btn_text_light_pressed = 2131755104;
        public static final int place_autocomplete_prediction_primary_text = 2131755191;
        public static final int place_autocomplete_prediction_primary_text_highlight = 2131755192;
        public static final int place_autocomplete_prediction_secondary_text = 2131755193;
        public static final int place_autocomplete_search_hint = 2131755194;
        public static final int place_autocomplete_search_text = 2131755195;
        public static final int place_autocomplete_separator = 2131755196;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131755230;
        public static final int wallet_bright_foreground_holo_dark = 2131755231;
        public static final int wallet_bright_foreground_holo_light = 2131755232;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131755233;
        public static final int wallet_dim_foreground_holo_dark = 2131755234;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131755235;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2131755236;
        public static final int wallet_highlighted_text_holo_dark = 2131755237;
        public static final int wallet_highlighted_text_holo_light = 2131755238;
        public static final int wallet_hint_foreground_holo_dark = 2131755239;
        public static final int wallet_hint_foreground_holo_light = 2131755240;
        public static final int wallet_holo_blue_light = 2131755241;
        public static final int wallet_link_text_light = 2131755242;
        public static final int wallet_primary_text_holo_light = 2131755289;
        public static final int wallet_secondary_text_holo_dark = 2131755290;
    }

    public static final class dimen {
        public static final int place_autocomplete_button_padding = 2131493134;
        public static final int place_autocomplete_powered_by_google_height = 2131493135;
        public static final int place_autocomplete_powered_by_google_start = 2131493136;
        public static final int place_autocomplete_prediction_height = 2131493137;
        public static final int place_autocomplete_prediction_horizontal_margin = 2131493138;
        public static final int place_autocomplete_prediction_primary_text = 2131493139;
        public static final int place_autocomplete_prediction_secondary_text = 2131493140;
        public static final int place_autocomplete_progress_horizontal_margin = 2131493141;
        public static final int place_autocomplete_progress_size = 2131493142;
        public static final int place_autocomplete_separator_start = 2131493143;
    }

    public static final class drawable {
        public static final int cast_ic_notification_0 = 2130837629;
        public static final int cast_ic_notification_1 = 2130837630;
        public static final int cast_ic_notification_2 = 2130837631;
        public static final int cast_ic_notification_connecting = 2130837632;
        public static final int cast_ic_notification_on = 2130837633;
        public static final int common_full_open_on_phone = 2130837639;
        public static final int common_google_signin_btn_icon_dark = 2130837640;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837641;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837642;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837643;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837644;
        public static final int common_google_signin_btn_icon_light = 2130837645;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837646;
        public static final int common_google_signin_btn_icon_light_focused = 2130837647;
        public static final int common_google_signin_btn_icon_light_normal = 2130837648;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837649;
        public static final int common_google_signin_btn_text_dark = 2130837650;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837651;
        public static final int common_google_signin_btn_text_dark_focused = 2130837652;
        public static final int common_google_signin_btn_text_dark_normal = 2130837653;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837654;
        public static final int common_google_signin_btn_text_light = 2130837655;
        public static final int common_google_signin_btn_text_light_disabled = 2130837656;
        public static final int common_google_signin_btn_text_light_focused = 2130837657;
        public static final int common_google_signin_btn_text_light_normal = 2130837658;
        public static final int common_google_signin_btn_text_light_pressed = 2130837659;
        public static final int common_ic_googleplayservices = 2130837660;
        public static final int common_plus_signin_btn_icon_dark = 2130837661;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837662;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837663;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837664;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837665;
        public static final int common_plus_signin_btn_icon_light = 2130837666;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837667;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837668;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837669;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837670;
        public static final int common_plus_signin_btn_text_dark = 2130837671;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837672;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837673;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837674;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837675;
        public static final int common_plus_signin_btn_text_light = 2130837676;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837677;
        public static final int common_plus_signin_btn_text_light_focused = 2130837678;
        public static final int common_plus_signin_btn_text_light_normal = 2130837679;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837680;
        public static final int ic_plusone_medium_off_client = 2130837765;
        public static final int ic_plusone_small_off_client = 2130837766;
        public static final int ic_plusone_standard_off_client = 2130837767;
        public static final int ic_plusone_tall_off_client = 2130837768;
        public static final int places_ic_clear = 2130837887;
        public static final int places_ic_search = 2130837888;
        public static final int powered_by_google_dark = 2130837890;
        public static final int powered_by_google_light = 2130837891;
    }

    public static final class id {
        public static final int adjust_height = 2131820619;
        public static final int adjust_width = 2131820620;
        public static final int android_pay = 2131820683;
        public static final int android_pay_dark = 2131820674;
        public static final int android_pay_light = 2131820675;
        public static final int android_pay_light_with_border = 2131820676;
        public static final int auto = 2131820598;
        public static final int book_now = 2131820667;
        public static final int buyButton = 2131820664;
        public static final int buy_now = 2131820668;
        public static final int buy_with = 2131820669;
        public static final int buy_with_google = 2131820670;
        public static final int cast_notification_id = 2131820553;
        public static final int classic = 2131820677;
        public static final int dark = 2131820638;
        public static final int donate_with = 2131820671;
        public static final int donate_with_google = 2131820672;
        public static final int google_wallet_classic = 2131820678;
        public static final int google_wallet_grayscale = 2131820679;
        public static final int google_wallet_monochrome = 2131820680;
        public static final int grayscale = 2131820681;
        public static final int holo_dark = 2131820658;
        public static final int holo_light = 2131820659;
        public static final int hybrid = 2131820621;
        public static final int icon_only = 2131820635;
        public static final int light = 2131820639;
        public static final int logo_only = 2131820673;
        public static final int match_parent = 2131820666;
        public static final int monochrome = 2131820682;
        public static final int none = 2131820581;
        public static final int normal = 2131820577;
        public static final int place_autocomplete_clear_button = 2131821339;
        public static final int place_autocomplete_powered_by_google = 2131821341;
        public static final int place_autocomplete_prediction_primary_text = 2131821343;
        public static final int place_autocomplete_prediction_secondary_text = 2131821344;
        public static final int place_autocomplete_progress = 2131821342;
        public static final int place_autocomplete_search_button = 2131821337;
        public static final int place_autocomplete_search_input = 2131821338;
        public static final int place_autocomplete_separator = 2131821340;
        public static final int production = 2131820660;
        public static final int sandbox = 2131820661;
        public static final int satellite = 2131820622;
        public static final int selectionDetails = 2131820665;
        public static final int slide = 2131820613;
        public static final int standard = 2131820636;
        public static final int strict_sandbox = 2131820662;
        public static final int terrain = 2131820623;
        public static final int test = 2131820663;
        public static final int wide = 2131820637;
        public static final int wrap_content = 2131820597;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558413;
    }

    public static final class layout {
        public static final int place_autocomplete_fragment = 2130968790;
        public static final int place_autocomplete_item_powered_by_google = 2130968791;
        public static final int place_autocomplete_item_prediction = 2130968792;
        public static final int place_autocomplete_progress = 2130968793;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131230725;
    }

    public static final class string {
        public static final int accept = 2131296698;
        public static final int auth_google_play_services_client_facebook_display_name = 2131296702;
        public static final int auth_google_play_services_client_google_display_name = 2131296703;
        public static final int cast_notification_connected_message = 2131296706;
        public static final int cast_notification_connecting_message = 2131296707;
        public static final int cast_notification_disconnect = 2131296708;
        public static final int common_google_play_services_api_unavailable_text = 2131296275;
        public static final int common_google_play_services_enable_button = 2131296276;
        public static final int common_google_play_services_enable_text = 2131296277;
        public static final int common_google_play_services_enable_title = 2131296278;
        public static final int common_google_play_services_install_button = 2131296279;
        public static final int common_google_play_services_install_text_phone = 2131296280;
        public static final int common_google_play_services_install_text_tablet = 2131296281;
        public static final int common_google_play_services_install_title = 2131296282;
        public static final int common_google_play_services_invalid_account_text = 2131296283;
        public static final int common_google_play_services_invalid_account_title = 2131296284;
        public static final int common_google_play_services_network_error_text = 2131296285;
        public static final int common_google_play_services_network_error_title = 2131296286;
        public static final int common_google_play_services_notification_ticker = 2131296287;
        public static final int common_google_play_services_restricted_profile_text = 2131296288;
        public static final int common_google_play_services_restricted_profile_title = 2131296289;
        public static final int common_google_play_services_sign_in_failed_text = 2131296290;
        public static final int common_google_play_services_sign_in_failed_title = 2131296291;
        public static final int common_google_play_services_unknown_issue = 2131296292;
        public static final int common_google_play_services_unsupported_text = 2131296293;
        public static final int common_google_play_services_unsupported_title = 2131296294;
        public static final int common_google_play_services_update_button = 2131296295;
        public static final int common_google_play_services_update_text = 2131296296;
        public static final int common_google_play_services_update_title = 2131296297;
        public static final int common_google_play_services_updating_text = 2131296298;
        public static final int common_google_play_services_updating_title = 2131296299;
        public static final int common_google_play_services_wear_update_text = 2131296300;
        public static final int common_open_on_phone = 2131296301;
        public static final int common_signin_button_text = 2131296302;
        public static final int common_signin_button_text_long = 2131296303;
        public static final int create_calendar_message = 2131296713;
        public static final int create_calendar_title = 2131296714;
        public static final int decline = 2131296715;
        public static final int place_autocomplete_clear_button = 2131296315;
        public static final int place_autocomplete_search_hint = 2131296316;
        public static final int store_picture_message = 2131296755;
        public static final int store_picture_title = 2131296756;
        public static final int wallet_buy_button_place_holder = 2131296319;
    }

    public static final class style {
        public static final int Theme_AppInvite_Preview = 2131624265;
        public static final int Theme_AppInvite_Preview_Base = 2131623979;
        public static final int Theme_IAPTheme = 2131624272;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131624284;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131624285;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131624286;
        public static final int WalletFragmentDefaultStyle = 2131624287;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] CustomWalletTheme = new int[]{R.attr.windowTransitionStyle};
        public static final int CustomWalletTheme_windowTransitionStyle = 0;
        public static final int[] LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = new int[]{R.attr.mapType, R.attr.cameraBearing, R.attr.cameraTargetLat, R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom, R.attr.liteMode, R.attr.uiCompass, R.attr.uiRotateGestures, R.attr.uiScrollGestures, R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures, R.attr.useViewLifecycle, R.attr.zOrderOnTop, R.attr.uiMapToolbar, R.attr.ambientEnabled};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] WalletFragmentOptions = new int[]{R.attr.appTheme, R.attr.environment, R.attr.fragmentStyle, R.attr.fragmentMode};
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int[] WalletFragmentStyle = new int[]{R.attr.buyButtonHeight, R.attr.buyButtonWidth, R.attr.buyButtonText, R.attr.buyButtonAppearance, R.attr.maskedWalletDetailsTextAppearance, R.attr.maskedWalletDetailsHeaderTextAppearance, R.attr.maskedWalletDetailsBackground, R.attr.maskedWalletDetailsButtonTextAppearance, R.attr.maskedWalletDetailsButtonBackground, R.attr.maskedWalletDetailsLogoTextColor, R.attr.maskedWalletDetailsLogoImageType};
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    }
}
