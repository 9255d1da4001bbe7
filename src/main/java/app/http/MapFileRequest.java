/*
 * Sends a multipart request to the app's API. It adds the current user id to the form fields,
 * builds the URL from AppInfo's base URL, the api path and the suffix, and stores the returned
 * request id.
 */
package app.http;

import info.AppInfo;

import java.util.TreeMap;

/**
 * 类描述: 包含Map参数和文件的请求
 */
public abstract class MapFileRequest extends JsonCallback {

    public void postWithFiles(String api, TreeMap params, TreeMap files) {
        if (params == null) {
            // A supplied map is modified in place, and any user_id already in it is overwritten.
            params = new TreeMap<>();
        }
        AppInfo ai = AppInfo.getInstance();
        params.put("user_id", ai.getUserId());
        requestId = HttpClient.getInstance().postFiles(ai.getBaseUrl() + api + ai.getApiSuffix(), params, files, this);
    }

}
