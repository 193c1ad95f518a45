package obbetia.deservice;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/***
 * 一条 SRTDE 记录: 命名的值, 或不带任何头的原始数据 (mega data).
 * 编码为 ASCII: "SRTDE?" 之后是以 '&' 分隔的 key=value, key 与 value 均经 URL 编码 (UTF-8);
 * 没有 '=' 的 key 表示 null 值. 不是这种记录的数据都当作 mega data.
 */
public class SRTDEData {
	private static final String HEAD = "SRTDE?";

	/**
	 * Insertion order is kept, so toString writes keys in the order they were added.
	 */
	private LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private byte[] megaData = null;

	public SRTDEData() {
	}

	/**
	 * Anything that does not parse is kept as a copy of its first len bytes, and values parsed
	 * before the failure are dropped.
	 */
	public SRTDEData(byte[] buf, int len) {
		if (!parse(buf, len)) {
			values.clear();
			megaData = Arrays.copyOf(buf, len);
		}
	}

	private boolean parse(byte[] buf, int len) {
		if (len < HEAD.length()) {
			return false;
		}
		// Any byte outside printable ASCII, space included, makes it mega data, since URL encoding
		// never produces such a byte.
		for (int i = 0; i < len; i++) {
			if (buf[i] <= ' ' || buf[i] > '~') {
				return false;
			}
		}
		String text = new String(buf, 0, len);
		if (!text.startsWith(HEAD)) {
			return false;
		}
		try {
			// Empty pairs are skipped, so "SRTDE?" alone is a record with no values.
			for (String pair : text.substring(HEAD.length()).split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					if (pair.length() > 0) {
						values.put(URLDecoder.decode(pair, "UTF-8"), null);
					}
				} else {
					values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
		return true;
	}

	public void addValue(String key, String value) {
		values.put(key, value);
	}

	public void addValue(String key, int value) {
		values.put(key, String.valueOf(value));
	}

	public void addValue(String key, float value) {
		values.put(key, String.valueOf(value));
	}

	public void addValue(String key, boolean value) {
		values.put(key, String.valueOf(value));
	}

	public boolean hasValue(String key) {
		return values.containsKey(key);
	}

	public String getStringValue(String key) {
		return values.get(key);
	}

	public int getIntValue(String key) {
		String value = values.get(key);
		// A missing key or null value gives 0; a non-numeric value throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public float getFloatValue(String key) {
		String value = values.get(key);
		return value == null ? 0 : Float.parseFloat(value);
	}

	public boolean getBooleanValue(String key) {
		// Only "true", in any case, gives true; a missing key gives false.
		return Boolean.parseBoolean(values.get(key));
	}

	public void setMegaData(byte[] data) {
		megaData = data;
	}

	public byte[] getMegaData() {
		return megaData;
	}

	public int getMegaDataLength() {
		return megaData == null ? 0 : megaData.length;
	}

	public boolean isMegaData() {
		return megaData != null;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(HEAD);
		try {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				// An '&' goes before every pair but the first.
				if (text.length() > HEAD.length()) {
					text.append('&');
				}
				text.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				if (entry.getValue() != null) {
					text.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return text.toString();
	}

	public byte[] toByteArray() {
		// Once mega data is set, it replaces the named values in the bytes sent, while toString
		// still shows the values.
		return megaData != null ? megaData : toString().getBytes();
	}
}
