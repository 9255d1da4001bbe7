/*
 * Copies view identifiers from the generated R.id class into public static int fields with the
 * same names, so other code can read an ID through ViewIds instead of R.id. Each field is set
 * once, when the class is initialized, to whatever R.id held at that moment. Because no field is
 * final, none is a compile-time constant: readers fetch the value at run time. Any code may also
 * overwrite a field, and every later reader then sees the new value.
 */
package app.res;

/**
 * Declared abstract but with no abstract members, so it cannot be created with new, though a
 * subclass could be. All 539 members are static, so instances are never needed; callers write
 * ViewIds.name directly.
 */
public abstract class ViewIds
{
    /**
     * Each initializer reads only its matching R.id entry and never another ViewIds field.
     * Declaration order therefore has no effect on the values, and new entries can go anywhere;
     * keeping the alphabetical order just keeps lookups easy. If an ID is removed from the
     * layouts, the R.id reference here stops compiling, so deleting the field goes together with
     * removing the ID.
     */
    public static int actionView = R.id.actionView ;
    public static int action_delet = R.id.action_delet ;
    public static int action_over_thumb = R.id.action_over_thumb ;
    public static int action_select = R.id.action_select ;
    public static int action_select_all = R.id.action_select_all ;
    public static int action_share = R.id.action_share ;
    /**
     * Because these fields are not constant expressions, they cannot be used as switch case
     * labels. For example, "case ViewIds.adLayout:" fails to compile, while "if (id ==
     * ViewIds.adLayout)" works. Code that dispatches on a clicked view's ID has to use if/else
     * comparisons against these fields.
     */
    public static int adLayout = R.id.adLayout ;
    public static int adLineView = R.id.adLineView ;
    public static int adMark = R.id.adMark ;
    public static int ad_badge = R.id.ad_badge ;
    public static int ad_container = R.id.ad_container ;
    public static int ad_container1 = R.id.ad_container1 ;
    public static int ad_container_gp = R.id.ad_container_gp ;
    /**
     * The first read of any field, such as ViewIds.add, triggers class initialization, which runs
     * all 539 initializers in declaration order before that read returns. Later reads are plain
     * static field loads, with no call back into R.
     */
    public static int add = R.id.add ;
    public static int add_audio = R.id.add_audio ;
    public static int add_audio_bottom_delete = R.id.add_audio_bottom_delete ;
    public static int add_audio_bottom_summary = R.id.add_audio_bottom_summary ;
    public static int add_audio_bottom_title = R.id.add_audio_bottom_title ;
    public static int allPlansTv = R.id.allPlansTv ;
    public static int allow = R.id.allow ;
    public static int alpha_Cursor = R.id.alpha_Cursor ;
    public static int animView = R.id.animView ;
    /**
     * Java names are case-sensitive, so appName here and app_name a few lines below are separate
     * fields. Each is bound to its own R.id entry, so picking the wrong one passes a different ID
     * entry to findViewById.
     */
    public static int appName = R.id.appName ;
    public static int app_bar = R.id.app_bar ;
    public static int app_desc = R.id.app_desc ;
    public static int app_icon = R.id.app_icon ;
    public static int app_install = R.id.app_install ;
    public static int app_name = R.id.app_name ;
    public static int app_name_container = R.id.app_name_container ;
    public static int app_supported = R.id.app_supported ;
    public static int appbarLayout = R.id.appbarLayout ;
    public static int apps_content = R.id.apps_content ;
    public static int attention = R.id.attention ;
    public static int attention_msg = R.id.attention_msg ;
    public static int audio_volume_icon = R.id.audio_volume_icon ;
    public static int audio_volume_in_video_seek_bar = R.id.audio_volume_in_video_seek_bar ;
    public static int audio_volume_seek_bar = R.id.audio_volume_seek_bar ;
    public static int audio_volume_title = R.id.audio_volume_title ;
    /**
     * Passing one of these values to findViewById searches only the view hierarchy it is called
     * on. The same ID can exist in several layouts, so the result depends on which hierarchy is
     * searched, not on this class.
     */
    public static int back = R.id.back ;
    public static int background = R.id.background ;
    public static int badge = R.id.badge ;
    public static int banner = R.id.banner ;
    public static int bannerViewPager = R.id.bannerViewPager ;
    public static int bottomLayout = R.id.bottomLayout ;
    public static int bottomView = R.id.bottomView ;
    public static int btn_retry = R.id.btn_retry ;
    public static int btn_start = R.id.btn_start ;
    public static int btn_submit = R.id.btn_submit ;
    public static int cancel = R.id.cancel ;
    public static int cancelDescTv = R.id.cancelDescTv ;
    public static int canceling = R.id.canceling ;
    public static int card = R.id.card ;
    public static int cbx_earser = R.id.cbx_earser ;
    public static int cbx_oval = R.id.cbx_oval ;
    public static int cbx_paint = R.id.cbx_paint ;
    public static int cbx_square = R.id.cbx_square ;
    public static int checkbox = R.id.checkbox ;
    public static int clickSeekView = R.id.clickSeekView ;
    public static int close = R.id.close ;
    public static int color_plate = R.id.color_plate ;
    public static int configuration = R.id.configuration ;
    public static int confirm = R.id.confirm ;
    public static int container = R.id.container ;
    public static int containerLayout = R.id.containerLayout ;
    public static int content = R.id.content ;
    public static int contentLayout = R.id.contentLayout ;
    public static int content_list = R.id.content_list ;
    public static int content_list_view = R.id.content_list_view ;
    public static int core_notify_camera = R.id.core_notify_camera ;
    public static int core_notify_close = R.id.core_notify_close ;
    public static int core_notify_home = R.id.core_notify_home ;
    public static int core_notify_icon = R.id.core_notify_icon ;
    public static int core_notify_paint = R.id.core_notify_paint ;
    public static int core_notify_record_start = R.id.core_notify_record_start ;
    public static int core_notify_screenshot = R.id.core_notify_screenshot ;
    public static int cut_duration = R.id.cut_duration ;
    public static int dash = R.id.dash ;
    public static int decoration = R.id.decoration ;
    public static int description = R.id.description ;
    public static int dialog_cancel = R.id.dialog_cancel ;
    public static int dialog_confirm = R.id.dialog_confirm ;
    public static int dialog_delete = R.id.dialog_delete ;
    public static int dialog_delete_icon = R.id.dialog_delete_icon ;
    public static int dialog_delete_text = R.id.dialog_delete_text ;
    public static int dialog_later = R.id.dialog_later ;
    public static int dialog_permission_negative = R.id.dialog_permission_negative ;
    public static int dialog_permission_positive = R.id.dialog_permission_positive ;
    public static int dialog_permission_summary = R.id.dialog_permission_summary ;
    public static int dialog_prompt = R.id.dialog_prompt ;
    public static int dialog_rate = R.id.dialog_rate ;
    public static int dialog_rename_edit = R.id.dialog_rename_edit ;
    public static int dialog_rename_title = R.id.dialog_rename_title ;
    /**
     * The names are kept exactly as the R.id entries spell them. Changing a field name alone is
     * safe for R, but every caller that reads the old name must change with it. Changing the
     * right-hand side instead makes the field point at a different ID entry.
     */
    public static int divider = R.id.divider ;
    public static int donateLayout = R.id.donateLayout ;
    public static int donateLogo = R.id.donateLogo ;
    public static int donate_abandoned_message = R.id.donate_abandoned_message ;
    public static int donate_abandoned_negative = R.id.donate_abandoned_negative ;
    public static int donate_abandoned_positive = R.id.donate_abandoned_positive ;
    public static int donate_abandoned_title = R.id.donate_abandoned_title ;
    public static int donate_failure = R.id.donate_failure ;
    public static int donate_features = R.id.donate_features ;
    public static int donate_management = R.id.donate_management ;
    public static int donate_product_hot_flag = R.id.donate_product_hot_flag ;
    public static int donate_product_price = R.id.donate_product_price ;
    public static int donate_product_price_discount = R.id.donate_product_price_discount ;
    public static int donate_product_time = R.id.donate_product_time ;
    public static int donate_product_time_unit = R.id.donate_product_time_unit ;
    public static int donate_products = R.id.donate_products ;
    public static int donate_purchase = R.id.donate_purchase ;
    public static int donate_purchase_status_description = R.id.donate_purchase_status_description ;
    public static int donate_retrieve = R.id.donate_retrieve ;
    public static int done = R.id.done ;
    public static int dont_want_see_ad = R.id.dont_want_see_ad ;
    public static int drawer_layout = R.id.drawer_layout ;
    public static int edit_action = R.id.edit_action ;
    public static int edit_prompt = R.id.edit_prompt ;
    public static int end_time = R.id.end_time ;
    public static int et_contact = R.id.et_contact ;
    public static int et_content = R.id.et_content ;
    public static int et_watermark_value = R.id.et_watermark_value ;
    public static int extend_child_view = R.id.extend_child_view ;
    public static int extend_group_view = R.id.extend_group_view ;
    public static int failure_message = R.id.failure_message ;
    public static int failure_retry = R.id.failure_retry ;
    public static int feature_dot = R.id.feature_dot ;
    public static int feature_icon = R.id.feature_icon ;
    public static int feature_name = R.id.feature_name ;
    public static int feedback = R.id.feedback ;
    public static int fl_root = R.id.fl_root ;
    public static int float_action_btn_rec = R.id.float_action_btn_rec ;
    public static int float_window_center = R.id.float_window_center ;
    public static int float_window_customize = R.id.float_window_customize ;
    public static int float_window_default = R.id.float_window_default ;
    public static int float_window_preview = R.id.float_window_preview ;
    public static int float_window_preview_close = R.id.float_window_preview_close ;
    public static int float_window_preview_scale = R.id.float_window_preview_scale ;
    public static int float_window_preview_switch_camera = R.id.float_window_preview_switch_camera ;
    public static int float_window_record_time = R.id.float_window_record_time ;
    public static int float_window_settings_preview = R.id.float_window_settings_preview ;
    public static int functionLayout = R.id.functionLayout ;
    public static int functionResolution = R.id.functionResolution ;
    public static int functionResolutionLayout = R.id.functionResolutionLayout ;
    public static int functionTimeImage = R.id.functionTimeImage ;
    public static int functionTimeLayout = R.id.functionTimeLayout ;
    public static int functionVideoBps = R.id.functionVideoBps ;
    public static int functionVideoFps = R.id.functionVideoFps ;
    /**
     * The four numbered fields from function_1 to function_4 are separate scalars, not an array.
     * Code that needs to loop over them by index has to build its own array, for example new
     * int[]{ViewIds.function_1, ViewIds.function_2, ViewIds.function_3, ViewIds.function_4}, and
     * the index then starts at 0 for function_1.
     */
    public static int function_1 = R.id.function_1 ;
    public static int function_2 = R.id.function_2 ;
    public static int function_3 = R.id.function_3 ;
    public static int function_4 = R.id.function_4 ;
    public static int graffitiView = R.id.graffitiView ;
    public static int guide_arrow = R.id.guide_arrow ;
    public static int guide_text = R.id.guide_text ;
    public static int header = R.id.header ;
    public static int header_icon = R.id.header_icon ;
    public static int header_name = R.id.header_name ;
    public static int homeTab = R.id.homeTab ;
    public static int home_bottom = R.id.home_bottom ;
    public static int home_bottom_space = R.id.home_bottom_space ;
    public static int home_cancel_btn = R.id.home_cancel_btn ;
    public static int home_content = R.id.home_content ;
    public static int home_empty = R.id.home_empty ;
    public static int home_empty_icon = R.id.home_empty_icon ;
    public static int home_empty_text = R.id.home_empty_text ;
    public static int home_exit_ad_container = R.id.home_exit_ad_container ;
    public static int home_exit_btn = R.id.home_exit_btn ;
    public static int home_exit_title = R.id.home_exit_title ;
    public static int home_guide_item_delete = R.id.home_guide_item_delete ;
    public static int home_guide_item_image = R.id.home_guide_item_image ;
    public static int home_guide_item_name = R.id.home_guide_item_name ;
    public static int home_item_add_audio = R.id.home_item_add_audio ;
    public static int home_item_compress_video = R.id.home_item_compress_video ;
    public static int home_item_copy_video = R.id.home_item_copy_video ;
    public static int home_item_rotate_video = R.id.home_item_rotate_video ;
    public static int home_item_to_gif = R.id.home_item_to_gif ;
    public static int home_loading = R.id.home_loading ;
    public static int home_pager = R.id.home_pager ;
    public static int home_record_item_copy = R.id.home_record_item_copy ;
    public static int home_record_item_delete = R.id.home_record_item_delete ;
    public static int home_record_item_duration = R.id.home_record_item_duration ;
    public static int home_record_item_edit = R.id.home_record_item_edit ;
    public static int home_record_item_frame = R.id.home_record_item_frame ;
    public static int home_record_item_gif = R.id.home_record_item_gif ;
    public static int home_record_item_more = R.id.home_record_item_more ;
    public static int home_record_item_name = R.id.home_record_item_name ;
    public static int home_record_item_rename = R.id.home_record_item_rename ;
    public static int home_record_item_share = R.id.home_record_item_share ;
    public static int home_record_item_size = R.id.home_record_item_size ;
    public static int home_record_item_thumb = R.id.home_record_item_thumb ;
    public static int home_screenshot_delete = R.id.home_screenshot_delete ;
    public static int home_screenshot_item_image = R.id.home_screenshot_item_image ;
    public static int home_screenshot_item_state = R.id.home_screenshot_item_state ;
    public static int home_screenshot_item_state_p = R.id.home_screenshot_item_state_p ;
    public static int home_screenshot_share = R.id.home_screenshot_share ;
    public static int home_tab = R.id.home_tab ;
    public static int home_tab_container = R.id.home_tab_container ;
    public static int home_tab_indicator = R.id.home_tab_indicator ;
    public static int home_top = R.id.home_top ;
    public static int home_top_total = R.id.home_top_total ;
    /**
     * The fields hour, minute and second (further down) hold view IDs, not time amounts. Their
     * values come from R.id and carry no unit or range.
     */
    public static int hour = R.id.hour ;
    public static int hue_cursor = R.id.hue_cursor ;
    public static int ic = R.id.ic ;
    public static int ic_add = R.id.ic_add ;
    public static int ic_arrow = R.id.ic_arrow ;
    public static int ic_clear = R.id.ic_clear ;
    public static int ic_close = R.id.ic_close ;
    public static int ic_gif = R.id.ic_gif ;
    public static int ic_guide = R.id.ic_guide ;
    public static int ic_how = R.id.ic_how ;
    public static int ic_short = R.id.ic_short ;
    public static int ic_tab_icon = R.id.ic_tab_icon ;
    public static int ic_undo = R.id.ic_undo ;
    public static int ic_unread = R.id.ic_unread ;
    public static int icon = R.id.icon ;
    public static int imageView = R.id.imageView ;
    public static int img = R.id.img ;
    public static int img_alpha_bottom = R.id.img_alpha_bottom ;
    public static int img_hue = R.id.img_hue ;
    public static int indicator = R.id.indicator ;
    public static int indicatorView = R.id.indicatorView ;
    public static int item_count = R.id.item_count ;
    public static int item_delete = R.id.item_delete ;
    public static int item_edit = R.id.item_edit ;
    public static int item_icon = R.id.item_icon ;
    public static int item_name = R.id.item_name ;
    public static int item_server_url = R.id.item_server_url ;
    public static int item_summary = R.id.item_summary ;
    public static int item_summary_1 = R.id.item_summary_1 ;
    public static int item_time = R.id.item_time ;
    public static int item_title = R.id.item_title ;
    public static int item_title_1 = R.id.item_title_1 ;
    /**
     * Fields whose names have only a letter prefix and a digit, like iv1, are copied exactly the
     * same way as the rest. Their value is whatever the matching R.id entry holds.
     */
    public static int iv1 = R.id.iv1 ;
    public static int iv_ads = R.id.iv_ads ;
    public static int layout_no_permission = R.id.layout_no_permission ;
    public static int list = R.id.list ;
    public static int live_hold = R.id.live_hold ;
    public static int live_server_name = R.id.live_server_name ;
    public static int live_server_secret_code = R.id.live_server_secret_code ;
    public static int live_server_url = R.id.live_server_url ;
    public static int live_streamer = R.id.live_streamer ;
    public static int live_streamer_icon = R.id.live_streamer_icon ;
    public static int live_streamer_status = R.id.live_streamer_status ;
    public static int live_streamer_summary = R.id.live_streamer_summary ;
    public static int live_streamer_title = R.id.live_streamer_title ;
    public static int ll = R.id.ll ;
    public static int ll_bottom = R.id.ll_bottom ;
    public static int ll_group = R.id.ll_group ;
    public static int ll_loading = R.id.ll_loading ;
    public static int ll_net_error = R.id.ll_net_error ;
    public static int ll_paint_menu = R.id.ll_paint_menu ;
    public static int ll_pictures = R.id.ll_pictures ;
    public static int loading = R.id.loading ;
    public static int loadingInclude = R.id.loadingInclude ;
    public static int loadingRoot = R.id.loadingRoot ;
    public static int loadingView = R.id.loadingView ;
    public static int loading_area = R.id.loading_area ;
    public static int loading_message = R.id.loading_message ;
    public static int loading_progress = R.id.loading_progress ;
    public static int lock_app_unred = R.id.lock_app_unred ;
    public static int logo = R.id.logo ;
    public static int loop_option = R.id.loop_option ;
    public static int loop_option_summary = R.id.loop_option_summary ;
    public static int loop_option_title = R.id.loop_option_title ;
    public static int loop_option_toggle = R.id.loop_option_toggle ;
    public static int melody_view = R.id.melody_view ;
    public static int menu_history = R.id.menu_history ;
    public static int menu_manager_file_main_content_paste = R.id.menu_manager_file_main_content_paste ;
    public static int menu_manager_file_main_content_search = R.id.menu_manager_file_main_content_search ;
    public static int menu_progress_close = R.id.menu_progress_close ;
    public static int menu_progress_expand = R.id.menu_progress_expand ;
    public static int message = R.id.message ;
    /**
     * As with the numbered function fields, message_01 through message_03 are independent fields.
     * Nothing groups them or ties their values to one another, so no ordering between the IDs can
     * be assumed.
     */
    public static int message_01 = R.id.message_01 ;
    public static int message_02 = R.id.message_02 ;
    public static int message_03 = R.id.message_03 ;
    public static int microphone_source = R.id.microphone_source ;
    public static int microphone_volume = R.id.microphone_volume ;
    public static int microphone_volume_progress = R.id.microphone_volume_progress ;
    public static int microphone_volume_progress_text = R.id.microphone_volume_progress_text ;
    public static int minute = R.id.minute ;
    public static int mixing_source = R.id.mixing_source ;
    public static int name = R.id.name ;
    public static int nativeBannerGroup = R.id.nativeBannerGroup ;
    public static int nativeBg = R.id.nativeBg ;
    public static int nativeDes = R.id.nativeDes ;
    public static int nativeDownload = R.id.nativeDownload ;
    public static int nativeName = R.id.nativeName ;
    public static int native_icon = R.id.native_icon ;
    public static int nav_5_stars = R.id.nav_5_stars ;
    public static int nav_about_ads = R.id.nav_about_ads ;
    public static int nav_about_us = R.id.nav_about_us ;
    public static int nav_battery_optimization = R.id.nav_battery_optimization ;
    public static int nav_bilibili = R.id.nav_bilibili ;
    public static int nav_faq = R.id.nav_faq ;
    public static int nav_feedback = R.id.nav_feedback ;
    public static int nav_help = R.id.nav_help ;
    public static int nav_more_app = R.id.nav_more_app ;
    public static int nav_pro = R.id.nav_pro ;
    public static int nav_qq = R.id.nav_qq ;
    public static int nav_ring = R.id.nav_ring ;
    public static int nav_share_app = R.id.nav_share_app ;
    public static int nav_translation = R.id.nav_translation ;
    public static int nav_upgrade_pro = R.id.nav_upgrade_pro ;
    public static int nav_view = R.id.nav_view ;
    public static int nav_youtube = R.id.nav_youtube ;
    public static int negative = R.id.negative ;
    public static int negative_button = R.id.negative_button ;
    public static int next = R.id.next ;
    public static int nextLayout = R.id.nextLayout ;
    public static int noise_cancelling = R.id.noise_cancelling ;
    public static int noise_cancelling_icon = R.id.noise_cancelling_icon ;
    public static int noise_cancelling_status = R.id.noise_cancelling_status ;
    public static int noise_cancelling_summary = R.id.noise_cancelling_summary ;
    public static int noise_cancelling_title = R.id.noise_cancelling_title ;
    public static int notify_bottom_del = R.id.notify_bottom_del ;
    public static int notify_bottom_edit = R.id.notify_bottom_edit ;
    public static int notify_bottom_play = R.id.notify_bottom_play ;
    public static int notify_bottom_share = R.id.notify_bottom_share ;
    public static int notify_top_action = R.id.notify_top_action ;
    public static int notify_top_icon = R.id.notify_top_icon ;
    public static int notify_top_left = R.id.notify_top_left ;
    public static int notify_top_play_overlay = R.id.notify_top_play_overlay ;
    public static int notify_top_summary = R.id.notify_top_summary ;
    public static int notify_top_title = R.id.notify_top_title ;
    public static int onlineNativeAd = R.id.onlineNativeAd ;
    public static int option_close = R.id.option_close ;
    public static int option_list = R.id.option_list ;
    public static int option_title = R.id.option_title ;
    /**
     * Assigning a new value to a field such as this one (ViewIds.pbr = someId) changes only the
     * ViewIds copy. R.id.pbr keeps its generated value, and code that reads R.id.pbr directly
     * keeps using the original, so the two paths can then disagree.
     */
    public static int pbr = R.id.pbr ;
    public static int pickerColorView = R.id.pickerColorView ;
    public static int picture_waterview = R.id.picture_waterview ;
    public static int plan = R.id.plan ;
    public static int plan_expired_time_message = R.id.plan_expired_time_message ;
    public static int plan_expired_time_title = R.id.plan_expired_time_title ;
    public static int plan_period = R.id.plan_period ;
    public static int plan_title = R.id.plan_title ;
    public static int plate_cursor = R.id.plate_cursor ;
    public static int playback_source = R.id.playback_source ;
    public static int playback_volume = R.id.playback_volume ;
    public static int playback_volume_icon = R.id.playback_volume_icon ;
    public static int playback_volume_progress = R.id.playback_volume_progress ;
    public static int playback_volume_progress_text = R.id.playback_volume_progress_text ;
    public static int playback_volume_title = R.id.playback_volume_title ;
    public static int positive = R.id.positive ;
    public static int positive_button = R.id.positive_button ;
    public static int preview_back = R.id.preview_back ;
    public static int preview_bottom = R.id.preview_bottom ;
    public static int preview_delete = R.id.preview_delete ;
    public static int preview_detail = R.id.preview_detail ;
    public static int preview_detail_location = R.id.preview_detail_location ;
    public static int preview_detail_resolution = R.id.preview_detail_resolution ;
    public static int preview_detail_size = R.id.preview_detail_size ;
    public static int preview_gif = R.id.preview_gif ;
    public static int preview_image = R.id.preview_image ;
    public static int preview_name = R.id.preview_name ;
    public static int preview_progress = R.id.preview_progress ;
    public static int preview_progress_text = R.id.preview_progress_text ;
    public static int preview_share = R.id.preview_share ;
    public static int preview_state = R.id.preview_state ;
    public static int preview_top = R.id.preview_top ;
    public static int preview_video = R.id.preview_video ;
    public static int priceDescribe = R.id.priceDescribe ;
    public static int privileges = R.id.privileges ;
    public static int privileges_message = R.id.privileges_message ;
    public static int proLogo = R.id.proLogo ;
    public static int product = R.id.product ;
    public static int progressBar = R.id.progressBar ;
    public static int progress_circular = R.id.progress_circular ;
    public static int progress_container = R.id.progress_container ;
    public static int progress_down = R.id.progress_down ;
    public static int progress_text = R.id.progress_text ;
    public static int progress_up = R.id.progress_up ;
    public static int protect = R.id.protect ;
    public static int qa_answer = R.id.qa_answer ;
    public static int qa_question = R.id.qa_question ;
    public static int record = R.id.record ;
    public static int record_mode = R.id.record_mode ;
    public static int record_mode_advanced = R.id.record_mode_advanced ;
    public static int record_mode_advanced_p = R.id.record_mode_advanced_p ;
    public static int record_mode_basic = R.id.record_mode_basic ;
    public static int record_mode_basic_p = R.id.record_mode_basic_p ;
    public static int recyclerView = R.id.recyclerView ;
    public static int request_permission = R.id.request_permission ;
    public static int resume = R.id.resume ;
    public static int retrieve_phone = R.id.retrieve_phone ;
    public static int retrieve_verify_code = R.id.retrieve_verify_code ;
    public static int rg_category = R.id.rg_category ;
    public static int rl0 = R.id.rl0 ;
    public static int rl_bg = R.id.rl_bg ;
    public static int rl_lock_app = R.id.rl_lock_app ;
    public static int rl_text = R.id.rl_text ;
    public static int root_view = R.id.root_view ;
    public static int save = R.id.save ;
    public static int screen_loading_root = R.id.screen_loading_root ;
    public static int scrollView = R.id.scrollView ;
    /**
     * Only IDs are held here, so a name shared with a layout or string resource, like second or
     * start, refers to the id entry alone and not to any other resource type of the same name.
     */
    public static int second = R.id.second ;
    public static int see_help = R.id.see_help ;
    public static int seek_bar = R.id.seek_bar ;
    public static int seek_bar_picture = R.id.seek_bar_picture ;
    public static int seek_bar_text = R.id.seek_bar_text ;
    public static int server_empty = R.id.server_empty ;
    public static int server_list = R.id.server_list ;
    public static int settings_about_us = R.id.settings_about_us ;
    public static int settings_audio_record = R.id.settings_audio_record ;
    public static int settings_audio_source = R.id.settings_audio_source ;
    public static int settings_auto_orientation = R.id.settings_auto_orientation ;
    public static int settings_camera = R.id.settings_camera ;
    public static int settings_changed_record = R.id.settings_changed_record ;
    public static int settings_feedback = R.id.settings_feedback ;
    public static int settings_float_permission = R.id.settings_float_permission ;
    public static int settings_float_window = R.id.settings_float_window ;
    public static int settings_fw_paint = R.id.settings_fw_paint ;
    public static int settings_hide_float_window_when_recording = R.id.settings_hide_float_window_when_recording ;
    public static int settings_item = R.id.settings_item ;
    public static int settings_item_arrow = R.id.settings_item_arrow ;
    public static int settings_item_decoration = R.id.settings_item_decoration ;
    public static int settings_item_icon = R.id.settings_item_icon ;
    public static int settings_item_summary = R.id.settings_item_summary ;
    public static int settings_item_title = R.id.settings_item_title ;
    public static int settings_item_top = R.id.settings_item_top ;
    public static int settings_item_value = R.id.settings_item_value ;
    public static int settings_item_value_check = R.id.settings_item_value_check ;
    public static int settings_item_value_select = R.id.settings_item_value_select ;
    public static int settings_item_value_text = R.id.settings_item_value_text ;
    public static int settings_item_value_toggle = R.id.settings_item_value_toggle ;
    public static int settings_language = R.id.settings_language ;
    public static int settings_live = R.id.settings_live ;
    public static int settings_live_hold = R.id.settings_live_hold ;
    public static int settings_live_save = R.id.settings_live_save ;
    public static int settings_location = R.id.settings_location ;
    public static int settings_lock_app = R.id.settings_lock_app ;
    public static int settings_no_ad = R.id.settings_no_ad ;
    public static int settings_no_ad_layout = R.id.settings_no_ad_layout ;
    public static int settings_notification_permission = R.id.settings_notification_permission ;
    public static int settings_permissions = R.id.settings_permissions ;
    public static int settings_permissions_indicator = R.id.settings_permissions_indicator ;
    public static int settings_protect = R.id.settings_protect ;
    public static int settings_record_mode = R.id.settings_record_mode ;
    public static int settings_repair_system_ui_crash = R.id.settings_repair_system_ui_crash ;
    public static int settings_rtmp_urls = R.id.settings_rtmp_urls ;
    public static int settings_run_when_close_floatwindow = R.id.settings_run_when_close_floatwindow ;
    public static int settings_scoring = R.id.settings_scoring ;
    public static int settings_screen_off_continue = R.id.settings_screen_off_continue ;
    public static int settings_screenshot_sound = R.id.settings_screenshot_sound ;
    public static int settings_shake_end = R.id.settings_shake_end ;
    public static int settings_show_complete_dialog = R.id.settings_show_complete_dialog ;
    public static int settings_show_touches = R.id.settings_show_touches ;
    public static int settings_timed_recording = R.id.settings_timed_recording ;
    public static int settings_timer_count = R.id.settings_timer_count ;
    public static int settings_version = R.id.settings_version ;
    public static int settings_video_bps = R.id.settings_video_bps ;
    public static int settings_video_fps = R.id.settings_video_fps ;
    public static int settings_video_resolution = R.id.settings_video_resolution ;
    public static int settings_watermark = R.id.settings_watermark ;
    public static int show_touch_tips = R.id.show_touch_tips ;
    public static int skip_ad = R.id.skip_ad ;
    public static int solid = R.id.solid ;
    public static int sound_effect_original_volume = R.id.sound_effect_original_volume ;
    public static int source_microphone_volume_icon = R.id.source_microphone_volume_icon ;
    public static int source_microphone_volume_title = R.id.source_microphone_volume_title ;
    public static int sources = R.id.sources ;
    public static int space = R.id.space ;
    public static int spaceTv = R.id.spaceTv ;
    public static int splash_holder = R.id.splash_holder ;
    public static int splash_icon = R.id.splash_icon ;
    public static int start = R.id.start ;
    public static int start_time = R.id.start_time ;
    public static int status = R.id.status ;
    public static int stop = R.id.stop ;
    /**
     * subTitle and the next field, subtitle, differ only in letter case. They are distinct fields,
     * each copied from its own R.id entry, so callers must match the case of the one they mean.
     */
    public static int subTitle = R.id.subTitle ;
    public static int subtitle = R.id.subtitle ;
    public static int support_prompt = R.id.support_prompt ;
    public static int switchBtn = R.id.switchBtn ;
    public static int text_mark_text_1 = R.id.text_mark_text_1 ;
    public static int text_waterview = R.id.text_waterview ;
    public static int timer_view = R.id.timer_view ;
    public static int tips_message = R.id.tips_message ;
    public static int title = R.id.title ;
    public static int titleLayout = R.id.titleLayout ;
    public static int title_bar = R.id.title_bar ;
    public static int title_bar_back = R.id.title_bar_back ;
    public static int title_bar_right = R.id.title_bar_right ;
    public static int title_bar_title = R.id.title_bar_title ;
    public static int toolbar = R.id.toolbar ;
    public static int topImageView = R.id.topImageView ;
    public static int trialView = R.id.trialView ;
    public static int tryoutLayout = R.id.tryoutLayout ;
    /**
     * tv and tv0 through tv3 are five separate fields read from five separate R.id entries. Code
     * that walks them in sequence has to list each one itself.
     */
    public static int tv = R.id.tv ;
    public static int tv0 = R.id.tv0 ;
    public static int tv1 = R.id.tv1 ;
    public static int tv2 = R.id.tv2 ;
    public static int tv3 = R.id.tv3 ;
    public static int tv_about_ads = R.id.tv_about_ads ;
    public static int tv_desc = R.id.tv_desc ;
    public static int tv_msg = R.id.tv_msg ;
    public static int tv_policy = R.id.tv_policy ;
    public static int tv_progress = R.id.tv_progress ;
    public static int tv_show = R.id.tv_show ;
    public static int tv_step1 = R.id.tv_step1 ;
    public static int tv_step2 = R.id.tv_step2 ;
    public static int tv_tab_title = R.id.tv_tab_title ;
    public static int tv_time = R.id.tv_time ;
    public static int tv_title = R.id.tv_title ;
    public static int tv_uid = R.id.tv_uid ;
    public static int tv_version = R.id.tv_version ;
    public static int tv_view_tutorial = R.id.tv_view_tutorial ;
    public static int tv_watermark_type = R.id.tv_watermark_type ;
    public static int tv_watermark_value = R.id.tv_watermark_value ;
    public static int upgrade_content = R.id.upgrade_content ;
    public static int upgrade_not_now = R.id.upgrade_not_now ;
    public static int upgrade_now = R.id.upgrade_now ;
    public static int upgrade_pro_description = R.id.upgrade_pro_description ;
    public static int upgrade_title = R.id.upgrade_title ;
    public static int video_controller = R.id.video_controller ;
    public static int video_edit_seek_bar = R.id.video_edit_seek_bar ;
    public static int video_player = R.id.video_player ;
    public static int video_player_control_btn = R.id.video_player_control_btn ;
    public static int video_surface = R.id.video_surface ;
    public static int video_view = R.id.video_view ;
    public static int viewPager = R.id.viewPager ;
    public static int viewStub = R.id.viewStub ;
    public static int view_faq = R.id.view_faq ;
    public static int view_overlay = R.id.view_overlay ;
    public static int view_stub_net_error = R.id.view_stub_net_error ;
    /**
     * Fields named by a few letters, such as vsb here and wbv below, copy their R.id entry like
     * any other field. Their names carry no further meaning in this class.
     */
    public static int vsb = R.id.vsb ;
    public static int warning_text = R.id.warning_text ;
    public static int watermark_advance_group = R.id.watermark_advance_group ;
    public static int watermark_ll_color = R.id.watermark_ll_color ;
    public static int watermark_ll_picture_group = R.id.watermark_ll_picture_group ;
    public static int watermark_ll_select_picture = R.id.watermark_ll_select_picture ;
    public static int watermark_ll_text = R.id.watermark_ll_text ;
    public static int watermark_ll_text_group = R.id.watermark_ll_text_group ;
    public static int watermark_normal_edit = R.id.watermark_normal_edit ;
    public static int watermark_normal_group = R.id.watermark_normal_group ;
    public static int watermark_switch_picture = R.id.watermark_switch_picture ;
    public static int watermark_switch_text = R.id.watermark_switch_text ;
    public static int watermark_tv_watername = R.id.watermark_tv_watername ;
    public static int watermark_type_group = R.id.watermark_type_group ;
    public static int wbv = R.id.wbv ;
    /**
     * Last field in the class. Because nothing is read after it during class initialization, a
     * field appended here is initialized after all the others, but it still depends only on its
     * own R.id entry.
     */
    public static int webview = R.id.webview ;
}
