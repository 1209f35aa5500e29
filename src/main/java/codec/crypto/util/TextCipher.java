/*
 * Hashes the key string with SHA-256 and keeps the first 16 bytes as an AES-128 key. It then
 * Base64-decodes the text, decrypts it in ECB mode with PKCS5 padding and reads the result as
 * UTF-8.
 */
package codec.crypto.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of the long values in the bundled config, keyed by a string.
 */
public class TextCipher {

    public static String decrypt(String base64Text, String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64 or bad padding, gives back the input unchanged.
            return base64Text;
        }
    }
}
