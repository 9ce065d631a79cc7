/*
 * Turns a text value into RSA ciphertext, using a key given as Base64, so the result can be posted
 * as text. Every failure yields null.
 */
package module.utility;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import module.base.LogUtil;

/** Encrypts the payment values with the gateway's public key. */
public class RSAUtility {

    /** plain encrypted with key (Base64 X.509 RSA public key), RSA/ECB/PKCS1Padding, as Base64; null on failure. */
    public static String encrypt(String plain, String key) {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key.trim(), Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding limits plain to the key size in bytes minus 11, for example 245 UTF-8
            // bytes with a 2048-bit key, and longer input gives null. NO_WRAP keeps the output on
            // one line.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.error("RSA encryption failed: " + e);
            return null;
        }
    }
}
