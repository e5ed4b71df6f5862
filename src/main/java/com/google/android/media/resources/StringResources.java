/*
 * Maps each string name to a fixed int id used to look up its text. Fields are declared in name
 * order, but the values are not in that order: abc_action_bar_home_description_format is
 * 2131099699, yet it sits between 2131099648 and 2131099700. The ccl_ entries that lack an
 * initializer are blank finals filled by the static block at class initialization. Every other
 * field is a compile-time constant that javac copies into the classes that use it.
 */
package com.google.android.media.resources;

// String resource ids.
@SuppressWarnings("ALL")
public final class StringResources {
  /**
   * Because of the constant initializer, callers compiled against this class keep the literal
   * 2131099648. Changing it here alone does not change what already-compiled callers use.
   */
  public static final int abc_action_bar_home_description = 2131099648;

  /**
   * Declared next to its neighbour with the same prefix, but numbered 2131099699, which is 51
   * above abc_action_bar_home_description.
   */
  public static final int abc_action_bar_home_description_format = 2131099699;

  public static final int abc_action_bar_home_subtitle_description_format = 2131099700;

  public static final int abc_action_bar_up_description = 2131099649;

  public static final int abc_action_menu_overflow_description = 2131099650;

  public static final int abc_action_mode_done = 2131099651;

  public static final int abc_activity_chooser_view_see_all = 2131099652;

  public static final int abc_activitychooserview_choose_application = 2131099653;

  public static final int abc_search_hint = 2131099701;

  public static final int abc_searchview_description_clear = 2131099654;

  public static final int abc_searchview_description_query = 2131099655;

  public static final int abc_searchview_description_search = 2131099656;

  public static final int abc_searchview_description_submit = 2131099657;

  public static final int abc_searchview_description_voice = 2131099658;

  public static final int abc_shareactionprovider_share_with = 2131099659;

  public static final int abc_shareactionprovider_share_with_application = 2131099660;

  public static final int abc_toolbar_collapse_description = 2131099702;

  /**
   * The two auth_ ids, 2131099724 and 2131099725, are constants placed just below the
   * cast_notification_ run.
   */
  public static final int auth_google_play_services_client_facebook_display_name = 2131099724;

  public static final int auth_google_play_services_client_google_display_name = 2131099725;

  /**
   * The cast_notification_ ids, 2131099726 to 2131099728, directly precede the ccl_ run that
   * begins at 2131099729.
   */
  public static final int cast_notification_connected_message = 2131099726;

  public static final int cast_notification_connecting_message = 2131099727;

  public static final int cast_notification_disconnect = 2131099728;

  /**
   * First ccl_ blank final. It has no value here, so it is not a constant expression and cannot be
   * a switch case label. Reads go through the field once the static block sets it to 2131099729.
   */
  public static final int ccl_cancel;

  /**
   * This field has an initializer although its neighbours do not. Blank finals and constants
   * interleave, so check both the declaration and the static block before adding or renumbering a
   * ccl_ id.
   */
  public static final int ccl_caption = 2131099730;

  public static final int ccl_caption_audio;

  public static final int ccl_caption_no_audio_tracks = 2131099732;

  public static final int ccl_caption_no_text_tracks = 2131099733;

  public static final int ccl_caption_no_tracks_available;

  public static final int ccl_caption_subtitles;

  public static final int ccl_casting_to_device;

  public static final int ccl_disconnect;

  public static final int ccl_error;

  public static final int ccl_failed_authorization_timeout;

  public static final int ccl_failed_no_connection;

  public static final int ccl_failed_no_connection_short;

  public static final int ccl_failed_no_connection_trans;

  public static final int ccl_failed_perform_action;

  public static final int ccl_failed_receiver_player_error;

  public static final int ccl_failed_seek;

  public static final int ccl_failed_setting_volume;

  public static final int ccl_failed_status_request;

  public static final int ccl_failed_to_pause;

  public static final int ccl_failed_to_play;

  public static final int ccl_failed_to_set_track_style;

  public static final int ccl_failed_to_stop;

  /**
   * The ccl_ ids ascend in declaration order from 2131099729 to 2131099789, with each value used
   * once. ccl_info_na takes 2131099752, between ccl_failed_to_stop (2131099751) and
   * ccl_key_caption_background_color (2131099753).
   */
  public static final int ccl_info_na = 2131099752;

  /**
   * The eight ccl_key_caption_ fields are all blank finals and take the consecutive values
   * 2131099753 to 2131099760.
   */
  public static final int ccl_key_caption_background_color;

  public static final int ccl_key_caption_background_opacity;

  public static final int ccl_key_caption_edge_type;

  public static final int ccl_key_caption_enabled;

  public static final int ccl_key_caption_font_family;

  public static final int ccl_key_caption_font_scale;

  public static final int ccl_key_caption_text_color;

  public static final int ccl_key_caption_text_opacity;

  public static final int ccl_live = 2131099761;

  public static final int ccl_loading;

  public static final int ccl_media_route_menu_title = 2131099763;

  public static final int ccl_no_media_info;

  public static final int ccl_none;

  public static final int ccl_off = 2131099766;

  public static final int ccl_ok;

  public static final int ccl_on = 2131099768;

  public static final int ccl_pause;

  public static final int ccl_pick_tracks = 2131099770;

  /**
   * Where a ccl_prefs_ title has a _value_default partner, the title is a constant and the default
   * is a blank final holding the next id. Here those are 2131099771 and 2131099772.
   */
  public static final int ccl_prefs_caption_background_color_title = 2131099771;

  public static final int ccl_prefs_caption_background_color_value_default;

  public static final int ccl_prefs_caption_background_opacity_title = 2131099773;

  public static final int ccl_prefs_caption_background_opacity_value_default;

  public static final int ccl_prefs_caption_disabled;

  /**
   * No _value_default partner follows this title, so 2131099776 is followed directly by the edge
   * type title at 2131099777.
   */
  public static final int ccl_prefs_caption_edge_color_title = 2131099776;

  public static final int ccl_prefs_caption_edge_type_title = 2131099777;

  public static final int ccl_prefs_caption_edge_type_value_default;

  public static final int ccl_prefs_caption_enabled;

  public static final int ccl_prefs_caption_enabled_title = 2131099780;

  public static final int ccl_prefs_caption_font_family_title = 2131099781;

  public static final int ccl_prefs_caption_font_family_value_default;

  public static final int ccl_prefs_caption_font_scale_title = 2131099783;

  public static final int ccl_prefs_caption_font_scale_value_default;

  public static final int ccl_prefs_caption_text_color_title = 2131099785;

  public static final int ccl_prefs_caption_text_color_value_default;

  public static final int ccl_prefs_caption_text_opacity_title = 2131099787;

  public static final int ccl_prefs_caption_text_opacity_value_default;

  /**
   * Last ccl_ id, 2131099789, assigned in the static block. The common_ ids that follow start
   * lower, at 2131099661.
   */
  public static final int ccl_version;

  /**
   * The common_ fields are all constants, numbered 2131099661 to 2131099692 in declaration order.
   * They continue from the 2131099660 used by abc_shareactionprovider_share_with_application.
   */
  public static final int common_android_wear_notification_needs_update_text = 2131099661;

  public static final int common_android_wear_update_text = 2131099662;

  public static final int common_android_wear_update_title = 2131099663;

  public static final int common_google_play_services_api_unavailable_text = 2131099664;

  public static final int common_google_play_services_enable_button = 2131099665;

  public static final int common_google_play_services_enable_text = 2131099666;

  public static final int common_google_play_services_enable_title = 2131099667;

  public static final int common_google_play_services_error_notification_requested_by_msg = 2131099668;

  public static final int common_google_play_services_install_button = 2131099669;

  public static final int common_google_play_services_install_text_phone = 2131099670;

  public static final int common_google_play_services_install_text_tablet = 2131099671;

  public static final int common_google_play_services_install_title = 2131099672;

  public static final int common_google_play_services_invalid_account_text = 2131099673;

  public static final int common_google_play_services_invalid_account_title = 2131099674;

  public static final int common_google_play_services_needs_enabling_title = 2131099675;

  public static final int common_google_play_services_network_error_text = 2131099676;

  public static final int common_google_play_services_network_error_title = 2131099677;

  public static final int common_google_play_services_notification_needs_update_title = 2131099678;

  public static final int common_google_play_services_notification_ticker = 2131099679;

  public static final int common_google_play_services_sign_in_failed_text = 2131099680;

  public static final int common_google_play_services_sign_in_failed_title = 2131099681;

  public static final int common_google_play_services_unknown_issue = 2131099682;

  public static final int common_google_play_services_unsupported_text = 2131099683;

  public static final int common_google_play_services_unsupported_title = 2131099684;

  public static final int common_google_play_services_update_button = 2131099685;

  public static final int common_google_play_services_update_text = 2131099686;

  public static final int common_google_play_services_update_title = 2131099687;

  public static final int common_google_play_services_updating_text = 2131099688;

  public static final int common_google_play_services_updating_title = 2131099689;

  public static final int common_open_on_phone = 2131099690;

  public static final int common_signin_button_text = 2131099691;

  public static final int common_signin_button_text_long = 2131099692;

  /**
   * The mr_ ids form two runs. The first runs from 2131099693 to 2131099698. The second runs from
   * 2131099806 to 2131099809 and covers the four controller entries: pause, play, settings
   * description and stop.
   */
  public static final int mr_media_route_button_content_description = 2131099693;

  public static final int mr_media_route_chooser_searching = 2131099694;

  public static final int mr_media_route_chooser_title = 2131099695;

  public static final int mr_media_route_controller_disconnect = 2131099696;

  public static final int mr_media_route_controller_pause = 2131099806;

  public static final int mr_media_route_controller_play = 2131099807;

  public static final int mr_media_route_controller_settings_description = 2131099808;

  public static final int mr_media_route_controller_stop = 2131099809;

  public static final int mr_system_route_name = 2131099697;

  public static final int mr_user_route_category_name = 2131099698;

  /**
   * Highest value in the class, 2131099817. No two fields share a value, so each name resolves to
   * a different id.
   */
  public static final int status_bar_notification_info_overflow = 2131099817;

  static {
    // Assigns each of the 43 blank finals exactly once, in declaration order and with ascending
    // values. Under Java's definite-assignment rules, a missing or repeated assignment here is a
    // compile error.
    ccl_cancel = 2131099729;
    ccl_caption_audio = 2131099731;
    ccl_caption_no_tracks_available = 2131099734;
    ccl_caption_subtitles = 2131099735;
    ccl_casting_to_device = 2131099736;
    ccl_disconnect = 2131099737;
    ccl_error = 2131099738;
    ccl_failed_authorization_timeout = 2131099739;
    ccl_failed_no_connection = 2131099740;
    ccl_failed_no_connection_short = 2131099741;
    ccl_failed_no_connection_trans = 2131099742;
    ccl_failed_perform_action = 2131099743;
    ccl_failed_receiver_player_error = 2131099744;
    ccl_failed_seek = 2131099745;
    ccl_failed_setting_volume = 2131099746;
    ccl_failed_status_request = 2131099747;
    ccl_failed_to_pause = 2131099748;
    ccl_failed_to_play = 2131099749;
    ccl_failed_to_set_track_style = 2131099750;
    ccl_failed_to_stop = 2131099751;
    ccl_key_caption_background_color = 2131099753;
    ccl_key_caption_background_opacity = 2131099754;
    ccl_key_caption_edge_type = 2131099755;
    ccl_key_caption_enabled = 2131099756;
    ccl_key_caption_font_family = 2131099757;
    ccl_key_caption_font_scale = 2131099758;
    ccl_key_caption_text_color = 2131099759;
    ccl_key_caption_text_opacity = 2131099760;
    ccl_loading = 2131099762;
    ccl_no_media_info = 2131099764;
    ccl_none = 2131099765;
    ccl_ok = 2131099767;
    ccl_pause = 2131099769;
    ccl_prefs_caption_background_color_value_default = 2131099772;
    ccl_prefs_caption_background_opacity_value_default = 2131099774;
    ccl_prefs_caption_disabled = 2131099775;
    ccl_prefs_caption_edge_type_value_default = 2131099778;
    ccl_prefs_caption_enabled = 2131099779;
    ccl_prefs_caption_font_family_value_default = 2131099782;
    ccl_prefs_caption_font_scale_value_default = 2131099784;
    ccl_prefs_caption_text_color_value_default = 2131099786;
    ccl_prefs_caption_text_opacity_value_default = 2131099788;
    // Final assignment. Once the static block finishes, every field holds its value, and final
    // keeps it fixed for the life of the class.
    ccl_version = 2131099789;
  }
}
