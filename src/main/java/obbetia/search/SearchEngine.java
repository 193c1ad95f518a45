package obbetia.search;

import android.util.Log;

import java.util.ArrayList;

/**
 * Holds the registered modules and hands each search to every enabled module in registration
 * order. getEngine lazily creates one shared instance, but other instances can still be
 * constructed.
 */
public class SearchEngine {
	private ArrayList<SearchModule> modules;
	private SearchListener searchListener;

	public SearchEngine() {
		modules = new ArrayList<SearchModule>();
	}

	public void setListener(SearchListener listener) {
		this.searchListener = listener;
	}

	public static SearchEngine getEngine() {
		if (engine == null) {
			engine = new SearchEngine();
		}
		return engine;
	}

	private static SearchEngine engine = null;

	public void search(String keyword, int type) {
		for (SearchModule module : modules) {
			Log.v("abcd", "for (SearchModule module: modules)");
			if (module.isEnabled()) {
				Log.v("abcd", "module.isEnabled()");
				// The listener is applied again on every search, so a later setListener takes
				// effect at the next search.
				module.setListener(searchListener);
				module.search(keyword, type);
			}
		}
	}

	public void registerModule(SearchModule module) {
		modules.add(module);
	}

}
