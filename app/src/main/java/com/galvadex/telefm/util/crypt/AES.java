/*
 * Encrypts and decrypts strings with AES in ECB mode without padding, using the UTF-8 bytes of
 * seed directly as the key and Base64 without line breaks for the ciphertext. The private helpers
 * catch every Exception and return null, so the public wrappers pass null through on failure.
 */
package com.galvadex.telefm.util.crypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    public static String encrypt(String seed, String cleartext) {
        String result = "";
        try {
            result = encryptAES2(seed, cleartext);
        } catch (Exception ignored) {}

        return result;
    }

    public static String decrypt(String seed, String encrypted) {
        String result = "";
        try {
            result = decryptAES2(seed, encrypted);
        } catch (Exception ignored) {}

        return result;
    }

    private static String encryptAES2(String seed, String cleartext) {
        try {
            // AES accepts only 16, 24 or 32 byte keys; any other seed length makes init throw,
            // which ends in null.
            byte[] rawKey = seed.getBytes("UTF-8");

            SecretKey skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            // With NoPadding the UTF-8 length must be a multiple of the 16-byte block, so a
            // 20-byte text makes doFinal throw and the result is null.
            byte[] clearTextBytes = cleartext.getBytes("UTF-8");
            byte[] cipherText = cipher.doFinal(clearTextBytes);

            return Base64.encodeToString(cipherText, Base64.NO_WRAP);

        } catch (Exception e) {
            return null;
        }
    }

    private static String decryptAES2(String seed, String encrypted) {
        try {
            byte[] rawKey = seed.getBytes("UTF-8");

            SecretKey skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] clearText = cipher.doFinal(encryptedBytes);
            return new String(clearText, "UTF-8");

        } catch (Exception e) {
            return null;
        }
    }
}
