/*
 * Holds integer resource ids for colors as public static final int constants, one per named color,
 * for code such as ViewFinderView to pass to Resources.getColor. The class has no methods or
 * instances. Every field but one is initialized with a literal, so javac treats it as a
 * compile-time constant and copies its value into each class that reads it. A changed value
 * therefore only reaches callers once they are recompiled as well.
 */
package com.belrivik.ecscanner.core;

/**
 * Color resource id "namespace"
 */
public final class ColorIds {
    /**
     * Fields are ordered by name, not by value, and the values are not contiguous. An id added
     * here has to be checked against every value listed, since a lookup tells colors apart only by
     * the number.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558756;
    public static final int abc_background_cache_hint_selector_material_light = 2131558757;
    /**
     * abc_input_method_navigation_guard has the lowest value in the class, which shows that ids do
     * not follow field order.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int abc_primary_text_disable_only_material_dark = 2131558758;
    public static final int abc_primary_text_disable_only_material_light = 2131558759;
    public static final int abc_primary_text_material_dark = 2131558760;
    public static final int abc_primary_text_material_light = 2131558761;
    public static final int abc_search_url_text = 2131558762;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int abc_secondary_text_material_dark = 2131558763;
    public static final int abc_secondary_text_material_light = 2131558764;
    public static final int accent_material_dark = 2131558404;
    public static final int accent_material_light = 2131558405;
    public static final int background_floating_material_dark = 2131558420;
    public static final int background_floating_material_light = 2131558421;
    public static final int background_material_dark = 2131558422;
    public static final int background_material_light = 2131558423;
    public static final int bright_foreground_disabled_material_dark = 2131558454;
    public static final int bright_foreground_disabled_material_light = 2131558455;
    public static final int bright_foreground_inverse_material_dark = 2131558456;
    public static final int bright_foreground_inverse_material_light = 2131558457;
    public static final int bright_foreground_material_dark = 2131558458;
    public static final int bright_foreground_material_light = 2131558459;
    public static final int button_material_dark = 2131558470;
    public static final int button_material_light = 2131558471;
    public static final int dim_foreground_disabled_material_dark = 2131558531;
    public static final int dim_foreground_disabled_material_light = 2131558532;
    public static final int dim_foreground_material_dark = 2131558533;
    public static final int dim_foreground_material_light = 2131558534;
    public static final int highlighted_text_material_dark = 2131558564;
    public static final int highlighted_text_material_light = 2131558565;
    public static final int hint_foreground_material_dark = 2131558566;
    public static final int hint_foreground_material_light = 2131558567;
    public static final int link_text_material_dark = 2131558624;
    public static final int link_text_material_light = 2131558625;
    public static final int material_blue_grey_800 = 2131558626;
    public static final int material_blue_grey_900 = 2131558627;
    public static final int material_blue_grey_950 = 2131558628;
    public static final int material_deep_teal_200 = 2131558629;
    public static final int material_deep_teal_500 = 2131558630;
    public static final int primary_dark_material_dark = 2131558666;
    public static final int primary_dark_material_light = 2131558667;
    public static final int primary_material_dark = 2131558668;
    public static final int primary_material_light = 2131558669;
    public static final int primary_text_default_material_dark = 2131558670;
    public static final int primary_text_default_material_light = 2131558671;
    public static final int primary_text_disabled_material_dark = 2131558672;
    public static final int primary_text_disabled_material_light = 2131558673;
    public static final int ripple_material_dark = 2131558702;
    public static final int ripple_material_light = 2131558703;
    public static final int secondary_text_default_material_dark = 2131558704;
    public static final int secondary_text_default_material_light = 2131558705;
    public static final int secondary_text_disabled_material_dark = 2131558706;
    public static final int secondary_text_disabled_material_light = 2131558707;
    public static final int switch_thumb_disabled_material_dark = 2131558712;
    public static final int switch_thumb_disabled_material_light = 2131558713;
    public static final int switch_thumb_material_dark = 2131558767;
    public static final int switch_thumb_material_light = 2131558768;
    public static final int switch_thumb_normal_material_dark = 2131558714;
    public static final int switch_thumb_normal_material_light = 2131558715;
    /**
     * teal_500 is a blank final with no initializer, so it is not a constant expression. Readers
     * load it from this class at run time instead of inlining it, and it cannot serve as a switch
     * case label. Java requires the static block to assign it exactly once.
     */
    public static final int teal_500;
    /**
     * ViewFinderView paints its corners and scan line with teal_500 rather than with these
     * viewfinder ids.
     */
    public static final int viewfinder_border = 2131558732;
    public static final int viewfinder_laser = 2131558733;
    public static final int viewfinder_mask = 2131558734;

    static {
        // Runs once when the class is initialized, before any outside read of teal_500 completes,
        // so callers never see it unset.
        teal_500 = 2131558721;
    }
}
