/*
 * Wraps a value in the [pic:], [vid:] or [emo:] tag that SNSHyperTextParser splits out again; for
 * example, getEmotionHyperText("a1") yields "[emo:a1]".
 */
package obbetia.ui.sns;

public class SNSHyperTextBuilder {
	public void checkImageURL(String imageUrl) {
	}

	public String getImageHyperText(String imageUrl) {
		return "[pic:" + imageUrl + "]";
	}

	public void checkVideoURL(String videoUrl) {
		
	}
	public String getVideoHyperText(String videoUrl) {
		return "[vid:" + videoUrl + "]";
	}

	public String getEmotionHyperText(String emoCode) {
		return "[emo:" + emoCode + "]";
	}
}
