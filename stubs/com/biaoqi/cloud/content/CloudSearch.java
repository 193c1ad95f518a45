/*
 * Stand-in for the cloud SDK's video search, com.biaoqi.cloud.content.CloudSearch, which cannot be
 * had here. Only the members the project calls. It looks through the stand-in movie catalogue
 * (standin.catalogue.Catalogue: the file the setting standin.catalogue names) and answers on
 * another thread; it needs the token from CloudAuth. An item is a film; a film with several
 * contents is a multi-part item whose parts searchById lists.
 */
package com.biaoqi.cloud.content;

import java.util.ArrayList;
import java.util.List;

import standin.catalogue.Catalogue;

public class CloudSearch {
	private volatile String token;

	public interface ISearchListener {
		void onFinish(SearchResult result);
	}

	/** A query: films whose field (an index into a catalogue film record, 2 = name) holds the keyword. */
	public class SearhTask {
		private int page;
		private int pageNum;
		private String keyword;
		private int field;

		public void setPage(int page) {
			this.page = page;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setWhere(String keyword, int field) {
			this.keyword = keyword;
			this.field = field;
		}
	}

	public static class SearchResult {
		private final int errorCode;
		private final List<SearchItem> itemList;

		SearchResult(int errorCode, List<SearchItem> itemList) {
			this.errorCode = errorCode;
			this.itemList = itemList;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public List<SearchItem> getItemList() {
			return itemList;
		}
	}

	public static class SearchItem {
		private final int id;
		private final String title;
		private final String desc;
		private final String logo;
		private final String link;
		private final String srcUrl;
		private final int partNum;

		SearchItem(String[] film, String[] content, int id, String title, int partNum) {
			this.id = id;
			this.title = title;
			this.desc = film[13];
			this.logo = "http://service.example/poster.aspx?film=" + film[1];
			this.link = content == null ? null : content[6];
			this.srcUrl = "http://service.example/content.aspx?film=" + film[1];
			this.partNum = partNum;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getLogo() {
			return logo;
		}

		public String getLink() {
			return link;
		}

		public String getSrcUrl() {
			return srcUrl;
		}

		public int getPartNum() {
			return partNum;
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void search(final SearhTask task, final ISearchListener listener) {
		answer(listener, task, -1);
	}

	public void searchById(int id, ISearchListener listener) {
		answer(listener, null, id);
	}

	private void answer(final ISearchListener listener, final SearhTask task, final int id) {
		final boolean signedIn = token != null;
		new Thread(new Runnable() {
			public void run() {
				if (!signedIn) {
					listener.onFinish(new SearchResult(1, null));
					return;
				}
				List<SearchItem> items = new ArrayList<SearchItem>();
				try {
					Catalogue catalogue = Catalogue.load();
					if (task == null) {
						String[] film = catalogue.film(String.valueOf(id));
						for (String[] c : catalogue.rows("content", 1, String.valueOf(id))) {
							items.add(new SearchItem(film, c, Integer.parseInt(c[2]), c[3], 1));
						}
					} else {
						String keyword = String.valueOf(task.keyword).toLowerCase();
						List<String[]> films = new ArrayList<String[]>();
						for (String[] film : catalogue.rows("film")) {
							if (film[task.field].toLowerCase().contains(keyword)) {
								films.add(film);
							}
						}
						for (int i = task.page * task.pageNum; i < films.size()
								&& i < (task.page + 1) * task.pageNum; i++) {
							String[] film = films.get(i);
							List<String[]> parts = catalogue.rows("content", 1, film[1]);
							items.add(new SearchItem(film, parts.isEmpty() ? null : parts.get(0),
									Integer.parseInt(film[1]), film[2], parts.size()));
						}
					}
				} catch (Exception e) {
					listener.onFinish(new SearchResult(2, null));
					return;
				}
				listener.onFinish(new SearchResult(0, items));
			}
		}, "CloudSearch").start();
	}
}
