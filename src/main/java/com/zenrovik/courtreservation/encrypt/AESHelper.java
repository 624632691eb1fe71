package com.zenrovik.courtreservation.encrypt;

import android.util.Log;

public class AESHelper
{
	 /**
     * Encrypt plain text with the built-in key, without line breaks
     * @param strNormalText: plain text that you want to encrypt
     * @return encrypted string, or "" on failure
     */
    public static String encryption(String strNormalText)
    {
        String seedValue = "YOUR_16_BYTE_KEY";
		String normalTextEnc = "";
		try {
			String ivText = "erntz8gerntz8ger";
			normalTextEnc = Encryption2.encrypt(seedValue, ivText, strNormalText);
			normalTextEnc = normalTextEnc.replace("\n", "");
			normalTextEnc = normalTextEnc.replace("\r", "");
		} catch (Exception e) {
			Log.d("Background Task", e.toString());
			normalTextEnc = "";
		}
		return normalTextEnc;
    }

	/**
	 * Decrypt data with the built-in key and return raw string
	 * @param strEncryptedText: Encrypted data that you want to decrypt
	 * @return raw string, or "" on failure
	 */
	public static String decryption(String strEncryptedText)
	{
		String seedValue = "YOUR_16_BYTE_KEY";
		String strDecryptedText= "";
		try {
			strDecryptedText = Encryption2.decrypt(seedValue, strEncryptedText);
		} catch (Exception e) {
			Log.d("Background Task", e.toString());
		}
		return strDecryptedText;
	}
}
