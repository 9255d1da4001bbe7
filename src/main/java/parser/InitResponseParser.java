package parser;

import app.remote.RemoteConfig;

import net.rentarex.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads the answer of the init request into a RemoteConfig (null when it holds no config).
 */
public class InitResponseParser implements ResponseParser {

    @Override
    public Object parse(Object response, Map<String, String> respHeaders) {
        try {
            return new RemoteConfig().parse(new JSONObject((String) response));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
