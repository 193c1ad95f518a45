package obbetia.base;

/***
 * 字节数组与十六进制字符串的互相转换
 */
public class Hex {
	public static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			// Two lowercase digits per byte, high nibble first: 0x3A gives "3a".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	public static byte[] toByte(String hex) {
		// An odd length drops the last digit.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
