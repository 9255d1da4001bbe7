/*
 * Holds 87 public static int fields whose names pair with fixed integer values. A value can be
 * passed wherever a string resource id is expected, such as ToastUtils.showToast or
 * AppUtils.getFormattedString. It can also be passed as an argument to AppUtils.formatString,
 * where an int is boxed to Integer and looked up with context.getString.
 */
package app.support;

/**
 * The fields are static but not final, so they are not compile-time constants: they cannot serve
 * as switch case labels, other classes read the current value at run time instead of an inlined
 * copy, and any class can reassign them, changing what every later reader sees.
 */
public abstract class RomTipsStringIds {
    /**
     * Names run in ASCII order down the class, and values rise with them; this first value is set
     * well below the run that follows.
     */
    public static int i_know = 2131886469;
    /**
     * From here each value is exactly one more than the line above, so a field inserted in name
     * order shifts the values of every field after it.
     */
    public static int rom_360_overlay_tips_step_2 = 2131886850;
    public static int rom_360_startup_tips_step_1 = 2131886851;
    public static int rom_360_v3_clean_white_list_tips_step_2 = 2131886852;
    public static int rom_amigo_v3_clean_white_list_tips_step_4 = 2131886853;
    public static int rom_amigo_v5_clean_white_list_tips_step_1 = 2131886854;
    public static int rom_amigo_v5_clean_white_list_tips_step_2 = 2131886855;
    public static int rom_amigo_v5_clean_white_list_tips_step_3 = 2131886856;
    public static int rom_amigo_v5_clean_white_list_tips_step_4 = 2131886857;
    public static int rom_amigo_v5_overlay_tips_step_1 = 2131886858;
    public static int rom_amigo_v5_overlay_tips_step_2 = 2131886859;
    public static int rom_amigo_v5_startup_tips_step_2 = 2131886860;
    public static int rom_asus_startup_tips_2 = 2131886861;
    public static int rom_blackberry_clean_white_list_tips_step_1 = 2131886862;
    public static int rom_clean_white_list_tips_2 = 2131886863;
    public static int rom_clean_white_list_tips_3 = 2131886864;
    public static int rom_clean_white_list_tips_4 = 2131886865;
    public static int rom_clean_white_list_tips_step_1 = 2131886866;
    /**
     * The twelve fields from here through rom_coloros_v6_clean_white_list_tips_step_1 share the
     * rom_coloros prefix.
     */
    public static int rom_coloros_protect_desc = 2131886867;
    public static int rom_coloros_v2_1_overlay_tips_step_2 = 2131886868;
    public static int rom_coloros_v2_2_overlay_tips_step_2 = 2131886869;
    public static int rom_coloros_v2_overlay_tips_step_1 = 2131886870;
    public static int rom_coloros_v3_1_protect_tips_step_2 = 2131886871;
    public static int rom_coloros_v3_2_protect_tips_step_2 = 2131886872;
    public static int rom_coloros_v3_3_protect_tips_step_2 = 2131886873;
    public static int rom_coloros_v3_protect_tips_step_1 = 2131886874;
    public static int rom_coloros_v3_protect_tips_step_3 = 2131886875;
    public static int rom_coloros_v3_protect_tips_step_4 = 2131886876;
    public static int rom_coloros_v5_protect_tips_step_4 = 2131886877;
    public static int rom_coloros_v6_clean_white_list_tips_step_1 = 2131886878;
    /**
     * The 28 fields from here through rom_emui_v9_startup_tips_step_1 share the rom_emui prefix,
     * ordered by the text after it.
     */
    public static int rom_emui_protect_desc = 2131886879;
    public static int rom_emui_v3_0_overlay_tips_step_1 = 2131886880;
    public static int rom_emui_v3_0_overlay_tips_step_2 = 2131886881;
    public static int rom_emui_v3_0_overlay_tips_step_3 = 2131886882;
    public static int rom_emui_v3_0_overlay_tips_step_4 = 2131886883;
    public static int rom_emui_v3_1_overlay_tips_step_2 = 2131886884;
    public static int rom_emui_v3_overlay_tips_2 = 2131886885;
    public static int rom_emui_v3_overlay_tips_3 = 2131886886;
    public static int rom_emui_v3_overlay_tips_4 = 2131886887;
    public static int rom_emui_v3_protect_tips_step_1 = 2131886888;
    public static int rom_emui_v3_protect_tips_step_2 = 2131886889;
    public static int rom_emui_v3_startup_tips_4 = 2131886890;
    public static int rom_emui_v3_startup_tips_step_3 = 2131886891;
    public static int rom_emui_v4_1_overlay_tips_step_2 = 2131886892;
    public static int rom_emui_v4_1_startup_tips_step_2 = 2131886893;
    public static int rom_emui_v4_overlay_tips_3 = 2131886894;
    public static int rom_emui_v4_overlay_tips_4 = 2131886895;
    public static int rom_emui_v4_overlay_tips_step_1 = 2131886896;
    public static int rom_emui_v4_overlay_tips_step_3 = 2131886897;
    public static int rom_emui_v4_protect_tips_step_1 = 2131886898;
    public static int rom_emui_v4_startup_tips_step_3 = 2131886899;
    public static int rom_emui_v5_startup_tips_step_2 = 2131886900;
    public static int rom_emui_v5_v8_clean_white_list_tips_step_1 = 2131886901;
    public static int rom_emui_v8_startup_tips_3 = 2131886902;
    public static int rom_emui_v8_startup_tips_step_1 = 2131886903;
    public static int rom_emui_v8_startup_tips_step_3 = 2131886904;
    public static int rom_emui_v8_startup_tips_step_4 = 2131886905;
    public static int rom_emui_v9_startup_tips_step_1 = 2131886906;
    public static int rom_flyme_v6_protect_tips_step_1 = 2131886907;
    public static int rom_flyme_v6_protect_tips_step_2 = 2131886908;
    public static int rom_funtouchos_v2_clean_white_list_tips_step_1 = 2131886909;
    public static int rom_funtouchos_v2_clean_white_list_tips_step_2 = 2131886910;
    public static int rom_funtouchos_v2_overlay_tips_step_1 = 2131886911;
    public static int rom_funtouchos_v3_startup_tips_step_2 = 2131886912;
    public static int rom_google_protect_desc = 2131886913;
    public static int rom_h2os_clean_white_list_tips_step_1 = 2131886914;
    public static int rom_miui_v10_clean_white_list_tips_step_1 = 2131886915;
    public static int rom_miui_v10_clean_white_list_tips_step_2 = 2131886916;
    public static int rom_miui_v9_clean_white_list_tips_step_2 = 2131886917;
    public static int rom_nokia_startup_step_1 = 2131886918;
    public static int rom_nokia_startup_step_2 = 2131886919;
    public static int rom_nubia_v3_startup_step_1 = 2131886920;
    public static int rom_nubia_v3_startup_step_2 = 2131886921;
    /**
     * The three rom_settings_tips fields carry no further prefix, unlike the groups around them.
     */
    public static int rom_settings_tips_2 = 2131886922;
    public static int rom_settings_tips_3 = 2131886923;
    public static int rom_settings_tips_4 = 2131886924;
    public static int rom_sm_v27_clean_white_list_tips_step_1 = 2131886925;
    public static int rom_sm_v27_clean_white_list_tips_step_2 = 2131886926;
    public static int rom_sm_v27_clean_white_list_tips_step_4 = 2131886927;
    public static int rom_sm_v28_clean_white_list_tips_step_1 = 2131886928;
    public static int rom_sm_v28_clean_white_list_tips_step_2 = 2131886929;
    public static int rom_smartisan_v6_overlay_tips_4 = 2131886930;
    public static int rom_smartisan_v6_overlay_tips_step_2 = 2131886931;
    public static int rom_smartisan_v6_overlay_tips_step_4 = 2131886932;
    public static int rom_smartisan_v6_startup_tips_step_2 = 2131886933;
    public static int rom_smartisan_v6_startup_tips_step_4 = 2131886934;
    /**
     * Last and largest value in the class, 85 above rom_360_overlay_tips_step_2.
     */
    public static int rom_tips_next_page = 2131886935;
}
