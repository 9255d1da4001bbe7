/*
 * Mirrors attribute ids from the app's generated R.attr class as static fields, each copied when
 * AttributeIds is first initialized. Because the fields are not final, none is a compile-time
 * constant, so they cannot serve as switch case labels, and a later assignment changes only this
 * copy, not R.attr.
 */
package app.resource.ids;

/**
 * Attribute resource ids.
 * <p>Example: R.attr.fontWeight</p>
 *
 */

public abstract class AttributeIds {
  /**
   * Fields are listed in alphabetical order of name, and each name is the same as the R.attr field
   * it copies.
   */
  public static int alpha = com.solvavan.screenshot.R.attr.alpha;

  public static int font = com.solvavan.screenshot.R.attr.font;

  public static int fontProviderAuthority = com.solvavan.screenshot.R.attr.fontProviderAuthority;

  public static int fontProviderCerts = com.solvavan.screenshot.R.attr.fontProviderCerts;

  public static int fontProviderFetchStrategy = com.solvavan.screenshot.R.attr.fontProviderFetchStrategy;

  public static int fontProviderFetchTimeout = com.solvavan.screenshot.R.attr.fontProviderFetchTimeout;

  public static int fontProviderPackage = com.solvavan.screenshot.R.attr.fontProviderPackage;

  public static int fontProviderQuery = com.solvavan.screenshot.R.attr.fontProviderQuery;

  public static int fontProviderSystemFontFamily = com.solvavan.screenshot.R.attr.fontProviderSystemFontFamily;

  public static int fontStyle = com.solvavan.screenshot.R.attr.fontStyle;

  public static int fontVariationSettings = com.solvavan.screenshot.R.attr.fontVariationSettings;

  public static int fontWeight = com.solvavan.screenshot.R.attr.fontWeight;

  public static int lStar = com.solvavan.screenshot.R.attr.lStar;

  public static int nestedScrollViewStyle = com.solvavan.screenshot.R.attr.nestedScrollViewStyle;

  public static int queryPatterns = com.solvavan.screenshot.R.attr.queryPatterns;

  public static int shortcutMatchRequired = com.solvavan.screenshot.R.attr.shortcutMatchRequired;

  public static int ttcIndex = com.solvavan.screenshot.R.attr.ttcIndex;
}
