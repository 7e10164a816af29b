package app.share.base.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's protocol crypto: MD5 for passwords and signatures, AES for values exchanged with the
 * key the server hands out (/app/upver) or with the user's token.
 */
public class CryptoUtils {

    public static String md5(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : md5Bytes(text)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Password hashing: the server keeps and compares exactly this value.
     */
    public static String encrypt(String password) {
        return md5(password);
    }

    public static String encryptPassword(String password) {
        return encrypt(password);
    }

    /**
     * AES/ECB/PKCS5Padding with the first 16 bytes of MD5(key), Base64 without line breaks.
     */
    public static String encrypt(String data, String key) {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String data, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(md5Bytes(key), 16), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
