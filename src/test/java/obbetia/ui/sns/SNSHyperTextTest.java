package obbetia.ui.sns;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SNSHyperTextTest {

	/**
	 * Records each callback as "kind value", so the order and exact text of the parts can be
	 * compared as one string.
	 */
	static class Parts implements SNSHyperTextParser.SNSHyperTextParserListener {
		final List<String> parts = new ArrayList<String>();

		public void onEmotion(String code) {
			parts.add("emo " + code);
		}

		public void onImageURL(String url) {
			parts.add("pic " + url);
		}

		public void onUser(String name) {
			parts.add("user " + name);
		}

		public void onNormalText(String text) {
			parts.add("text " + text);
		}

		public void onSubject(String name) {
			parts.add("subject " + name);
		}

		public void onVideoURL(String url) {
			parts.add("vid " + url);
		}
	}

	@Test
	public void builtTextParsesBackIntoItsPartsInOrder() {
		SNSHyperTextBuilder b = new SNSHyperTextBuilder();
		// This covers adjacent emotions, a repeated code, text with leading and trailing spaces,
		// and a video URL with a query string. Each part must come back whole and in order.
		String text = b.getEmotionHyperText("smile01") + "Hi " + b.getEmotionHyperText("smile01") + b.getEmotionHyperText("cry2")
				+ "@bob@ and #news#" + b.getImageHyperText("http://obbetia.com/a.png") + b.getVideoHyperText("http://obbetia.com/v.mp4?id=1")
				+ " end";
		Parts p = new Parts();
		SNSHyperTextParser.parser(text, p);
		assertEquals("[emo smile01, text Hi , emo smile01, emo cry2, user bob, text  and , subject news, "
				+ "pic http://obbetia.com/a.png, vid http://obbetia.com/v.mp4?id=1, text  end]", p.parts.toString());
		// Repeats count: smile01 twice plus cry2 gives 3.
		assertEquals(3, SNSHyperTextParser.getEmotionNumber(text));

		p.parts.clear();
		// Text with no markup comes back as a single text part.
		SNSHyperTextParser.parser("plain", p);
		assertEquals("[text plain]", p.parts.toString());
	}
}
