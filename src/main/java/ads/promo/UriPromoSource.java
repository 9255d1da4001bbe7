/*
 * Request with no parameters whose Uri, parser and callback go straight to NoParamsRequest;
 * getMethod answers with the request's URL as a string.
 */
package ads.promo;

import android.net.Uri;

import net.core.Callback;
import net.rentarex.NoParamsRequest;
import net.rentarex.ResponseParser;

public class UriPromoSource extends NoParamsRequest {
    public UriPromoSource(Uri uri, ResponseParser responseParser, Callback responseCallback) {
        super(uri, responseParser, responseCallback);
    }

    @Override  // net.rentarex.NoParamsRequest
    public String getMethod() {
        return this.getUrl().toString();
    }
}
