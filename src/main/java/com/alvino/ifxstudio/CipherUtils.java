/*
 * Encrypts with a fresh random IV on each call and lays the result out as the 12 IV bytes followed
 * by the cipher output, which decrypt splits apart again. Both directions derive the AES key
 * through makeKey, so key bytes of any length work as long as both sides use the same ones.
 */
package com.alvino.ifxstudio;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of byte data: AES in GCM mode (which also detects a wrong key or damaged
 * data) with a key made from the caller's key bytes (their SHA-256 digest); the random IV goes
 * in front of the result.
 */
public class CipherUtils {
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;

	/** The bytes of the data: a byte array as it is, other objects as the bytes of their text. */
	public static byte[] toBytes(Object data) {
		// null becomes an empty array, so encrypting null gives only the IV and the tag.
		if (data == null) return new byte[0];
		if (data instanceof byte[]) return (byte[]) data;
		// Text goes through the platform's default charset, so the same string can give different
		// bytes on differently configured systems.
		return data.toString().getBytes();
	}

	/** Encrypts the data with the key; answers the encrypted bytes (a byte[]). */
	public static Object encrypt(Object data, byte[] key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			// doFinal appends the 128-bit tag: 5 plain bytes give 12 + 5 + 16 = 33 bytes out.
			c.init(Cipher.ENCRYPT_MODE, makeKey(key), new GCMParameterSpec(128, iv));
			byte[] body = c.doFinal(toBytes(data));
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return out;
		}
		catch (IllegalArgumentException x) {
			// The no-key error from makeKey passes through unchanged; every other failure becomes
			// an IllegalStateException.
			throw x;
		}
		catch (Exception x) {
			throw new IllegalStateException("Encryption failed: " + x, x);
		}
	}

	/**
	 * Decrypts data made by encrypt with the same key; answers the plain bytes (a byte[]).
	 *
	 * @throws IllegalArgumentException when the data is too short or the key does not fit it
	 */
	public static Object decrypt(byte[] data, byte[] key) {
		// Data of exactly 12 bytes passes this check and fails later in doFinal.
		if (data == null || data.length < IV_LENGTH) throw new IllegalArgumentException("Not encrypted data");
		try {
			Cipher c = Cipher.getInstance(TRANSFORMATION);
			// The IV is read in place from the first 12 bytes; the rest is decrypted and checked
			// against its tag.
			c.init(Cipher.DECRYPT_MODE, makeKey(key), new GCMParameterSpec(128, data, 0, IV_LENGTH));
			return c.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		}
		catch (IllegalArgumentException x) {
			throw x;
		}
		catch (java.security.GeneralSecurityException x) {
			throw new IllegalArgumentException("Cannot decrypt: wrong key or damaged data", x);
		}
	}

	private static SecretKeySpec makeKey(byte[] key) throws java.security.NoSuchAlgorithmException {
		if (key == null || key.length == 0) throw new IllegalArgumentException("No key");
		// SHA-256 yields 32 bytes whatever the key length, so the cipher always runs as AES-256.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
	}
}
