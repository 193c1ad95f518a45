/*
 * Computes MD5 digests as hex strings, plus two 20-character shortened forms.
 */
package com.raltenex.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tool {

	/**
	 * Uses the platform default charset, so non-ASCII input can hash differently on different
	 * platforms.
	 */
	public static String calcMD5(String input) {
		return calcMD5(input.getBytes());
	}
	
	public static String calcMD5(byte[] data) {

		String s = "";

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");

		} catch (NoSuchAlgorithmException e) {

			// Gives an empty string if MD5 is unavailable.
			return s;
		}
		md.update(data);

		byte[] hash = md.digest();

		StringBuffer sbRet = new StringBuffer();

		for (int i = 0; i < hash.length; i++) {

			// Masking makes negative bytes positive, and bytes below 16 get a leading zero, so
			// 0x0A becomes "0a" and the result is always 32 lowercase hex characters.
			int v = hash[i] & 0xFF;

			if (v < 16)
				sbRet.append("0");

			sbRet.append(Integer.toString(v, 16));
		}
		s = sbRet.toString();

		return s;
	}

	public static String calcMD5Lim(String input) {
		// First 20 hex characters, upper case; calcMD5Lim2 returns the same characters in lower
		// case.
		return calcMD5(input.getBytes()).toUpperCase().substring(0, 20);
	}
	public static String calcMD5Lim2(String input) {
		return calcMD5(input.getBytes()).substring(0, 20);
	}

	public static void main(String[] arg) {
		String aa = MD5Tool.calcMD5("4453");
		// Prints seven characters taken from positions 3, 6, 9, 12, 15, 18 and 21 of the digest.
		String password = aa.substring(3, 4)+aa.substring(6, 7)+aa.substring(9, 10)+
				aa.substring(12, 13)+aa.substring(15, 16)+aa.substring(18, 19)+aa.substring(21, 22);
		

		System.out.println(password);
	}
}
