/*
 * Passes the name essential and a one-element array holding essential to MarketBrand.
 */
package app.market;

public final class EssentialStore extends MarketBrand {

    public EssentialStore() {
        super("essential", new String[]{"essential"});
    }

}
