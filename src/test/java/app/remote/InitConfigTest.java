/*
 * Feeds RemoteConfig and VersionInfo the shape the server sends, a JSON object whose data field
 * holds the encrypted text, and checks what each parser exposes and which preferences the config
 * step writes.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appservice.AppService;
import util.PreferenceUtils;

/** The start-up configuration the server sends in its encrypted envelope. */
@RunWith(RobolectricTestRunner.class)
public class InitConfigTest {

    /** The envelope the app's service sends. */
    private static JSONObject envelope(String json) throws Exception {
        // Uses the app's own encryption, so the parsers' decryption step gets matching input.
        return new JSONObject().put("data", AppService.encrypt(json));
    }

    @Test
    public void configIsReadAndStoredAndAMissingAdOrderClearsTheOldOne() throws Exception {
        RemoteConfig config = new RemoteConfig().parse(envelope("{\"config\":{\"review_version\":3,"
                + "\"pro_price\":12,\"show_privacy\":false,\"show_ringtone\":true,\"gp_adv_order\":[2,0,1]}}"));
        // Fields land in preferences under short keys: pro_price goes to k_pro_p, show_ringtone to
        // s_r_e, and the ad order array is stored joined with commas.
        assertEquals(3, config.getSettings().reviewVersion);
        assertEquals(12, PreferenceUtils.getPreference("k_pro_p", -1));
        assertEquals(Boolean.TRUE, PreferenceUtils.getPreference("k_privacy_shown", false));
        assertEquals(Boolean.TRUE, PreferenceUtils.getPreference("s_r_e", false));
        assertEquals("2,0,1", PreferenceUtils.getPreference("ad_sort", ""));

        // A config without gp_adv_order resets the stored order to the empty string instead of
        // keeping 2,0,1.
        new RemoteConfig().parse(envelope("{\"config\":{\"show_privacy\":true}}"));
        assertEquals("", PreferenceUtils.getPreference("ad_sort", ""));
        assertEquals(Boolean.TRUE, PreferenceUtils.getPreference("k_privacy_enabled", false));
        // An envelope without a config object parses to null.
        assertNull(new RemoteConfig().parse(envelope("{\"other\":{}}")));
    }

    @Test
    public void versionInfoCarriesTheUpdateAndItsError() throws Exception {
        VersionInfo info = VersionInfo.parse(envelope("{\"version\":{\"version_code\":7,\"version_name\":\"2.0\",\"memo\":\"fixes\"}}"));
        assertEquals("2.0", info.getVersionName());
        assertEquals("fixes", info.getMemo());
        assertFalse(info.hasError);
        // An error field inside version sets hasError.
        assertTrue(VersionInfo.parse(envelope("{\"version\":{\"error\":\"bad\"}}")).hasError);
    }
}
