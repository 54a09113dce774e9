package com.brabezo.phonicsconcertglobal;

public final class R {
    public static final class array {
        public static final int com_kakao_accounts_array = 2130771968;
    }

    public static final class color {
        public static final int com_kakao_account_button_background = 2130837504;
        public static final int com_kakao_brown = 2130837505;
        public static final int com_kakao_button_background_press = 2130837506;
        public static final int com_kakao_button_text_press = 2130837507;
        public static final int com_kakao_cancel_button_background = 2130837508;
    }

    public static final class dimen {
        public static final int com_kakao_padding = 2130903040;
        public static final int com_kakao_profile_property_margin = 2130903041;
        public static final int com_kakao_profile_property_text = 2130903042;
    }

    public static final class drawable {
        public static final int kakao_account_button_background = 2130968576;
        public static final int kakao_account_logo = 2130968577;
        public static final int kakao_cancel_button_background = 2130968578;
        public static final int kakao_default_profile_image = 2130968579;
        public static final int kakao_editable_profile = 2130968580;
        public static final int kakao_login_bar = 2130968581;
        public static final int kakao_login_button_background = 2130968582;
        public static final int kakao_login_symbol = 2130968583;
        public static final int kakao_profile_boxbg = 2130968584;
        public static final int kakaoaccount_icon = 2130968585;
        public static final int kakaostory_icon = 2130968586;
        public static final int kakaotalk_icon = 2130968587;
    }

    public static final class id {
        public static final int progress_bar = 2131034112;
        public static final int unitySurfaceView = 2131034113;
        public static final int webview = 2131034114;
    }

    public static final class layout {
        public static final int activity_kakao_webview = 2131099648;
    }

    public static final class mipmap {
        public static final int app_icon = 2131165184;
        public static final int app_icon_round = 2131165185;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int auth_code_cancel = 2131230721;
        public static final int button_for_ssl_go_back = 2131230722;
        public static final int button_for_ssl_go_forward = 2131230723;
        public static final int com_crashlytics_android_build_id = 2131230724;
        public static final int com_google_firebase_crashlytics_unity_version = 2131230725;
        public static final int com_kakao_account_cancel = 2131230726;
        public static final int com_kakao_account_cancel_tts = 2131230727;
        public static final int com_kakao_cancel_button = 2131230728;
        public static final int com_kakao_confirm_logout = 2131230729;
        public static final int com_kakao_confirm_unlink = 2131230730;
        public static final int com_kakao_kakaostory_account = 2131230731;
        public static final int com_kakao_kakaostory_account_tts = 2131230732;
        public static final int com_kakao_kakaotalk_account = 2131230733;
        public static final int com_kakao_kakaotalk_account_tts = 2131230734;
        public static final int com_kakao_login_button = 2131230735;
        public static final int com_kakao_login_button_tts = 2131230736;
        public static final int com_kakao_login_image_tts = 2131230737;
        public static final int com_kakao_logout_button = 2131230738;
        public static final int com_kakao_ok_button = 2131230739;
        public static final int com_kakao_other_kakaoaccount = 2131230740;
        public static final int com_kakao_other_kakaoaccount_tts = 2131230741;
        public static final int com_kakao_profile_nickname = 2131230742;
        public static final int com_kakao_profile_userId = 2131230743;
        public static final int com_kakao_talk_chooser_text = 2131230744;
        public static final int com_kakao_tokeninfo_button = 2131230745;
        public static final int com_kakao_unlink_button = 2131230746;
        public static final int core_com_kakao_sdk_loading = 2131230747;
        public static final int default_web_client_id = 2131230748;
        public static final int firebase_database_url = 2131230749;
        public static final int game_view_content_description = 2131230750;
        public static final int gcm_defaultSenderId = 2131230751;
        public static final int google_api_key = 2131230752;
        public static final int google_app_id = 2131230753;
        public static final int google_crash_reporting_api_key = 2131230754;
        public static final int google_storage_bucket = 2131230755;
        public static final int image_upload_chooser_text = 2131230756;
        public static final int message_for_ssl_warning = 2131230757;
        public static final int project_id = 2131230758;
        public static final int title_for_ssl_warning = 2131230759;
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131296256;
        public static final int UnityThemeSelector = 2131296257;
        public static final int UnityThemeSelector_Translucent = 2131296258;
        public static final int VrActivityTheme = 2131296259;
    }
}
