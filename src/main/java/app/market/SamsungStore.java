/*
 * Brand named samsung, with a one-element array. getMarketPackageName returns the fixed
 * packageName field.
 */
package app.market;

public final class SamsungStore extends MarketBrand {

    public final String packageName = "com.sec.android.app.samsungapps";

    public SamsungStore() {
        super("samsung", new String[]{"samsung"});
    }

    @Override
    public String getMarketPackageName() {
        return packageName;
    }

}
