/*
 * Provides AES-CBC without padding and MD5 hex digests. decryptString Base64-decodes its input,
 * derives the key as the lowercase MD5 hex of a fixed slice of a constant, and decrypts with a
 * constant IV. The MD5 helpers are also what SignatureCheck and SignatureHelper use to fingerprint
 * the package name and signing certificate.
 */
package app.signature;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Crypto {

    /**
     * Key and IV bytes come from UTF-8, so the key must be 16, 24 or 32 bytes and the IV 16 bytes.
     * With no padding, the input must be a whole number of 16-byte blocks, or doFinal throws
     * IllegalBlockSizeException. Any of the caught errors makes the method return null. The output
     * is read as UTF-8, so any filler bytes at the end stay in the returned string.
     */
    public static String aesCrypt(byte[] source, String key, String iv, boolean isEncrypt) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NOPADDING");
            cipher.init(isEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(source), StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            return null;
        }
    }

    public static String decryptString(String source) {
        byte[] data = Base64.decode(source, Base64.NO_WRAP);
        // md5 yields 32 lowercase hex characters, so the AES key handed to aesCrypt is 32 bytes
        // long, which selects AES-256.
        String key = Crypto.md5("0wI7x!TBbOUbT6yJQi6b#321qRiTp".substring(4, 25));
        return Crypto.aesCrypt(data, key, "0000000000000000", false);
    }

    public static String md5(String source) {
        return md5Hex(source, false);
    }

    public static String md5Hex(String source, boolean upCase) {
        // A null or empty source returns null rather than a digest. getBytes here uses the
        // platform default charset, not explicit UTF-8.
        return TextUtils.isEmpty(source) ? null : md5HexBytes(source.getBytes(), upCase);
    }

    public static String md5HexBytes(byte[] data, boolean upCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = digest.digest(data);
            String resultStr;
            StringBuilder builder = new StringBuilder();
            for (byte value : buffer) {
                // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff"
                // rather than "ffffffff". A single digit such as "a" is padded to "0a". Every byte
                // therefore adds exactly two characters, giving 32 in total.
                int b = value & 0xFF;
                String str = Integer.toHexString(b);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                builder.append(str);
            }

            resultStr = builder.toString();
            if (!upCase) {
                return resultStr;
            } else {
                return resultStr.toUpperCase();
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
