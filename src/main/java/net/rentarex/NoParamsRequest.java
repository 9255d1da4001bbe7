/*
 * Request2 base whose getPostParams returns an immutable empty map; subclasses still supply
 * getMethod, and the constructor passes through unchanged.
 */
package net.rentarex;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

import net.core.Callback;

public abstract class NoParamsRequest extends Request2{

    /**
     * 不提交表单对象
     */
    public NoParamsRequest(Uri url,ResponseParser parser,Callback callback) {
        super(url, parser,callback);
    }

    @Override
    public Map getPostParams() {
        return Collections.emptyMap();
    }
}
