package com.zenrovik.courtreservation.encrypt;

import android.util.Log;

public class AESHelperSecond {
    /**
     * Encrypt plain text with the given key
     * @param strNormalText: plain text that you want to encrypt
     * @return encrypted string, or "" on failure
     */
    public static String encryption(String strNormalText,String key)
    {
        String normalTextEnc = "";
        try
        {
            String ivText = "erntz8gerntz8ger";
            normalTextEnc = Encryption2.encrypt(key, ivText, strNormalText);
        }
        catch(Exception e)
        {
            Log.d("Background Task", e.toString());
        }
        return normalTextEnc;
    }

    /**
     * Decrypt data with the given key and return raw string
     * @param strEncryptedText: Encrypted data that you want to decrypt
     * @return raw string, or "" on failure
     */
    public static String decryption(String strEncryptedText, String key)
    {
        String strDecryptedText= "";
        Log.e("strEncryptedText",strEncryptedText);
        try
        {
            strDecryptedText = Encryption2.decrypt(key, strEncryptedText);

        }
        catch(Exception e)
        {
            Log.e("testdec","error");
            Log.d("Background Task", e.toString());
            strDecryptedText = "";
        }
        return strDecryptedText;
    }
}
