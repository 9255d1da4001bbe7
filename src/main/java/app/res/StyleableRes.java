/*
 * Exposes the styleable attribute arrays and their index fields for the app's custom views, all
 * read from R.styleable when the class initializes. A view passes one array to
 * obtainStyledAttributes and then reads each attribute from the returned TypedArray at the
 * matching index field. Each array field refers to the same int[] object that R.styleable holds,
 * so writing into it also changes the array seen through R.
 */
package app.res;

/**
 * Each int[] lists attribute IDs for one custom view, and the int fields that follow give
 * positions in that array. These positions are the indexes read from the TypedArray returned by
 * obtainStyledAttributes. Both are copied from R.styleable (res/values/attrs_a8.xml), so an array
 * and its index fields always change together.
 */
public abstract class StyleableRes {
    /**
     * Example: obtainStyledAttributes(attrs, AnimLoadingView) returns a TypedArray laid out like
     * this array, so getColor(AnimLoadingView_item_color, fallback) reads item_color and returns
     * the fallback when the layout omits it.
     */
    public static int[] AnimLoadingView = R.styleable.AnimLoadingView;
    public static int AnimLoadingView_item_color = R.styleable.AnimLoadingView_item_color;
    public static int AnimLoadingView_item_count = R.styleable.AnimLoadingView_item_count;
    public static int AnimLoadingView_item_margin = R.styleable.AnimLoadingView_item_margin;
    public static int AnimLoadingView_item_size = R.styleable.AnimLoadingView_item_size;
    /**
     * Reading this three-entry array with an index taken from a larger view's set can land on the
     * wrong attribute or past the end.
     */
    public static int[] AutofitView = R.styleable.AutofitView;
    public static int AutofitView_minTextSize = R.styleable.AutofitView_minTextSize;
    public static int AutofitView_precision = R.styleable.AutofitView_precision;
    public static int AutofitView_sizeToFit = R.styleable.AutofitView_sizeToFit;
    /**
     * Index constants are specific to each view: one attribute (border_color here) may sit at
     * different indexes in different views. Always use the constant prefixed with the view's own
     * name.
     */
    public static int[] ClickSeekView = R.styleable.ClickSeekView;
    public static int ClickSeekView_border_color = R.styleable.ClickSeekView_border_color;
    /**
     * checked_index and the point colour and size fields are read the same way, each at its own
     * position in the ClickSeekView array.
     */
    public static int ClickSeekView_checked_index = R.styleable.ClickSeekView_checked_index;
    public static int ClickSeekView_checked_point_color = R.styleable.ClickSeekView_checked_point_color;
    public static int ClickSeekView_point_sizes = R.styleable.ClickSeekView_point_sizes;
    public static int ClickSeekView_uncheck_point_color = R.styleable.ClickSeekView_uncheck_point_color;
    public static int[] PLTransformableImageView = R.styleable.PLTransformableImageView;
    public static int PLTransformableImageView_border_color = R.styleable.PLTransformableImageView_border_color;
    public static int PLTransformableImageView_border_style = R.styleable.PLTransformableImageView_border_style;
    public static int PLTransformableImageView_border_width = R.styleable.PLTransformableImageView_border_width;
    public static int PLTransformableImageView_close_icon_src = R.styleable.PLTransformableImageView_close_icon_src;
    public static int PLTransformableImageView_dash_gap = R.styleable.PLTransformableImageView_dash_gap;
    public static int PLTransformableImageView_dash_width = R.styleable.PLTransformableImageView_dash_width;
    public static int PLTransformableImageView_transform_icon_src = R.styleable.PLTransformableImageView_transform_icon_src;
    /**
     * Only one index field is listed for ProRevealView. TimerView_textSize below is a different
     * constant that belongs to a different array.
     */
    public static int[] ProRevealView = R.styleable.ProRevealView;
    public static int ProRevealView_textSize = R.styleable.ProRevealView_textSize;
    /**
     * Android framework attribute IDs and app attribute IDs can appear in the same array.
     */
    public static int[] SettingsAudioSourceView = R.styleable.SettingsAudioSourceView;
    /**
     * The android_ prefix marks framework attributes. They are read through the same TypedArray
     * and index scheme as the app's own badge attribute.
     */
    public static int SettingsAudioSourceView_android_checked = R.styleable.SettingsAudioSourceView_android_checked;
    public static int SettingsAudioSourceView_android_src = R.styleable.SettingsAudioSourceView_android_src;
    public static int SettingsAudioSourceView_android_text = R.styleable.SettingsAudioSourceView_android_text;
    public static int SettingsAudioSourceView_badge = R.styleable.SettingsAudioSourceView_badge;
    /**
     * SettingsItemView has the most attributes here, fourteen index fields from checked to
     * value_type. A layout may set any subset of them, so each read passes a fallback for the
     * attributes it leaves out.
     */
    public static int[] SettingsItemView = R.styleable.SettingsItemView;
    public static int SettingsItemView_checked = R.styleable.SettingsItemView_checked;
    public static int SettingsItemView_decoration = R.styleable.SettingsItemView_decoration;
    public static int SettingsItemView_desc = R.styleable.SettingsItemView_desc;
    public static int SettingsItemView_dividerVisible = R.styleable.SettingsItemView_dividerVisible;
    public static int SettingsItemView_icon = R.styleable.SettingsItemView_icon;
    public static int SettingsItemView_iconTint = R.styleable.SettingsItemView_iconTint;
    public static int SettingsItemView_item_mode = R.styleable.SettingsItemView_item_mode;
    public static int SettingsItemView_selectable = R.styleable.SettingsItemView_selectable;
    public static int SettingsItemView_show_arrow = R.styleable.SettingsItemView_show_arrow;
    public static int SettingsItemView_summary = R.styleable.SettingsItemView_summary;
    public static int SettingsItemView_title = R.styleable.SettingsItemView_title;
    public static int SettingsItemView_value = R.styleable.SettingsItemView_value;
    public static int SettingsItemView_value_text = R.styleable.SettingsItemView_value_text;
    public static int SettingsItemView_value_type = R.styleable.SettingsItemView_value_type;
    /**
     * Values come from R.styleable, so the order in which fields appear here says nothing about
     * their positions in the array.
     */
    public static int[] TimerView = R.styleable.TimerView;
    /**
     * No index field is final. Reassigning one would make every later read through it use the new
     * position.
     */
    public static int TimerView_backwards = R.styleable.TimerView_backwards;
    public static int TimerView_maxCount = R.styleable.TimerView_maxCount;
    public static int TimerView_minCount = R.styleable.TimerView_minCount;
    public static int TimerView_textColor = R.styleable.TimerView_textColor;
    public static int TimerView_textSize = R.styleable.TimerView_textSize;
    /**
     * ToggleView has three attributes, bg, button and checked, and each is read at its own index
     * in this array.
     */
    public static int[] ToggleView = R.styleable.ToggleView;
    public static int ToggleView_bg = R.styleable.ToggleView_bg;
    public static int ToggleView_button = R.styleable.ToggleView_button;
    public static int ToggleView_checked = R.styleable.ToggleView_checked;
    /**
     * VideoFramesView names its slider and border attributes with a section_ prefix, while
     * VideoJumpCutView below uses unprefixed names. The two index sets cannot be swapped.
     */
    public static int[] VideoFramesView = R.styleable.VideoFramesView;
    public static int VideoFramesView_indicator = R.styleable.VideoFramesView_indicator;
    public static int VideoFramesView_section_border_color = R.styleable.VideoFramesView_section_border_color;
    public static int VideoFramesView_section_border_width = R.styleable.VideoFramesView_section_border_width;
    public static int VideoFramesView_section_cover_color = R.styleable.VideoFramesView_section_cover_color;
    public static int VideoFramesView_section_left_slider = R.styleable.VideoFramesView_section_left_slider;
    public static int VideoFramesView_section_right_slider = R.styleable.VideoFramesView_section_right_slider;
    public static int[] VideoJumpCutView = R.styleable.VideoJumpCutView;
    public static int VideoJumpCutView_border_color = R.styleable.VideoJumpCutView_border_color;
    public static int VideoJumpCutView_border_width = R.styleable.VideoJumpCutView_border_width;
    public static int VideoJumpCutView_cover_color = R.styleable.VideoJumpCutView_cover_color;
    public static int VideoJumpCutView_edge_offset = R.styleable.VideoJumpCutView_edge_offset;
    public static int VideoJumpCutView_indicator = R.styleable.VideoJumpCutView_indicator;
    public static int VideoJumpCutView_left_slider = R.styleable.VideoJumpCutView_left_slider;
    public static int VideoJumpCutView_right_slider = R.styleable.VideoJumpCutView_right_slider;
    /**
     * touch_inset is the last of eight VideoJumpCutView indexes. Adding an attribute to this view
     * means adding both its R.styleable entry and a matching field here.
     */
    public static int VideoJumpCutView_touch_inset = R.styleable.VideoJumpCutView_touch_inset;
}
