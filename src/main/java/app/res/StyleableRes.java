package app.res;

/**
 * Each int[] lists attribute IDs for one custom view, and the int fields that follow give
 * positions in that array. These positions are the indexes read from the TypedArray returned by
 * obtainStyledAttributes. An array and its index fields must change together, or a view will read
 * the wrong attribute.
 */
public abstract class StyleableRes {
    /**
     * AnimLoadingView_item_size = 3 reads the fourth entry, 2130969243. Inserting a new attribute
     * before it would shift that entry without updating the index.
     */
    public static int[] AnimLoadingView = {2130969239, 2130969240, 2130969241, 2130969243};
    public static int AnimLoadingView_item_color = 0;
    public static int AnimLoadingView_item_count = 1;
    public static int AnimLoadingView_item_margin = 2;
    public static int AnimLoadingView_item_size = 3;
    public static int[] AutofitView = {2130969432, 2130969547, 2130969655};
    public static int AutofitView_minTextSize = 0;
    public static int AutofitView_precision = 1;
    public static int AutofitView_sizeToFit = 2;
    /**
     * Index constants are specific to each view. The attribute ID 2130968707 sits at index 0 here,
     * in PLTransformableImageView and in VideoJumpCutView, but that is not guaranteed. Always use
     * the constant prefixed with the view's own name.
     */
    public static int[] ClickSeekView = {2130968707, 2130968800, 2130968801, 2130969541, 2130969901};
    public static int ClickSeekView_border_color = 0;
    public static int ClickSeekView_checked_index = 1;
    public static int ClickSeekView_checked_point_color = 2;
    public static int ClickSeekView_point_sizes = 3;
    public static int ClickSeekView_uncheck_point_color = 4;
    public static int[] PLTransformableImageView = {2130968707, 2130968708, 2130968709, 2130968844, 2130968982, 2130968983, 2130969891};
    public static int PLTransformableImageView_border_color = 0;
    public static int PLTransformableImageView_border_style = 1;
    public static int PLTransformableImageView_border_width = 2;
    public static int PLTransformableImageView_close_icon_src = 3;
    public static int PLTransformableImageView_dash_gap = 4;
    public static int PLTransformableImageView_dash_width = 5;
    public static int PLTransformableImageView_transform_icon_src = 6;
    public static int[] ProRevealView = {2130969810};
    public static int ProRevealView_textSize = 0;
    /**
     * Android framework attribute IDs and app attribute IDs can appear in the same array. All
     * arrays shown are in ascending numeric order, so a new ID goes at its sorted position and
     * every index after it shifts by one.
     */
    public static int[] SettingsAudioSourceView = {16843014, 16843033, 16843087, 2130968666};
    public static int SettingsAudioSourceView_android_checked = 0;
    public static int SettingsAudioSourceView_android_src = 1;
    public static int SettingsAudioSourceView_android_text = 2;
    public static int SettingsAudioSourceView_badge = 3;
    /**
     * 2130968788 appears here at index 0 as SettingsItemView_checked, and in ToggleView at index 2
     * as ToggleView_checked. This is a concrete case of one ID sitting at different indexes.
     */
    public static int[] SettingsItemView = {2130968788, 2130968988, 2130968998, 2130969011, 2130969176, 2130969182, 2130969242, 2130969605, 2130969633, 2130969709, 2130969846, 2130969909, 2130969910, 2130969911};
    public static int SettingsItemView_checked = 0;
    public static int SettingsItemView_decoration = 1;
    public static int SettingsItemView_desc = 2;
    public static int SettingsItemView_dividerVisible = 3;
    public static int SettingsItemView_icon = 4;
    public static int SettingsItemView_iconTint = 5;
    public static int SettingsItemView_item_mode = 6;
    public static int SettingsItemView_selectable = 7;
    public static int SettingsItemView_show_arrow = 8;
    public static int SettingsItemView_summary = 9;
    public static int SettingsItemView_title = 10;
    public static int SettingsItemView_value = 11;
    public static int SettingsItemView_value_text = 12;
    public static int SettingsItemView_value_type = 13;
    /**
     * 2130969810 is ProRevealView_textSize at index 0 and TimerView_textSize at index 4.
     */
    public static int[] TimerView = {2130968665, 2130969410, 2130969428, 2130969792, 2130969810};
    public static int TimerView_backwards = 0;
    public static int TimerView_maxCount = 1;
    public static int TimerView_minCount = 2;
    public static int TimerView_textColor = 3;
    public static int TimerView_textSize = 4;
    public static int[] ToggleView = {2130968702, 2130968730, 2130968788};
    public static int ToggleView_bg = 0;
    public static int ToggleView_button = 1;
    public static int ToggleView_checked = 2;
    public static int[] VideoFramesView = {2130969196, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603};
    public static int VideoFramesView_indicator = 0;
    public static int VideoFramesView_section_border_color = 1;
    public static int VideoFramesView_section_border_width = 2;
    public static int VideoFramesView_section_cover_color = 3;
    public static int VideoFramesView_section_left_slider = 4;
    public static int VideoFramesView_section_right_slider = 5;
    public static int[] VideoJumpCutView = {2130968707, 2130968709, 2130968966, 2130969033, 2130969196, 2130969328, 2130969579, 2130969874};
    public static int VideoJumpCutView_border_color = 0;
    public static int VideoJumpCutView_border_width = 1;
    public static int VideoJumpCutView_cover_color = 2;
    public static int VideoJumpCutView_edge_offset = 3;
    public static int VideoJumpCutView_indicator = 4;
    public static int VideoJumpCutView_left_slider = 5;
    public static int VideoJumpCutView_right_slider = 6;
    public static int VideoJumpCutView_touch_inset = 7;
}
