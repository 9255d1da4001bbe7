/*
 * Holds two public static int values that any class can reassign.
 */
package app.support;

public abstract class TipsLayoutIds {
    public static int activity_tips = 2131558464;
    public static int layout_tips = 2131558610;
}
