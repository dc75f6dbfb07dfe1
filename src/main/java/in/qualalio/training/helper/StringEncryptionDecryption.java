package in.qualalio.training.helper;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts such as the names of downloaded videos. encryptIt gives
 * Base64 text; callers that use it in a file name replace '/' with "PLUSPOINT", and decryptIt
 * takes such a name back.
 */
public class StringEncryptionDecryption {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecretKeySpec KEY = new SecretKeySpec("qualalio-offline".getBytes(UTF8), "AES");

    public static String encryptIt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.encodeToString(cipher.doFinal(value.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptIt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            byte[] encrypted = Base64.decode(value.replace("PLUSPOINT", "/"), Base64.NO_WRAP);
            return new String(cipher.doFinal(encrypted), UTF8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
