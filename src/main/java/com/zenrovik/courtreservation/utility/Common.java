/*
 * Holds shared folder and file name settings and a helper that encrypts text with Triple DES,
 * using the UTF-8 bytes of the given key string directly as the key and returning the ciphertext
 * as unwrapped Base64.
 */
package com.zenrovik.courtreservation.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class Common {
    public static String AlbumFileNamePrefix="ty";
    public static String dataFolder="/Android/data/";
    public static String dataFolderForLock="/Android/data/";
    public static String packageName="unknown";
    /**
     * Concatenated once when the class loads, so later changes to AlbumFileNamePrefix do not
     * change this name.
     */
    public static String lockFileName="."+AlbumFileNamePrefix+"albz";
    public static String tmpDataFolderName="tatyworld";

    public static String Encrypt3DES(String key, String cleartext) throws Exception
    {
        // The key's UTF-8 byte length must be one the DESede provider accepts, otherwise
        // cipher.init throws.
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKey secretKey = new SecretKeySpec(keyBytes, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
       cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
       return Base64.encodeToString(encrypted,Base64.NO_WRAP);
    }

}
