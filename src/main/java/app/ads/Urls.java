/*
 * URL templates for the help, privacy and terms pages, meant for String.format: %s takes a
 * language code and %d a question number. privacyPolicyUrl has English fixed and contains the
 * "privacy/gp_index.html" path that ConsentManager matches.
 */
package app.ads;

public interface Urls {
    String helpIndexUrl = "https://static.example".concat("/recorder_lite/help/gp_index.html?lang=%s");
    String helpDetailNumberUrl = "https://static.example".concat("/recorder_lite/help/gp_detail.html?lang=%s&q=q%d");
    String helpDetailUrl = "https://static.example".concat("/recorder_lite/help/gp_detail.html?lang=%s&q=%s");
    String privacyPolicyUrl = "https://static.example".concat("/recorder_lite/privacy/gp_index.html?lang=en");
    String termsUrl = "https://static.example".concat("/recorder/privacy/detail.html?lang=%s&q=user-terms");
}
