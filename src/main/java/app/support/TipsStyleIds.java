/*
 * Holds three public static int values that any class can reassign.
 */
package app.support;

public abstract class TipsStyleIds {
    public static int Permission = 2131952001;
    public static int Tips_Dialog = 2131952442;
    public static int Tips_Page = 2131952443;
}
