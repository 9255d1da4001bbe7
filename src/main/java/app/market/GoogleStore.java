/*
 * Brand named google, with a one-element array holding google. getMarketPackageName is overridden
 * to return the fixed packageName field.
 */
package app.market;

public final class GoogleStore extends MarketBrand {

    public final String packageName = "com.android.vending";
    public final String storeUrl = "http://apps.samsung.com/appquery/appDetail.as?appId=";

    public GoogleStore() {
        super("google", new String[]{"google"});
    }

    @Override
    public String getMarketPackageName() {
        return packageName;
    }

}
