/*
 * Turns a server response into a VersionInfo using the same envelope as RemoteConfig. The "data"
 * string goes through Crypto.decryptString and is parsed as JSON, and its "version" object
 * supplies the fields, which the getters then expose.
 */
package app.remote;

import app.signature.Crypto;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class VersionInfo {
  public String versionName;
  public int versionCode;
  public String downloadUrl;
  public String memo;
  public String updatedTime;
  public int minVersionCode;
  public boolean hasError;

  /**
   * Returns null when Crypto.decryptString yields null or the version object is missing. Absent
   * keys become "" or 0 through optString and optInt, so a missing min_version_code reads as 0.
   */
  public static VersionInfo parse(JSONObject jsonObject)
      throws JSONException {
    String data = jsonObject.optString("data");
    data = Crypto.decryptString(data);
    if (data == null) {
      return null;
    }
    jsonObject = new JSONObject(data.trim());

    Logger.d(jsonObject.toString());
    jsonObject = jsonObject.optJSONObject("version");
    if (jsonObject == null) {
      return null;
    }

    VersionInfo versionInfo = new VersionInfo();
    versionInfo.versionName = jsonObject.optString("version_name");
    versionInfo.versionCode = jsonObject.optInt("version_code");
    versionInfo.downloadUrl = jsonObject.optString("download_url");
    versionInfo.memo = jsonObject.optString("memo");
    versionInfo.minVersionCode = jsonObject.optInt("min_version_code");
    versionInfo.updatedTime = jsonObject.optString("updated_time");
    // hasError is true only for a non-empty "error" string; an absent key reads as "" and so gives
    // false.
    versionInfo.hasError = !TextUtils.isEmpty(jsonObject.optString("error"));
    return versionInfo;
  }

  public int getMinVersionCode() {
    return minVersionCode;
  }

  public String getMemo() {
    return memo;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  public boolean isError() {
    return hasError;
  }
}
