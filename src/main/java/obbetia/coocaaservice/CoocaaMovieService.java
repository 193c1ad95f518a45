/*
 * Browses and searches movie listings by fetching XML over HTTP and parsing it with itself as the
 * SAX handler. Each public request method sets request first, so the callbacks read only category,
 * page or content-set tags. Pages are cached by the PageIndex the server reports, and the cache is
 * emptied on each first page or new search. Listeners are told synchronously after every request.
 * init must run first, then requestClasses before requestFirstPage, and a page must be shown
 * before paging or requestContentSet.
 */
package obbetia.coocaaservice;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import obbetia.device.TVInfo;

public class CoocaaMovieService extends DefaultHandler {
	
    /**
     * Read by every SAX callback; a stale value would make them read the wrong tags.
     */
    enum REQUESTTYPE {
    	RT_CLASS,
    	RT_PAGE,
    	RT_CONTENT,
    }
    
    private SAXParser saxParser;
    
    private String entryURL;
    
	private List<CoocaaMovieClass> classes;
	/**
	 * False while classes holds a list that could not be read whole; the next request fetches it again.
	 */
	private boolean classesRead;
	private int currentClassIndex;
	
	/**
	 * 1-based; after each retrieval it takes the PageIndex the server returned.
	 */
	private int currentPageIndex;
	private CoocaaMoviePage currentPage;
	/**
	 * Holds only pages whose parse finished, looked up by pageIndex.
	 */
	private List<CoocaaMoviePage> cachedPages;
	
	/**
	 * Film being built between its start and end tags.
	 */
	CoocaaMovieItem movieItem;
	
	private int currentItemIndex;
	
	private CoocaaMovieContentSet contentSet;
	
	private List<CoocaaMovieServiceListener> listeners;
	
	private REQUESTTYPE request;
	
    /**
     * Name of the open tag, emptied after every closing tag; characters routes text by it.
     */
    private String currentTagName;
    
    private String currentSearchBaseURL;
    
	public CoocaaMovieService() {
        // Entities and DTDs the document refers to are not loaded; if setup throws, saxParser
        // stays null and parseURL returns false for every request.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser = spf.newSAXParser();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Creates the cache and listener list that addListener and every request use, and fetches the
	 * movie entry URL.
	 */
	public void init() {
		classes = null;
		cachedPages = new ArrayList<CoocaaMoviePage>();
		listeners = new ArrayList<CoocaaMovieServiceListener>();
		
		CoocaaTVList tvList = new CoocaaTVList();
		entryURL = tvList.getEntryURL(CoocaaTVList.TVListType.TLT_MOVIE);
	}
	
	public void cleanup() {
		classes = null;
		cachedPages = null;
		listeners = null;
	}
	
	public void addListener(CoocaaMovieServiceListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(CoocaaMovieServiceListener listener) {
		listeners.remove(listener);
	}
	
	public void requestClasses() {
		request = REQUESTTYPE.RT_CLASS;
		getClasses();
	}
	
	/**
	 * classIndex must index the list last given to OnUpdateClasses.
	 */
	public void requestFirstPage(int classIndex) {
		request = REQUESTTYPE.RT_PAGE;
		this.currentClassIndex = classIndex;
		getFirstPage();
	}
	
	public void requestPrevPage() {
		request = REQUESTTYPE.RT_PAGE;
		getPrevPage();
	}
	
	public void requestNextPage() {
		request = REQUESTTYPE.RT_PAGE;
		getNextPage();
	}

	/**
	 * itemIndex indexes filmItems of the page listeners last received.
	 */
	public void requestContentSet(int itemIndex) {
		request = REQUESTTYPE.RT_CONTENT;
		this.currentItemIndex = itemIndex;
		getContentSet();
	}
	
	public void searchMovieFirstPage(String keyword,int pageSize) {
		request = REQUESTTYPE.RT_PAGE;
		
		// Keyword is URL-encoded (UTF-8); the page number is appended later in
		// retrieveSearchPage.
		currentSearchBaseURL = "http://media.tvportal.example/TV_SearchOL.aspx?TVID=" + TVInfo.getTVID() 
		             + "&Version=" + TVInfo.getTVVersion()
		             + "&KeyWords=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8) 
				     + "&ResType=" + CoocaaTVList.TVListType.TLT_MOVIE.ordinal() 
				     + "&PageSize=" + pageSize
				     + "&PageIndex=";
				
		// ResType is TLT_MOVIE's ordinal, 1, so reordering TVListType changes the request.
		getFirstSearchPage();
	}
	
	public void searchMoviePrevPage() {
		request = REQUESTTYPE.RT_PAGE;
		
		getPrevSearchPage();		
	}
	
	public void searchMovieNextPage() {
		request = REQUESTTYPE.RT_PAGE;
		
		getNextSearchPage();		
	}
	
	private void getFirstSearchPage() {
		// Otherwise pages of an earlier search or category would match by number.
		cachedPages.clear();
		
		this.currentPageIndex = 1;
		
		this.retrieveSearchPage();
	}
	
	private void getNextSearchPage() {
		// Wraps around: from page 5 of 5 the next is 1, using the count of the page last received.
		if(currentPageIndex < currentPage.pageCount) {
			currentPageIndex++;
		} else {
			currentPageIndex = 1;
		}
		
		this.retrieveSearchPage();
	}
	
	private void getPrevSearchPage() {
		// From page 1 this wraps to the last page.
		if(currentPageIndex > 1) {
			currentPageIndex--;
		} else {
			currentPageIndex = currentPage.pageCount;
		}
		
		this.retrieveSearchPage();
	}
	
	/**
	 * Serves the page from the cache or fetches the base URL plus the number, so page 3 ends in
	 * PageIndex=3; listeners are notified even after a failed parse, with whatever was filled.
	 */
	private void retrieveSearchPage() {
		this.currentPage = getCachedPage(currentPageIndex);
		if(currentPage == null) {
			this.currentPage =  new CoocaaMoviePage();
			this.currentPage.filmItems = new ArrayList<CoocaaMovieItem>();
			
			String url = currentSearchBaseURL + currentPageIndex;
			System.out.println(url);
			// A page that could not be read whole is not cached, so asking for it again fetches it.
			if(this.parseURL(url)) {
				this.cachedPages.add(currentPage);
			}
		} else {
			System.out.println("use cached page");
		}
		
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).OnUpdatePage(currentPage);
		}
		
		// Keeps the counter equal to the page the server actually returned.
		this.currentPageIndex = currentPage.pageIndex;
	}
	
	private void getClasses() {
		// Fetches when no list exists or the last fetch failed; otherwise listeners get the kept
		// list.
		if(classes == null || !classesRead) {
			classes = new ArrayList<CoocaaMovieClass>();
			classesRead = this.parseURL(entryURL);
			currentClassIndex = 0;
		}
		
		// After a failed parse this holds the classes read before the error.
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).OnUpdateClasses(classes);
		}
	}
	
	private void getContentSet() {
		contentSet = new CoocaaMovieContentSet();
		contentSet.contents = new ArrayList<CoocaaMovieContent>();
		String url = "http://media.tvportal.example/TV_SearchOLFJ.aspx?TVID=" + TVInfo.getTVID() + "&ResType=" + CoocaaTVList.TVListType.TLT_MOVIE.ordinal() + "&ResID=" + this.currentPage.filmItems.get(currentItemIndex).filmID;
		this.parseURL(url);
		//fire event 
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).OnUpdateContentSet(contentSet);
		}
		
		// Listeners must read contents inside the callback, since the set they hold loses its
		// contents here.
		contentSet.contents = null;
		contentSet = null;
	}
	
	/**
	 * Same cache-then-fetch flow as retrieveSearchPage, with the URL supplied by the caller.
	 */
	private void retrievePage(String url) {
		this.currentPage = this.getCachedPage(currentPageIndex);
		if(currentPage == null) {
			System.out.println("get new page");
			this.currentPage =  new CoocaaMoviePage();
			this.currentPage.filmItems = new ArrayList<CoocaaMovieItem>();
	
			if(this.parseURL(url)) {
				this.cachedPages.add(currentPage);
			}
		} else {
			System.out.println("use cached page");
		}
		
		for(int i = 0; i < listeners.size(); i++) {
			listeners.get(i).OnUpdatePage(currentPage);
		}
		
		this.currentPageIndex = currentPage.pageIndex;
	}

	private void getFirstPage() {
		this.currentPageIndex = 1;
		this.currentPage = null;
		// Page numbers repeat across categories, so old pages must go.
		this.cachedPages.clear();
		this.retrievePage(classes.get(this.currentClassIndex).entryURL);
	}
	
	private void getPrevPage() {
		// Wraps with the class's PageCount: from page 1 of a 4-page class it looks up page 4.
		if(this.currentPageIndex > 1) {
			this.currentPageIndex--;
		} else {
			this.currentPageIndex = classes.get(this.currentClassIndex).pageCount;
		}
		// A cache miss fetches the shown page's link, so currentPage must be set.
		this.retrievePage(currentPage.prevPageURL);
	}
	
	private void getNextPage() {
		// From page 4 of 4 this wraps to 1, which is served from the cache if kept.
		if(this.currentPageIndex < classes.get(this.currentClassIndex).pageCount) {
			this.currentPageIndex++;
		} else {
			this.currentPageIndex = 1;
		}
		this.retrievePage(currentPage.nextPageURL);
	}
	
	/**
	 * Returns the first cached page with that pageIndex, or null.
	 */
	private CoocaaMoviePage getCachedPage(int pageIndex) {
		CoocaaMoviePage page = null;
		for(int i=0; i<cachedPages.size(); i++) {
			if(cachedPages.get(i).pageIndex == pageIndex) {
				page = cachedPages.get(i);
				break;
			}
		}
		return page;
	}
	
	/**
	 * True only when the whole document parsed; any exception, including parseInt on a missing
	 * attribute, is printed and yields false.
	 */
	private boolean parseURL(String url) {
		try {
			saxParser.parse(url, this);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
		currentTagName = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Set before the request check so that characters sees the tag for every request type.
		currentTagName = qName;
		if(request == REQUESTTYPE.RT_CLASS) {
			if(qName.trim().equals("FilmClass")) {
				CoocaaMovieClass movieClass = new CoocaaMovieClass();
				movieClass.classID = Integer.parseInt(attributes.getValue("FilmClassID"));
				movieClass.className = attributes.getValue("FilmClassName");
				movieClass.entryURL = attributes.getValue("FilmClassUrl");
				movieClass.filmCount = Integer.parseInt(attributes.getValue("FilmCount"));
				movieClass.iconID = Integer.parseInt(attributes.getValue("IcoID"));
				movieClass.pageCount = Integer.parseInt(attributes.getValue("PageCount"));
				movieClass.version = attributes.getValue("Version");
				classes.add(movieClass);
			}
		} else if(request == REQUESTTYPE.RT_CONTENT) {
			if(qName.trim().equals("Content")) {
				CoocaaMovieContent content = new CoocaaMovieContent();
				content.contentID = attributes.getValue("FilmContentID");
				content.contentName = attributes.getValue("ContentName");
				content.longTime = attributes.getValue("LongTime");
				content.size = attributes.getValue("FilmSize");
				content.url = attributes.getValue("DownUrl");
				
				contentSet.contents.add(content);
			} else if(qName.trim().equals("ContentSet")) {
				contentSet.contentSetName = attributes.getValue("ContentSetName");
			}
		} else if(request == REQUESTTYPE.RT_PAGE) {
			if(qName.trim().equals("Film")) {
				// Added to the page only when its end tag arrives in endElement.
				movieItem = new CoocaaMovieItem();
				movieItem.filmFormat = attributes.getValue("FilmFormat");
				movieItem.filmID = Integer.parseInt(attributes.getValue("FilmID"));
				movieItem.filmSize = Integer.parseInt(attributes.getValue("FilmSize"));
				movieItem.language = attributes.getValue("Language");
				movieItem.sourceID = Integer.parseInt(attributes.getValue("SourceID"));
				// An empty ContentCount means 0; a missing one still reaches parseInt and throws.
				if("".equals(attributes.getValue("ContentCount"))) {
					movieItem.contentCount = 0;
				} else {
					movieItem.contentCount = Integer.parseInt(attributes.getValue("ContentCount"));
				}
				movieItem.area = attributes.getValue("Area");
				movieItem.imageURL = attributes.getValue("ImgUrl");
				movieItem.imageURLB = attributes.getValue("ImgUrlB");
				movieItem.mark = Integer.parseInt(attributes.getValue("Mark"));
				movieItem.sourceURL = attributes.getValue("SourceUrl");
			} else if(qName.trim().equals("FilmClass")) {
				// In a page reply FilmClass carries the paging data; an empty PageCount or
				// PageIndex keeps the earlier value, which is 0 on a new page.
				currentPage.nextPageURL = attributes.getValue("NextPageUrl");
				currentPage.prevPageURL = attributes.getValue("PrevPageUrl");
				if(!attributes.getValue("PageCount").equals("")) {
					currentPage.pageCount = Integer.parseInt(attributes.getValue("PageCount"));
				}
				if(!attributes.getValue("PageIndex").equals("")) {
					currentPage.pageIndex = Integer.parseInt(attributes.getValue("PageIndex"));
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Cleared so the whitespace after a closing tag is not read as that tag's text.
		currentTagName = "";
		if(request == REQUESTTYPE.RT_PAGE) {
			if(qName.trim().equals("Film")) {
				currentPage.filmItems.add(movieItem);
			}
		}
	}
	
	/**
	 * SAX may split text into chunks; each one is added to what came before it.
	 */
	private static String appended(String text, char[] ch, int start, int length) {
		return (text == null ? "" : text) + new String(ch, start, length);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the text of the four film tags during page requests is kept; all other text is
		// dropped.
		if(request == REQUESTTYPE.RT_PAGE) {
			if("FilmName".equals(currentTagName)) {
				movieItem.filmName = appended(movieItem.filmName, ch, start, length);
			} else if ("Actor".equals(currentTagName)) {
				movieItem.actor = appended(movieItem.actor, ch, start, length);
			} else if ("Description".equals(currentTagName)) {
				movieItem.descriptor = appended(movieItem.descriptor, ch, start, length);
			} else if("Director".equals(currentTagName)) {
				movieItem.director = appended(movieItem.director, ch, start, length);
			}
		}
	}
}
