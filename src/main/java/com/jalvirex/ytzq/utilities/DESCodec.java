/*
 * Turns a string into Base64 cipher text and back using a fixed built-in key. Each call builds a
 * fresh Cipher, so no cipher state is shared between calls.
 */
package com.jalvirex.ytzq.utilities;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The password form the server reads: the UTF-8 bytes, DES/ECB/PKCS5Padding with the 8-byte key
 * "jalvirex" (ASCII), then standard Base64 with padding and no line breaks
 * (java.util.Base64.getEncoder() gives the same text).
 */
public class DESCodec {

	private static final String KEY = "jalvirex";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public DESCodec() {
	}

	public String encode(String src) throws Exception {
		// doFinal handles the whole input at once. Padding always adds 1 to 8 bytes: 5 input bytes
		// give one 8-byte block, and 8 bytes give two blocks, which is 24 Base64 characters.
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Throws when src is not Base64 or was not encrypted with this key.
	 */
	public String decode(String src) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(src, Base64.NO_WRAP));
		return new String(data, "UTF-8");
	}

	private Cipher cipher(int mode) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the key array.
		DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("US-ASCII"));
		// ECB takes no IV, so the same input always gives the same output, and decoding needs
		// nothing beyond the key.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher;
	}
}
