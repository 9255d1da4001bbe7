/*
 * Exercises the signature package's small helpers under Robolectric: MD5 hashing, decryption of an
 * encrypted config string, the package-name and signature checks on the test host, the shared
 * background executor and the argument precondition helper. Each test stands alone and uses only
 * the application context held in a field.
 */
package app.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.Preconditions;

/** Config decryption, MD5, the piracy check, the background pool and argument checks. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void md5GivesTheKnownDigest() {
        // md5 gives the 32-digit digest in lowercase hex, md5Hex with true gives the same digest
        // in uppercase, and an empty input gives null rather than a digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Crypto.md5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Crypto.md5Hex("abc", true));
        assertNull(Crypto.md5(""));
    }

    @Test
    public void encryptedConfigDecrypts() throws Exception {
        String plain = "{\"a\":1}         "; // 16 bytes, one block
        // The key is the MD5 hex of characters 4 to 24 of the fixed string, so its 32 ASCII
        // characters make 32 key bytes. decryptString has to arrive at the same key and IV for
        // this round trip to match.
        String key = Crypto.md5("0wI7x!TBbOUbT6yJQi6b#321qRiTp".substring(4, 25));
        // NoPadding only accepts whole 16-byte blocks, which is why the plain text is padded with
        // spaces and the decrypted text is trimmed.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        String b64 = Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("{\"a\":1}", Crypto.decryptString(b64).trim());
        // Not a whole block: no text.
        assertNull(Crypto.decryptString(Base64.encodeToString(new byte[5], Base64.NO_WRAP)));
    }

    @Test
    public void unsignedHostFailsBothChecksWithoutCrashing() {
        // On the test host both checks report false. A null context also gives false instead of
        // throwing.
        assertFalse(SignatureCheck.isPackageNameValid(ctx));
        assertFalse(SignatureCheck.isSignatureValid(ctx));
        assertFalse(SignatureCheck.isSignatureValid(null));
        // An unknown package gives a null digest rather than an exception.
        assertNull(SignatureHelper.getSignatureMd5(ctx, "no.such.package"));
    }

    @Test
    public void backgroundPoolRunsTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by the pooled task, so a wait of up to two seconds proves that
        // it ran. getInstance hands back one shared instance.
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(2, TimeUnit.SECONDS));
        assertSame(TaskExecutor.getInstance(), TaskExecutor.getInstance());
    }

    @Test
    public void failedArgumentCheckCarriesTheMessage() {
        Preconditions.checkArgument(true, "unused");
        try {
            // The message may be any object; the exception carries its string form, here "42".
            Preconditions.checkArgument(false, 42);
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException e) {
            assertEquals("42", e.getMessage());
        }
    }
}
