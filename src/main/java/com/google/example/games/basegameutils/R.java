package com.google.example.games.basegameutils;

/**
 * Holds only int constants in the nested class string; nothing is computed at run time.
 */
public final class R {

    /**
     * Each field is static final with a literal value, so it is a compile-time constant copied
     * into any class that reads it. Changing a value here reaches those classes only after they
     * are recompiled.
     */
    public static final class string {

        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_up_description = 2131230721;
        public static final int abc_action_menu_overflow_description = 2131230722;
        public static final int abc_action_mode_done = 2131230723;
        public static final int abc_activity_chooser_view_see_all = 2131230724;
        public static final int abc_activitychooserview_choose_application = 2131230725;
        public static final int abc_capital_off = 2131230726;
        public static final int abc_capital_on = 2131230727;
        /**
         * Source order is not numeric order: these values run from 2131230764 to 2131230775,
         * between neighbours ending in 727 and 728, so code must not assume ascending order.
         */
        public static final int abc_font_family_body_1_material = 2131230764;
        public static final int abc_font_family_body_2_material = 2131230765;
        public static final int abc_font_family_button_material = 2131230766;
        public static final int abc_font_family_caption_material = 2131230767;
        public static final int abc_font_family_display_1_material = 2131230768;
        public static final int abc_font_family_display_2_material = 2131230769;
        public static final int abc_font_family_display_3_material = 2131230770;
        public static final int abc_font_family_display_4_material = 2131230771;
        public static final int abc_font_family_headline_material = 2131230772;
        public static final int abc_font_family_menu_material = 2131230773;
        public static final int abc_font_family_subhead_material = 2131230774;
        public static final int abc_font_family_title_material = 2131230775;
        public static final int abc_search_hint = 2131230728;
        public static final int abc_searchview_description_clear = 2131230729;
        public static final int abc_searchview_description_query = 2131230730;
        public static final int abc_searchview_description_search = 2131230731;
        public static final int abc_searchview_description_submit = 2131230732;
        public static final int abc_searchview_description_voice = 2131230733;
        public static final int abc_shareactionprovider_share_with = 2131230734;
        public static final int abc_shareactionprovider_share_with_application = 2131230735;
        public static final int abc_toolbar_collapse_description = 2131230736;
        /**
         * Every value in this class is distinct, and the largest, 2131230847, still fits in an int
         * below 2147483647.
         */
        public static final int unknown_error = 2131230847;
        public static final int app_misconfigured = 2131230778;
        public static final int gamehelper_app_misconfigured = 2131230800;
        public static final int gamehelper_license_failed = 2131230801;
        public static final int gamehelper_sign_in_failed = 2131230802;
        public static final int gamehelper_unknown_error = 2131230803;
        public static final int license_failed = 2131230821;
        public static final int sign_in_failed = 2131230841;
        public static final int common_google_play_services_enable_button = 2131230737;
        public static final int common_google_play_services_enable_text = 2131230738;
        public static final int common_google_play_services_enable_title = 2131230739;
        public static final int common_google_play_services_install_button = 2131230740;
        public static final int common_google_play_services_install_text = 2131230741;
        public static final int common_google_play_services_install_title = 2131230742;
        public static final int common_google_play_services_notification_channel_name = 2131230743;
        public static final int common_google_play_services_notification_ticker = 2131230744;
        public static final int common_google_play_services_unknown_issue = 2131230745;
        public static final int common_google_play_services_unsupported_text = 2131230746;
        public static final int common_google_play_services_update_button = 2131230747;
        public static final int common_google_play_services_update_text = 2131230748;
        public static final int common_google_play_services_update_title = 2131230749;
        public static final int common_google_play_services_updating_text = 2131230750;
        public static final int common_google_play_services_wear_update_text = 2131230751;
        public static final int common_open_on_phone = 2131230752;
        public static final int common_signin_button_text = 2131230753;
        public static final int common_signin_button_text_long = 2131230754;
        public static final int search_menu_title = 2131230762;
        public static final int status_bar_notification_info_overflow = 2131230763;
    }
}
