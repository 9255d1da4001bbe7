/*
 * Maps 426 names to int identifiers, one public static field each, with every value sharing the
 * high half 0x7f08 and the low half running from 0x0084 to 0x03f7. Nothing here reads or writes
 * the fields, so they are the only shared state, assigned in textual order when the class is first
 * initialized. Other code reads them by class name. Values rise strictly from the first field to
 * the last, and the names run in ascending text order. So each name maps to one value, and each
 * value maps back to at most one name.
 */
package app.res;

/**
 * Declared abstract while having no abstract members, so it cannot be created with new but may
 * still be subclassed. A subclass gets no copies of the fields, because static fields belong to
 * this one class and are reached the same way through either name.
 */
public abstract class DrawableIds {
	/**
	 * None of the fields is final, so none is a compile-time constant. Java does not inline the
	 * value into callers, so each read fetches whatever the field holds at that moment. No field
	 * can serve as a case label in a switch, which needs constant expressions. An assignment from
	 * any code changes the value that later reads return.
	 */
	public static int alpha_bottom=0x7f080084;
	/**
	 * One above the previous value. The next field jumps from 0x7f080085 to 0x7f0800bb, a
	 * difference of 0x36 (54), so the 53 values between them belong to no field here.
	 */
	public static int alpha_bottom_drawable=0x7f080085;
	public static int bg_pro_button_dark=0x7f0800bb;
	public static int bg_pro_button_normal=0x7f0800bc;
	public static int bg_selector_sign_in_switch=0x7f0800bd;
	/**
	 * Ends a run of four consecutive values, 0x7f0800bb to 0x7f0800be. The next field is
	 * 0x7f0800c0, so 0x7f0800bf has no name in this class and a reverse lookup of it here finds
	 * nothing.
	 */
	public static int bg_unread_msg=0x7f0800be;
	public static int btn_bg=0x7f0800c0;
	public static int btn_bg_disable=0x7f0800c1;
	public static int btn_bg_normal=0x7f0800c2;
	public static int btn_bg_white=0x7f0800c3;
	/**
	 * Jumps from 0x7f0800c3 to 0x7f0800df. The ids are not dense, so a neighbour's value can't be
	 * derived by adding one across such a gap.
	 */
	public static int cursor=0x7f0800df;
	public static int dialog_bg=0x7f0800e5;
	public static int dialog_rename_edit_bg=0x7f0800e6;
	public static int dialog_seek_bar=0x7f0800e7;
	public static int dialog_seek_bar_thumb=0x7f0800e8;
	/**
	 * The jump from 0x7f0800e8 to 0x7f08013d is 0x55 (85), leaving 84 unnamed values. From here,
	 * this field and the next seven run without a break up to 0x7f080144.
	 */
	public static int home_record_item_delete=0x7f08013d;
	public static int home_record_item_edit=0x7f08013e;
	public static int home_record_rename=0x7f08013f;
	public static int home_screenshot_item_select=0x7f080140;
	public static int home_tab_records=0x7f080141;
	public static int home_tab_screenshots=0x7f080142;
	public static int home_tab_settings=0x7f080143;
	public static int hue_list=0x7f080144;
	/**
	 * Follows 0x7f080144 directly, but the next field skips 0x7f080146 and the arrow entries skip
	 * 0x7f080148 and 0x7f080149, so consecutive fields here are not always one apart.
	 */
	public static int ic_ad_badge_gray=0x7f080145;
	public static int ic_ae_icon=0x7f080147;
	public static int ic_arrow_forward=0x7f08014a;
	public static int ic_arrow_one=0x7f08014b;
	public static int ic_arrow_two=0x7f08014c;
	public static int ic_change_record=0x7f080153;
	public static int ic_check_square=0x7f080154;
	public static int ic_close_float_window=0x7f080158;
	/**
	 * The four watermark values run from 0x7f080159 to 0x7f08015c without a gap, so the value for
	 * index n from 0 to 3 equals this field plus n. For n = 2, 0x7f080159 + 2 = 0x7f08015b, the
	 * value of the third one. That equality holds only while the four stay consecutive and in this
	 * order.
	 */
	public static int ic_default_watermark_0=0x7f080159;
	public static int ic_default_watermark_1=0x7f08015a;
	public static int ic_default_watermark_2=0x7f08015b;
	public static int ic_default_watermark_3=0x7f08015c;
	public static int ic_donate_dialog_close=0x7f08015d;
	public static int ic_donate_feature_advanced_watermark=0x7f08015e;
	public static int ic_donate_feature_dot_bg=0x7f08015f;
	public static int ic_donate_feature_float_window_customize=0x7f080160;
	public static int ic_donate_feature_internal_recording_v5=0x7f080161;
	public static int ic_donate_feature_live=0x7f080162;
	public static int ic_donate_feature_living_v5=0x7f080163;
	public static int ic_donate_feature_musics=0x7f080164;
	public static int ic_donate_feature_prioritize_v5=0x7f080165;
	public static int ic_donate_feature_privileage=0x7f080166;
	public static int ic_donate_feature_remote_submix=0x7f080167;
	public static int ic_donate_feature_remove_ad=0x7f080168;
	public static int ic_donate_feature_remove_advertising_v5=0x7f080169;
	/**
	 * The plain and _v5 names for timed recording are one apart, 0x7f08016a and 0x7f08016b, as are
	 * the two voice-transform names at 0x7f08016c and 0x7f08016d. Other _v5 names in this run sit
	 * next to a different base name, so the pairing isn't general.
	 */
	public static int ic_donate_feature_timed_recording=0x7f08016a;
	public static int ic_donate_feature_timed_recording_v5=0x7f08016b;
	public static int ic_donate_feature_voice_transform=0x7f08016c;
	public static int ic_donate_feature_voice_transform_v5=0x7f08016d;
	/**
	 * Starts a run of 15 consecutive values, 0x7f08016e to 0x7f08017c, ending with the last
	 * management entry.
	 */
	public static int ic_donate_management_canceling_background=0x7f08016e;
	public static int ic_donate_management_header_background=0x7f08016f;
	public static int ic_donate_management_header_decoration=0x7f080170;
	public static int ic_donate_management_header_logo=0x7f080171;
	public static int ic_donate_management_plan_background=0x7f080172;
	public static int ic_donate_management_plan_title_background=0x7f080173;
	public static int ic_donate_management_privilege_advanced_watermark=0x7f080174;
	public static int ic_donate_management_privilege_change_voice=0x7f080175;
	public static int ic_donate_management_privilege_checked=0x7f080176;
	public static int ic_donate_management_privilege_float_window_customize=0x7f080177;
	public static int ic_donate_management_privilege_internal_recording=0x7f080178;
	public static int ic_donate_management_privilege_living=0x7f080179;
	public static int ic_donate_management_privilege_musics=0x7f08017a;
	public static int ic_donate_management_privilege_remove_advertising=0x7f08017b;
	public static int ic_donate_management_privilege_timed_recording=0x7f08017c;
	public static int ic_donate_network_failure=0x7f08017d;
	public static int ic_donate_pro_logo=0x7f08017e;
	/**
	 * The product-background group spans 0x7f08017f to 0x7f080184 in name order, which puts each
	 * _v5 after its plain name but not always next to it. Normal is 0x7f080180 and normal_v5 is
	 * 0x7f080181, yet the bare background (0x7f08017f) and its _v5 (0x7f080184) are five apart.
	 */
	public static int ic_donate_product_background=0x7f08017f;
	public static int ic_donate_product_background_normal=0x7f080180;
	public static int ic_donate_product_background_normal_v5=0x7f080181;
	public static int ic_donate_product_background_selected=0x7f080182;
	public static int ic_donate_product_background_selected_v5=0x7f080183;
	public static int ic_donate_product_background_v5=0x7f080184;
	public static int ic_donate_title_close=0x7f080185;
	/**
	 * Follows 0x7f080185 with 0x7f080187, so 0x7f080186 has no field in this class.
	 */
	public static int ic_edit_clear=0x7f080187;
	public static int ic_exit_action_mode=0x7f080188;
	public static int ic_export=0x7f080189;
	public static int ic_export_normal=0x7f08018a;
	public static int ic_export_pressed=0x7f08018b;
	public static int ic_file=0x7f08018c;
	/**
	 * Opens an unbroken run of 18 values, 0x7f08018d to 0x7f08019e. Each value is a literal, not a
	 * position, so adding or removing a field never renumbers the others.
	 */
	public static int ic_float_window_camera_disable=0x7f08018d;
	public static int ic_float_window_camera_enable=0x7f08018e;
	public static int ic_float_window_center_normal=0x7f08018f;
	public static int ic_float_window_center_pressed=0x7f080190;
	public static int ic_float_window_center_recording=0x7f080191;
	public static int ic_float_window_close=0x7f080192;
	public static int ic_float_window_customize=0x7f080193;
	public static int ic_float_window_default=0x7f080194;
	public static int ic_float_window_dialog_img=0x7f080195;
	public static int ic_float_window_home=0x7f080196;
	public static int ic_float_window_preview_close=0x7f080197;
	public static int ic_float_window_preview_scale=0x7f080198;
	public static int ic_float_window_preview_switch_camera=0x7f080199;
	public static int ic_float_window_record_continue=0x7f08019a;
	public static int ic_float_window_record_pause=0x7f08019b;
	public static int ic_float_window_record_start=0x7f08019c;
	public static int ic_float_window_record_stop=0x7f08019d;
	public static int ic_float_window_screenshot=0x7f08019e;
	public static int ic_floating_window_background=0x7f08019f;
	public static int ic_folder=0x7f0801a0;
	public static int ic_gif_type=0x7f0801a1;
	public static int ic_guide_arrow_end_down=0x7f0801a2;
	public static int ic_guide_arrow_end_up=0x7f0801a3;
	public static int ic_guide_arrow_right=0x7f0801a4;
	public static int ic_guide_arrow_start_down=0x7f0801a5;
	public static int ic_guide_arrow_start_up=0x7f0801a6;
	public static int ic_guide_close=0x7f0801a7;
	public static int ic_guide_img_1=0x7f0801a8;
	public static int ic_guide_img_2=0x7f0801a9;
	public static int ic_guide_img_3=0x7f0801aa;
	public static int ic_guide_long_press=0x7f0801ab;
	public static int ic_guide_timer_stop_record=0x7f0801ac;
	public static int ic_home=0x7f0801ad;
	/**
	 * Each home-function icon with a normal and a selected form has the selected value one above
	 * the normal one, for example 0x7f0801ae and 0x7f0801af for camera, then paint and recording
	 * in the same way.
	 */
	public static int ic_home_function_camera_normal=0x7f0801ae;
	public static int ic_home_function_camera_selected=0x7f0801af;
	public static int ic_home_function_paint_normal=0x7f0801b0;
	public static int ic_home_function_paint_selected=0x7f0801b1;
	public static int ic_home_function_recording_normal=0x7f0801b2;
	public static int ic_home_function_recording_selected=0x7f0801b3;
	public static int ic_home_function_sound=0x7f0801b4;
	public static int ic_home_function_timed=0x7f0801b5;
	/**
	 * The same one-apart pairing holds for the normal and pressed forms: 0x7f0801b6 and 0x7f0801b7
	 * for delete, 0x7f0801b8 and 0x7f0801b9 for edit, and 0x7f0801bb and 0x7f0801bc for rename.
	 */
	public static int ic_home_record_delete_normal=0x7f0801b6;
	public static int ic_home_record_delete_pressed=0x7f0801b7;
	public static int ic_home_record_edit_normal=0x7f0801b8;
	public static int ic_home_record_edit_pressed=0x7f0801b9;
	public static int ic_home_record_empty=0x7f0801ba;
	public static int ic_home_record_rename_normal=0x7f0801bb;
	public static int ic_home_record_rename_pressed=0x7f0801bc;
	public static int ic_home_record_share=0x7f0801bd;
	public static int ic_home_screenshot_bg_selected=0x7f0801be;
	public static int ic_home_screenshot_bg_unselect=0x7f0801bf;
	public static int ic_home_screenshot_empty=0x7f0801c0;
	public static int ic_home_tab_records_normal=0x7f0801c1;
	public static int ic_home_tab_records_selected=0x7f0801c2;
	public static int ic_home_tab_screenshots_normal=0x7f0801c3;
	public static int ic_home_tab_screenshots_selected=0x7f0801c4;
	public static int ic_home_tab_settings_normal=0x7f0801c5;
	public static int ic_home_tab_settings_selected=0x7f0801c6;
	public static int ic_how_to_close_float_window=0x7f0801c7;
	public static int ic_how_to_rec=0x7f0801c8;
	public static int ic_how_to_timed_rec=0x7f0801c9;
	public static int ic_icon=0x7f0801ca;
	/**
	 * Jumps from 0x7f0801ca to 0x7f0801ce, so 0x7f0801cb through 0x7f0801cd have no name here.
	 */
	public static int ic_launcher=0x7f0801ce;
	public static int ic_live_setting_rtmp_server_mgr=0x7f0801cf;
	public static int ic_lock_process=0x7f0801d0;
	/**
	 * 0x7f0801d4 follows 0x7f0801d0, so the three values between them are unnamed in this class.
	 */
	public static int ic_menu_battery_optimization=0x7f0801d4;
	public static int ic_menu_live=0x7f0801d5;
	public static int ic_menu_paint=0x7f0801d6;
	public static int ic_menu_professional=0x7f0801d7;
	public static int ic_menu_recordtools=0x7f0801d8;
	public static int ic_menu_upgrade_pro_normal=0x7f0801d9;
	public static int ic_menu_upgrade_pro_pressed=0x7f0801da;
	public static int ic_more_app=0x7f0801db;
	public static int ic_more_app_normal=0x7f0801dc;
	public static int ic_more_app_pressed=0x7f0801dd;
	public static int ic_net_error=0x7f0801e2;
	/**
	 * First of 16 consecutive notify values, 0x7f0801e3 to 0x7f0801f2. Within the run the camera
	 * pair sorts disable (0x7f0801e3) before enable (0x7f0801e4), matching the text order of the
	 * names.
	 */
	public static int ic_notify_camera_disable=0x7f0801e3;
	public static int ic_notify_camera_enable=0x7f0801e4;
	public static int ic_notify_close=0x7f0801e5;
	public static int ic_notify_del=0x7f0801e6;
	public static int ic_notify_edit=0x7f0801e7;
	public static int ic_notify_home=0x7f0801e8;
	public static int ic_notify_paint=0x7f0801e9;
	public static int ic_notify_play=0x7f0801ea;
	public static int ic_notify_play_overlay=0x7f0801eb;
	public static int ic_notify_record_continue=0x7f0801ec;
	public static int ic_notify_record_pause=0x7f0801ed;
	public static int ic_notify_record_start=0x7f0801ee;
	public static int ic_notify_record_stop=0x7f0801ef;
	public static int ic_notify_screenshot=0x7f0801f0;
	public static int ic_notify_share=0x7f0801f1;
	public static int ic_notify_small=0x7f0801f2;
	/**
	 * Each of the seven paint tools that follow has an _ed value one below its _un value, here
	 * 0x7f0801f3 and 0x7f0801f4. So the partner of either form is its value plus or minus one, as
	 * long as the pairs keep this layout.
	 */
	public static int ic_paint_close_ed=0x7f0801f3;
	public static int ic_paint_close_un=0x7f0801f4;
	public static int ic_paint_eraser_ed=0x7f0801f5;
	public static int ic_paint_eraser_un=0x7f0801f6;
	public static int ic_paint_oval_ed=0x7f0801f7;
	public static int ic_paint_oval_un=0x7f0801f8;
	public static int ic_paint_paint_ed=0x7f0801f9;
	public static int ic_paint_paint_un=0x7f0801fa;
	public static int ic_paint_short_ed=0x7f0801fb;
	public static int ic_paint_short_un=0x7f0801fc;
	public static int ic_paint_square_ed=0x7f0801fd;
	public static int ic_paint_square_un=0x7f0801fe;
	public static int ic_paint_undo_ed=0x7f0801ff;
	public static int ic_paint_undo_un=0x7f080200;
	public static int ic_player_pause=0x7f080201;
	public static int ic_player_play=0x7f080202;
	public static int ic_preview_back=0x7f080203;
	public static int ic_preview_delete=0x7f080204;
	public static int ic_preview_detail=0x7f080205;
	public static int ic_preview_share=0x7f080206;
	public static int ic_pro_hot=0x7f080207;
	public static int ic_professional=0x7f080208;
	/**
	 * The progress icons keep the same _ed-then-_un layout: down at 0x7f080209 and 0x7f08020a, up
	 * at 0x7f08020b and 0x7f08020c.
	 */
	public static int ic_progress_down_ed=0x7f080209;
	public static int ic_progress_down_un=0x7f08020a;
	public static int ic_progress_up_ed=0x7f08020b;
	public static int ic_progress_up_un=0x7f08020c;
	/**
	 * Five qs values run from 0x7f08020d to 0x7f080211. Stop has an active form only, so it has no
	 * one-apart partner.
	 */
	public static int ic_qs_record_active=0x7f08020d;
	public static int ic_qs_record_unavailable=0x7f08020e;
	public static int ic_qs_screenshot_active=0x7f08020f;
	public static int ic_qs_screenshot_unavailable=0x7f080210;
	public static int ic_qs_stop_active=0x7f080211;
	public static int ic_remote_submix_supported=0x7f080212;
	public static int ic_remote_submix_unsupported=0x7f080213;
	public static int ic_ring=0x7f080214;
	public static int ic_ring_normal=0x7f080215;
	public static int ic_ring_pressed=0x7f080216;
	public static int ic_save_edit_image=0x7f080217;
	public static int ic_search=0x7f080218;
	/**
	 * 0x7f08021a follows 0x7f080218, leaving 0x7f080219 unnamed. Names starting setting_ sort
	 * before settings_ because the underscore precedes the letter s in text order.
	 */
	public static int ic_setting_noise_reduction=0x7f08021a;
	public static int ic_setting_screenshot_float_window=0x7f08021b;
	public static int ic_setting_tool_musics=0x7f08021c;
	public static int ic_setting_tools_remove_watermark=0x7f08021d;
	public static int ic_setting_tools_variable_speed=0x7f08021e;
	public static int ic_setting_tools_voice_change=0x7f08021f;
	/**
	 * Several settings entries come as a trio of base, _ed and _un at three consecutive values,
	 * here 0x7f080220, 0x7f080221 and 0x7f080222. The two about entries, common problems, feedback
	 * and share follow the same layout.
	 */
	public static int ic_settings_5stars=0x7f080220;
	public static int ic_settings_5stars_ed=0x7f080221;
	public static int ic_settings_5stars_un=0x7f080222;
	public static int ic_settings_about_ads=0x7f080223;
	public static int ic_settings_about_ads_ed=0x7f080224;
	public static int ic_settings_about_ads_un=0x7f080225;
	public static int ic_settings_about_us=0x7f080226;
	public static int ic_settings_about_us_ed=0x7f080227;
	public static int ic_settings_about_us_un=0x7f080228;
	public static int ic_settings_app_theme=0x7f080229;
	public static int ic_settings_audio=0x7f08022a;
	public static int ic_settings_audio_source=0x7f08022b;
	public static int ic_settings_audio_source_indicator=0x7f08022c;
	public static int ic_settings_audio_source_live_streamer=0x7f08022d;
	public static int ic_settings_audio_source_microphone=0x7f08022e;
	public static int ic_settings_audio_source_microphone_volume=0x7f08022f;
	public static int ic_settings_audio_source_mixing=0x7f080230;
	public static int ic_settings_audio_source_noise_cancelling=0x7f080231;
	public static int ic_settings_audio_source_playback=0x7f080232;
	public static int ic_settings_audio_source_playback_volume=0x7f080233;
	public static int ic_settings_close=0x7f080234;
	public static int ic_settings_common_problems=0x7f080235;
	public static int ic_settings_common_problems_ed=0x7f080236;
	public static int ic_settings_common_problems_un=0x7f080237;
	public static int ic_settings_day_night_mode=0x7f080238;
	public static int ic_settings_detail_normal=0x7f080239;
	public static int ic_settings_feedback=0x7f08023a;
	public static int ic_settings_feedback_ed=0x7f08023b;
	public static int ic_settings_feedback_un=0x7f08023c;
	public static int ic_settings_file_store=0x7f08023d;
	public static int ic_settings_float_text=0x7f08023e;
	public static int ic_settings_float_window=0x7f08023f;
	public static int ic_settings_hide_float_window_when_recording=0x7f080240;
	public static int ic_settings_language=0x7f080241;
	public static int ic_settings_live=0x7f080242;
	public static int ic_settings_live_hold=0x7f080243;
	public static int ic_settings_lock=0x7f080244;
	public static int ic_settings_no_ad=0x7f080245;
	public static int ic_settings_orientation=0x7f080246;
	public static int ic_settings_paint=0x7f080247;
	public static int ic_settings_permission=0x7f080248;
	public static int ic_settings_permission_background=0x7f080249;
	public static int ic_settings_permission_battery_optimization=0x7f08024a;
	public static int ic_settings_permission_float_window=0x7f08024b;
	public static int ic_settings_permission_notify=0x7f08024c;
	public static int ic_settings_permission_record_audio=0x7f08024d;
	public static int ic_settings_qq=0x7f08024e;
	public static int ic_settings_qq_ed=0x7f08024f;
	public static int ic_settings_qq_un=0x7f080250;
	public static int ic_settings_radio_checked=0x7f080251;
	public static int ic_settings_radio_normal=0x7f080252;
	public static int ic_settings_record_mode=0x7f080253;
	public static int ic_settings_rect_recorder=0x7f080254;
	public static int ic_settings_repair_system_ui_crash=0x7f080255;
	public static int ic_settings_run_when_close=0x7f080256;
	public static int ic_settings_save_live=0x7f080257;
	public static int ic_settings_save_live_snippet=0x7f080258;
	public static int ic_settings_screenoff_rec=0x7f080259;
	public static int ic_settings_screenshot_sound=0x7f08025a;
	public static int ic_settings_seg_recording_save=0x7f08025b;
	public static int ic_settings_shake=0x7f08025c;
	public static int ic_settings_share=0x7f08025d;
	public static int ic_settings_share_ed=0x7f08025e;
	public static int ic_settings_share_un=0x7f08025f;
	public static int ic_settings_show_edn_dialog=0x7f080260;
	public static int ic_settings_show_touches=0x7f080261;
	public static int ic_settings_store=0x7f080262;
	public static int ic_settings_store_new=0x7f080263;
	public static int ic_settings_timed_recording=0x7f080264;
	public static int ic_settings_timer=0x7f080265;
	public static int ic_settings_trash=0x7f080266;
	public static int ic_settings_version_new=0x7f080267;
	public static int ic_settings_version_upgrade=0x7f080268;
	public static int ic_settings_video_bps=0x7f080269;
	public static int ic_settings_video_fps=0x7f08026a;
	public static int ic_settings_video_resolution=0x7f08026b;
	public static int ic_settings_watermark=0x7f08026c;
	public static int ic_slogan=0x7f08026d;
	public static int ic_splash_icon=0x7f08026e;
	public static int ic_start_in_background=0x7f08026f;
	/**
	 * The switch background and button forms each put checked one below normal: 0x7f080270 and
	 * 0x7f080271, then 0x7f080272 and 0x7f080273.
	 */
	public static int ic_switch_bg_checked=0x7f080270;
	public static int ic_switch_bg_normal=0x7f080271;
	public static int ic_switch_btn_checked=0x7f080272;
	public static int ic_switch_btn_normal=0x7f080273;
	public static int ic_tap_to_pause=0x7f080274;
	public static int ic_tap_to_start=0x7f080275;
	public static int ic_tap_to_stop=0x7f080276;
	public static int ic_timed_rec=0x7f080277;
	public static int ic_tips=0x7f080278;
	public static int ic_translation_normal=0x7f080279;
	public static int ic_translation_pressed=0x7f08027a;
	public static int ic_upgrade_pro_billing_retrieve=0x7f08027b;
	public static int ic_upgrade_pro_phone=0x7f08027c;
	public static int ic_upgrade_pro_retrieve_help=0x7f08027d;
	public static int ic_upgrade_pro_sms=0x7f08027e;
	public static int ic_upgrade_pro_star=0x7f08027f;
	public static int ic_ve_icon=0x7f080280;
	public static int ic_video_pause=0x7f080281;
	public static int ic_video_start=0x7f080282;
	public static int ic_vr_icon=0x7f080283;
	public static int ic_watermark_arrow=0x7f080284;
	public static int ic_watermark_btn=0x7f080285;
	public static int ic_watermark_preview=0x7f080286;
	public static int ic_welcome_background=0x7f080287;
	/**
	 * The welcome-purchasing values run unbroken from 0x7f080288 to 0x7f080296, with the abandoned
	 * entries first because their names sort before close and feature.
	 */
	public static int ic_welcome_purchasing_abandoned_arrow=0x7f080288;
	public static int ic_welcome_purchasing_abandoned_background=0x7f080289;
	public static int ic_welcome_purchasing_abandoned_checked=0x7f08028a;
	public static int ic_welcome_purchasing_abandoned_close=0x7f08028b;
	public static int ic_welcome_purchasing_close=0x7f08028c;
	public static int ic_welcome_purchasing_feature_advanced_watermark=0x7f08028d;
	public static int ic_welcome_purchasing_feature_background=0x7f08028e;
	public static int ic_welcome_purchasing_feature_float_window_customize=0x7f08028f;
	public static int ic_welcome_purchasing_feature_internal_recording=0x7f080290;
	public static int ic_welcome_purchasing_feature_living=0x7f080291;
	public static int ic_welcome_purchasing_feature_musics=0x7f080292;
	public static int ic_welcome_purchasing_feature_prioritize=0x7f080293;
	public static int ic_welcome_purchasing_feature_remove_ad=0x7f080294;
	public static int ic_welcome_purchasing_feature_timed_recording=0x7f080295;
	public static int ic_welcome_purchasing_feature_voice_transform=0x7f080296;
	public static int ic_youtube_normal=0x7f080297;
	public static int ic_youtube_pressed=0x7f080298;
	/**
	 * Jumps from 0x7f080298 to 0x7f0802a4, a difference of 12, so the eleven values between them
	 * have no field here.
	 */
	public static int img=0x7f0802a4;
	public static int img_1=0x7f0802a5;
	public static int img_plate_cursor=0x7f0802a6;
	/**
	 * The spaces around the equals sign differ from the other fields but change nothing. The value
	 * sits between 0x7f0802a6 and 0x7f0802aa, and 0x7f0802a7 and 0x7f0802a8 stay unnamed.
	 */
	public static int iv_default_push_pause = 0x7f0802a9;
	public static int iv_guide_center_float=0x7f0802aa;
	public static int iv_guide_center_notify=0x7f0802ab;
	public static int iv_guide_floatboll=0x7f0802ac;
	public static int iv_guide_lock_app=0x7f0802ad;
	public static int iv_guide_notify_arrow=0x7f0802ae;
	public static int iv_guide_ticker_bg=0x7f0802af;
	public static int iv_guide_ticker_content_ch=0x7f0802b0;
	public static int iv_guide_ticker_content_en=0x7f0802b1;
	/**
	 * The five lock-app values that start here run consecutively from 0x7f0802b2 to 0x7f0802b6, in
	 * name order.
	 */
	public static int iv_lock_app_huawei=0x7f0802b2;
	public static int iv_lock_app_meizu=0x7f0802b3;
	public static int iv_lock_app_oppo_360=0x7f0802b4;
	public static int iv_lock_app_sanxing=0x7f0802b5;
	public static int iv_lock_app_xiaomi=0x7f0802b6;
	public static int iv_why_show_ads=0x7f0802b7;
	/**
	 * The widest gap in the class: from 0x7f0802b7 to 0x7f08038c is 0xd5 (213), leaving 212 values
	 * without a name here.
	 */
	public static int nav_header_bg=0x7f08038c;
	public static int nav_icon=0x7f08038d;
	public static int pro_dialog_bg=0x7f08039e;
	public static int pro_dialog_bg_v5=0x7f08039f;
	public static int progressbar_drawable=0x7f0803a0;
	public static int rec_float_window_center=0x7f0803a6;
	public static int record_preview_seek_bar=0x7f0803a7;
	public static int record_preview_seek_bar_thumb=0x7f0803a8;
	public static int ripple_list_item_bg=0x7f0803b2;
	public static int ripple_normal_bg=0x7f0803b3;
	/**
	 * The numbered variants follow the plain one directly, at 0x7f0803b3, 0x7f0803b4 and
	 * 0x7f0803b5.
	 */
	public static int ripple_normal_bg1=0x7f0803b4;
	public static int ripple_normal_bg2=0x7f0803b5;
	public static int screenshot_capture_preview_border=0x7f0803b6;
	public static int sel_sub_border_bg=0x7f0803b7;
	public static int selector_action_delete_icon=0x7f0803b8;
	public static int selector_action_share_icon=0x7f0803b9;
	public static int selector_add_btn_bg=0x7f0803ba;
	public static int selector_home_function_camera=0x7f0803bb;
	public static int selector_home_function_paint=0x7f0803bc;
	public static int selector_home_function_recording=0x7f0803bd;
	public static int selector_menu_upgrade_pro=0x7f0803be;
	public static int selector_nav_translation=0x7f0803bf;
	public static int selector_paint_close=0x7f0803c0;
	public static int selector_paint_eraser=0x7f0803c1;
	public static int selector_paint_oval=0x7f0803c2;
	public static int selector_paint_paint=0x7f0803c3;
	public static int selector_paint_short=0x7f0803c4;
	public static int selector_paint_square=0x7f0803c5;
	public static int selector_paint_undo=0x7f0803c6;
	public static int selector_picker_index_bg=0x7f0803c7;
	public static int selector_pro_button=0x7f0803c8;
	/**
	 * 0x7f0803ca follows 0x7f0803c8, so no field here holds 0x7f0803c9.
	 */
	public static int selector_ring=0x7f0803ca;
	public static int selector_youtube=0x7f0803cb;
	public static int settings_radio_button=0x7f0803cc;
	public static int shape_add_audio_bottom_bg=0x7f0803cd;
	public static int shape_add_audio_seek_bar_disable=0x7f0803ce;
	public static int shape_add_audio_seek_bar_enable=0x7f0803cf;
	public static int shape_appbar_bg=0x7f0803d0;
	public static int shape_bootstrap_dialog_bg=0x7f0803d1;
	public static int shape_bootstrap_subs_next_bg=0x7f0803d2;
	public static int shape_bootstrap_subs_tryout_bg=0x7f0803d3;
	public static int shape_bottom_paint_bg=0x7f0803d4;
	/**
	 * From here the shape values skip single ids several times: 0x7f0803d5 before this field,
	 * 0x7f0803d7 after it, and later 0x7f0803e8, 0x7f0803ec and 0x7f0803f0. A value picked for a
	 * new field must differ from all 426 here. Otherwise two names would map to one id, and a
	 * value could no longer be traced back to a single name.
	 */
	public static int shape_dialog_bg=0x7f0803d6;
	public static int shape_edit_text_cursor=0x7f0803d8;
	public static int shape_ele_bottom_2dp=0x7f0803d9;
	public static int shape_ele_top_4dp=0x7f0803da;
	public static int shape_float_window_dialog_bg=0x7f0803db;
	public static int shape_guide_banner_text=0x7f0803dc;
	public static int shape_guide_bg=0x7f0803dd;
	public static int shape_guide_dialog_bg=0x7f0803de;
	public static int shape_guide_dialog_border=0x7f0803df;
	public static int shape_guide_dialog_box=0x7f0803e0;
	public static int shape_guide_point_ed=0x7f0803e1;
	public static int shape_guide_point_un=0x7f0803e2;
	public static int shape_home_circular_progress_bar=0x7f0803e3;
	public static int shape_home_function_resolution=0x7f0803e4;
	public static int shape_home_function_space=0x7f0803e5;
	public static int shape_home_function_timed=0x7f0803e6;
	public static int shape_home_record_item_bg=0x7f0803e7;
	public static int shape_nav_header_bg=0x7f0803e9;
	public static int shape_paint_menu_bg=0x7f0803ea;
	public static int shape_picker_text_bg=0x7f0803eb;
	public static int shape_task_center_switch_off=0x7f0803ed;
	public static int shape_task_center_switch_on=0x7f0803ee;
	public static int shape_task_center_switch_thumb=0x7f0803ef;
	public static int shape_upgrade_pro_function_bg=0x7f0803f1;
	public static int shape_video_desc_bg=0x7f0803f2;
	public static int shape_watermark_bg=0x7f0803f3;
	/**
	 * The last and largest value. Between 0x7f080084 and 0x7f0803f7 lie 884 values, counting both
	 * ends. The 426 fields here use 426 of them, so 458 stay unnamed in this class.
	 */
	public static int translucent_rounded_bg=0x7f0803f7;
}
