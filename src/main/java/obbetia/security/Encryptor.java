/*
 * Gives string encryption on top of the byte-array encrypt and decrypt that subclasses supply:
 * text goes in as UTF-8 bytes and the encrypted bytes come out through Hex.toHex, while decrypt
 * takes that text form back to bytes with Hex.toByte.
 */
package obbetia.security;

import java.io.UnsupportedEncodingException;

import obbetia.base.Hex;

public abstract class Encryptor{
	//实现字符串加密	
	public String encrypt(String content,String key){
		// Stays empty if the UTF-8 conversion throws, so the caller then gets an empty string and
		// not an exception.
		String result = "";
		try {
			result = Hex.toHex(encrypt(content.getBytes("utf-8"), key));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}	
	//实现二进制加密
	public abstract byte[] encrypt(byte[] content, String key);
	
	//实现字符串解密	
	public String decrypt(String content, String key) {
		return new String(decrypt(Hex.toByte(content), key));
	}	
	//实现二进制解密
	public abstract byte[] decrypt(byte[] content, String key);
}
