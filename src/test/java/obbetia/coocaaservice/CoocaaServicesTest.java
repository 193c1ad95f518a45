package obbetia.coocaaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.LocalServer;
import standin.catalogue.CatalogueHandler;
import standin.cloud.CloudServer;

/**
 * The test is its own listener and each callback keeps only the latest update. The asserts right
 * after each request show the update arrives before the request returns.
 */
public class CoocaaServicesTest implements CoocaaMovieServiceListener {
	private LocalServer server;
	private CatalogueHandler catalogue = new CatalogueHandler();
	private List<CoocaaMovieClass> classes;
	private CoocaaMoviePage page;
	private List<CoocaaMovieContent> contents;

	@Before
	public void start() throws Exception {
		// Requests to the catalogue host go to the local catalogue handler.
		server = new LocalServer().route("media.tvportal.example", catalogue);
	}

	@After
	public void stop() {
		server.stop();
	}

	public void OnUpdatePage(CoocaaMoviePage page) {
		this.page = page;
	}

	public void OnUpdateClasses(List<CoocaaMovieClass> classes) {
		this.classes = classes;
	}

	public void OnUpdateContentSet(CoocaaMovieContentSet contentSet) {
		contents = contentSet.contents;
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (CoocaaMovieItem item : page.filmItems) {
			names.add(item.filmName);
		}
		return names;
	}

	@Test
	public void browsesClassesPagesAndContentSets() {
		CoocaaMovieService service = new CoocaaMovieService();
		service.init();
		service.addListener(this);
		service.requestClasses();
		assertEquals(6, classes.size());
		assertEquals("Movies", classes.get(0).className);
		assertEquals(2, classes.get(0).pageCount);

		service.requestFirstPage(0);
		assertEquals("[Sea Story, Iron Road]", names().toString());
		service.requestNextPage();
		assertEquals(2, page.pageIndex);
		assertEquals("[Night Harbor, Happy Farm]", names().toString());
		assertEquals("Lea Roux", page.filmItems.get(0).actor);
		// Page 2 of 2 is the last page, so asking for the next page wraps to page 1.
		service.requestNextPage();
		assertEquals("[Sea Story, Iron Road]", names().toString());
		// From page 1, asking for the previous page wraps to the last page.
		service.requestPrevPage();
		assertEquals("[Night Harbor, Happy Farm]", names().toString());

		// The index counts into the page shown, so 0 is Night Harbor.
		service.requestContentSet(0);
		assertEquals(1, contents.size());
		assertEquals("http://media.tvportal.example/video/103-1.mkv", contents.get(0).url);
	}

	@Test
	public void searchesTheCatalogue() throws Exception {
		CoocaaMovieService service = new CoocaaMovieService();
		service.init();
		service.addListener(this);
		// "o" matches four films; at 2 per page that makes 2 pages.
		service.searchMovieFirstPage("o", 2);
		assertEquals(2, page.pageCount);
		assertEquals("[Sea Story, Iron Road]", names().toString());
		service.searchMovieNextPage();
		assertEquals("[Night Harbor, Long River]", names().toString());
		// Index 1 on the second page is Long River, which has three contents.
		service.requestContentSet(1);
		assertEquals(3, contents.size());
		assertEquals("Long River 2", contents.get(1).contentName);

		// search words with spaces and "+" in them, on a catalogue of its own
		File salt = File.createTempFile("catalogue", ".txt");
		Files.writeString(salt.toPath(), "film|1|Salt Lake|1|1|5|700|95|mp4|English|UK|Ann|Tom|A lake\nfilm|2|Salt + Pepper|1|1|5|700|95|mp4|English|UK|Ann|Tom|A meal\n");
		// Set only around this one search, so the other searches read the default catalogue.
		System.setProperty("standin.catalogue", salt.getPath());
		service.searchMovieFirstPage("salt + pepper", 2);
		System.clearProperty("standin.catalogue");
		// Only the film whose name holds the whole phrase, "+" included, comes back.
		assertEquals("[Salt + Pepper]", names().toString());
	}

	@Test
	public void readsIndentedDocumentsAndTextInPieces() {
		// A one-element array lets the handler see the body swapped in below.
		final String[] body = { "<TVList>\n\t<resurl>http://media.tvportal.example/ad.aspx?a=1&amp;b=2</resurl>\n</TVList>" };
		server.route("media.tvportal.example", ex -> CloudServer.send(ex, 200, "text/xml", body[0].getBytes("UTF-8")));
		assertEquals("http://media.tvportal.example/ad.aspx?a=1&b=2", new CoocaaTVList().getEntryURL(CoocaaTVList.TVListType.TLT_AD));
		// An empty ContentCount, whitespace between elements and an entity inside the name must
		// not spoil the item.
		body[0] = "<FilmClass PageCount=\"1\" PageIndex=\"1\">\n\t<Film FilmID=\"1\" FilmSize=\"1\" SourceID=\"1\" ContentCount=\"\" Mark=\"5\">\n"
				+ "\t\t<FilmName>Salt &amp; Pepper</FilmName>\n\t\t<Actor>X</Actor>\n\t</Film>\n</FilmClass>";
		CoocaaMovieService service = new CoocaaMovieService();
		service.init();
		service.addListener(this);
		service.searchMovieFirstPage("salt", 1);
		assertEquals("Salt & Pepper", page.filmItems.get(0).filmName);
		assertEquals("X", page.filmItems.get(0).actor);
	}

	@Test
	public void fetchesAgainWhatCouldNotBeRead() {
		// One counter per kind of request, so only the first request of each kind fails.
		final int[] calls = new int[2];
		server.route("media.tvportal.example", ex -> {
			String uri = ex.getRequestURI().toString();
			if (uri.contains("classes") && calls[0]++ == 0) {
				CloudServer.send(ex, 404, "text/plain", "not found".getBytes());
			} else if (uri.contains("page=2") && calls[1]++ == 0) {
				CloudServer.send(ex, 200, "text/xml", "<FilmClass PageCount=\"2\" PageIndex=\"2\"><Film".getBytes());
			} else {
				catalogue.handle(ex);
			}
		});
		CoocaaMovieService service = new CoocaaMovieService();
		service.init();
		service.addListener(this);
		service.requestClasses();
		// A failed fetch gives an empty list, and the next request fetches again.
		assertEquals(0, classes.size());
		service.requestClasses();
		assertEquals(6, classes.size());
		service.requestFirstPage(0);
		service.requestNextPage();
		// A truncated document gives an empty page rather than an exception.
		assertEquals(0, page.filmItems.size());
		// Going back and forth asks for page 2 again, and this time it is read from the catalogue.
		service.requestPrevPage();
		service.requestNextPage();
		assertEquals("[Night Harbor, Happy Farm]", names().toString());
	}

	@Test
	public void readsAdsAndAdRulesByTheirIds() {
		CoocaaADService ads = new CoocaaADService();
		ads.init();
		CoocaaADList list = ads.getAD(2);
		assertEquals(2, list.typeID);
		assertEquals("http://media.tvportal.example/ad/banner.png", list.adList.get(0).resource);
		assertEquals(2, ads.getAD(1).adList.size());
		CoocaaADSchedule schedule = ads.getADRule(201);
		assertEquals(10, schedule.startTime);
		assertEquals(3, schedule.rules.get(0).elementID);

		ads.cleanup();
		assertEquals(1, ads.getAD(2).adList.size());
		assertEquals(1, ads.getADRule(201).rules.size());
	}

	@Test
	public void reportsPlayStartAndStop() {
		CoocaaUserActionCollection.beginViewSource(101, 1, "Sea Story", 1);
		CoocaaUserActionCollection.endViewSource();
		assertEquals(2, catalogue.reports.size());
		// Begin reports State=1 and end reports State=0; the space in the name is form-encoded as
		// "+".
		assertTrue(catalogue.reports.get(0).contains("ResID=101&ResType=1&ResName=Sea+Story&SID=1&State=1"));
		assertTrue(catalogue.reports.get(1).contains("ResID=101&ResType=1&ResName=Sea+Story&SID=1&State=0"));
	}
}
