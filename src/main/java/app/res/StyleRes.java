/*
 * Holds public static int style identifiers for themes and for dialog, toolbar and seek bar
 * styles. Each value is a fixed integer literal that does not read from R. No field is final, so a
 * reassignment is seen by every later reader.
 */
package app.res;

public abstract class StyleRes {
    /**
     * Fields run in character-code name order, not value order. Uppercase letters sort before the
     * underscore, and the underscore before lowercase, so AppThemeOverlay_Dialog comes before
     * AppTheme_ActDialog and bottomSheetStyleWrapper comes last.
     */
    public static int AdmobAdAttribution = 2131951617;
    public static int AppTheme = 2131951630;
    /**
     * The three AppThemeOverlay_ values are higher than every AppTheme_ value listed after them,
     * so a field's place in the list says nothing about its number.
     */
    public static int AppThemeOverlay_Dialog = 2131951661;
    public static int AppThemeOverlay_Dialog_Alert = 2131951662;
    public static int AppThemeOverlay_Dialog_FullScreen = 2131951663;
    public static int AppTheme_ActDialog = 2131951631;
    public static int AppTheme_AppBarOverlay = 2131951632;
    public static int AppTheme_Dialog = 2131951633;
    public static int AppTheme_DialogSeekBar = 2131951644;
    public static int AppTheme_Dialog_Delete = 2131951634;
    public static int AppTheme_Dialog_Detail = 2131951635;
    public static int AppTheme_Dialog_Discard = 2131951636;
    public static int AppTheme_Dialog_Feedback = 2131951637;
    public static int AppTheme_Dialog_Permission = 2131951638;
    public static int AppTheme_Dialog_Quality = 2131951639;
    public static int AppTheme_Dialog_RecordTrouble = 2131951640;
    public static int AppTheme_Dialog_Rename = 2131951641;
    public static int AppTheme_Dialog_TimeSettings = 2131951642;
    public static int AppTheme_Dialog_Upgrade = 2131951643;
    public static int AppTheme_EditText = 2131951645;
    public static int AppTheme_FullScreen = 2131951646;
    public static int AppTheme_NoActionBar = 2131951647;
    public static int AppTheme_NoDisplay = 2131951648;
    public static int AppTheme_PopupMenu = 2131951649;
    public static int AppTheme_PopupOverlay = 2131951650;
    public static int AppTheme_RadioDialog = 2131951651;
    public static int AppTheme_Rate = 2131951652;
    public static int AppTheme_RatingBar = 2131951653;
    /**
     * AppTheme_SeekBar, its _Disable and _Enable variants and AppTheme_DialogSeekBar are four
     * independent values with no link in code.
     */
    public static int AppTheme_SeekBar = 2131951654;
    public static int AppTheme_SeekBar_Disable = 2131951655;
    public static int AppTheme_SeekBar_Enable = 2131951656;
    public static int AppTheme_Toolbar_Navigation = 2131951657;
    public static int AppTheme_Translation = 2131951658;
    public static int AppTheme_Translation_FullScreen = 2131951659;
    public static int AppTheme_WhiteTile = 2131951660;
    public static int BaseDialog = 2131951940;
    public static int BottomSheetDialog = 2131951941;
    public static int NightToolbarMenu = 2131952000;
    public static int TextMarkEditText = 2131952221;
    public static int ToolbarTheme = 2131952444;
    public static int VideoSeekbar = 2131952445;
    public static int bottomSheetStyleWrapper = 2131952830;
}
