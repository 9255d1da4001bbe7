/*
 * Exposes three view-tag resource IDs from the R class as public static ints so other code can
 * read them.
 */
package app.ui;

public abstract class FragmentViewTags {
    public static int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static int special_effects_controller_view_tag = R.id.special_effects_controller_view_tag;
    public static int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
}
