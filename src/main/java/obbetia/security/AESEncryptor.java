package obbetia.security;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/***
 * AES加密, 密钥为key字符串的MD5摘要 (128位)
 */
public class AESEncryptor extends Encryptor {
	protected String algorithm() {
		return "AES";
	}

	protected int keyLength() {
		return 16;
	}

	/**
	 * The key is the MD5 digest of the key text in UTF-8, cut to keyLength() bytes: all 16 for
	 * AES, the first 8 for DES. PKCS5 padding lets content of any length be encrypted.
	 */
	private byte[] crypt(int mode, byte[] content, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
			byte[] raw = new byte[keyLength()];
			System.arraycopy(digest, 0, raw, 0, raw.length);
			Cipher cipher = Cipher.getInstance(algorithm() + "/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(raw, algorithm()));
			return cipher.doFinal(content);
		} catch (GeneralSecurityException e) {
			// A wrong key, or ciphertext whose length is not a whole number of blocks, fails in
			// doFinal and reaches the caller as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public byte[] encrypt(byte[] content, String key) {
		return crypt(Cipher.ENCRYPT_MODE, content, key);
	}

	@Override
	public byte[] decrypt(byte[] content, String key) {
		return crypt(Cipher.DECRYPT_MODE, content, key);
	}
}
