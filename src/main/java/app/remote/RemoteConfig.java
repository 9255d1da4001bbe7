/*
 * Reads a server response and splits the result two ways. The response's "data" string goes
 * through Crypto.decryptString, is parsed as JSON, and its "config" object is then used. A few
 * values fill the Settings and Dialog2 objects held by this instance, and the rest are written
 * straight to preferences through PreferenceUtils. parse fills this same instance and returns it,
 * or returns null when any stage yields nothing, so callers should read getSettings and getDialog
 * only after a non-null result. Settings, Dialog2 and Button2 are inner classes, so parse creates
 * them against this instance.
 */
package app.remote;

import app.signature.Crypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import util.PreferenceUtils;

public class RemoteConfig {
  public Settings settings;
  public Dialog2 dialog;

  public Settings getSettings() {
    return settings;
  }

  public Dialog2 getDialog() {
    return dialog;
  }

  /**
   * Returns null without touching any field on a null argument, a null result from
   * Crypto.decryptString or a missing config object. Text that is not valid JSON throws
   * JSONException from the JSONObject constructor.
   */
  public RemoteConfig parse(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
      return null;
    }
    String data = jsonObject.optString("data");
    data = Crypto.decryptString(data);
    if (data == null) {
      return null;
    }
    jsonObject = new JSONObject(data.trim());

    Logger.d(jsonObject.toString());
    jsonObject = jsonObject.optJSONObject("config");
    if (jsonObject == null) {
      return null;
    }
    Logger.d(jsonObject.toString());

    // A fresh Settings replaces the old one on every pass that gets this far. dialog, by contrast,
    // is replaced only when show_dialog is present, so an earlier dialog otherwise stays.
    settings = new Settings();
    settings.isInReview = jsonObject.optBoolean("is_in_review_cn");
    settings.reviewVersion = jsonObject.optInt("review_version");

    // -1 marks an absent or non-numeric price, and in that case the stored k_pro_p value is left
    // as it was.
    int i = jsonObject.optInt("pro_price", -1);
    if (i != -1) {
      PreferenceUtils.putPreference("k_pro_p", i);
    }
    boolean showPrivacy = jsonObject.optBoolean("show_privacy");
    PreferenceUtils.putPreference("k_privacy_enabled", showPrivacy);
    // With privacy off, k_privacy_shown is forced to true; with it on, k_privacy_shown keeps
    // whatever it held.
    if (!showPrivacy) {
      PreferenceUtils.putPreference("k_privacy_shown", true);
    }

    // s_r_e is only ever set to true here and is never cleared.
    if (jsonObject.optBoolean("show_ringtone", false)) {
      PreferenceUtils.putPreference("s_r_e", true);
    }

    // The array is stored as comma-joined integers, so [3, 1, 2] becomes "3,1,2". An empty array
    // gives "0", because optInt returns 0 for a missing index. A missing array removes ad_sort.
    JSONArray jsonArray = jsonObject.optJSONArray("gp_adv_order");
    if (jsonArray == null) {
      PreferenceUtils.removePreference("ad_sort");
    } else {
      data = "" + jsonArray.optInt(0);
      for (i = 1; i < jsonArray.length(); i++) {
        data += "," + jsonArray.optInt(i);
      }
      PreferenceUtils.putPreference("ad_sort", data);
    }

    // jsonObject is reused from here on, so no config key can be read after this line.
    jsonObject = jsonObject.optJSONObject("show_dialog");
    if (jsonObject != null) {
      dialog = new Dialog2();
      dialog.title = jsonObject.optString("title");
      dialog.content = jsonObject.optString("content");
      // Buttons are read only when title or content is non-empty. Otherwise dialog still exists,
      // with empty strings and null buttons.
      if (!dialog.title.isEmpty() || !dialog.content.isEmpty()) {
        JSONObject cancelButton = jsonObject.optJSONObject("cancelButton");
        if (cancelButton != null) {
          dialog.cancelButton = new Button2();
          dialog.cancelButton.text = cancelButton.optString("text");
          dialog.cancelButton.action = cancelButton.optString("action");
        }
        JSONObject confirmButton = jsonObject.optJSONObject("confirmButton");
        if (confirmButton != null) {
          dialog.confirmButton = new Button2();
          dialog.confirmButton.text = confirmButton.optString("text");
          dialog.confirmButton.action = confirmButton.optString("action");
        }
      }
    }

    return this;
  }

  public class Settings {
    public boolean isInReview;
    public int reviewVersion;

    public boolean isTrialEnabled() {
      return false;
    }
  }

  public class Dialog2 {
    public String title;
    public String content;
    public Button2 cancelButton;
    public Button2 confirmButton;

    public Button2 getCancelButton() {
      return cancelButton;
    }

    public Button2 getConfirmButton() {
      return confirmButton;
    }

    public String getContent() {
      return content;
    }

    public String getTitle() {
      return title;
    }
  }

  public class Button2 {
    public String text;
    public String action;

    public String getAction() {
      return action;
    }

    public String getText() {
      return text;
    }
  }
}
