package obbetia.search;

/**
 * Base for search sources. search calls the subclass's searchItems only while the module is
 * enabled. Results go to the protected listener, and continueSearch does nothing unless a subclass
 * overrides it.
 */
public abstract class SearchModule {
	private boolean enabled = true;
	protected SearchListener listener;

	private String name;
	public SearchModule(String moduleName) {
		this.name = moduleName;
	}
	
	public void setListener(SearchListener listener) {
		this.listener = listener;
	}
		
	protected abstract void searchItems(String keyword,int type);
	
	public void continueSearch(MatchItem parent) {
	
	}
	
	public void search(String keyword,int type){
		if (enabled){
		searchItems(keyword,type);
		}
	}
	
	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public String getName(){
		return name;
	}
}
