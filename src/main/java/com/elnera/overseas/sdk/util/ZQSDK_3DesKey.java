package com.elnera.overseas.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES for the password that a login keeps on the device: encrypted when kept, decrypted for
 * the auto-login.
 */
public class ZQSDK_3DesKey {
	private static final byte[] KEY = "i2i2016-autologin-key-24".getBytes();

	private static byte[] run(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
		return cipher.doFinal(input);
	}

	public static String DES3_Encrypt(String plain) {
		try {
			return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** "" for nothing kept or for what can't be decrypted. */
	public static String DES3_Decrypt(String encrypted) {
		if (encrypted == null || encrypted.equals("")) {
			return "";
		}
		try {
			return new String(run(Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
