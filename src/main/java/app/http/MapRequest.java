/*
 * Sends the parameters plus user_id as a sorted URL query to AppInfo's base URL, api path and
 * suffix, and stores the request id. Results come back to this object as the callback.
 */
package app.http;

import info.AppInfo;

import java.util.TreeMap;

/**
 * 类描述: 包含Map参数的请求
 */
public abstract class MapRequest extends JsonCallback {

    public void postWithParams(String api, TreeMap params) {
        // A supplied map is modified in place, and an existing user_id is overwritten.
        if (params == null) {
            params = new TreeMap<>();
        }
        AppInfo ai = AppInfo.getInstance();
        params.put("user_id", ai.getUserId());
        requestId = HttpClient.getInstance().post(ai.getBaseUrl() + api + ai.getApiSuffix(), params, this);
    }

}
