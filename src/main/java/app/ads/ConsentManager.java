/*
 * Wraps Google's User Messaging Platform. It caches one ConsentInformation, requests consent
 * updates, and publishes the outcome through consentResult, which observeConsent turns into
 * showing the consent form when one is required. For the privacy-policy page shown in a WebView,
 * it adds a "Privacy Settings" link and a JavaScript bridge that opens the UMP privacy options
 * form. addPrivacyBridge has to run before that page loads and injectPrivacySettingsLink after it
 * loads, because the injected link calls the bridge by the name "PrivacyFormBridge".
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * 广告政策相关逻辑
 */
public abstract class ConsentManager {
  /**
   * It is posted true when the consent update succeeds and false on error; LiveData keeps
   * the last value, so later observers still get it.
   */
  public static final MutableLiveData<Boolean> consentResult = new MutableLiveData<>();
  /**
   * Set on first use by getConsentInformation and then shared by every static method here.
   */
  public static ConsentInformation consentInfo;

  /**
   * Acts only on URLs containing the privacy page path, and only when privacy options are
   * required. It appends a clickable paragraph to the page body that calls the bridge's
   * openUMPprivacySettings.
   */
  public static void injectPrivacySettingsLink(WebView webView, String url) {
    if (url != null
        && url.contains("privacy/gp_index.html")
        && isPrivacyOptionsRequired(webView.getContext())) {
      webView.evaluateJavascript(
          "javascript:(function(){document.body.innerHTML += " +
              "'<p onclick=\"window.PrivacyFormBridge.openUMPprivacySettings()\"  style=\"color:blue;text-align:center\">Privacy Settings</p>';})()",
          null);
    }
  }

  public static void addPrivacyBridge(Activity activity, WebView webView, String url) {
    if (isPrivacyOptionsRequired(activity)) {
      if (url != null && url.contains("privacy/gp_index.html")) {
        webView.addJavascriptInterface(new PrivacySettingsBridge(activity), "PrivacyFormBridge");
      }
    }
  }

  /**
   * Exposed to page JavaScript as "PrivacyFormBridge". WebView calls JavascriptInterface methods
   * on a background thread, which is why showPrivacyOptions posts its work to the UI thread.
   */
  public static class PrivacySettingsBridge {
    public final Activity activity;

    public PrivacySettingsBridge(Activity activity) {
      this.activity = activity;
    }

    @JavascriptInterface
    public void openUMPprivacySettings() {
      showPrivacyOptions(activity);
    }
  }

  /**
   * The runnable runs at once, before consent is known, and the consent update request is sent
   * after it.
   */
  public static void runAfterConsent(Activity activity, Runnable runnable) {
    if (runnable != null) {
      runnable.run();
    }
    ConsentManager.requestConsentInfo(activity);
  }

  /**
   * Uses the application context, so the cached object does not keep an activity alive.
   */
  public static ConsentInformation getConsentInformation(Context context) {
    if (consentInfo == null) {
      consentInfo = UserMessagingPlatform.getConsentInformation(context.getApplicationContext());
    }
    return consentInfo;
  }

  /**
   * True only when the cached status is exactly REQUIRED; any other status hides the link and the
   * bridge.
   */
  public static boolean isPrivacyOptionsRequired(Context context) {
    return ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        == getConsentInformation(context).getPrivacyOptionsRequirementStatus();
  }

  public static void requestConsentInfo(Activity activity) {
    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
        .setTagForUnderAgeOfConsent(false)
        .setAdMobAppId("ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        .build();

    ConsentInformation consentInformation = getConsentInformation(activity);
    // postValue can be called from any thread. Success posts true and any form error posts false.
    consentInformation.requestConsentInfoUpdate(activity, params, () -> {
      consentResult.postValue(true);
    }, formError -> {
      consentResult.postValue(false);
    });
  }

  public static void observeConsent(AppCompatActivity activity) {
    // The observer follows the activity's lifecycle. A false result is ignored, and errors from
    // loading or showing the form are dropped.
    consentResult.observe(activity, it -> {
      if (it) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {});
      }
    });
  }

  public static void showPrivacyOptions(Activity activity) {
    if (activity == null || activity.isDestroyed()) {
      return;
    }
    activity.runOnUiThread(() -> {
      UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {});
    });

  }

}
