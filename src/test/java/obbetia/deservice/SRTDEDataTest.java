package obbetia.deservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SRTDEDataTest {
	static SRTDEData decode(SRTDEData data) {
		// Padding to 2000 bytes means the decoder must go by the given length, not the array size.
		// toString() length equals the byte count because the text is ASCII.
		byte[] bytes = Arrays.copyOf(data.toByteArray(), 2000);
		return new SRTDEData(bytes, data.toString().length());
	}

	@Test
	public void recordKeepsEveryValueInAsciiAndOnlyItsLengthCounts() {
		SRTDEData data = new SRTDEData();
		data.addValue("msg", "x=1&y=2;\nline 2 \u7535\u89c6 100%");
		data.addValue("url", "http://host/a?b=c&d=e");
		data.addValue("empty", "");
		data.addValue("none", null);
		data.addValue("pos", 7);
		// A second value under the same key replaces the first.
		data.addValue("pos", -3);
		data.addValue("rate", 1.5f);
		data.addValue("end", true);
		String text = data.toString();
		// Newlines, Chinese, "&", "=" and "%" are all encoded as printable ASCII without spaces.
		assertTrue(text.matches("[\\x21-\\x7e]+"));
		assertArrayEquals(text.getBytes(), data.toByteArray());

		SRTDEData read = decode(data);
		assertFalse(read.isMegaData());
		assertEquals("x=1&y=2;\nline 2 \u7535\u89c6 100%", read.getStringValue("msg"));
		assertEquals("http://host/a?b=c&d=e", read.getStringValue("url"));
		assertEquals("", read.getStringValue("empty"));
		// A null value is kept as present, unlike a key that was never added.
		assertTrue(read.hasValue("none"));
		assertNull(read.getStringValue("none"));
		assertEquals(-3, read.getIntValue("pos"));
		assertEquals(1.5f, read.getFloatValue("rate"), 0);
		assertTrue(read.getBooleanValue("end"));
		assertFalse(read.hasValue("missing"));
		assertNull(read.getStringValue("missing"));
	}

	@Test
	public void rawFramesTravelWithoutHeader() {
		byte[] frame = { '@', 'b', 'y', 'e', 'S', 'R', 'T', 'D', 'E', '?' };
		SRTDEData out = new SRTDEData();
		out.setMegaData(frame);
		// The same array is handed out, not a copy.
		assertSame(frame, out.toByteArray());
		// Only 9 bytes count; the trailing '?' lies past the length.
		SRTDEData in = new SRTDEData(frame, 9);
		assertTrue(in.isMegaData());
		assertEquals(9, in.getMegaDataLength());
		assertArrayEquals(Arrays.copyOf(frame, 9), in.getMegaData());
		assertFalse(new String(new SRTDEData().toByteArray()).equals("@bye"));
		assertFalse(new SRTDEData(new SRTDEData().toByteArray(), 6).isMegaData());
	}
}
