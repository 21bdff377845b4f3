/*
 * Turns strings into Base64 text of their AES encryption and back, building the key from the key
 * field on each call. Both methods catch every exception, print it and return their input
 * unchanged, so the caller cannot tell a failed call from a successful one.
 */
package com.cyvaren.pisti.storage;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Its bytes form the AES key, so it must be 16, 24 or 32 bytes long; GameDatabase fills it
     * with a 16-character id.
     */
    public String key = "";

    public String encrypt(String value) {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] dizi = cipher.doFinal(value.getBytes());
            value  = Base64.encodeToString(dizi, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            SecretKey secretKey = new SecretKeySpec(key.getBytes(), "AES");

            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] plainText = Base64.decode(value, Base64.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            value = new String(cipher.doFinal(plainText));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
