/*
 * Client for a remote search service at a fixed URL, built on RemoteClient with an optional
 * asynchronous callback listener. MatchItem is a non-static inner class holding one hit's source
 * and target URLs, title, description, icon URL and time, so creating one needs an enclosing
 * Search instance.
 */
package obbetia.webservice.cloudsearch;

import java.util.Date;

import obbetia.webservice.DataTable;
import obbetia.webservice.RemoteClient;

public class Search extends RemoteClient {

	public class MatchItem {
		public String sourceURL;
		public String targetURL;
		public String title;
		public String description;
		public String iconURL;
		public Date resourceTime;
        public MatchItem() {
            super();
        }
	}

	public Search() {
		super("http://service.example/search", null);
	}

	public Search(RemoteClient.IAsyncCallbackListener listener) {
		super("http://service.example/search", listener);
	}

	public int commandSearch(String keyword, String searchType, int timeout) {
		return 0;
	}

	public int getSearchCount(int searchId) {
		return 0;
	}

	public DataTable getSearchResult(int searchId, int pageSize, int pageInex) {
		return null;
	}

	public void cancelSearching(int searchId) {
	}

	public void finish(int searchId) {
	}
}
