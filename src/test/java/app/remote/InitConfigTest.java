package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.signature.Crypto;
import util.PreferenceUtils;

/** The start-up configuration the server sends in its encrypted envelope. */
@RunWith(RobolectricTestRunner.class)
public class InitConfigTest {

    /** The server side of the envelope: AES/CBC without padding, blank-filled to whole blocks. */
    private static JSONObject envelope(String json) throws Exception {
        StringBuilder text = new StringBuilder(json);
        while (text.length() % 16 != 0) {
            text.append(' ');
        }
        String key = Crypto.md5("0wI7x!TBbOUbT6yJQi6b#321qRiTp".substring(4, 25));
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        byte[] data = cipher.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("data", Base64.encodeToString(data, Base64.NO_WRAP));
    }

    @Test
    public void configIsReadAndStoredAndAMissingAdOrderClearsTheOldOne() throws Exception {
        RemoteConfig config = new RemoteConfig().parse(envelope("{\"config\":{\"review_version\":3,"
                + "\"pro_price\":12,\"show_privacy\":false,\"show_ringtone\":true,\"gp_adv_order\":[2,0,1]}}"));
        assertEquals(3, config.getSettings().reviewVersion);
        assertEquals(12, PreferenceUtils.getPreference("k_pro_p", -1));
        assertEquals(Boolean.TRUE, PreferenceUtils.getPreference("k_privacy_shown", false));
        assertEquals(Boolean.TRUE, PreferenceUtils.getPreference("s_r_e", false));
        assertEquals("2,0,1", PreferenceUtils.getPreference("ad_sort", ""));

        new RemoteConfig().parse(envelope("{\"config\":{\"show_privacy\":true}}"));
        assertEquals("", PreferenceUtils.getPreference("ad_sort", ""));
        assertEquals(Boolean.TRUE, PreferenceUtils.getPreference("k_privacy_enabled", false));
        assertNull(new RemoteConfig().parse(envelope("{\"other\":{}}")));
    }

    @Test
    public void versionInfoCarriesTheUpdateAndItsError() throws Exception {
        VersionInfo info = VersionInfo.parse(envelope("{\"version\":{\"version_code\":7,\"version_name\":\"2.0\",\"memo\":\"fixes\"}}"));
        assertEquals("2.0", info.getVersionName());
        assertEquals("fixes", info.getMemo());
        assertFalse(info.hasError);
        assertTrue(VersionInfo.parse(envelope("{\"version\":{\"error\":\"bad\"}}")).hasError);
    }
}
