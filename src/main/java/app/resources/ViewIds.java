/*
 * View resource identifiers kept as public static int fields: a toolbar, the music tab, pager and
 * list views, the parts of a music row, and three parallel groups of six tag slots.
 */
package app.resources;

public abstract class ViewIds {

    public static int toolbar = 2131363112;

    public static int music_tabs = 2131362698;
    public static int music_tag_indicator = 2131362699;
    public static int music_tag_pages = 2131362700;
    public static int music_list = 2131362695;

    public static int music_name = 2131362696;
    public static int music_action = 2131362691;
    public static int music_duration = 2131362694;
    public static int music_download = 2131362693;
    public static int music_done = 2131362692;
    public static int music_progress = 2131362697;

    /**
     * Tag containers are declared in the order 1 to 5 and then 0, but the names, not the order,
     * carry the slot index.
     */
    public static int tag_1 = 2131363046;
    public static int tag_2 = 2131363047;
    public static int tag_3 = 2131363048;
    public static int tag_4 = 2131363049;
    public static int tag_5 = 2131363050;
    public static int tag_0 = 2131363045;


    /**
     * Icon view for each tag slot; index n pairs with tag_n and tag_name_n.
     */
    public static int tag_icon_0 = 2131363055;
    public static int tag_icon_1 = 2131363056;
    public static int tag_icon_2 = 2131363057;
    public static int tag_icon_3 = 2131363058;
    public static int tag_icon_4 = 2131363059;
    public static int tag_icon_5 = 2131363060;


    public static int tag_name_0 = 2131363061;
    public static int tag_name_1 = 2131363062;
    public static int tag_name_2 = 2131363063;
    public static int tag_name_3 = 2131363064;
    public static int tag_name_4 = 2131363065;
    public static int tag_name_5 = 2131363066;

}
