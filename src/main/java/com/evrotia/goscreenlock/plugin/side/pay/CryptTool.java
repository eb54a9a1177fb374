package com.evrotia.goscreenlock.plugin.side.pay;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over text, keyed by a string, giving Base64 text.
 */
public class CryptTool {
	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec keyOf(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns "" for text that was not encrypted with this key.
	 */
	public static String decrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
