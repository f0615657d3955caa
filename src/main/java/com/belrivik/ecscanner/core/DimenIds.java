/*
 * Holds integer resource ids for dimensions as static final int constants, to be resolved through
 * Resources calls such as getDimension and getDimensionPixelSize. It has no methods or instances.
 * All fields except border_length, corner_radius and stroke_width have literal initializers, so
 * they are compile-time constants copied into the classes that read them. Those three are assigned
 * in the static block, which makes every read of them a run-time read.
 */
package com.belrivik.ecscanner.core;

/**
 * Dimension resource id "namespace"
 */
public final class DimenIds {
    /**
     * Names with the abc_ prefix are listed alphabetically while their values jump around, so
     * field order says nothing about id order. A new entry must not reuse any value already
     * present.
     */
    public static final int abc_action_bar_content_inset_material = 2131230733;
    public static final int abc_action_bar_default_height_material = 2131230721;
    public static final int abc_action_bar_default_padding_material = 2131230722;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131230746;
    public static final int abc_action_bar_navigation_padding_start_material = 2131230734;
    public static final int abc_action_bar_overflow_padding_end_material = 2131230735;
    public static final int abc_action_bar_overflow_padding_start_material = 2131230747;
    public static final int abc_action_bar_progress_bar_size = 2131230723;
    public static final int abc_action_bar_stacked_max_height = 2131230748;
    public static final int abc_action_bar_stacked_tab_max_width = 2131230749;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230750;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131230751;
    public static final int abc_action_button_min_height_material = 2131230752;
    public static final int abc_action_button_min_width_material = 2131230753;
    public static final int abc_action_button_min_width_overflow_material = 2131230754;
    /**
     * Values do not follow names: abc_alert_dialog_button_bar_height has a lower id than every
     * abc_action_* entry above it.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131230720;
    public static final int abc_button_inset_horizontal_material = 2131230755;
    public static final int abc_button_inset_vertical_material = 2131230756;
    public static final int abc_button_padding_horizontal_material = 2131230757;
    public static final int abc_button_padding_vertical_material = 2131230758;
    public static final int abc_config_prefDialogWidth = 2131230726;
    public static final int abc_control_corner_material = 2131230759;
    public static final int abc_control_inset_material = 2131230760;
    public static final int abc_control_padding_material = 2131230761;
    public static final int abc_dialog_list_padding_vertical_material = 2131230762;
    public static final int abc_dialog_min_width_major = 2131230763;
    public static final int abc_dialog_min_width_minor = 2131230764;
    public static final int abc_dialog_padding_material = 2131230765;
    public static final int abc_dialog_padding_top_material = 2131230766;
    public static final int abc_disabled_alpha_material_dark = 2131230767;
    public static final int abc_disabled_alpha_material_light = 2131230768;
    public static final int abc_dropdownitem_icon_width = 2131230769;
    public static final int abc_dropdownitem_text_padding_left = 2131230770;
    public static final int abc_dropdownitem_text_padding_right = 2131230771;
    public static final int abc_edit_text_inset_bottom_material = 2131230772;
    public static final int abc_edit_text_inset_horizontal_material = 2131230773;
    public static final int abc_edit_text_inset_top_material = 2131230774;
    public static final int abc_floating_window_z = 2131230775;
    public static final int abc_list_item_padding_horizontal_material = 2131230776;
    public static final int abc_panel_menu_list_width = 2131230777;
    public static final int abc_search_view_preferred_width = 2131230778;
    public static final int abc_search_view_text_min_width = 2131230727;
    public static final int abc_switch_padding = 2131230743;
    public static final int abc_text_size_body_1_material = 2131230779;
    public static final int abc_text_size_body_2_material = 2131230780;
    public static final int abc_text_size_button_material = 2131230781;
    public static final int abc_text_size_caption_material = 2131230782;
    public static final int abc_text_size_display_1_material = 2131230783;
    public static final int abc_text_size_display_2_material = 2131230784;
    public static final int abc_text_size_display_3_material = 2131230785;
    public static final int abc_text_size_display_4_material = 2131230786;
    public static final int abc_text_size_headline_material = 2131230787;
    public static final int abc_text_size_large_material = 2131230788;
    public static final int abc_text_size_medium_material = 2131230789;
    public static final int abc_text_size_menu_material = 2131230790;
    public static final int abc_text_size_small_material = 2131230791;
    public static final int abc_text_size_subhead_material = 2131230792;
    public static final int abc_text_size_subtitle_material_toolbar = 2131230724;
    public static final int abc_text_size_title_material = 2131230793;
    public static final int abc_text_size_title_material_toolbar = 2131230725;
    /**
     * ViewFinderView.drawCorners reads this through getDimensionPixelSize, which gives whole
     * pixels. The result is how far each corner mark runs along both edges of the framing
     * rectangle.
     */
    public static final int border_length;
    /**
     * Read through getDimension as a float radius for the CornerPathEffect that rounds the bend
     * where each corner mark turns.
     */
    public static final int corner_radius;
    public static final int dialog_fixed_height_major = 2131230728;
    public static final int dialog_fixed_height_minor = 2131230729;
    public static final int dialog_fixed_width_major = 2131230730;
    public static final int dialog_fixed_width_minor = 2131230731;
    public static final int disabled_alpha_material_dark = 2131230807;
    public static final int disabled_alpha_material_light = 2131230808;
    /**
     * The notification_* ids are not read by ViewFinderView, which uses only the three run-time
     * ids in this class.
     */
    public static final int notification_large_icon_height = 2131230867;
    public static final int notification_large_icon_width = 2131230868;
    public static final int notification_subtext_size = 2131230869;
    /**
     * Read through getDimension as the stroke width of the corner marks. Because it is assigned in
     * the static block, it is fetched at run time like the two blank finals above.
     */
    public static final int stroke_width;

    static {
        // Each of the three blank finals must be assigned exactly once here or the class fails to
        // compile. This block runs when DimenIds is first initialized, before any outside read of
        // them returns.
        border_length = 2131230796;
        corner_radius = 2131230803;
        stroke_width = 2131230879;
    }
}
