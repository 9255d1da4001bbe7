/*
 * Pairs each name with an int, one public static field per name, with no methods and no logic.
 * Nearly every value is a hexadecimal literal; fail_retry, feedback_content_limit and
 * feedback_picture_limit instead copy their values from R.string. Each value is set once, when the
 * class is initialized, with initializers running top to bottom. Nothing here ever writes a field
 * again. But the fields are neither final nor private, so any code can replace a value, and every
 * later reader then sees the new one.
 */
package app.res;

/**
 * Being abstract blocks direct instantiation but still allows subclasses. A subclass does not get
 * its own copies of these static fields: a write through a subclass name changes the one shared
 * field. Read every field through the class name, as in StringResources.ok. That needs no instance
 * and works even though no constructor is shown.
 */
public abstract class StringResources {
	/**
	 * These fields are static int but not final, so none of them is a compile-time constant. That
	 * has three effects. A field cannot be a case label in a switch or the value of an annotation
	 * element. Callers compiled against this class read the field at run time instead of getting a
	 * baked-in copy. The first such read triggers initialization of this class. Every hexadecimal
	 * literal in the class starts with 0x7f, so each one fits in a signed int and stays positive.
	 * For example, 0x7f12001c is 2131886108 in decimal, which is how it prints when logged or
	 * shown as an int.
	 */
	public static int about_ads = 0x7f12001c;
	public static int about_us = 0x7f12001d;
	public static int access_storage_permission_message = 0x7f12001e;
	public static int ad = 0x7f12001f;
	public static int ad_attribution = 0x7f120020;
	public static int ad_load_failure = 0x7f120021;
	public static int ad_loading = 0x7f120022;
	public static int add = 0x7f120023;
	public static int add_audio = 0x7f120024;
	public static int add_from_file = 0x7f120025;
	public static int adjust_text_mark = 0x7f120026;
	public static int ae_desc = 0x7f120027;
	public static int ae_name = 0x7f120028;
	public static int after_record_settings = 0x7f120029;
	public static int agreement_and_privacy = 0x7f12002a;
	public static int agreement_and_privacy_message_domestic = 0x7f12002b;
	public static int agreement_and_privacy_message_oversea = 0x7f12002c;
	public static int alarm_ringtone = 0x7f12002d;
	public static int all_picture = 0x7f12002e;
	public static int all_video = 0x7f12002f;
	public static int allow = 0x7f120030;
	public static int always = 0x7f120031;
	/**
	 * Every field in this list, this one included, holds only an int. Any text a name like
	 * app_name suggests does not appear in this class. Comparing or printing the field gives the
	 * number, such as 2131886131 for 0x7f120033, not any words.
	 */
	public static int app_name = 0x7f120033;
	public static int append_video = 0x7f120035;
	public static int ar = 0x7f120041;
	public static int audio_adding = 0x7f120042;
	public static int audio_count_summary = 0x7f120043;
	public static int audio_record = 0x7f120044;
	public static int audio_track_not_found = 0x7f120045;
	public static int audio_unavailable_dialog_title = 0x7f120046;
	public static int audio_volume = 0x7f120047;
	public static int audio_volume_in_video = 0x7f120048;
	public static int auto = 0x7f120049;
	public static int auto_recommend = 0x7f12004a;
	public static int backgound_color = 0x7f12004b;
	public static int background_start_permissions = 0x7f12004c;
	public static int billing_setup_failure = 0x7f12004d;
	public static int bind_and_pay = 0x7f12004e;
	public static int can_not_paste = 0x7f12005f;
	public static int canceling = 0x7f120060;
	public static int catch_tip = 0x7f120061;
	public static int change_speed = 0x7f120062;
	public static int change_text_color = 0x7f120063;
	public static int choose_browser = 0x7f120067;
	public static int choose_sdcard_dialog_attention = 0x7f120068;
	public static int choose_sdcard_dialog_attention_msg = 0x7f120069;
	public static int choose_sdcard_dialog_ok = 0x7f12006a;
	public static int choose_sdcard_dialog_refuse = 0x7f12006b;
	public static int clear = 0x7f12006c;
	public static int click_to_add_audio = 0x7f12006e;
	public static int click_try_again = 0x7f12006f;
	public static int clip_prompt = 0x7f120070;
	public static int close = 0x7f120071;
	public static int close_once = 0x7f120072;
	public static int color = 0x7f120073;
	/**
	 * Like its neighbours, this field is only an int literal; it holds no mapping id, version text
	 * or other payload. Anything that needs the real content must resolve this number somewhere
	 * else. It cannot get the content from the field itself.
	 */
	public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120074;
	public static int com_google_firebase_crashlytics_version_control_info = 0x7f120075;
	public static int common_problems = 0x7f120086;
	public static int compress_after = 0x7f120089;
	public static int compress_dialog_desc = 0x7f12008a;
	public static int compress_dialog_title = 0x7f12008b;
	public static int compress_video = 0x7f12008c;
	public static int compress_video_size = 0x7f12008d;
	public static int compressing = 0x7f12008e;
	public static int contact_us = 0x7f12008f;
	public static int cool_ring_tones = 0x7f120090;
	public static int copy_email_success = 0x7f120091;
	public static int copy_qq_success = 0x7f120092;
	public static int copy_success = 0x7f120093;
	public static int copy_to = 0x7f120094;
	public static int copyright_desc = 0x7f120096;
	public static int core_notify_summary = 0x7f120097;
	public static int core_notify_title = 0x7f120098;
	public static int crop = 0x7f120099;
	public static int crop_video = 0x7f12009a;
	public static int cs = 0x7f12009b;
	public static int custom = 0x7f12009c;
	public static int cut_video = 0x7f12009d;
	public static int de = 0x7f12009e;
	/**
	 * The name reads like a credential or configuration entry, but the field's type is int. It
	 * therefore holds the number 0x7f12009f (2131886239) and nothing more; the client id it names
	 * is not stored in this class.
	 */
	public static int default_web_client_id = 0x7f12009f;
	public static int delete = 0x7f1200a1;
	public static int delete_record_fail = 0x7f1200a2;
	public static int delete_record_success = 0x7f1200a3;
	public static int delete_screenshot_fail = 0x7f1200a4;
	public static int delete_screenshot_success = 0x7f1200a5;
	public static int delete_source_video = 0x7f1200a6;
	public static int denied_audio_rec_permission = 0x7f1200a7;
	public static int dev_resolution = 0x7f1200a8;
	public static int dev_setting_open_help = 0x7f1200a9;
	public static int dialog_app_permissions = 0x7f1200aa;
	public static int dialog_cancel = 0x7f1200ab;
	public static int dialog_clip_prompt = 0x7f1200ac;
	public static int dialog_confirm = 0x7f1200ad;
	public static int dialog_delete = 0x7f1200ae;
	public static int dialog_delete_record_text = 0x7f1200af;
	public static int dialog_delete_screenshot_text = 0x7f1200b0;
	public static int dialog_delete_video_part = 0x7f1200b1;
	public static int dialog_discard_video_edit = 0x7f1200b2;
	public static int dialog_permission_negative = 0x7f1200b3;
	public static int dialog_permission_positive = 0x7f1200b4;
	public static int dialog_permission_summary = 0x7f1200b5;
	public static int dialog_permission_title = 0x7f1200b6;
	public static int dialog_rate_text = 0x7f1200b7;
	public static int dialog_rate_title = 0x7f1200b8;
	public static int dialog_rename_edit_null = 0x7f1200b9;
	public static int dialog_rename_fail = 0x7f1200ba;
	public static int dialog_rename_success = 0x7f1200bb;
	public static int dialog_rename_title = 0x7f1200bc;
	public static int dialog_retrieve = 0x7f1200bd;
	public static int dialog_to_gif_prompt = 0x7f1200be;
	public static int discard = 0x7f1200bf;
	public static int do_crop = 0x7f1200c0;
	public static int donate_abandoned_title = 0x7f1200c1;
	public static int donate_feature_hd_transcode_title = 0x7f1200c2;
	public static int donate_free_trial_description = 0x7f1200c3;
	public static int donate_management = 0x7f1200c4;
	public static int donate_management_canceling = 0x7f1200c5;
	public static int donate_management_canceling_message = 0x7f1200c6;
	public static int donate_management_canceling_negative = 0x7f1200c7;
	public static int donate_management_canceling_positive = 0x7f1200c8;
	public static int donate_management_canceling_title = 0x7f1200c9;
	public static int donate_management_plan_expired_time_title = 0x7f1200ca;
	public static int donate_management_plan_title = 0x7f1200cb;
	public static int donate_management_privilege_advanced_watermark_description = 0x7f1200cc;
	public static int donate_management_privilege_change_voice_description = 0x7f1200cd;
	public static int donate_management_privilege_float_window_customize_description = 0x7f1200ce;
	public static int donate_management_privilege_internal_recording_description = 0x7f1200cf;
	public static int donate_management_privilege_living_description = 0x7f1200d0;
	public static int donate_management_privilege_prioritize_description = 0x7f1200d1;
	public static int donate_management_privilege_remove_advertising_description = 0x7f1200d2;
	public static int donate_management_privilege_timed_recording_description = 0x7f1200d3;
	public static int donate_management_privileges_message = 0x7f1200d4;
	public static int donate_retrieve = 0x7f1200d5;
	public static int donate_retrieve_message = 0x7f1200d6;
	public static int donate_retrieve_title = 0x7f1200d7;
	public static int done = 0x7f1200d8;
	public static int dont_show_again = 0x7f1200d9;
	public static int dont_want_see_ad = 0x7f1200da;
	public static int drag_slider_to_select = 0x7f1200db;
	public static int drag_to_select_crop_area = 0x7f1200dc;
	public static int edit = 0x7f1200ee;
	public static int edit_audio = 0x7f1200ef;
	public static int edit_image_has_been_saved = 0x7f1200f0;
	public static int edit_pictures = 0x7f1200f1;
	public static int edit_subtitles = 0x7f1200f2;
	public static int edit_video = 0x7f1200f3;
	public static int edit_video_has_been_saved = 0x7f1200f4;
	public static int el = 0x7f1200f5;
	public static int email = 0x7f1200f6;
	public static int en = 0x7f1200f7;
	public static int encourage_us = 0x7f1200f8;
	public static int error_when_video_parse = 0x7f1200fb;
	public static int es = 0x7f1200fc;
	public static int exit = 0x7f1200fd;
	public static int exit_the_brush_editor = 0x7f1200fe;
	public static int exit_tip = 0x7f1200ff;
	public static int expand_move = 0x7f120136;
	public static int experiences_used_up = 0x7f120137;
	public static int fa = 0x7f120139;
	public static int facebook = 0x7f12013c;
	/**
	 * Like default_web_client_id, this holds an int and not an app id string. Code that treats the
	 * field's value as the id itself gets the number 2131886397 instead.
	 */
	public static int facebook_app_id = 0x7f12013d;
	public static int fade_in = 0x7f12013e;
	public static int fade_out = 0x7f12013f;
	/**
	 * Unlike the literal fields, this value comes from R.string.fail_retry. The int is copied when
	 * this line's initializer runs; if R.string.fail_retry is not a compile-time constant, reading
	 * it here first initializes R.string. Any later change to R.string.fail_retry does not reach
	 * this field, and any later write to this field does not reach R.string. Keeping the two in
	 * step is up to whichever code writes either one.
	 */
	public static int fail_retry = R.string.fail_retry;
	public static int faq = 0x7f120144;
	public static int fb_login_protocol_scheme = 0x7f120145;
	public static int feedback = 0x7f120146;
	/**
	 * This field and feedback_picture_limit on the next line follow the same rule as fail_retry.
	 * Each takes its int from the R.string field of the same name when this class initializes, and
	 * holds its own independent copy from then on.
	 */
	public static int feedback_content_limit = R.string.feedback_content_limit;
	public static int feedback_picture_limit = R.string.feedback_picture_limit;
	public static int fetch_again = 0x7f12014f;
	public static int fetch_verify_code = 0x7f120150;
	public static int find_a_broken_mp4 = 0x7f120151;
	/**
	 * Another configuration-style name whose field is only the int 0x7f120152. No URL is stored
	 * here, and nothing in this class checks or formats one.
	 */
	public static int firebase_database_url = 0x7f120152;
	public static int fix_broken_mp4_fail = 0x7f120153;
	public static int fix_broken_mp4_ing = 0x7f120154;
	public static int fix_broken_mp4_success = 0x7f120155;
	public static int float_window = 0x7f120156;
	public static int float_window_permission = 0x7f120157;
	public static int float_window_settings_style = 0x7f120158;
	public static int float_window_settings_transparency_desc = 0x7f120159;
	public static int float_window_settings_transparency_title = 0x7f12015a;
	public static int float_window_tips_message = 0x7f12015b;
	public static int floating_window_paint = 0x7f12015c;
	public static int follow_system = 0x7f12015d;
	public static int fr = 0x7f12015e;
	public static int free_trial_enabled = 0x7f12015f;
	public static int free_trial_for = 0x7f120160;
	/**
	 * gcm_defaultSenderId keeps its mixed-case name as it stands. Field names are case-sensitive,
	 * so a reference spelled in all lower case does not compile.
	 */
	public static int gcm_defaultSenderId = 0x7f120161;
	public static int get_version_error = 0x7f120162;
	public static int gif_file_too_large = 0x7f120163;
	public static int gif_fps = 0x7f120164;
	public static int gif_setting = 0x7f120165;
	public static int give_up_on_purchase_pro = 0x7f120166;
	/**
	 * This field and the three after it hold only ints; no key, app id or bucket text lives in
	 * this class. Their literals run 0x7f120167 to 0x7f12016a, one apart in declaration order.
	 */
	public static int google_api_key = 0x7f120167;
	public static int google_app_id = 0x7f120168;
	public static int google_crash_reporting_api_key = 0x7f120169;
	public static int google_storage_bucket = 0x7f12016a;
	public static int guide_float_ball_record = 0x7f12016b;
	public static int guide_float_ball_record_desc = 0x7f12016c;
	public static int guide_long_press = 0x7f12016d;
	public static int guide_notify_record = 0x7f12016e;
	public static int guide_notify_record_desc = 0x7f12016f;
	public static int guide_timer_stop_record_title = 0x7f120170;
	public static int had_edit_never = 0x7f120171;
	public static int had_purchase = 0x7f120172;
	public static int has_unmount = 0x7f120173;
	public static int have_not_purchase = 0x7f120174;
	public static int hi = 0x7f120175;
	public static int hide_float_window_when_recording = 0x7f120177;
	public static int high_quality = 0x7f120178;
	public static int home = 0x7f120179;
	public static int home_bottom_space = 0x7f12017a;
	public static int home_record_empty = 0x7f12017b;
	public static int home_screenshot_empty = 0x7f12017c;
	public static int home_tab_edit_tool = 0x7f12017d;
	public static int home_tab_records = 0x7f12017e;
	public static int home_tab_screenshots = 0x7f12017f;
	public static int home_tab_settings = 0x7f120180;
	public static int hour = 0x7f120181;
	public static int how_to_close_float_window = 0x7f120182;
	public static int how_to_rec = 0x7f120183;
	public static int how_to_timed_rec = 0x7f120184;
	public static int i_know = 0x7f120185;
	public static int image_information = 0x7f120187;
	public static int image_to_video = 0x7f120188;
	/**
	 * in is not a reserved word in Java, so it compiles as a field name. It is still a hard
	 * keyword in Kotlin, where it must be written with backticks. Renaming this field, or any
	 * other, breaks every caller that refers to it by name.
	 */
	public static int in = 0x7f120189;
	public static int in_free_trial = 0x7f12018a;
	public static int incoming_call_ringtone = 0x7f12018b;
	public static int input_error = 0x7f12018c;
	public static int input_name = 0x7f12018d;
	public static int input_text = 0x7f12018e;
	public static int install = 0x7f12018f;
	public static int internal_storage = 0x7f120190;
	public static int invalid_path = 0x7f120191;
	public static int invitation_code = 0x7f120192;
	public static int invitation_code_hint = 0x7f120193;
	public static int is_latest_version = 0x7f120194;
	public static int it = 0x7f120195;
	public static int iw = 0x7f120197;
	public static int ja = 0x7f120198;
	public static int join_min_limit = 0x7f120199;
	public static int join_translation_plan = 0x7f12019a;
	public static int ko = 0x7f12019b;
	public static int landscape = 0x7f12019c;
	public static int language = 0x7f12019d;
	public static int later = 0x7f12019e;
	public static int learn_more = 0x7f12019f;
	public static int lifetime = 0x7f1201a0;
	public static int limit_hour12 = 0x7f1201a1;
	public static int limit_once = 0x7f1201a2;
	public static int limited_sale_abandoned_message = 0x7f1201a3;
	public static int limited_sale_get_it = 0x7f1201a4;
	public static int limited_sale_lifetime_desc = 0x7f1201a5;
	public static int limited_sale_sub_discount_desc = 0x7f1201a6;
	public static int limited_sale_sub_experience_desc = 0x7f1201a7;
	public static int limited_sale_time_offer = 0x7f1201a8;
	public static int live = 0x7f1201a9;
	public static int live_cn = 0x7f1201aa;
	public static int live_hold_default = 0x7f1201ab;
	public static int live_hold_diy = 0x7f1201ac;
	public static int live_hold_picture = 0x7f1201ad;
	public static int live_hold_picture_tips = 0x7f1201ae;
	public static int live_save = 0x7f1201af;
	public static int live_save_desc = 0x7f1201b0;
	public static int live_save_part_alter = 0x7f1201b1;
	public static int live_save_part_desc = 0x7f1201b2;
	public static int live_save_part_no_interception = 0x7f1201b3;
	public static int live_save_part_title = 0x7f1201b4;
	public static int live_server_edit = 0x7f1201b5;
	public static int live_server_management_empty = 0x7f1201b6;
	public static int live_server_name_exists_alter = 0x7f1201b7;
	public static int live_server_name_null_alter = 0x7f1201b8;
	public static int live_server_url_null_alter = 0x7f1201b9;
	public static int local_music = 0x7f1201ba;
	public static int local_video = 0x7f1201bb;
	public static int lock_app = 0x7f1201bc;
	public static int lock_app_desc = 0x7f1201bd;
	/**
	 * This field starts twelve lock_app_step fields that differ only in their suffix, each with
	 * its own literal. Adding or removing a suffix here does not touch any other field. Every
	 * caller that reads the changed name must still be updated to match.
	 */
	public static int lock_app_step1_360 = 0x7f1201be;
	public static int lock_app_step1_huawei = 0x7f1201bf;
	public static int lock_app_step1_meizu = 0x7f1201c0;
	public static int lock_app_step1_oppo = 0x7f1201c1;
	public static int lock_app_step1_samsung = 0x7f1201c2;
	public static int lock_app_step1_xiaomi = 0x7f1201c3;
	public static int lock_app_step2_360 = 0x7f1201c4;
	public static int lock_app_step2_huawei = 0x7f1201c5;
	public static int lock_app_step2_meizu = 0x7f1201c6;
	public static int lock_app_step2_oppo = 0x7f1201c7;
	public static int lock_app_step2_samsung = 0x7f1201c8;
	public static int lock_app_step2_xiaomi = 0x7f1201c9;
	public static int lock_app_summary = 0x7f1201ca;
	public static int loop_audio = 0x7f1201cb;
	public static int low_quality = 0x7f1201cc;
	public static int low_storage = 0x7f1201cd;
	public static int manager_file_folder_summary = 0x7f1201e4;
	public static int manager_file_search_hint = 0x7f1201e5;
	/**
	 * Some names here, such as meraging and merge_video_fial, are spelled unusually. Callers must
	 * use the spelling exactly as declared, and correcting it means updating every reference at
	 * the same time.
	 */
	public static int meraging = 0x7f120227;
	public static int merge_rule = 0x7f120228;
	public static int merge_video_fial = 0x7f120229;
	public static int minute = 0x7f12022a;
	public static int month_price = 0x7f12022b;
	public static int more = 0x7f12022c;
	public static int more_ae_functional = 0x7f12022d;
	public static int more_app = 0x7f12022e;
	public static int mosaic = 0x7f12022f;
	public static int ms = 0x7f120230;
	public static int multiple = 0x7f12026f;
	public static int music_downloaded = 0x7f120270;
	public static int music_library = 0x7f120271;
	public static int music_loading = 0x7f120272;
	public static int music_pitch = 0x7f120273;
	public static int music_use = 0x7f120274;
	public static int name = 0x7f120275;
	public static int navigation_drawer_close = 0x7f120279;
	public static int navigation_drawer_open = 0x7f12027a;
	public static int need_restart_app = 0x7f12027b;
	public static int need_write_setting = 0x7f12027c;
	public static int no_match_app = 0x7f12027d;
	public static int no_rate = 0x7f12027e;
	public static int no_sound = 0x7f12027f;
	public static int no_ticker_content = 0x7f120280;
	public static int no_ticker_desc = 0x7f120281;
	public static int no_ticker_title = 0x7f120282;
	public static int no_trial_every_year_desc = 0x7f120283;
	public static int not_in_use = 0x7f120284;
	public static int not_now = 0x7f120285;
	public static int not_stop_when_screen_off = 0x7f120286;
	public static int not_support_show_touches = 0x7f120287;
	public static int notification_error_ssl_cert_invalid = 0x7f120288;
	public static int notification_permission = 0x7f120289;
	public static int notification_ringtone = 0x7f12028a;
	public static int notify_top_record_summary = 0x7f12028e;
	public static int notify_top_record_title = 0x7f12028f;
	public static int notify_top_screenshot_summary = 0x7f120290;
	public static int notify_top_screenshot_title = 0x7f120291;
	public static int ok = 0x7f12029a;
	public static int old_video = 0x7f12029b;
	public static int open = 0x7f12029c;
	public static int open_background_start = 0x7f12029d;
	public static int open_camera = 0x7f12029e;
	public static int open_float_window = 0x7f12029f;
	public static int open_notification = 0x7f1202a0;
	public static int open_video_failed = 0x7f1202a1;
	public static int orientation = 0x7f1202a2;
	public static int others = 0x7f1202a3;
	public static int paint = 0x7f1202a4;
	public static int parameter = 0x7f1202a5;
	public static int paste = 0x7f1202a7;
	public static int pause_on_screen_off_tip = 0x7f1202ac;
	/**
	 * period_unit and period_units are two separate fields with different literals, 0x7f1202ad and
	 * 0x7f1202ae. Picking the wrong one compiles without any error and simply yields the other
	 * number.
	 */
	public static int period_unit = 0x7f1202ad;
	public static int period_units = 0x7f1202ae;
	public static int permission_battery_optimization_message = 0x7f1202af;
	public static int permission_battery_optimization_title = 0x7f1202b0;
	public static int permission_notification_tips = 0x7f1202b1;
	public static int permission_to_app = 0x7f1202b2;
	public static int permission_to_app_zh = 0x7f1202b3;
	public static int permission_to_function = 0x7f1202b4;
	public static int phone_number = 0x7f1202b5;
	public static int phone_number_error = 0x7f1202b6;
	public static int picture = 0x7f1202b7;
	public static int picture_join = 0x7f1202b8;
	public static int picture_join_limt = 0x7f1202b9;
	public static int pitch = 0x7f1202ba;
	public static int pl = 0x7f1202bb;
	public static int play_failed = 0x7f1202bc;
	public static int play_once_after_close = 0x7f1202bd;
	public static int play_video = 0x7f1202be;
	public static int playback_capture_tips = 0x7f1202bf;
	public static int please_lock_the_app = 0x7f1202c0;
	public static int portrait = 0x7f1202c1;
	public static int press_to_start_voice_rec = 0x7f1202c2;
	public static int preview_detail_panel_location = 0x7f1202c3;
	public static int preview_detail_panel_resolution = 0x7f1202c4;
	public static int preview_detail_panel_size = 0x7f1202c5;
	public static int preview_progress_text = 0x7f1202c6;
	public static int preview_video = 0x7f1202c7;
	public static int price_off = 0x7f1202c8;
	public static int primary_storage = 0x7f1202c9;
	public static int privacy_policy = 0x7f1202ca;
	public static int professional_function_2 = 0x7f1202cb;
	public static int project_id = 0x7f1202cc;
	public static int pt = 0x7f1202cd;
	public static int push_connect_fail = 0x7f1202ce;
	public static int push_host = 0x7f1202cf;
	public static int push_host_hint = 0x7f1202d0;
	public static int push_param = 0x7f1202d1;
	public static int push_stop = 0x7f1202d2;
	public static int q_close_float_window = 0x7f1202d3;
	public static int q_pause_rec = 0x7f1202d4;
	public static int q_start_rec = 0x7f1202d5;
	public static int q_stop_rec = 0x7f1202d6;
	public static int q_timed_rec = 0x7f1202d7;
	public static int qq = 0x7f1202d8;
	public static int rate = 0x7f1202d9;
	public static int rate_us = 0x7f1202dd;
	public static int read_and_agreed = 0x7f1202de;
	public static int read_sdcard_failure = 0x7f1202df;
	public static int real_time_change_voice = 0x7f1202e0;
	public static int recent_page_tips_desc = 0x7f1202e1;
	public static int recent_page_tips_title = 0x7f1202e2;
	public static int record = 0x7f1202e3;
	public static int record_mode = 0x7f1202e4;
	public static int record_mode_advanced = 0x7f1202e5;
	public static int record_mode_basic = 0x7f1202e6;
	public static int record_mode_basic_subtitle = 0x7f1202e7;
	public static int record_mode_standard_subtitle = 0x7f1202e8;
	public static int record_trouble = 0x7f1202e9;
	public static int recording = 0x7f1202ea;
	public static int recording_duration = 0x7f1202eb;
	public static int recording_only = 0x7f1202ec;
	public static int redeemed_success = 0x7f1202ed;
	public static int remote_submix = 0x7f1202ee;
	public static int remote_submix_summary = 0x7f1202ef;
	public static int remote_submix_supported_summary = 0x7f1202f0;
	public static int remote_submix_unable = 0x7f1202f1;
	public static int remove_ads_tip = 0x7f1202f2;
	public static int remove_the_watermark = 0x7f1202f3;
	public static int remove_voice = 0x7f1202f4;
	public static int remove_watermark = 0x7f1202f5;
	public static int remove_watermark_desc = 0x7f1202f6;
	public static int renew_pro_msg = 0x7f1202f7;
	public static int repair_system_ui_crash = 0x7f1202f8;
	public static int repair_system_ui_crash_desc = 0x7f1202f9;
	public static int reset = 0x7f1202fa;
	public static int resolution = 0x7f1202fb;
	public static int restart_app = 0x7f1202fc;
	public static int restore_success = 0x7f1202fd;
	public static int retrieve_description = 0x7f1202fe;
	public static int retry_later = 0x7f1202ff;
	public static int ring_privacy_text = 0x7f120300;
	public static int ro = 0x7f120301;
	public static int rotate = 0x7f120358;
	public static int rotate_video = 0x7f120359;
	/**
	 * Like every literal field in this list, the value is fixed only at initialization. A later
	 * assignment, for example StringResources.rtmp_common_address = 0, takes effect for every
	 * reader in the process from then on.
	 */
	public static int rtmp_common_address = 0x7f12035a;
	public static int rtmp_setting_address_summary = 0x7f12035b;
	public static int ru = 0x7f12035c;
	public static int save = 0x7f120364;
	public static int screenshot = 0x7f120365;
	public static int screenshot_failed = 0x7f120366;
	public static int screenshot_label = 0x7f120367;
	public static int screenshot_sound = 0x7f120368;
	public static int sdcard = 0x7f120369;
	public static int search = 0x7f12036a;
	public static int season_price = 0x7f12036f;
	public static int second = 0x7f120370;
	public static int select = 0x7f120371;
	public static int select_all = 0x7f120372;
	public static int select_audio = 0x7f120373;
	public static int select_picture = 0x7f120374;
	public static int select_video = 0x7f120375;
	public static int selected_time = 0x7f120376;
	public static int set_push_url = 0x7f120378;
	public static int set_ring = 0x7f120379;
	public static int set_ring_fail = 0x7f12037a;
	public static int set_ring_success = 0x7f12037b;
	public static int set_speed = 0x7f12037c;
	public static int settings_audio_record_permission_description = 0x7f12037d;
	public static int settings_audio_record_permission_title = 0x7f12037e;
	public static int settings_audio_source = 0x7f12037f;
	public static int settings_audio_source_live_streamer_summary = 0x7f120380;
	public static int settings_audio_source_live_streamer_title = 0x7f120381;
	public static int settings_audio_source_microphone = 0x7f120382;
	public static int settings_audio_source_microphone_description = 0x7f120383;
	public static int settings_audio_source_microphone_volume_title = 0x7f120384;
	public static int settings_audio_source_noise_cancelling_summary = 0x7f120385;
	public static int settings_audio_source_noise_cancelling_title = 0x7f120386;
	public static int settings_audio_source_playback = 0x7f120387;
	public static int settings_audio_source_playback_description = 0x7f120388;
	public static int settings_audio_source_playback_supported_message = 0x7f120389;
	public static int settings_audio_source_playback_volume_title = 0x7f12038a;
	public static int settings_audio_source_summary = 0x7f12038b;
	public static int settings_float_window_permission_description = 0x7f12038c;
	public static int settings_float_window_title = 0x7f12038d;
	public static int settings_function = 0x7f12038e;
	public static int settings_protect_summary = 0x7f12038f;
	public static int settings_protect_title = 0x7f120390;
	public static int shake_stop_record = 0x7f120391;
	public static int shake_summary = 0x7f120392;
	public static int share = 0x7f120393;
	public static int share_app = 0x7f120394;
	public static int share_application_message = 0x7f120395;
	public static int share_to = 0x7f120396;
	public static int shot_duration_for_edit = 0x7f120397;
	public static int show_complete_dialog = 0x7f120398;
	public static int show_touches = 0x7f120399;
	public static int size = 0x7f12039c;
	public static int skip_ad = 0x7f12039d;
	public static int sound = 0x7f12039e;
	public static int sound_change_damowang = 0x7f12039f;
	public static int sound_change_dashu = 0x7f1203a0;
	public static int sound_change_egao = 0x7f1203a1;
	public static int sound_change_gaoguai = 0x7f1203a2;
	public static int sound_change_guaishow = 0x7f1203a3;
	public static int sound_change_luoli = 0x7f1203a4;
	public static int sound_change_normal = 0x7f1203a5;
	public static int sound_change_shenjingbing = 0x7f1203a6;
	public static int sound_change_shenmi = 0x7f1203a7;
	public static int sound_change_waixingren = 0x7f1203a8;
	public static int sound_effect_volume = 0x7f1203a9;
	public static int sound_item_baozha = 0x7f1203aa;
	public static int sound_item_daxiao = 0x7f1203ab;
	public static int sound_item_fangpi = 0x7f1203ac;
	public static int sound_item_ganga = 0x7f1203ad;
	public static int sound_item_guijiao = 0x7f1203ae;
	public static int sound_item_huanhu = 0x7f1203af;
	public static int sound_item_jianjiao = 0x7f1203b0;
	public static int sound_item_jingche = 0x7f1203b1;
	public static int sound_item_jingsong = 0x7f1203b2;
	public static int sound_item_jiuhuche = 0x7f1203b3;
	public static int sound_item_langhao = 0x7f1203b4;
	public static int sound_item_maojiao = 0x7f1203b5;
	public static int sound_item_miaozhen = 0x7f1203b6;
	public static int sound_item_niujiao = 0x7f1203b7;
	public static int sound_item_wusha = 0x7f1203b8;
	public static int sound_item_wuya = 0x7f1203b9;
	public static int sound_item_zhangsheng = 0x7f1203ba;
	public static int sound_item_zhujiao = 0x7f1203bb;
	public static int spliting = 0x7f1203bc;
	public static int start_in_background = 0x7f1203bd;
	public static int start_in_background_desc = 0x7f1203be;
	public static int start_now = 0x7f1203bf;
	public static int start_pause = 0x7f1203c0;
	public static int start_use = 0x7f1203c1;
	public static int start_your_free_trial = 0x7f1203c2;
	public static int sticker = 0x7f1203c4;
	public static int still_run_when_fw_close_summary = 0x7f1203c5;
	public static int still_run_when_fw_close_title = 0x7f1203c6;
	public static int stop = 0x7f1203c7;
	public static int storage_space_low = 0x7f1203c8;
	public static int sub_no_trial_describe_for_user = 0x7f1203c9;
	public static int subs_canceled = 0x7f1203ca;
	public static int subs_discount_description = 0x7f1203cb;
	public static int subs_free_trail = 0x7f1203cc;
	public static int subs_manage = 0x7f1203cd;
	public static int subs_manage_from_play_store = 0x7f1203ce;
	public static int subs_most_popular = 0x7f1203cf;
	public static int subs_resume = 0x7f1203d0;
	public static int subs_resume_description = 0x7f1203d1;
	public static int subscribe = 0x7f1203d2;
	public static int subtitles = 0x7f1203d3;
	public static int support_prompt = 0x7f1203d4;
	public static int support_remote_submix = 0x7f1203d5;
	public static int sure_exit_edit_image = 0x7f1203d6;
	public static int tap_to_rec = 0x7f1203d7;
	public static int tap_to_select_file_on_device = 0x7f1203d8;
	public static int tap_to_select_voice_change_type = 0x7f1203d9;
	public static int text_color = 0x7f1203da;
	public static int text_try_again_exit = 0x7f1203db;
	public static int th = 0x7f1203dc;
	public static int thank_support = 0x7f1203dd;
	public static int thank_support_gp = 0x7f1203de;
	public static int thank_support_lifetime = 0x7f1203df;
	public static int time_3s = 0x7f1203e0;
	public static int time_5s = 0x7f1203e1;
	public static int time_no = 0x7f1203e2;
	public static int time_settings_title = 0x7f1203e3;
	public static int timed_recording = 0x7f1203e4;
	public static int timer_count = 0x7f1203e5;
	public static int timer_count_summary = 0x7f1203e6;
	public static int to_gif = 0x7f1203e7;
	public static int to_gif_prompt = 0x7f1203e8;
	public static int to_gif_title = 0x7f1203e9;
	public static int to_youtube = 0x7f1203ea;
	public static int tr = 0x7f1203eb;
	public static int translation_description = 0x7f1203ec;
	public static int translation_title = 0x7f1203ed;
	/**
	 * The literals jump here from 0x7f1203ed on the line before to 0x7f12046c. Nothing in this
	 * class depends on the values being contiguous, and no code here derives one field's value
	 * from another's.
	 */
	public static int turn_it_on = 0x7f12046c;
	public static int turn_on_audio_first = 0x7f12046d;
	public static int uk = 0x7f12046e;
	public static int unsupport_video_edit = 0x7f12046f;
	public static int unsupported_record = 0x7f120470;
	public static int upgrade = 0x7f120471;
	public static int upgrade_pro = 0x7f120472;
	public static int upgrade_pro_bind_description = 0x7f120473;
	public static int upgrade_pro_custom_float_window = 0x7f120474;
	public static int upgrade_pro_desc = 0x7f120475;
	public static int upgrade_pro_description = 0x7f120476;
	public static int upgrade_pro_description_gp = 0x7f120477;
	public static int upgrade_pro_function_introduction = 0x7f120478;
	public static int upgrade_pro_gp = 0x7f120479;
	public static int upgrade_pro_lifetime = 0x7f12047a;
	public static int upgrade_pro_mark = 0x7f12047b;
	public static int upgrade_pro_no_ad = 0x7f12047c;
	public static int upgrade_pro_price = 0x7f12047d;
	public static int upgrade_pro_privilege = 0x7f12047e;
	public static int upgrade_pro_transform_voice = 0x7f12047f;
	public static int upgrade_text = 0x7f120480;
	public static int upgrade_title = 0x7f120481;
	public static int ve_desc = 0x7f120483;
	public static int ve_name = 0x7f120484;
	public static int verify_code = 0x7f120485;
	public static int verify_code_is_null = 0x7f120486;
	public static int verify_code_sending = 0x7f120487;
	public static int verify_code_sent = 0x7f120488;
	public static int version = 0x7f120489;
	public static int vi = 0x7f12048a;
	public static int video_bps_summary = 0x7f12048b;
	public static int video_count_summary = 0x7f12048c;
	public static int video_fps = 0x7f12048d;
	public static int video_fps_summary = 0x7f12048e;
	public static int video_has_edited_never = 0x7f12048f;
	public static int video_location = 0x7f120490;
	public static int video_or_settings = 0x7f120491;
	public static int video_quality = 0x7f120492;
	public static int video_resolution = 0x7f120493;
	public static int video_reverse = 0x7f120494;
	public static int video_to_gif = 0x7f120495;
	public static int view_all_plans = 0x7f120496;
	public static int view_tutorial = 0x7f120497;
	public static int voice_acting = 0x7f120498;
	public static int voice_change = 0x7f120499;
	public static int voice_record = 0x7f12049a;
	public static int voice_setting = 0x7f12049b;
	public static int vr_desc = 0x7f12049c;
	public static int vr_name = 0x7f12049d;
	public static int watch = 0x7f12049e;
	public static int watch_video = 0x7f12049f;
	public static int watch_video_tip = 0x7f1204a0;
	public static int watermark = 0x7f1204a1;
	/**
	 * watermark_adcance keeps its spelling as declared; a caller must use exactly that name.
	 */
	public static int watermark_adcance = 0x7f1204a2;
	public static int watermark_default = 0x7f1204a3;
	public static int watermark_diy = 0x7f1204a4;
	public static int watermark_empty = 0x7f1204a5;
	public static int watermark_picture = 0x7f1204a7;
	public static int watermark_text = 0x7f1204a8;
	public static int watermark_type = 0x7f1204a9;
	public static int welcome_abandoned_cancel_anytime = 0x7f1204aa;
	public static int welcome_abandoned_free_trial = 0x7f1204ab;
	public static int welcome_abandoned_month_description = 0x7f1204ac;
	public static int welcome_abandoned_quarter_description = 0x7f1204ad;
	public static int welcome_abandoned_title = 0x7f1204ae;
	public static int welcome_abandoned_unlock_all_functions = 0x7f1204af;
	public static int welcome_abandoned_year_description = 0x7f1204b0;
	public static int welcome_continue = 0x7f1204b1;
	public static int welcome_next = 0x7f1204b2;
	public static int welcome_purchasing_failure_message = 0x7f1204b3;
	public static int welcome_voice_change_description = 0x7f1204b4;
	public static int why_lock_app_desc = 0x7f1204b5;
	public static int why_purchase = 0x7f1204b6;
	public static int why_show_ads_desc = 0x7f1204b7;
	public static int why_show_ads_title = 0x7f1204b8;
	public static int year_price = 0x7f1204b9;
	public static int you_may_want_to = 0x7f1204ba;
	public static int zh_cn = 0x7f1204bb;
	public static int zh_hk = 0x7f1204bc;
	/**
	 * This is the last initializer. Once it finishes, class initialization is complete and all
	 * fields hold their values, including the three copied from R.string. If any initializer threw
	 * an error, such as an error raised while reading R.string, the class would fail to initialize
	 * and every later access to it would fail as well.
	 */
	public static int zh_tw = 0x7f1204bd;
}
