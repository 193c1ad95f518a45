package obbetia.android;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * Broadcasts what the current activity shows so other components can record it.
 */
public class TVActivityLogger {

	private Context context;
	private static String action = "com.obbetia.sns.currentactivityInfo";

	public TVActivityLogger(Context context) {
		this.context = context;
	}

	/**
	 * Broadcast Current Activity Info
	 * @param info This Activity's Main Title
	 * @param originUrl This Activity's Origin Image Url
	 * @param middleUrl This Activity's Middle Image Url
	 * @param thumbnailUrl This Activity's thumbnail Image Url
	 * @param type This Activity's main Content Type, such as PIC, AUD, VID etc.
	 */
	public void log(String info, String originUrl, String middleUrl,
					String thumbnailUrl, UrlType type) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("info", info);
		intent.putExtra("originUrl", originUrl);
		intent.putExtra("middleUrl", middleUrl);
		intent.putExtra("thumbnailUrl", thumbnailUrl);
		// The enum name is sent lower-cased, e.g. VID gives "vid". A null type throws.
		intent.putExtra("urlType", type.toString().toLowerCase());
		intent.putExtra("logDate", new Date().toString());
		context.sendBroadcast(intent);
	}

}
