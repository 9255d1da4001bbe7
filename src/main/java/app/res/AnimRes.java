package app.res;

/**
 * Holds animation resource IDs, copied from R like ViewIds.
 */
public abstract class AnimRes {
    public static int timer_in_anim = R.anim.timer_in_anim;
    public static int timer_out_anim = R.anim.timer_out_anim;
}
