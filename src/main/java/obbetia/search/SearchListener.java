package obbetia.search;

import java.util.List;

/**
 * Modules report each hit as it is found and then the final list. BQSearch passes null on failure.
 */
public interface SearchListener {
	public void onMatchedItem(SearchModule sender, List<MatchItem> itemList,
			MatchItem item);

	void onSearchFinished(SearchModule sender, List<MatchItem> itemList);
}
