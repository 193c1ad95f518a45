/*
 * Fetches a movie catalogue over HTTP as XML and builds several results from it: a list of types,
 * a tree of classes, paged film lists, content sets and an ad item. It also downloads poster
 * bitmaps on their own threads. Each public request sets the shared request field, then either
 * answers listeners at once from data it already holds or starts a background thread. That thread
 * parses the URL with this object as its own SAX handler, and request decides which elements are
 * read. When parsing ends the thread posts updateUI to a Handler, which caches a finished page and
 * calls the listeners that match request. Calls need an order: init before anything, requestTypes
 * before requestClasses(int), that before requestFirstPage, and a page before paging or
 * requestContentSet(int).
 */
package obbetia.netmovie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import obbetia.data.TreeNode;

public class CoocaaMovieService extends DefaultHandler {

    protected static final String TAG = "CoocaaMovieService";
    public static String key_word;

    /**
     * Kind of request in flight; it selects both which SAX elements are read and which listener
     * callback updateUI makes.
     */
    enum REQUESTTYPE {

        RT_TYPE, RT_CLASS, RT_PAGE, RT_CONTENT, RT_PAGE_SEARCH, RT_AD,
    };

    /**
     * Every bitmap thread started by requestgetBitmap, kept until CancelGetBitmap() interrupts,
     * joins and clears them; the list grows by one per request until then.
     */
    private List<Thread> imageThreads = new ArrayList<Thread>();

    /**
     * Lowest bitmap id still delivered to listeners; it is static, so one cancel affects every
     * instance, and starting at -1 lets every id of -1 or more through.
     */
    private static int cancel_last_pic_id_ = -1;

    /**
     * Bound to the thread that constructs the service, which on Android needs a Looper; updateUI
     * and the bitmap callbacks run there, not on the worker threads.
     */
    final Handler mHandler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateUI();
        }
    };

    /**
     * Holds only the latest parse thread; a new startParseURL replaces it without stopping the
     * previous one, so cancelParseURL reaches just the last.
     */
    Thread parseThread = null;
    /**
     * Whether the last parse thread read its document whole.
     */
    private boolean parsed;

    private String entryURL;
    private String currentSearchBaseURL;
    /**
     * Null until requestTypes fetches it, which is how getTypes tells a first call from a repeat.
     */
    private List<CoocaaMovieClass> types;

    /**
     * Written by every request method on the caller's thread and read by the SAX callbacks on the
     * parse thread, so a new request made while a parse runs changes how its remaining elements
     * are handled.
     */
    private REQUESTTYPE request;
    /**
     * Besides picking the class URL in getClasses, any value other than 0 makes page turns build
     * their URL from the class entry URL instead of the page's own links.
     */
    private int currentTypeIndex;
    /**
     * Index of the selected child of currentFilmClass.
     */
    private int currentClassIndex;
    /**
     * 1-based page number; page turns wrap around within the page count.
     */
    private int currentPageIndex;
    private int currentItemIndex;

    /**
     * Parsing fills this same object in place, and updateUI then caches it and hands it to
     * listeners.
     */
    private CoocaaMoviePage currentPage;
    /**
     * Root node of the class tree with null data; replaced on each requestClasses(int).
     */
    private TreeNode<CoocaaMovieClass> FilmClassRoot;
    /**
     * Node whose FilmClass children are being read during a class parse; after updateUI it is the
     * root again, whose children are the classes chosen by index.
     */
    private TreeNode<CoocaaMovieClass> currentFilmClass;
    /**
     * Set to the enclosing node each time a FilmClass element closes.
     */
    private TreeNode<CoocaaMovieClass> closedClassParent;
    /**
     * Name of the element whose text characters() is reading; empty after any end tag.
     */
    private String currentTagName;

    /**
     * Set being filled by an RT_CONTENT parse; null again once handed to listeners.
     */
    private CoocaaMovieContentSet contentSet;
    /**
     * Stack of enclosing class nodes, pushed at each FilmClass start tag and popped at its end
     * tag, so nesting in the XML becomes nesting in the tree.
     */
    private List<TreeNode<CoocaaMovieClass>> parentStack;
    /**
     * Pages already read whole in the current class or search, found by pageIndex; cleared
     * whenever a first page is requested.
     */
    private List<CoocaaMoviePage> cachedPages;
    private List<CoocaaMovieServiceListener> listeners;

    private SAXParser saxParser;
    /**
     * Type being read between ResInfo start and end tags.
     */
    CoocaaMovieClass movieType;
    /**
     * Film being read between Film tags; added to the current page at the end tag.
     */
    CoocaaMovieItem movieItem;
    /**
     * Ad item held for requestADInfo; non-null from the start of a fetch until its delivery.
     */
    CoocaaMovieItem adItem;

    /**
     * Only creates the SAX parser and the class-node stack; init must run before any request,
     * since it makes the lists and the XML reader.
     */
    public CoocaaMovieService() {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            saxParser = spf.newSAXParser();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        parentStack = new ArrayList<TreeNode<CoocaaMovieClass>>();

    }

    /**
     * Resets the service: types are dropped so the next requestTypes fetches again, and the cache
     * and listener list start empty, so listeners added earlier must be added again.
     */
    public void init(String mac, String version) {
        types = null;
        cachedPages = new ArrayList<CoocaaMoviePage>();
        listeners = new ArrayList<CoocaaMovieServiceListener>();

        CoocaaTVList tvList = new CoocaaTVList();

        entryURL = tvList.getEntryURL(CoocaaTVList.TVListType.TLT_MOVIE, mac, version);
        Log.i("WEIJI", "entryURL:" + entryURL);
        try {
            // One reader, with this object as its content handler, serves every later parse.
            reader = saxParser.getXMLReader();
            reader.setContentHandler(this);
            // 外部实体一律解析为空内容
            reader.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
        }
        catch (SAXException e) {
            e.printStackTrace();
            Log.v("ObbetiaSAX", e.getMessage());
        }
    }

    public void setProvider(String SP_provider) {
    }

    /**
     * After this, init must run again before any request or listener call, since those use the
     * lists directly.
     */
    public void cleanup() {
        types = null;
        cachedPages = null;
        listeners = null;
    }

    public void addListener(CoocaaMovieServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoocaaMovieServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unlike the indexed form, keeps the existing class root and currentTypeIndex, so it re-reads
     * the last chosen type into the same tree.
     */
    public void requestClasses() {
        request = REQUESTTYPE.RT_CLASS;
        Log.d(TAG, "requestClasses() request : " + request);
        getClasses();
    }

    /**
     * getClasses reads the URL of types[typeIndex], so requestTypes must have completed with at
     * least typeIndex + 1 types.
     */
    public void requestClasses(int typeIndex) {

        FilmClassRoot = new TreeNode<CoocaaMovieClass>(null);
        currentFilmClass = FilmClassRoot;

        request = REQUESTTYPE.RT_CLASS;

        currentTypeIndex = typeIndex;
        getClasses();
    }

    public void requestTypes() {

        request = REQUESTTYPE.RT_TYPE;
        getTypes();
    }

    public void requestFirstPage(int classIndex) {
        request = REQUESTTYPE.RT_PAGE;
        currentClassIndex = classIndex;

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
     * itemIndex indexes the film items of the current page.
     */
    public void requestContentSet(int itemIndex) {
        request = REQUESTTYPE.RT_CONTENT;
        currentItemIndex = itemIndex;

        getContentSet();
    }

    /**
     * Reads a content set from a URL given directly, without looking at the current page.
     */
    public void requestContentSet(String url) {
        request = REQUESTTYPE.RT_CONTENT;

        contentSet = new CoocaaMovieContentSet();
        contentSet.contents = new ArrayList<CoocaaMovieContent>();
        startParseURL(url);
    }

    /**
     * RT_CONTENT, RT_AD and a null request all fall to the content status; after a one-item
     * content set is delivered, request is already RT_PAGE here.
     */
    public CoocaaMovieStatus getRequestStatus() {
        CoocaaMovieStatus status = new CoocaaMovieStatus();

        if (request == REQUESTTYPE.RT_CLASS) {
            status.SetCoocaaStatus(CoocaaMovieStatus.CoocaaMovie_CLASS);
        }
        else if (request == REQUESTTYPE.RT_PAGE) {
            status.SetCoocaaStatus(CoocaaMovieStatus.CoocaaMovie_PAGE);
        }
        else if (request == REQUESTTYPE.RT_PAGE_SEARCH) {
            status.SetCoocaaStatus(CoocaaMovieStatus.CoocaaMovie_PAGE_SEARCH);
        }
        else if (request == REQUESTTYPE.RT_TYPE) {
            status.SetCoocaaStatus(CoocaaMovieStatus.CoocaaMovie_TYPE);
        }
        else {
            status.SetCoocaaStatus(CoocaaMovieStatus.CoocaaMovie_CONTENT);
        }
        Log.d(TAG, "getRequestStatus() status : " + status.GetCoocaaStatus());

        return status;
    }

    /**
     * Downloads on a new thread with up to three tries; a try that throws or decodes to null is
     * repeated, and the first decoded bitmap ends the loop. For example, after
     * CancelGetBitmap(20), id 15 is dropped and id 20 delivered.
     */
    public void requestgetBitmap(final String url, final int id) {
        Thread td = new Thread() {
            @Override
            public void run() {
                for (int i_try = 0; i_try < 3; i_try++) {
                    try {
                        Bitmap bm = getBitmap(url, id);
                        if (bm != null) {
                            // The threshold is read when the bitmap arrives, before posting, so a
                            // cancel made after that does not stop delivery on the Handler thread.
                            if (id >= cancel_last_pic_id_) {
                                Log.d(TAG, "update bitmap id=" + id);
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        Log.d("listeners", "listeners size : " + listeners.size());
                                        for (int i = 0; i < listeners.size(); i++) {
                                            Log.d(TAG, "recieve update bitmap id=" + id);
                                            listeners.get(i).OnUpdateBitmap(bm, id);
                                        }
                                    }
                                });
                            }
                            else {
                                Log.d(TAG, "recieve bitmap be cancel id= " + id);
                            }

                            break;
                        }
                    }
                    catch (IOException e) {
                        // Sets this thread's own interrupt flag; the loop still goes on to the
                        // next try.
                        interrupt();
                        Log.e("requestBitmap", e.getMessage());
                        Log.e("requestBitmap", "get pic exception url : " + url + " try count : "
                                + i_try);
                    }
                }
            }
        };

        td.start();
        // Recorded after start so CancelGetBitmap() can reach it later.
        imageThreads.add(td);
        Log.d("RequestBitmap", "images = " + id + ", tid = " + td.getId());

    }

    /**
     * Bitmaps whose id is below last_pic_id are still downloaded but no longer handed to
     * listeners.
     */
    public void CancelGetBitmap(int last_pic_id) {
        cancel_last_pic_id_ = last_pic_id;
        Log.d("CancelGetBitmap", "CancelGetBitmap cancel_last_pic_id_ :" + cancel_last_pic_id_);
    }

    /**
     * Interrupts each live bitmap thread and waits for it to end, blocking the caller, then
     * forgets all of them.
     */
    public void CancelGetBitmap() {
        for (Thread td : imageThreads) {
            Log.d("CancelBitmap", "cancel tid=" + td.getId());

            if (td != null && td.isAlive()) {
                td.interrupt();
                try {
                    td.join();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        imageThreads.clear();
    }

    /**
     * Returns null when no stream is given or BitmapFactory cannot decode the data; IOExceptions
     * are logged and rethrown so requestgetBitmap can retry, and the stream, buffer and connection
     * are closed in either case.
     */
    public Bitmap getBitmap(String PicUrl, int Id) throws IOException {
        InputStream is = null;
        BufferedInputStream bis = null;
        HttpURLConnection conn = null;
        Bitmap bm;

        URL url = new URL(PicUrl);
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            if (is == null) {
                return null;
            }
            bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);

        }
        catch (IOException e) {
            if (e.getMessage() != null) {
                Log.e("Bitmap", e.getMessage());
            }
            throw e;
        }
        finally {
            try {
                if (bis != null) bis.close();
                if (is != null) is.close();
                if (conn != null) conn.disconnect();
            }
            catch (IOException e) {
                throw e;
            }
        }
        return bm;
    }

    /**
     * The keyword is URL-encoded (UTF-8), the MAC inserted as it is. The whole URL is then
     * lower-cased. The page number is appended later, for example base + "3" ends in
     * "&pageindex=3".
     */
    public void searchMovieFirstPage(String keyword, int number, ArrayList<String> URL, String mac,
            String version) throws UnsupportedEncodingException {

        request = REQUESTTYPE.RT_PAGE_SEARCH;

        // number selects which base in URL is used; the page size is fixed at 12 items.
        currentSearchBaseURL = URL.get(number) + "&keytype=" + "all" + "&charset=utf-8" + "&TVID="
                + mac + "&Version=" + version + "&KeyWords=" + URLEncoder.encode(keyword, "UTF-8") + "&PageSize=12"
                + "&PageIndex=";
        currentSearchBaseURL = currentSearchBaseURL.toLowerCase();
        getFirstSearchPage();
    }

    public void searchMoviePrevPage() {
        request = REQUESTTYPE.RT_PAGE_SEARCH;

        getPrevSearchPage();
    }

    public void searchMovieNextPage() {
        request = REQUESTTYPE.RT_PAGE_SEARCH;
        getNextSearchPage();
    }

    public void searchMovieCurPage() {
        request = REQUESTTYPE.RT_PAGE_SEARCH;
        retrieveSearchPage();
    }

    /**
     * Clearing the cache first keeps pages of an earlier search from answering this one, since the
     * cache is looked up by page number alone.
     */
    private void getFirstSearchPage() {
        cachedPages.clear();
        currentPageIndex = 1;

        retrieveSearchPage();
    }

    /**
     * Wraps past the last page to 1, using the page count of the page now held: with pageCount 4,
     * page 4 goes to 1.
     */
    private void getNextSearchPage() {
        if (currentPageIndex < currentPage.pageCount) {
            currentPageIndex++;
        }
        else {
            currentPageIndex = 1;
        }

        retrieveSearchPage();
    }

    /**
     * Wraps before page 1 to the last page: with pageCount 4, page 1 goes to 4.
     */
    private void getPrevSearchPage() {
        if (currentPageIndex > 1) {
            currentPageIndex--;
        }
        else {
            currentPageIndex = currentPage.pageCount;
        }

        retrieveSearchPage();
    }

    /**
     * On a cache hit, listeners are called right away on the caller's thread. On a miss, an empty
     * page is parsed into and cached later in updateUI if it is read whole.
     */
    private void retrieveSearchPage() {
        // check cache first
        currentPage = getCachedPage(currentPageIndex);
        if (currentPage != null) {
            Log.d(TAG, "use cached page");

            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdatePage(currentPage);
            }
            currentPageIndex = currentPage.pageIndex;
        }
        else {
            currentPage = new CoocaaMoviePage();
            currentPage.filmItems = new ArrayList<CoocaaMovieItem>();

            String url = currentSearchBaseURL + currentPageIndex;
            System.out.println(url);
            startParseURL(url);
        }
    }

    /**
     * Reads the class list of the chosen type from that type's entry URL.
     */
    private void getClasses() {
        startParseURL(types.get(currentTypeIndex).entryURL);
    }

    /**
     * Only the first call fetches. The list is made empty before the fetch, so a later call, even
     * one made while that fetch runs, answers at once on the caller's thread with what is held.
     */
    private void getTypes() {
        if (types == null) {
            types = new ArrayList<CoocaaMovieClass>();
            startParseURL(entryURL);
        }
        else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateTypes(types);
            }
        }
    }

    /**
     * Uses the sourceURL of the chosen film on the current page; an index past the end, or a film
     * with no source URL, is answered at once with an empty set instead of a fetch.
     */
    private void getContentSet() {

        String url = null;
        contentSet = new CoocaaMovieContentSet();
        contentSet.contents = new ArrayList<CoocaaMovieContent>();

        if (currentItemIndex < currentPage.filmItems.size()) {
            url = currentPage.filmItems.get(currentItemIndex).sourceURL;
        }

        if (url == null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateContentSet(contentSet);

                // Same rule as in updateUI: a set of exactly one content switches request back to
                // RT_PAGE.
                if (1 == contentSet.contents.size()) {
                    request = REQUESTTYPE.RT_PAGE;
                }
            }

            // Listeners must take what they need during the callback, because the set's contents
            // are set to null right after.
            contentSet.contents = null;
            contentSet = null;
        }
        else {
            startParseURL(url);
        }
    }

    /**
     * Same cache-then-fetch steps as retrieveSearchPage, with the URL given by the caller; the
     * lookup uses currentPageIndex, so that must be set before the call.
     */
    private void retrievePage(String url) {
        // check cache first
        currentPage = getCachedPage(currentPageIndex);
        if (currentPage != null) {
            Log.d(TAG, "use cached page");

            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdatePage(currentPage);
            }
            currentPageIndex = currentPage.pageIndex;
        }
        else {
            Log.d(TAG, "get new page");

            currentPage = new CoocaaMoviePage();
            currentPage.filmItems = new ArrayList<CoocaaMovieItem>();
            startParseURL(url);
        }

    }

    /**
     * Starts a class at page 1 with an empty cache, so the cache holds the pages of one class at a
     * time.
     */
    private void getFirstPage() {
        currentPageIndex = 1;
        currentPage = null;
        cachedPages.clear();

        String url = currentFilmClass.getChildren().get(currentClassIndex).getData().entryURL;
        Log.d(TAG, "[Page]class=" + currentClassIndex + ", page=" + currentPageIndex + ", url="
                + url);
        retrievePage(url);
    }

    /**
     * The page count comes from the class data, not from the page; a current page is needed
     * because the URL is stored in and read from it.
     */
    private void getPrevPage() {
        int pageCount = currentFilmClass.getChildren().get(currentClassIndex).getData().pageCount;
        if (currentPageIndex > 1) {
            currentPageIndex--;
        }
        else {
            currentPageIndex = pageCount;
        }

        // For type 0 the PrevPageUrl the server gave on the current page is used as is; other
        // types rebuild it, for example entryURL + "&page=5".
        if (currentTypeIndex != 0) {
            // 按页码拼接分类地址
            currentPage.prevPageURL = currentFilmClass.getChildren().get(currentClassIndex)
                    .getData().entryURL
                    + "&page=" + currentPageIndex;
        }

        Log.d(TAG, "[Page]class=" + currentClassIndex + ", page=" + currentPageIndex + ", url="
                + currentPage.prevPageURL);
        retrievePage(currentPage.prevPageURL);

    }

    /**
     * Mirror of getPrevPage: with pageCount 5, page 5 wraps to 1, and the next URL is either taken
     * from the page or rebuilt the same way.
     */
    private void getNextPage() {
        int pageCount = currentFilmClass.getChildren().get(currentClassIndex).getData().pageCount;
        if (currentPageIndex < pageCount) {
            currentPageIndex++;
        }
        else {
            currentPageIndex = 1;
        }

        if (currentTypeIndex != 0) {
            // 按页码拼接分类地址
            currentPage.nextPageURL = currentFilmClass.getChildren().get(currentClassIndex)
                    .getData().entryURL
                    + "&page=" + currentPageIndex;
        }

        Log.d(TAG, "[Page]class=" + currentClassIndex + ", page=" + currentPageIndex + ", url="
                + currentPage.nextPageURL);
        retrievePage(currentPage.nextPageURL);

    }

    /**
     * Linear search in which the first page with that index wins; null means a miss.
     */
    private CoocaaMoviePage getCachedPage(int pageIndex) {
        CoocaaMoviePage ret = null;
        for (int i = 0; i < cachedPages.size(); i++) {
            if (cachedPages.get(i).pageIndex == pageIndex) {
                ret = cachedPages.get(i);
                break;
            }
        }

        return ret;
    }

    /**
     * Each call starts a new thread that tries parseURL up to three times and sleeps 500 ms after
     * each failed try. It then posts updateUI whether or not a try succeeded. parsed keeps the
     * last try's result, which updateUI reads to decide on caching.
     */
    private void startParseURL(String url) {
        parseThread = new Thread("xmlparse") {
            public void run() {
                Log.d(TAG, "Thread id =" + parseThread.getId() + ", url=" + url);
                for (int i_try = 0; i_try < 3; i_try++) {
                    parsed = parseURL(url);
                    if (parsed == true) {
                        Log.d(TAG, "thread " + currentThread().getId() + " post update");
                        break;
                    }
                    else {
                        Log.d(TAG, "parseURL url : " + url + " failed! i_try : " + i_try);

                    }
                    try {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.d(TAG, "parseURL sleep exception !");
                    }
                }

                // Posted even after three failures, so listeners hear back with whatever was read.
                mHandler.post(mUpdateResults);
            }
        };
        parseThread.start();
        Log.d(TAG, "[Parse]Thread id =" + parseThread.getId() + ", req=" + request + ", url=" + url);
    }

    /**
     * Blocks the caller until the latest parse thread ends; nothing in its loop exits on an
     * interrupt, so it still finishes its tries and posts updateUI.
     */
    public void cancelParseURL() {
        if (parseThread != null && parseThread.isAlive()) {
            parseThread.interrupt();
            try {
                parseThread.join();
                parseThread = null;
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Handler thread after each parse and reads request as it is now, which a newer
     * request may have changed since the parse began.
     */
    private void updateUI() {
        if (request == REQUESTTYPE.RT_CLASS) {
            // A fresh class or type list always resets the selection to its first class, among the
            // top-level classes even when the list broke off inside a subclass.
            currentClassIndex = 0;
            currentFilmClass = FilmClassRoot;
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateClasses();
            }
            Log.d(TAG, "[UpdateUI] req=" + request + ", class=" + currentClassIndex);
            System.out.println("REQUESTTYPE.RT_CLASS");
        }
        else if (request == REQUESTTYPE.RT_TYPE) {
            // A type list also leaves the class selection at 0.
            currentClassIndex = 0;
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateTypes(types);
            }
            Log.d(TAG, "[UpdateUI] req=" + request + ", class=" + currentClassIndex);
            System.out.println("REQUESTTYPE.RT_TYPE");
        }
        else if (request == REQUESTTYPE.RT_CONTENT) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateContentSet(contentSet);

                // Once exactly one content arrives, request becomes RT_PAGE, so getRequestStatus
                // and later callbacks treat the service as back on its page.
                if (1 == contentSet.contents.size()) {
                    request = REQUESTTYPE.RT_PAGE;
                }
            }
            // Contents are dropped after delivery, so listeners must copy anything they keep.
            contentSet.contents = null;
            contentSet = null;
            System.out.println("REQUESTTYPE.RT_CONTENT");
            Log.d(TAG, "[UpdateUI] req=" + request + ", contentSet=" + contentSet);

        }
        else if (request == REQUESTTYPE.RT_PAGE || request == REQUESTTYPE.RT_PAGE_SEARCH) {
            // Each freshly parsed page is cached only here, after parsing, so later page turns can
            // be served from the cache. A page that could not be read whole is not cached.
            if (parsed) {
                cachedPages.add(currentPage);
            }

            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdatePage(currentPage);
            }

            // The index follows the page's own PageIndex attribute, which may differ from the one
            // requested.
            currentPageIndex = currentPage.pageIndex;
            System.out.println("REQUESTTYPE.RT_PAGE||REQUESTTYPE.RT_PAGE_SEARCH");
            Log.d(TAG, "[UpdateUI] req=" + request + ", Page=" + currentPageIndex);
        }
        else if (request == REQUESTTYPE.RT_AD) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateADInfo(adItem);
            }
            // Handed out once and then dropped, so the next requestADInfo fetches again.
            adItem = null;
            System.out.println("REQUESTTYPE.RT_AD");

        }
    }

    /**
     * Set in init and shared by all parses.
     */
    XMLReader reader;

    /**
     * Returns true only when the whole document was read without an exception; a URL that is null
     * or does not start with "http" returns false without a request.
     */
    private boolean parseURL(String url) {

        boolean ret = false;

        if (url != null && url.startsWith("http")) {
            InputStreamReader isr = null;
            try {
                URL myUrl = new URL(url);
                URLConnection myurlcon = myUrl.openConnection();// 获取连接

                myurlcon.setConnectTimeout(1000 * 3);// 设置请求超时为3秒
                myurlcon.setReadTimeout(3000); // 设置读数据超时为3秒

                isr = new InputStreamReader(myurlcon.getInputStream(), "UTF-8");

                InputSource ISource = new InputSource(isr);
                reader.parse(ISource);

                ret = true;
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (SAXException e) {
                e.printStackTrace();
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
            finally {
                if (isr != null) {
                    try {
                        isr.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public void startDocument() throws SAXException {
        // Each try starts from an empty result, so what a broken-off try read is not kept twice.
        if (request == REQUESTTYPE.RT_PAGE || request == REQUESTTYPE.RT_PAGE_SEARCH) {
            currentPage.filmItems.clear();
        }
        else if (request == REQUESTTYPE.RT_CONTENT) {
            contentSet.contents.clear();
        }
        else if (request == REQUESTTYPE.RT_TYPE) {
            types.clear();
        }
        else if (request == REQUESTTYPE.RT_CLASS && FilmClassRoot != null) {
            // Dropping the stack matters after a try that broke off inside nested FilmClass
            // elements, whose pushes were never popped.
            parentStack.clear();
            currentFilmClass = FilmClassRoot;
            currentFilmClass.getChildren().clear();
        }
    }

    public void endDocument() throws SAXException {
        currentTagName = "";
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // The tag name is cleared at the closing tag, so text that follows it is not read as
        // belonging to that element.
        currentTagName = qName;
        System.out.println("qName:" + qName);
        // Numeric attributes are parsed only when present and non-empty, so a missing one leaves
        // the field at its default.
        if (request == REQUESTTYPE.RT_CLASS) {
            if (qName.trim().equals("FilmClass")) {
                CoocaaMovieClass movieclass = new CoocaaMovieClass();

                // The enclosing node is pushed so endElement can return to it.
                parentStack.add(currentFilmClass);

                // The new node is built with the enclosing node passed in, then becomes current so
                // nested FilmClass elements go beneath it.
                TreeNode<CoocaaMovieClass> node = new TreeNode<CoocaaMovieClass>(currentFilmClass);

                if (attributes.getValue("FilmClassID") != null
                        && attributes.getValue("FilmClassID").length() > 0)
                    movieclass.classID = Integer.parseInt(attributes.getValue("FilmClassID"));
                movieclass.className = attributes.getValue("FilmClassName");
                movieclass.entryURL = attributes.getValue("FilmClassUrl");
                if (attributes.getValue("FilmCount") != null
                        && attributes.getValue("FilmCount").length() > 0)
                    movieclass.filmCount = Integer.parseInt(attributes.getValue("FilmCount"));
                if (attributes.getValue("IcoID") != null
                        && attributes.getValue("IcoID").length() > 0)
                    movieclass.iconID = Integer.parseInt(attributes.getValue("IcoID"));
                if (attributes.getValue("PageCount") != null
                        && attributes.getValue("PageCount").length() > 0)
                    movieclass.pageCount = Integer.parseInt(attributes.getValue("PageCount"));
                movieclass.version = attributes.getValue("Version");

                node.attachData(movieclass);
                currentFilmClass = node;
            }
        }
        else if (request == REQUESTTYPE.RT_CONTENT) {
            // Each Content element adds one content; ContentSet only names the set.
            if (qName.trim().equals("Content")) {
                CoocaaMovieContent movieContent = new CoocaaMovieContent();

                movieContent.contentID = attributes.getValue("FilmContentID");
                movieContent.contentName = attributes.getValue("ContentName");
                movieContent.longTime = attributes.getValue("LongTime");
                movieContent.size = attributes.getValue("FilmSize");
                movieContent.url = attributes.getValue("DownUrl");
                movieContent.Is3dvideo = attributes.getValue("Is3dvideo");
                movieContent.Format_3d = attributes.getValue("Format_3d");
                contentSet.contents.add(movieContent);
            }
            else if (qName.trim().equals("ContentSet")) {
                contentSet.contentSetName = attributes.getValue("ContentSetName");
            }
        }
        else if (request == REQUESTTYPE.RT_PAGE || request == REQUESTTYPE.RT_PAGE_SEARCH) {
            // A Film start tag begins a new item, which joins the page only at its end tag.
            if (qName.trim().equals("Film")) {
                movieItem = new CoocaaMovieItem();
                movieItem.filmFormat = attributes.getValue("FilmFormat");

                if (attributes.getValue("FilmID") != null
                        && attributes.getValue("FilmID").length() > 0)
                    movieItem.filmID = Integer.parseInt(attributes.getValue("FilmID"));
                if (attributes.getValue("FilmSize") != null
                        && attributes.getValue("FilmSize").length() > 0)
                    movieItem.filmSize = Integer.parseInt(attributes.getValue("FilmSize"));
                if (attributes.getValue("LongTime") != null
                        && attributes.getValue("LongTime").length() > 0)
                    movieItem.longTime = Integer.parseInt(attributes.getValue("LongTime"));

                // A Mark that does not parse, including an empty one, falls back to 4; a missing
                // one leaves the field alone.
                if (attributes.getValue("Mark") != null) {
                    try {
                        movieItem.mark = Integer.parseInt(attributes.getValue("Mark"));
                    }
                    catch (NumberFormatException e) {
                        movieItem.mark = 4;
                    }

                }
                movieItem.language = attributes.getValue("Language");
                if (attributes.getValue("SourceID") != null
                        && attributes.getValue("SourceID").length() > 0)
                    movieItem.sourceID = Integer.parseInt(attributes.getValue("SourceID"));

                // A missing or empty ContentCount gives 0.
                String ContentCount = attributes.getValue("ContentCount");
                if (ContentCount == null || attributes.getValue("ContentCount").equalsIgnoreCase("")
                        || ContentCount.length() == 0) {
                    movieItem.contentCount = 0;
                }
                else {
                    if (attributes.getValue("ContentCount") != null
                            && attributes.getValue("ContentCount").length() > 0)
                        movieItem.contentCount = Integer.parseInt(attributes
                                .getValue("ContentCount"));
                }

                movieItem.area = attributes.getValue("Area");
                movieItem.imageURL = attributes.getValue("ImgUrl");
                movieItem.imageURLB = attributes.getValue("ImgUrlB");

                // A non-empty lowercase "mark" overrides the "Mark" value and is parsed without
                // the fallback, so a bad one fails the whole try.
                String str_mark = attributes.getValue("mark");
                if (str_mark != null && str_mark.length() > 0) {
                    movieItem.mark = Integer.parseInt(str_mark);
                }
                movieItem.sourceURL = attributes.getValue("SourceUrl");

            }
            else if (qName.trim().equals("FilmClass")) {
                // On page XML, FilmClass carries the paging data: server links to the previous and
                // next pages, the page count and this page's index.
                currentPage.nextPageURL = attributes.getValue("NextPageUrl");
                currentPage.prevPageURL = attributes.getValue("PrevPageUrl");
                // A missing PageCount gives 0, an empty one keeps the old count, and anything else
                // is parsed.
                if (attributes.getValue("PageCount") == null
                        || attributes.getValue("PageCount").length() > 0) {
                    if (attributes.getValue("PageCount") != null)
                        currentPage.pageCount = Integer.parseInt(attributes.getValue("PageCount"));
                    else currentPage.pageCount = 0;
                }
                if (attributes.getValue("PageIndex") != null) {
                    if (attributes.getValue("PageIndex").length() > 0)
                        currentPage.pageIndex = Integer.parseInt(attributes.getValue("PageIndex"));
                }
            }
        }
        if (request == REQUESTTYPE.RT_TYPE) {
            // ResInfo opens one type, which is added to types at its end tag.
            if (qName.trim().equals("ResInfo")) {
                movieType = new CoocaaMovieClass();
            }
        }
        if (request == REQUESTTYPE.RT_AD) {
            // An ad Film replaces adItem with a new item filled like a page film, but it joins no
            // list, so the last Film in the document is the one delivered.
            if (qName.trim().equals("Film")) {
                adItem = new CoocaaMovieItem();
                adItem.filmFormat = attributes.getValue("FilmFormat");

                if (attributes.getValue("FilmID") != null
                        && attributes.getValue("FilmID").length() > 0)
                    adItem.filmID = Integer.parseInt(attributes.getValue("FilmID"));
                if (attributes.getValue("FilmSize") != null
                        && attributes.getValue("FilmSize").length() > 0)
                    adItem.filmSize = Integer.parseInt(attributes.getValue("FilmSize"));
                if (attributes.getValue("LongTime") != null
                        && attributes.getValue("LongTime").length() > 0)
                    adItem.longTime = Integer.parseInt(attributes.getValue("LongTime"));
                if (attributes.getValue("Mark") != null) {
                    try {
                        adItem.mark = Integer.parseInt(attributes.getValue("Mark"));
                    }
                    catch (NumberFormatException e) {
                        adItem.mark = 4;
                    }

                }
                adItem.language = attributes.getValue("Language");
                if (attributes.getValue("SourceID") != null
                        && attributes.getValue("SourceID").length() > 0)
                    adItem.sourceID = Integer.parseInt(attributes.getValue("SourceID"));

                String ContentCount = attributes.getValue("ContentCount");
                if (ContentCount == null || attributes.getValue("ContentCount").equalsIgnoreCase("")
                        || ContentCount.length() == 0) {
                    adItem.contentCount = 0;
                }
                else {
                    if (attributes.getValue("ContentCount") != null
                            && attributes.getValue("ContentCount").length() > 0)
                        adItem.contentCount = Integer.parseInt(attributes.getValue("ContentCount"));
                }

                adItem.area = attributes.getValue("Area");
                adItem.imageURL = attributes.getValue("ImgUrl");
                adItem.imageURLB = attributes.getValue("ImgUrlB");

                String str_mark = attributes.getValue("mark");
                if (str_mark != null && str_mark.length() > 0) {
                    adItem.mark = Integer.parseInt(str_mark);
                }
                adItem.sourceURL = attributes.getValue("SourceUrl");

            }

        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentTagName = "";
        if (request == REQUESTTYPE.RT_PAGE || request == REQUESTTYPE.RT_PAGE_SEARCH) {
            if (qName.trim().equals("Film")) {
                currentPage.filmItems.add(movieItem);
            }
        }
        if (request == REQUESTTYPE.RT_TYPE) {
            if (qName.trim().equals("ResInfo")) {
                types.add(movieType);
            }

        }

        if (request == REQUESTTYPE.RT_CLASS) {
            if (qName.trim().equals("FilmClass")) {
                // Pops back to the enclosing node so later siblings attach at the right depth.
                currentFilmClass = parentStack.remove(parentStack.size() - 1);
                closedClassParent = currentFilmClass;
            }
        }
    }

    public TreeNode<CoocaaMovieClass> getFilmClassRoot() {
        return FilmClassRoot;
    }

    /**
     * SAX may split text into chunks; each one is added to what came before it.
     */
    private static String appended(String text, char[] ch, int start, int length) {
        return (text == null ? "" : text) + new String(ch, start, length);
    }

    /**
     * Text goes to the field named by currentTagName, and only for the element kinds the current
     * request reads.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (request == REQUESTTYPE.RT_PAGE || request == REQUESTTYPE.RT_PAGE_SEARCH) {
            if ("FilmName".equals(currentTagName)) {
                // Skips a chunk that is just a single newline. SAX may split text into several
                // chunks; they are appended in order.
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    movieItem.filmName = appended(movieItem.filmName, ch, start, length);

            }
            else if ("Actor".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    movieItem.actor = appended(movieItem.actor, ch, start, length);
            }
            else if ("Description".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    movieItem.descriptor = appended(movieItem.descriptor, ch, start, length);

            }
            else if ("Director".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    movieItem.director = appended(movieItem.director, ch, start, length);

            }
            else if ("WatchFocus".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    movieItem.point = appended(movieItem.point, ch, start, length);
            }
        }
        if (request == REQUESTTYPE.RT_AD) {
            if ("FilmName".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    adItem.filmName = appended(adItem.filmName, ch, start, length);
            }
            else if ("Actor".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    adItem.actor = appended(adItem.actor, ch, start, length);
            }
            else if ("Description".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    adItem.descriptor = appended(adItem.descriptor, ch, start, length);
            }
            else if ("Director".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    adItem.director = appended(adItem.director, ch, start, length);
            }
            else if ("WatchFocus".equals(currentTagName)) {
                if (length > 1 || 1 >= length && '\n' != ch[0])
                    adItem.point = appended(adItem.point, ch, start, length);
            }

        }

        if (request == REQUESTTYPE.RT_TYPE) {
            if ("DName".equals(currentTagName)) {
                // DName keeps only the last accepted chunk rather than appending; a chunk is
                // dropped when ch[0] is a space, and a chunk of two characters or fewer also when
                // ch[0] is a newline.
                if (length > 2 && ' ' != ch[0] || 2 >= length && '\n' != ch[0] && ' ' != ch[0])
                    movieType.className = new String(ch, start, length);
            }
            if ("ResUrl".equals(currentTagName)) {

                // URL text is appended across chunks, so a URL split by the parser comes out
                // whole; a chunk of four characters or fewer is dropped when ch[0] is a newline or
                // space.
                if (length > 4 || 4 >= length && '\n' != ch[0] && ' ' != ch[0]) {
                    if (movieType.entryURL == null) {
                        movieType.entryURL = new String(ch, start, length);
                        Log.d(TAG, " entryURL null , now : " + movieType.entryURL);
                    }
                    else {
                        Log.d(TAG, " entryURL pre : " + movieType.entryURL);
                        movieType.entryURL = movieType.entryURL + new String(ch, start, length);
                        Log.d(TAG, " entryURL null , now : " + movieType.entryURL);
                    }
                }

            }
            // Same rule as ResUrl, applied to the search URL.
            if ("SearchUrl".equals(currentTagName)) {

                if (length > 4 || 4 >= length && '\n' != ch[0] && ' ' != ch[0]) {
                    if (movieType.searchURL == null) {
                        movieType.searchURL = new String(ch, start, length);
                        Log.d(TAG, " movieType.searchURL null , now : " + movieType.searchURL);
                    }
                    else {
                        Log.d(TAG, " entryURL pre : " + movieType.searchURL);
                        movieType.searchURL = movieType.searchURL + new String(ch, start, length);
                        Log.d(TAG, " movieType.searchURL null , now : " + movieType.searchURL);
                    }
                }

            }
            if ("IconID".equals(currentTagName)) {
                // Only chunks of one or two characters are read as the icon number, for example
                // "12" gives 12; a lone newline is skipped and longer chunks are ignored.
                if (length == 1 || length == 2) {
                    String data = new String(ch, start, length);
                    if (null != data && !data.equals("\n") && data.length() > 0) {
                        movieType.iconID = Integer.parseInt(data);
                    }
                }
            }
        }
    }

    /**
     * With no held item the ad is fetched; a held item is delivered at once on the caller's thread
     * and dropped. retrieveADPage sets adItem before parsing, so a second call while a fetch runs
     * delivers the item as read so far.
     */
    public void requestADInfo(String url) {

        if (adItem == null) {
            request = REQUESTTYPE.RT_AD;
            retrieveADPage(url);
        }
        else {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).OnUpdateADInfo(adItem);
            }
            adItem = null;
        }
    }

    private void retrieveADPage(String url) {

        Log.d(TAG, "get new page");

        // Creating the item here is what marks a fetch as under way for requestADInfo.
        adItem = new CoocaaMovieItem();
        startParseURL(url);

    }

}
