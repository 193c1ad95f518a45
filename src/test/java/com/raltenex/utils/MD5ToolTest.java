package com.raltenex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5ToolTest {
	@Test
	public void digestsAsLowerHexAndTwentyCharacterPrefixes() {
		// A full digest is 32 lower-case hex digits; both Lim variants keep the first 20,
		// calcMD5Lim in upper case.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Tool.calcMD5("abc"));
		assertEquals("d41d8cd98f00b204e980", MD5Tool.calcMD5Lim2(""));
		assertEquals("900150983CD24FB0D696", MD5Tool.calcMD5Lim("abc"));
	}
}
