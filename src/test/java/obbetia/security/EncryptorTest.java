package obbetia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class EncryptorTest {
	@Test
	public void aesAndDesRoundTrip() {
		for (String type : new String[] { "AES", "DES" }) {
			// Both algorithms must accept the same 16-character key.
			Encryptor e = EncryptorFactory.getInstance(type);
			String secret = e.encrypt("家庭 fdfd", "7383839202020202");
			assertFalse(secret.contains("fdfd"));
			// encrypt yields hex text while decrypt takes raw bytes. The result is decoded as
			// UTF-8 so the non-ASCII text compares exactly.
			assertEquals(type, "家庭 fdfd", new String(e.decrypt(obbetia.base.Hex.toByte(secret), "7383839202020202"), java.nio.charset.StandardCharsets.UTF_8));
		}
		// An unsupported type gives null rather than an exception.
		assertNull(EncryptorFactory.getInstance("RSA"));
	}

	@Test
	public void wrongKeyIsRefused() {
		Encryptor e = EncryptorFactory.getInstance("AES");
		String secret = e.encrypt("message", "right key");
		try {
			// decrypt also takes the hex text directly. A wrong key must throw
			// IllegalArgumentException rather than return garbage.
			e.decrypt(secret, "wrong key");
			fail("decrypted with a wrong key");
		} catch (IllegalArgumentException expected) {
		}
	}
}
