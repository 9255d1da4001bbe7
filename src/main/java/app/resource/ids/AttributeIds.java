package app.resource.ids;

/**
 * Attribute resource ids.
 * <p>Example: R.attr.fontWeight</p>
 *
 */

public abstract class AttributeIds {
  /**
   * All values share the 0x7f04 high half used for attributes. Each must equal the id the resource
   * table gives the same name, or lookups resolve to another attribute.
   */
  public static int alpha = 0x7f040033;

  public static int font = 0x7f04022c;

  public static int fontProviderAuthority = 0x7f04022e;

  public static int fontProviderCerts = 0x7f04022f;

  public static int fontProviderFetchStrategy = 0x7f040230;

  public static int fontProviderFetchTimeout = 0x7f040231;

  public static int fontProviderPackage = 0x7f040232;

  public static int fontProviderQuery = 0x7f040233;

  public static int fontProviderSystemFontFamily = 0x7f040234;

  public static int fontStyle = 0x7f040235;

  public static int fontVariationSettings = 0x7f040236;

  public static int fontWeight = 0x7f040237;

  public static int lStar = 0x7f0402a0;

  public static int nestedScrollViewStyle = 0x7f040397;

  public static int queryPatterns = 0x7f0403d8;

  public static int shortcutMatchRequired = 0x7f040416;

  public static int ttcIndex = 0x7f04052c;
}
