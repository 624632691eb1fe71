/*
 * AES-CBC with PKCS5 padding over UTF-8 text: encrypt emits Base64, without line breaks, of the
 * 16-byte IV followed by the ciphertext, and decrypt reads the IV back from those first 16 bytes,
 * so each accepts only the other's layout.
 */
package com.zenrovik.courtreservation.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption2 {

    private static SecretKeySpec makeKey(String key) {
        // Fits the UTF-8 key into 16 bytes: a 20-byte key keeps its first 16, and a 10-byte key
        // gains six zero bytes.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static String encrypt(String key, String iv, String text) throws Exception {
        // The IV must encode to exactly 16 UTF-8 bytes, or init throws.
        byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, makeKey(key), new IvParameterSpec(ivBytes));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] result = new byte[ivBytes.length + encrypted.length];
        System.arraycopy(ivBytes, 0, result, 0, ivBytes.length);
        System.arraycopy(encrypted, 0, result, ivBytes.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, makeKey(key), new IvParameterSpec(data, 0, 16));
        byte[] decrypted = cipher.doFinal(data, 16, data.length - 16);
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
