package app.res;

/**
 * Holds dimension resource IDs, copied from R like ViewIds.
 */
public abstract class DimenRes {
    public static int dialog_delete_width = R.dimen.dialog_delete_width;
    public static int dialog_rename_height = R.dimen.dialog_rename_height;
    public static int preview_detail_panel_height = R.dimen.preview_detail_panel_height;
    public static int preview_detail_panel_width = R.dimen.preview_detail_panel_width;
}
