/*
 * Holds public static int resource identifiers. history is read from R.menu when the class
 * initializes, and every other field is a fixed integer literal.
 */
package app.res;

public abstract class IdRes {
    public static int action_mode_images = 2131689472;
    public static int activity_main_drawer = 2131689473;
    public static int empty = 2131689475;
    public static int history = R.menu.history;
    public static int home_videos = 2131689477;
    public static int images = 2131689478;
    public static int menu_donate = 2131689480;
    public static int menu_manager_file_main_content = 2131689481;
    public static int menu_settings_audio_source = 2131689482;
    public static int settings = 2131689483;
}
