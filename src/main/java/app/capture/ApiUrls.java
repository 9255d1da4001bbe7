/*
 * Holds the endpoint URIs for the app's own service and the tools API, formats help page links,
 * and starts the two init requests. Both request methods start from INIT_URL, append channel,
 * version and privacy query parameters, and wrap the built URI in a UriPromoSource with a parser
 * and the caller's listener. They then turn caching off and hand the request to ActivityTracker.
 */
package app.capture;

import app.ads.Urls;

import android.net.Uri;
import android.text.TextUtils;

import com.solvavan.screenshot.ScreenshotApp;

import ads.promo.UriPromoSource;
import net.rentarex.DefaultResponseListener;
import net.rentarex.Request2;
import network.ActivityTracker;
import parser.InitResponseParser;
import parser.LanguageResponseParser;
import app.storage.ScreenUtils;
import util.AppInfoUtils;

public abstract class ApiUrls {
    public static final Uri TOOLS_URL = Uri.parse("https://api.tools.example");
    /**
     * The app's own service (init and feedback). The system property service.url points a run at
     * another one, such as the replacement in stubs/appservice.
     */
    public static final String SERVICE_URL = System.getProperty("service.url", "https://api.service.example");
    /**
     * Built once when the class loads, so service.url must be set before ApiUrls is first used to
     * have any effect; the path ends in the package name.
     */
    public static final Uri INIT_URL = Uri.parse(SERVICE_URL + "/v1.0/" + "init/android/" + AppInfoUtils.getPackageName2());
    public static final Uri VERIFY_CODE_URL = Uri.withAppendedPath(ApiUrls.TOOLS_URL, "recorder/v1.0/user/verify_code");
    public static final Uri VERIFY_PRO_URL = Uri.withAppendedPath(ApiUrls.TOOLS_URL, "recorder/v1.0/user/verify_pro");
    public static final Uri REG_URL = Uri.withAppendedPath(ApiUrls.TOOLS_URL, "recorder/v1.0/user/reg");
    public static final String FORMAT_ONE_ARG = Urls.helpIndexUrl;
    public static final String FORMAT_TWO_ARGS = Urls.helpDetailNumberUrl;
    public static final String FORMAT_EXTRA = Urls.helpDetailUrl;

    /**
     * Fills the two-argument help detail format with the language first and the question number
     * second; it is the same format string as FORMAT_TWO_ARGS.
     */
    public static String formatWithInt(String language, int question) {
        return String.format(Urls.helpDetailNumberUrl, language, question);
    }

    public static String formatOneArg(String language) {
        return String.format(FORMAT_ONE_ARG, language);
    }

    public static void requestInit(boolean withPrivacy, DefaultResponseListener defaultResponseListener) {
        Uri.Builder u = INIT_URL.buildUpon();
        String channel = ScreenshotApp.getChannel();
        // An empty or null channel is sent as "default", so the channel parameter is always
        // present.
        if (TextUtils.isEmpty(channel)) channel = "default";
        u.appendQueryParameter("channel", channel);
        u.appendQueryParameter("version_code", String.valueOf(AppInfoUtils.getVersionCode()));
        // The flag is sent as 1 or 0, not as true or false.
        u.appendQueryParameter("with_privacy", String.valueOf(withPrivacy ? 1 : 0));
        Request2 initRequest = new UriPromoSource(u.build(), new InitResponseParser(), defaultResponseListener);
        // Caching is off so each init call is sent fresh rather than answered from a cache.
        initRequest.setShouldCache(false);
        ActivityTracker.getInstance().addRequest(initRequest);
    }

    public static void requestInitWithLanguage(DefaultResponseListener defaultResponseListener) {
        Uri.Builder u = INIT_URL.buildUpon();
        String channel = ScreenshotApp.getChannel();
        if (TextUtils.isEmpty(channel)) channel = "default";
        u.appendQueryParameter("channel", channel);
        u.appendQueryParameter("version_code", String.valueOf(AppInfoUtils.getVersionCode()));
        // Unlike requestInit, this sends the current locale's language code, always sends
        // with_privacy as 0 and parses with LanguageResponseParser.
        u.appendQueryParameter("lang", ScreenUtils.getCurrentLocale(ScreenshotApp.getInstance()).getLanguage());
        u.appendQueryParameter("with_privacy", String.valueOf(0));
        Request2 initRequest = new UriPromoSource(u.build(), new LanguageResponseParser(), defaultResponseListener);
        initRequest.setShouldCache(false);
        ActivityTracker.getInstance().addRequest(initRequest);
    }
}
