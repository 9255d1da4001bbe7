/*
 * Turns the raw server string from HttpClient into a call to onData or onFailure, by parsing a
 * JSON envelope with status, data and msg fields.
 */
package app.http;

import app.signature.Crypto;

import org.json.JSONObject;

public abstract class JsonCallback implements HttpClient.Callback {

    /**
     * Stays -1 until a subclass stores the id returned by HttpClient.
     */
    public int requestId = -1;

    /**
     * Status 0 sends "data" to onData, decrypted and trimmed unless shouldDecode is overridden.
     * Any other status, and any parse or decrypt exception, goes to onFailure.
     */
    @Override
    public final void onSuccess(int requestId, String json) {
        // An exception thrown by onData inside this try is also caught and reported through
        // onFailure.
        try {
            JSONObject jo = new JSONObject(json);
            int status = jo.getInt("status");
            if (status == 0) {
                String data = jo.getString("data");
                if (shouldDecode()) {
                    onData(requestId, Crypto.decryptString(data).trim());
                } else {
                    onData(requestId, data);
                }
            } else {
                // For {"status":1,"msg":"x"} this calls onFailure(id, "x"). A missing msg throws,
                // and the exception's message is reported instead.
                onFailure(requestId, jo.getString("msg"));
            }
        } catch (Exception ex) {
            onFailure(requestId, ex.getMessage());
        }
    }

    @Override
    public final void onError(int requestId, String error) {
        // Transport errors share the same onFailure path as rejected responses.
        onFailure(requestId, error);
    }

    public boolean shouldDecode() {
        return true;
    }

    public abstract void onData(int requestId, String data);

    public abstract void onFailure(int requestId, String error);

}
