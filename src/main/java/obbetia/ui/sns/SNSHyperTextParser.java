/*
 * Splits tagged text into plain runs and markup tokens (images, videos, emotions, @user@ names and
 * #subject# spans) and reports each piece in order to a listener. parser walks the regex matches
 * left to right and emits the text between them as normal text. getEmotionNumber runs the same
 * pattern and only counts emotion matches. main and the inner Test class print every callback for
 * a sample string.
 */
package obbetia.ui.sns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNSHyperTextParser {
	static public interface SNSHyperTextParserListener {
		void onEmotion(String emotionCode);

		void onImageURL(String url);

		void onUser(String userName);

		void onNormalText(String text);

		void onSubject(String subjectName);

		void onVideoURL(String videoURL);
	}

	static public void parser(String HyperText, SNSHyperTextParserListener listener) {
		// Image and video URLs may hold only word characters and / : . ? =, so a tag like
		// [pic:a-b] stays normal text. #.*# is greedy, so "#a# x #b#" yields one subject, "a# x
		// #b".
		Pattern p = Pattern
				.compile("\\[pic:[\\w/:.?=]*\\]|\\[vid:[\\w/:.?=]*\\]|\\[emo:[a-zA-Z]*\\d*\\]|@[a-zA-Z0-9]*@|#.*#");
		Matcher m = p.matcher(HyperText);
		int newTextBegin = 0;
		while (m.find()) {
			int firstResultBegin = m.start();
			String normalText;
			// Text before a match is reported only when it is non-empty, so adjacent tokens
			// produce no empty onNormalText call.
			if (firstResultBegin > newTextBegin) {
				normalText = HyperText.substring(newTextBegin, firstResultBegin);
				if (listener != null)
					listener.onNormalText(normalText);
			}
			newTextBegin = m.end();

			String result = m.group();
			if (result.startsWith("[emo:")) {
				// Strips the prefix and the closing bracket: "[emo:smile01]" gives "smile01".
				String code = result.substring("[emo:".length(),
						m.group().length() - "]".length());
				if (listener != null)
					listener.onEmotion(code);

				continue;
			}
			if (result.startsWith("@")) {
				String user = result.substring("@".length(),
						m.group().length() - "@".length());
				if (listener != null)
					listener.onUser(user);

				continue;
			}
			if (result.startsWith("#")) {
				String subject = result.substring("#".length(),
						m.group().length() - "#".length());
				if (listener != null)
					listener.onSubject(subject);

				continue;
			}
			if (result.startsWith("[pic:")) {
				String url = result.substring("[pic:".length(), m.group().length() - "]".length());
						
				if (listener != null)
					listener.onImageURL(url);

				continue;
			}
			if (result.startsWith("[vid:")) {
				String url = result.substring("[vid:".length(), m.group().length() - "]".length());
						
				if (listener != null)
					listener.onVideoURL(url);

				continue;
			}

			System.out.println(result);
		}
		// Emits the trailing text after the last match. For "hi[emo:a1]there" the calls are text
		// "hi", emotion "a1", text "there"; empty input emits nothing.
		if (newTextBegin < HyperText.length()) {
			String normalText;
			normalText = HyperText.substring(newTextBegin, HyperText.length());
			if (listener != null)
				listener.onNormalText(normalText);
		}
	}

	static public int getEmotionNumber(String hyperText) {
		Pattern p = Pattern
				.compile("\\[pic:[\\w/:.?=]*\\]|\\[vid:[\\w/:.?=]*\\]|\\[emo:[a-zA-Z]*\\d*\\]|@[a-zA-Z0-9]*@|#.*#");
		Matcher m = p.matcher(hyperText);
		int emotionCounts = 0;
		// Tokens are consumed whole, so an emotion tag inside a #...# span is not counted.
		while (m.find()) {
			if (m.group().startsWith("[emo:"))
				emotionCounts++;
		}
		return emotionCounts;
	}

	static public void main(String[] args) {
		SNSHyperTextBuilder textBuilder = new SNSHyperTextBuilder();
		SNSHyperTextParser textParser = new SNSHyperTextParser();
		String hyperText = "\ufffd\ufffd\ufffd,[emo:daku02]fda[emo:weixiao01]fe[emo:weixiao01]fea"
				+ textBuilder.getVideoHyperText("http://fdsafea.mp4")
				+ "fea,fdafeafeaf,\ufffd\ufffd\ufffd@sampleuser@,#\ufffd\ufffd\ufffd\ufffd#fdafefae";
		textParser.parser(hyperText, textParser.new Test());
	}

	class Test implements SNSHyperTextParserListener {
		public void onEmotion(String emoCode) {
			System.out.println("Emotion:" + emoCode);
		}

		public void onImageURL(String url) {
			System.out.println("Image:" + url);
		}

		public void onNormalText(String text) {
			System.out.println("Text:" + text);
		}

		public void onSubject(String subject) {
			System.out.println("Subject:" + subject);
		}

		public void onUser(String user) {
			System.out.println("User:" + user);
		}

		public void onVideoURL(String url) {
			System.out.println("Video:" + url);
		}
	}
}
