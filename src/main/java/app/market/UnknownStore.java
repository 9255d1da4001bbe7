/*
 * Brand named unknown. It passes an empty string array to MarketBrand and overrides nothing.
 */
package app.market;

public final class UnknownStore extends MarketBrand {

    public UnknownStore() {
        super("unknown", new String[0]);
    }

}
