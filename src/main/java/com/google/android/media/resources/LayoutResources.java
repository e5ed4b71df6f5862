/*
 * Maps each layout name to a fixed int id used to look the layout up. Most fields are compile-time
 * constants, which javac copies into every class that uses them. Five fields are blank finals that
 * the static block fills in once, when the class initializes. Reads of those five go to the field
 * at run time.
 */
package com.google.android.media.resources;

// Layout resource ids.
@SuppressWarnings("ALL")
public final class LayoutResources {
  /**
   * The constant initializer makes this a compile-time constant. javac inlines 2130903040 into
   * other classes, so a changed value reaches them only when they are recompiled.
   */
  public static final int abc_action_bar_title_item = 2130903040;

  public static final int abc_action_bar_up_container = 2130903041;

  public static final int abc_action_bar_view_list_nav_layout = 2130903042;

  public static final int abc_action_menu_item_layout = 2130903043;

  public static final int abc_action_menu_layout = 2130903044;

  public static final int abc_action_mode_bar = 2130903045;

  public static final int abc_action_mode_close_item_material = 2130903046;

  public static final int abc_activity_chooser_view = 2130903047;

  public static final int abc_activity_chooser_view_list_item = 2130903048;

  public static final int abc_alert_dialog_material = 2130903049;

  public static final int abc_dialog_title_material = 2130903050;

  public static final int abc_expanded_menu_layout = 2130903051;

  public static final int abc_list_menu_item_checkbox = 2130903052;

  public static final int abc_list_menu_item_icon = 2130903053;

  public static final int abc_list_menu_item_layout = 2130903054;

  public static final int abc_list_menu_item_radio = 2130903055;

  public static final int abc_popup_menu_item_layout = 2130903056;

  public static final int abc_screen_content_include = 2130903057;

  public static final int abc_screen_simple = 2130903058;

  public static final int abc_screen_simple_overlay_action_mode = 2130903059;

  public static final int abc_screen_toolbar = 2130903060;

  public static final int abc_search_dropdown_item_icons_2line = 2130903061;

  public static final int abc_search_view = 2130903062;

  public static final int abc_select_dialog_material = 2130903063;

  public static final int abc_simple_dropdown_hint = 2130903064;

  /**
   * This is a blank final with no initializer, so it is not a constant expression and cannot serve
   * as a switch case label. The static block must assign it exactly once, or compilation fails.
   */
  public static final int cast_activity;

  public static final int custom_media_route_controller_controls_dialog;

  public static final int custom_notification;

  public static final int custom_tracks_dialog_layout;

  /**
   * Fields are ordered by name, not by value. After the block-assigned custom_tracks_dialog_layout
   * (2130903088), the numbering jumps to 2130903095 here.
   */
  public static final int mini_controller = 2130903095;

  public static final int mr_media_route_chooser_dialog = 2130903096;

  public static final int mr_media_route_controller_material_dialog_b = 2130903097;

  public static final int mr_media_route_list_item = 2130903098;

  public static final int notification_media_action = 2130903101;

  public static final int notification_media_cancel_action = 2130903102;

  public static final int notification_template_big_media = 2130903103;

  public static final int notification_template_big_media_narrow = 2130903104;

  public static final int notification_template_lines = 2130903105;

  public static final int notification_template_media = 2130903106;

  public static final int notification_template_part_chronometer = 2130903107;

  public static final int notification_template_part_time = 2130903108;

  public static final int select_dialog_item_material = 2130903113;

  public static final int select_dialog_multichoice_material = 2130903114;

  public static final int select_dialog_singlechoice_material = 2130903115;

  public static final int support_simple_spinner_dropdown_item = 2130903122;

  public static final int tracks_row_layout;

  static {
    // Runs once during class initialization, before any static field is read through the class.
    // Each statement fills one blank final declared above; for example, cast_activity receives
    // 2130903083.
    cast_activity = 2130903083;
    custom_media_route_controller_controls_dialog = 2130903086;
    custom_notification = 2130903087;
    custom_tracks_dialog_layout = 2130903088;
    tracks_row_layout = 2130903123;
  }
}
