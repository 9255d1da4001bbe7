/*
 * Holds two public static int values that any class can reassign.
 */
package app.support;

public abstract class TipsIds {
    public static int tips_known = 2131363099;
    public static int tips_text = 2131363101;
}
