package util;

import org.json.JSONObject;

/**
 * The process's custom keys for crash reports, filled by the code that meets an error.
 */
public class ErrorReport {
    private static JSONObject customData;

    public static synchronized JSONObject getCustomData() {
        if (customData == null) {
            customData = new JSONObject();
        }
        return customData;
    }
}
