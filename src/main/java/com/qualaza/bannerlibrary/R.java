package com.qualaza.bannerlibrary;

public final class R {

  private R() {}

  public static final class anim {
    private anim() {}

    public static int anim_in = 2130771980;
    public static int anim_out = 2130771981;
  }

  public static final class array {
    private array() {}

    public static int com_google_android_gms_fonts_certs = 2130903041;
    public static int com_google_android_gms_fonts_certs_dev = 2130903042;
    public static int com_google_android_gms_fonts_certs_prod = 2130903043;
    public static int preloaded_fonts = 2130903050;
  }

  public static final class color {
    private color() {}

    public static int account_background = 2131099675;
    public static int account_button_background = 2131099676;
    public static int account_button_pressed_background = 2131099677;
    public static int avatar_border_color = 2131099682;
    public static int black = 2131099689;
    public static int consent_background = 2131099758;
    public static int contact_input_background = 2131099759;
    public static int dark_text = 2131099774;
    public static int disabled_button_text_color = 2131099817;
    public static int flashcode_error_color = 2131099837;
    public static int flashcode_retry_color = 2131099839;
    public static int flashcode_retry_color_selector = 2131099840;
    public static int grey_bottom_rounded_background = 2131099846;
    public static int input_error_color = 2131099853;
    public static int login_background = 2131099854;
    public static int login_blue_color = 2131099855;
    public static int login_blue_color_disabled = 2131099856;
    public static int login_button_text_color = 2131099857;
    public static int login_connect_background = 2131099858;
    public static int login_error_color = 2131099859;
    public static int login_input_background = 2131099860;
    public static int login_input_border = 2131099861;
    public static int login_white_rounded_background = 2131099862;
    public static int lotosport_fleche_tint = 2131099868;
    public static int pmu_horse_number_green = 2131100534;
    public static int qualazaMain = 2131100544;
    public static int settings_background = 2131100554;
    public static int translucent = 2131100566;
    public static int white = 2131100569;
    public static int white_rounded_background = 2131100570;
  }

  public static final class dimen {
    private dimen() {}

    public static int fab_margin = 2131165358;
    public static int login_button_text_size = 2131165377;
    public static int profile_image_size = 2131166028;
  }

  public static final class drawable {
    private drawable() {}

    public static int account_button_background_ripple = 2131230841;
    public static int account_disconnect_background = 2131230842;
    public static int banner_library_ic_action_close = 2131230857;
    public static int baseline_verified_24 = 2131230865;
    public static int checkbox_off = 2131230949;
    public static int checkbox_on = 2131230950;
    public static int contact_input_background = 2131230970;
    public static int contact_input_background_error = 2131230971;
    public static int flashcode_retry_background = 2131230986;
    public static int flashcode_retry_background_pressed = 2131230987;
    public static int flashcode_retry_background_selector = 2131230988;
    public static int ic_abonnement = 2131230999;
    public static int ic_action_name = 2131231003;
    public static int ic_cadenas = 2131231008;
    public static int ic_deconnexion = 2131231017;
    public static int ic_email = 2131231018;
    public static int ic_error_grey = 2131231019;
    public static int ic_error_red = 2131231020;
    public static int ic_profile_delete = 2131231039;
    public static int ic_security = 2131231042;
    public static int ic_validation_ok = 2131231047;
    public static int login_connect_background = 2131231061;
    public static int login_connect_background_disabled = 2131231062;
    public static int login_connect_background_selector = 2131231063;
    public static int login_input_background = 2131231064;
    public static int login_register_background = 2131231065;
    public static int login_register_background_disabled = 2131231066;
    public static int login_register_background_selector = 2131231067;
    public static int login_white_rounded = 2131231068;
    public static int newsletter_checkbox = 2131231138;
    public static int pmu_fleche_grey_right = 2131231166;
    public static int qr_code_black = 2131231172;
    public static int qr_code_error = 2131231173;
    public static int round_edit_24 = 2131231182;
    public static int white_rounded = 2131231219;
  }

  public static final class font {
    private font() {}

    public static int ferveur_blackitalic_20200305 = 2131296256;
    public static int montserrat = 2131296257;
    public static int montserrat_bold = 2131296258;
    public static int montserrat_bold_italic = 2131296259;
    public static int montserrat_semibold = 2131296260;
    public static int ps_montserrat = 2131296262;
  }

  public static final class id {
    private id() {}

    public static int account_abo_button_linear_layout = 2131361841;
    public static int account_card_view = 2131361842;
    public static int account_email_text_view = 2131361843;
    public static int account_image_border_view = 2131361844;
    public static int account_image_view = 2131361845;
    public static int account_logout_linear_compat = 2131361846;
    public static int account_update_email_linear_layout = 2131361848;
    public static int account_update_password_linear_layout = 2131361849;
    public static int account_update_profile_linear_layout = 2131361850;
    public static int account_username_text_view = 2131361851;
    public static int always_enabled_text_view = 2131361924;
    public static int banner_container = 2131361940;
    public static int btn_close = 2131361967;
    public static int consent_accept_button = 2131362004;
    public static int consent_continue_text_view = 2131362005;
    public static int consent_id_linear_layout = 2131362006;
    public static int consent_id_text_view = 2131362007;
    public static int consent_param_accept_button = 2131362009;
    public static int consent_param_audience_switch = 2131362010;
    public static int consent_param_button = 2131362011;
    public static int consent_param_pub_switch = 2131362012;
    public static int consent_param_push_switch = 2131362013;
    public static int consent_param_refuse_button = 2131362014;
    public static int consent_param_save_button = 2131362015;
    public static int consent_param_services_text_view = 2131362016;
    public static int consent_privacy_chart_textview = 2131362017;
    public static int consent_welcome_text_view = 2131362022;
    public static int contact_linear_layout = 2131362024;
    public static int contact_mail_edit_text = 2131362025;
    public static int contact_mail_error_text_view = 2131362026;
    public static int contact_mail_image_view = 2131362027;
    public static int contact_message_edit_text = 2131362028;
    public static int contact_response_text_view = 2131362029;
    public static int contact_subject_spinner = 2131362030;
    public static int contact_submit_button = 2131362031;
    public static int contact_success_text_view = 2131362032;
    public static int content_logo_image_view = 2131362037;
    public static int data_account_firebase_linear_layout = 2131362138;
    public static int data_account_firebase_switch = 2131362139;
    public static int data_account_linear_layout = 2131362140;
    public static int data_account_optimized_ad_linear_layout = 2131362141;
    public static int data_account_optimized_ad_switch = 2131362142;
    public static int data_account_tracking_linear_layout = 2131362143;
    public static int data_account_tracking_switch = 2131362144;
    public static int data_account_update_consents_button = 2131362145;
    public static int delete_account_button = 2131362151;
    public static int delete_account_card_view_border_view = 2131362152;
    public static int delete_account_current_password_edit_text = 2131362153;
    public static int delete_account_error_linear_layout = 2131362154;
    public static int delete_account_error_text_view = 2131362155;
    public static int delete_account_linear_layout = 2131362156;
    public static int delete_account_progress_bar = 2131362157;
    public static int delete_account_username_text_view = 2131362158;
    public static int delete_account_warning_text_view = 2131362159;
    public static int footer_pub_linear_layout = 2131362273;
    public static int forget_password_button = 2131362275;
    public static int forget_password_error_text_view = 2131362276;
    public static int forget_password_form_linear_layout = 2131362277;
    public static int forget_password_response_text_view = 2131362278;
    public static int forget_password_username_edit_text = 2131362279;
    public static int login_background_linear_layout = 2131362497;
    public static int login_biometric_switch = 2131362498;
    public static int login_connect_button = 2131362499;
    public static int login_error_linear_layout = 2131362500;
    public static int login_error_text_view = 2131362501;
    public static int login_forget_password_text_view = 2131362502;
    public static int login_password_edit_text = 2131362503;
    public static int login_progress_bar = 2131362504;
    public static int login_pseudo_edit_text = 2131362505;
    public static int login_register_button = 2131362506;
    public static int login_remember_user = 2131362507;
    public static int newsletter_switch = 2131362629;
    public static int privacy_chart_partners_text_view = 2131362705;
    public static int register_allow_mass_email = 2131362728;
    public static int register_background_linear_layout = 2131362729;
    public static int register_button = 2131362730;
    public static int register_email_edit_text = 2131362731;
    public static int register_email_error_linear_layout = 2131362732;
    public static int register_error_linear_layout = 2131362733;
    public static int register_error_text_view = 2131362734;
    public static int register_login_button = 2131362735;
    public static int register_main_linear_layout = 2131362736;
    public static int register_password_at_least_one_lowercase_image_view = 2131362737;
    public static int register_password_at_least_one_number_image_view = 2131362738;
    public static int register_password_at_least_one_uppercase_image_view = 2131362739;
    public static int register_password_edit_text = 2131362740;
    public static int register_password_length_image_view = 2131362741;
    public static int register_password_length_text_view = 2131362742;
    public static int register_progress_bar = 2131362743;
    public static int register_pseudo_edit_text = 2131362744;
    public static int register_pseudo_length_image_view = 2131362745;
    public static int register_pseudo_length_text_view = 2131362746;
    public static int register_pseudo_special_chars_image_view = 2131362747;
    public static int register_success_linear_layout = 2131362748;
    public static int register_success_text_view = 2131362749;
    public static int textView = 2131362889;
    public static int update_email_button = 2131362935;
    public static int update_email_current_email_edit_text = 2131362936;
    public static int update_email_current_password_edit_text = 2131362937;
    public static int update_email_error_linear_layout = 2131362938;
    public static int update_email_error_text_view = 2131362939;
    public static int update_email_form_linear_layout = 2131362940;
    public static int update_email_linear_layout = 2131362941;
    public static int update_email_new_email_edit_text = 2131362942;
    public static int update_email_progress_bar = 2131362943;
    public static int update_email_response_text_view = 2131362944;
    public static int update_password_at_least_one_lowercase_image_view = 2131362945;
    public static int update_password_at_least_one_number_image_view = 2131362946;
    public static int update_password_at_least_one_uppercase_image_view = 2131362947;
    public static int update_password_button = 2131362948;
    public static int update_password_current_password_edit_text = 2131362949;
    public static int update_password_error_linear_layout = 2131362950;
    public static int update_password_error_text_view = 2131362951;
    public static int update_password_form_linear_layout = 2131362952;
    public static int update_password_length_image_view = 2131362953;
    public static int update_password_length_text_view = 2131362954;
    public static int update_password_linear_layout = 2131362955;
    public static int update_password_new_password_edit_text = 2131362956;
    public static int update_password_progress_bar = 2131362957;
    public static int update_password_response_text_view = 2131362958;
  }

  public static final class layout {
    private layout() {}

    public static int activity_startup = 2131558432;
    public static int consent_dialog_fragment = 2131558438;
    public static int consent_param_fragment = 2131558439;
    public static int footer_pub = 2131558490;
    public static int fragment_account_new = 2131558492;
    public static int fragment_contact = 2131558493;
    public static int fragment_data_account = 2131558494;
    public static int fragment_delete_account = 2131558495;
    public static int fragment_forget_password = 2131558502;
    public static int fragment_login = 2131558504;
    public static int fragment_register = 2131558512;
    public static int fragment_update_email = 2131558514;
    public static int fragment_update_password = 2131558515;
  }

  public static final class string {
    private string() {}

    public static int account_newsletter = 2132017182;
    public static int action_to_delete_action = 2132017184;
    public static int app_name = 2132017233;
    public static int connect = 2132017278;
    public static int consent_welcome = 2132017281;
    public static int consult_privacy_policy = 2132017282;
    public static int delete_account = 2132017356;
    public static int delete_account_warning = 2132017357;
    public static int email_or_username = 2132017372;
    public static int email_ou_pseudo_incorrect = 2132017373;
    public static int flashcode_error = 2132017403;
    public static int flashcode_retry = 2132017404;
    public static int fragment_forget_password_response = 2132017415;
    public static int password = 2132017702;
    public static int privacy_chart_partners = 2132017715;
    public static int register_newsletter = 2132017721;
    public static int register_pseudo_length_string = 2132017722;
    public static int register_success = 2132017723;
    public static int reset_password = 2132017724;
    public static int title_activity_startup = 2132017745;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132082699;
    public static int AppTheme_AppBarOverlay = 2132082700;
    public static int AppTheme_NoActionBar = 2132082701;
    public static int AppTheme_PopupOverlay = 2132082702;
    public static int RatingBar = 2132083051;
    public static int login_switch = 2132083863;
  }
}
