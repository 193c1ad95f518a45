package obbetia.search;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps the latest result list for each module, keyed by module identity because no shown module
 * overrides equals. A newer notifyResult replaces the earlier list.
 */
public class SearchResult {

	private HashMap<SearchModule,List<MatchItem> >matchedResults;
	public SearchResult(){
		matchedResults = new HashMap<SearchModule,List<MatchItem> >();
	}
	public void notifyResult(SearchModule sender,List<MatchItem> results)
	{
		if (matchedResults.containsKey(sender))
			matchedResults.remove(sender);
		matchedResults.put(sender, results);
	}
	
	public List<MatchItem> getItems(SearchModule sender)
	{
		return matchedResults.get(sender);
	}
	
	public SearchModule[] getModules()
	{
		// The order of modules follows HashMap iteration order, not the order in which results
		// arrived.
		SearchModule[] modules=new SearchModule[matchedResults.size()];
		
		matchedResults.keySet().toArray(modules);
		
		return modules;
	}
}
