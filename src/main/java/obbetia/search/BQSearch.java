/*
 * Runs a video keyword search against a cloud content service in two asynchronous steps:
 * searchItems chooses a MAC and requests authentication, the auth callback sets the returned token
 * and starts the search, and the search callback turns the results into MatchItems for the
 * listener. The parentItem field is shared between continueSearch and the search callback. When it
 * is set, the callback builds the episodes of that parent instead of top-level hits.
 */
package obbetia.search;

import com.biaoqi.cloud.auth.CloudAuth;
import com.biaoqi.cloud.content.CloudSearch;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obbetia.base.AppMode;
import obbetia.device.SystemInfo;

public class BQSearch extends SearchModule implements CloudSearch.ISearchListener,
		CloudAuth.IAuthListener {
	private String keyword;
	private CloudSearch cloudSearch;
	final Lock lock = new ReentrantLock();
	final Condition finished = lock.newCondition();

	private String tvMac = null;

	public BQSearch() {
		super("BQSearchModule");
		parentItem = null;
		cloudSearch = new CloudSearch();
	}

	public BQSearch(String mac) {
		super("BQSearchModule");

		tvMac = mac;
		parentItem = null;
		cloudSearch = new CloudSearch();
	}

	/**
	 * Fetches the XML at the given URL and returns the "ul" attribute of each "sg" element in
	 * document order. An "sg" element without "ul" makes getNamedItem return null, so the
	 * getNodeValue call throws.
	 */
	private ArrayList<String> parseRalteNexUrl(String raltenexUrl) throws Exception {
		ArrayList<String> ralteNexUrlList = new ArrayList<String>();
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		try {
			// setFeature throws ParserConfigurationException when the parser lacks a feature, so
			// each unsupported one is skipped and parsing goes on.
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		domfac.setExpandEntityReferences(false);
		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
		InputStream is = null;
		URL url = new URL(raltenexUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		is = conn.getInputStream();
		Document doc = dombuilder.parse(is);
		NodeList sgList = doc.getElementsByTagName("sg"); // "sg" elements carry the url in "ul"
		for (int i = 0; i < sgList.getLength(); i++) {
			Node sg = sgList.item(i);
			String sgUrl = sg.getAttributes().getNamedItem("ul").getNodeValue();
			ralteNexUrlList.add(sgUrl);
		}
		return ralteNexUrlList;
	}

	@Override
	protected void searchItems(String keyword, int type) {
		parentItem = null;
		// Only the video bit starts a search. ST_ALL (-1) & 2 gives 2, which passes, while
		// ST_AUDIO (1) & 2 gives 0, so nothing runs and the listener is never called.
		if ((type & SearchType.ST_VIDEO) > 0) {
			this.keyword = keyword;
			CloudAuth cloudAuth = new CloudAuth();
			// A MAC given to the constructor takes priority over the app mode. If neither it nor
			// any of the listed modes applies, this call sets no auth parameters.
			if (tvMac != null) {
				CloudAuth.setAuthPara(tvMac, "");
			} else if (AppMode.currentMode == AppMode.DEBUG_MODE || AppMode.currentMode == AppMode.TEST_MODE) {
				// these modes authenticate with a fixed MAC
				CloudAuth.setAuthPara("00151515161d", "");
			} else if (AppMode.currentMode == AppMode.RELEASE_MODE) {
				CloudAuth.setAuthPara(SystemInfo.getSystemInfo("MAC"), "");
			}
			// Authentication answers through onFinish(AuthResult), which starts the actual search.
			cloudAuth.getAuth(this);
		}

	}

	@Override
	public void onFinish(CloudSearch.SearchResult sr) {
		if (sr.getErrorCode() > 0) {
			listener.onSearchFinished(this, null);
		} else {
			List<MatchItem> itemList = new ArrayList<MatchItem>();
			try {
				int i = 1;
				for (CloudSearch.SearchItem searchItem : sr.getItemList()) {
					MatchItem mitem = new MatchItem();
					// A null parent means this is a top-level result list. Otherwise the items are
					// episodes of the item passed to continueSearch.
					if (parentItem == null) {
						mitem.description = searchItem.getDesc();
						mitem.iconURL = searchItem.getLogo();
						mitem.title = searchItem.getTitle();
						mitem.targetURL = searchItem.getLink();
						mitem.sourceURL = searchItem.getSrcUrl();
						// Items with more than one part keep their id and are flagged so that
						// continueSearch can fetch the parts.
						if (searchItem.getPartNum() > 1) {
							mitem.id = searchItem.getId();
							mitem.needContinue = true;
						} else {
							mitem.needContinue = false;
						}
					} else {
						mitem.description = parentItem.description;
						mitem.iconURL = parentItem.iconURL;
						// i counts only the items that are added, so episode numbers skip entries
						// with no link. For example, if the first entry has a null link, the next
						// one becomes episode 1.
						mitem.title = parentItem.title + "\t" + "第" + i + "集";
						mitem.targetURL = searchItem.getLink();
						mitem.sourceURL = parentItem.sourceURL;
					}
					if (mitem.targetURL != null) {
						itemList.add(mitem);
						i++;
					}
				}
				listener.onSearchFinished(this, itemList);
				// Cleared after the results are delivered so that the next result is treated as
				// top level again.
				parentItem = null;
			} catch (Exception e) {
			}
		}
	}

	private MatchItem parentItem = null;

	@Override
	public void continueSearch(MatchItem parent) {
		// Set before searchById so that the callback can see which parent the episodes belong to.
		parentItem = parent;
		cloudSearch.searchById(parent.id, this);
	}

	@Override
	public void onFinish(CloudAuth.AuthResult authres) {
		if (authres.getErrorCode() > 0) {
			listener.onSearchFinished(this, null);
		} else {
			// Asks for page 0 with up to 100 items, filtered by the keyword with condition code 2.
			// The auth token must be set before search is called.
			CloudSearch.SearhTask sh = cloudSearch.new SearhTask();
			sh.setPage(0);// 页码
			sh.setPageNum(100);// 每页显示条数
			sh.setWhere(keyword, 2);
			cloudSearch.setToken(authres.getToken());
			cloudSearch.search(sh, this);
		}
	}

}
