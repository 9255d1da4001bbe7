/*
 * Holds public static int layout identifiers that other code reads by field name. The class is
 * abstract and has only static fields, so it is used without an instance. Fields assigned from
 * R.layout take whatever value R holds when this class is first initialized, while the other
 * fields keep their literal values whatever R contains. No field is final, so any code can
 * reassign one, and every later reader then sees the new value.
 */
package app.res;

public abstract class LayoutRes {
    /**
     * Fields run in name order. Entries assigned from R.layout sit among literal ones, so whether
     * an entry follows R has to be checked field by field, not by its name prefix.
     */
    public static int activity_about_ads = 2131558428;
    public static int activity_about_translation = 2131558429;
    public static int activity_about_us = 2131558430;
    public static int activity_bootstrap_subscription = 2131558431;
    /**
     * Read from R.layout when the class initializes, so this entry tracks the generated
     * identifier. Its literal neighbours keep whatever number is written here.
     */
    public static int activity_conversation_list = R.layout.activity_conversation_list;
    public static int activity_donate_management = 2131558433;
    /**
     * activity_donate_v1 and activity_donate_v5 are two separate fields with separate values.
     * Nothing in this class picks between them, so that choice stays with the code that reads
     * them.
     */
    public static int activity_donate_v1 = 2131558434;
    public static int activity_donate_v5 = 2131558435;
    public static int activity_empty = 2131558436;
    public static int activity_faq = 2131558437;
    /**
     * activity_feedback comes from R.layout, but activity_feedback_dialog on the next line is a
     * literal, even though the names are alike.
     */
    public static int activity_feedback = R.layout.activity_feedback;
    public static int activity_feedback_dialog = 2131558439;
    public static int activity_float_window_settings = 2131558440;
    public static int activity_guide = 2131558441;
    public static int activity_guide_welcome = 2131558442;
    public static int activity_home_md = 2131558443;
    public static int activity_live_server_management = 2131558444;
    public static int activity_manager_file_main = 2131558445;
    public static int activity_media_result_v2 = 2131558446;
    public static int activity_message = R.layout.activity_message;
    public static int activity_more_app = 2131558448;
    public static int activity_new_live_server = 2131558450;
    public static int activity_optimize_permission_rationale = 2131558451;
    public static int activity_permission_tips = 2131558452;
    public static int activity_preview_picture = R.layout.activity_preview_picture;
    public static int activity_record_ready = 2131558455;
    public static int activity_record_trouble = 2131558456;
    public static int activity_remote_submix_supported_apps = 2131558457;
    public static int activity_screenshot_complate = 2131558458;
    public static int activity_screenshot_preview = 2131558459;
    public static int activity_settings_audio_source = 2131558460;
    public static int activity_settings_quick = 2131558461;
    public static int activity_splash = 2131558462;
    public static int activity_time_settings = 2131558463;
    public static int activity_video_preview = 2131558465;
    public static int activity_watermark = 2131558466;
    public static int activity_web = 2131558467;
    /**
     * Lookups go by field name, not by position, so an entry added out of name order still works.
     * Keeping the order only makes the list easier to search.
     */
    public static int color_picker_dialog = 2131558479;
    public static int dialog_bootstrap_sub_bottom_layout = 2131558497;
    public static int dialog_live_push = 2131558498;
    public static int dialog_overlay_request = 2131558499;
    public static int donate_management_canceling = 2131558500;
    public static int donate_management_canceling_privilege = 2131558501;
    public static int donate_management_privilege = 2131558502;
    public static int fragment_guide_float = 2131558514;
    public static int fragment_guide_lock_app = 2131558515;
    public static int fragment_guide_notify = 2131558516;
    public static int fragment_guide_ticker = 2131558517;
    public static int fragment_guide_timer_stop_record = 2131558518;
    public static int fragment_loading_dialog = 2131558519;
    public static int fragment_records = 2131558521;
    public static int fragment_screenshots = 2131558522;
    public static int fragment_settings = 2131558523;
    public static int item_bootstrap_sub_banner_layout = 2131558526;
    public static int item_guide_banner_layout = 2131558527;
    public static int item_price_layout = 2131558528;
    public static int layout_action_over_big_notification = 2131558529;
    public static int layout_action_over_notification = 2131558530;
    public static int layout_agreement = 2131558531;
    public static int layout_anim_view = 2131558532;
    public static int layout_app_item = 2131558533;
    public static int layout_background_pop_window = 2131558534;
    /**
     * layout_category_item and layout_conversation_item both come from R.layout, as
     * activity_conversation_list above does.
     */
    public static int layout_category_item = R.layout.layout_category_item;
    public static int layout_conversation_item = R.layout.layout_conversation_item;
    public static int layout_core_big_notification = 2131558537;
    public static int layout_core_notification = 2131558538;
    public static int layout_dialog_delete = 2131558539;
    public static int layout_dialog_detail = 2131558540;
    public static int layout_dialog_lock_app = 2131558541;
    public static int layout_dialog_permission = 2131558542;
    public static int layout_dialog_rename = 2131558543;
    public static int layout_dialog_settings_option = 2131558544;
    public static int layout_dialog_settings_option_item = 2131558545;
    public static int layout_dialog_settings_record_mode = 2131558546;
    public static int layout_dialog_upgrade = 2131558547;
    public static int layout_dialog_video_edit = 2131558548;
    public static int layout_dialog_webview = 2131558549;
    public static int layout_donate_abandoned_v1 = 2131558550;
    public static int layout_donate_feature_v1 = 2131558551;
    public static int layout_donate_header = 2131558552;
    public static int layout_edit_dialog = 2131558553;
    public static int layout_exit = 2131558554;
    public static int layout_fail_pager = 2131558555;
    public static int layout_float_window_center = 2131558558;
    public static int layout_float_window_menu = 2131558559;
    public static int layout_float_window_menu_no_paint = 2131558560;
    public static int layout_float_window_preview = 2131558561;
    public static int layout_float_window_timer = 2131558562;
    public static int layout_graffiti_group = 2131558563;
    public static int layout_guide_file_on_device = 2131558564;
    public static int layout_guide_home_item = 2131558565;
    public static int layout_guide_home_rec = 2131558566;
    public static int layout_guide_paint = 2131558567;
    public static int layout_home_content = 2131558568;
    public static int layout_home_empty = 2131558569;
    public static int layout_home_function_item = 2131558570;
    public static int layout_home_loading = 2131558571;
    public static int layout_home_record_item = 2131558572;
    public static int layout_home_screenshot_item = 2131558573;
    public static int layout_home_screenshot_item_ad = 2131558574;
    public static int layout_home_tab_item = 2131558575;
    public static int layout_home_tab_md = 2131558576;
    public static int layout_item_detail_image = 2131558578;
    public static int layout_item_detail_image_gif = 2131558579;
    public static int layout_loading = 2131558580;
    public static int layout_loading_view = 2131558581;
    public static int layout_menu_item_progress_expand = 2131558584;
    public static int layout_menu_progressbar = 2131558585;
    /**
     * These four message item layouts, image and text each with a start and an end variant, all
     * come from R.layout, so all four stay in step with R together.
     */
    public static int layout_msg_item_image_end = R.layout.layout_msg_item_image_end;
    public static int layout_msg_item_image_start = R.layout.layout_msg_item_image_start;
    public static int layout_msg_item_text_end = R.layout.layout_msg_item_text_end;
    public static int layout_msg_item_text_start = R.layout.layout_msg_item_text_start;
    public static int layout_native_banner_view = 2131558591;
    public static int layout_net_error = 2131558592;
    public static int layout_no_permission = 2131558593;
    public static int layout_notify_bottom = 2131558594;
    public static int layout_notify_top = 2131558595;
    /**
     * layout_picture_item and layout_preview_picture_item both come from R.layout, as
     * activity_preview_picture above does.
     */
    public static int layout_picture_item = R.layout.layout_picture_item;
    public static int layout_player_ctrl = 2131558597;
    public static int layout_preview_picture_item = R.layout.layout_preview_picture_item;
    /**
     * layout_product_v1 and layout_product_v5 are independent literals. Changing one leaves the
     * other as it is.
     */
    public static int layout_product_v1 = 2131558599;
    public static int layout_product_v5 = 2131558600;
    public static int layout_professional_abandon = 2131558601;
    public static int layout_qa_item = 2131558602;
    public static int layout_radiodialog = 2131558603;
    public static int layout_radiodialog_item = 2131558604;
    public static int layout_sdcard_choose_attention = 2131558605;
    public static int layout_settings_item = 2131558606;
    public static int layout_sharedialog = 2131558607;
    public static int layout_sharedialog_item = 2131558608;
    public static int layout_supported_app_item = 2131558609;
    public static int layout_title_bar = 2131558611;
    public static int layout_tool_bar = 2131558612;
    public static int layout_unread = 2131558613;
    public static int layout_watermark_type_item = 2131558615;
    public static int live_server_management_item = 2131558616;
    public static int manager_file_main_content_item = 2131558624;
    /**
     * From here to the end, every field is a literal and none reads from R.
     */
    public static int nav_header_main = 2131558737;
    public static int permission_rationale = 2131558754;
    public static int settings_audio_source = 2131558760;
    public static int settings_option = 2131558761;
    public static int settings_options = 2131558762;
    public static int settings_permission = 2131558763;
    /**
     * welcome_purchasing_abandoned and its _v5 variant are likewise two unrelated literals with no
     * link in code.
     */
    public static int welcome_purchasing_abandoned = 2131558766;
    public static int welcome_purchasing_abandoned_v5 = 2131558767;
}
