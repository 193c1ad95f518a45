/*
 * Hands media URLs to an external player. play maps the media type to a MIME pattern, rewrites
 * URLs on the current server through Resource, and expands redirect-host URLs into a playlist read
 * from XML sg elements. On RTK-2974 devices it then sends a UDP play command to a loopback port;
 * on other devices it starts an ACTION_VIEW activity. The constructor's context provides the
 * caller identity and starts that activity, while add and the no-argument play only store or
 * ignore items.
 */
package obbetia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import obbetia.deservice.SRTDEData;
import obbetia.device.SystemInfo;
import obbetia.media.IMediaPlayer;
import obbetia.media.MediaItem;
import obbetia.webservice.EntryPoint;
import obbetia.webservice.Resource;

public class UniversalAndroidPlayer {
	/**
	 * If this context is not an Activity, the cast in play fails and the caller fields are sent
	 * empty.
	 */
	Context attachedActivity = null;
	/**
	 * Raw list filled by add and not read by any play method.
	 */
	List list = null;

	public UniversalAndroidPlayer(Context activity) {
		attachedActivity = activity;
		list = new ArrayList();
	}

	public void add(MediaItem i) {
		list.add(i);
	}

	public void play() {

	}

	/**
	 * Downloads the document and returns the ul attribute of each sg element in document order, so
	 * two sg elements with ul a and b give [a, b]. With no sg elements, or on any read or parse
	 * error, url is appended as the fallback. A malformed url throws out of the method.
	 */
	private static ArrayList<String> parseRalteNexUrl(String url) throws Exception {
		ArrayList<String> playList = new ArrayList<String>();
		URL targetURL = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) targetURL
				.openConnection();

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// do not resolve external entities from the downloaded document
		try {
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		domfac.setExpandEntityReferences(false);
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();

		try {
			Document doc = dombuilder.parse(connection.getInputStream());

			NodeList sgList = doc.getElementsByTagName("sg");
			if (sgList.getLength() == 0)
				playList.add(url);
			else {

				for (int i = 0; i < sgList.getLength(); i++) {
					String result = sgList.item(i).getAttributes()
							.getNamedItem("ul").getNodeValue();
					playList.add(result);
				}
			}
		} catch (Exception e) {

			playList.add(url);
		}
		return new ArrayList<String>(playList);
	}

	/**
	 * Asks Resource for the mapped address; a null or empty answer keeps the original.
	 */
	public String getRealUrl(String oriUrl) {
		Resource res = new Resource();
		String realUrl = res.get_resource_url(oriUrl);
		if (realUrl == null || realUrl.equals(""))
			realUrl = oriUrl;
		return realUrl;
	}

	public void play(IMediaPlayer.MediaType mediaType, String url) {
		play(mediaType, url, null);
	}

	public void play(IMediaPlayer.MediaType mediaType, String url, PlayerListener listener) {
		String rawMediaContentType;
		System.out.println("url is: " + url);
		rawMediaContentType = null;
		// Media types without a case here leave the MIME null, so the intent path starts nothing
		// and the UDP path sends a null mediaType.
		switch (mediaType) {
		case MT_Image:
			rawMediaContentType = "image/*";
			break;
		case MT_Music:
			rawMediaContentType = "audio/*";
			break;
		case MT_Movie:
			rawMediaContentType = "video/*";
			break;
		case MT_Karaoke:
			rawMediaContentType = "karaoke/*";
			break;
		}

		String realURL = url;

		// Only URLs on EntryPoint.CURRENT_SERVER are rewritten; all other URLs pass through
		// unchanged.
		if (url.startsWith("http://" + EntryPoint.CURRENT_SERVER)) {

			realURL = getRealUrl(url);
		} else {

			if (url.startsWith("http://")
					&& !url.startsWith("http://www.raltenex.com")) {
				realURL = url;
			}
		}
		List<String> playList;
		// Redirect-host URLs become a playlist; if the parser throws, play returns silently.
		if (url.startsWith("http://www.raltenex.com")) {
			try {
				// get real url from original url
				playList = parseRalteNexUrl(realURL);

			} catch (Exception e) {
				return;
			}
		} else {
			playList = new ArrayList<String>();
			playList.add(realURL);
		}

		// RTK-2974 devices play through a local UDP service
		String mid = SystemInfo.getSystemInfo("MID").trim();
		Activity callActivity = null;
		try {
			callActivity = (Activity) attachedActivity;
		} catch (Exception e) {

		}

		if (mid.equals("RTK-2974")) {
			String mime = null;
			if (rawMediaContentType == "image/*")
				mime = "image";
			else if (rawMediaContentType == "audio/*")
				mime = "audio";
			else if (rawMediaContentType == "video/*")
				mime = "video";
			else if (rawMediaContentType == "karaoke/*")
				mime = "karaoke";
			// The playlist is joined with "+": [a, b, c] gives "a+b+c", and a single entry has no
			// separator.
			String url_list = "";

			for (int urlCnt = 0; urlCnt < playList.size(); urlCnt++) {

				if (urlCnt == playList.size() - 1) {
					url_list += playList.get(urlCnt);
				} else {
					url_list += playList.get(urlCnt) + "+";
				}

			}

			DatagramSocket socket = null;
			try {
				socket = new DatagramSocket();
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
			// The command carries the caller package and class, the verb play, the joined URLs,
			// start index 0 and the media type.
			SRTDEData sendData = new SRTDEData();
			if (callActivity != null) {
				sendData.addValue("caller_package", callActivity
						.getPackageName());
				sendData.addValue("caller_class", callActivity.getClass()
						.getName());
			} else {
				sendData.addValue("caller_package", "");
				sendData.addValue("caller_class", "");
			}
			sendData.addValue("command", "play");
			sendData.addValue("url", url_list);
			sendData.addValue("currentItem", "0");
			sendData.addValue("mediaType", mime);

			String data = sendData.toString();
			DatagramPacket packet = null;
			// The payload is sendData's string encoded in the platform default charset, addressed
			// to the loopback interface.
			try {
				packet = new DatagramPacket(data.getBytes(), data.getBytes().length,
						InetAddress.getByName("127.0.0.1"), 11983);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

			try {
				socket.send(packet);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// Sends the whole playlist with start index 0; FLAG_ACTIVITY_NEW_TASK lets a
			// non-Activity context start it.
			if (rawMediaContentType != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType(rawMediaContentType);
				intent.putStringArrayListExtra("playList",
						(ArrayList<String>) playList);
				intent.putExtra("currentPlayItem", 0);
				if (callActivity != null) {
					intent.putExtra("caller_package", callActivity
							.getPackageName());
				} else {
					intent.putExtra("caller_package", "");
				}

				this.attachedActivity.startActivity(intent);
			}

		}
	}

	public interface PlayerListener {
		void onPlayFailed(int errorCode);
	}

	/**
	 * Runs the parser on a sample redirect URL and prints the result, ignoring any exception.
	 */
	public static void main(String[] args) {
		try {
			ArrayList<String> stringList = parseRalteNexUrl("http://www.raltenex.com/"
					+ "interface/redirect.jsp?url="
					+ "http%3A%2F%2Fdata.video.qiyi.com%2Fvideos%2Ftv%2F20"
					+ "101210%2F4641847332cd1f9c744249cd191d43ac.f4v");
			System.out.println(stringList);
		} catch (Exception e) {

		}
	}

}
