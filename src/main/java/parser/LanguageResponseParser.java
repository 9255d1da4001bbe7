package parser;

import app.remote.VersionInfo;

import net.rentarex.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads the answer of the init request sent with the language into the latest VersionInfo (null
 * when it holds none).
 */
public class LanguageResponseParser implements ResponseParser {

    @Override
    public Object parse(Object response, Map<String, String> respHeaders) {
        try {
            return VersionInfo.parse(new JSONObject((String) response));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
