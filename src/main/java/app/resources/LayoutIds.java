/*
 * Layout resource identifiers kept as public static int fields, so code can refer to layouts
 * through these names; the class holds no logic.
 */
package app.resources;

public abstract class LayoutIds {

    public static int activity_music_list = 2131558449;

    public static int layout_loading = 2131558580;

    public static int layout_main_header_tag = 2131558582;

    public static int layout_main_music_item = 2131558583;

    public static int layout_indicator_dot = 2131558577;

    public static int layout_fixed_tag_list = 2131558557;

    public static int fragment_music_main = 2131558520;
}
