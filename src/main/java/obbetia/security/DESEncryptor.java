package obbetia.security;

/***
 * DES加密, 密钥为key字符串MD5摘要的前8个字节
 */
public class DESEncryptor extends AESEncryptor {
	@Override
	protected String algorithm() {
		return "DES";
	}

	@Override
	protected int keyLength() {
		// An 8-byte key, so crypt keeps the first half of the digest.
		return 8;
	}
}
