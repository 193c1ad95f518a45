package obbetia.android;

public class URLRetriever {
	public static String getURL(String inputUrl) {
		String url = null;
		if (inputUrl != null) {
			url = inputUrl;
			int i = url.indexOf("http://");
			if (i > 0) {
				url = url.substring(i);
			}
			if (url.startsWith("http://")) {
				i = url.indexOf(" ");
				if (i > 0) {
					url = url.substring(0, i);
				}
			} else
				url = null;
		}
		return url;
	}
}
