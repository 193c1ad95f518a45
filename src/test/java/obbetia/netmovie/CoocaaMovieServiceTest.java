package obbetia.netmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetia.data.TreeNode;
import standin.LocalServer;
import standin.catalogue.CatalogueHandler;
import standin.cloud.CloudServer;

/**
 * Robolectric supplies Bitmap and the main Looper, where the service posts its results.
 */
@RunWith(RobolectricTestRunner.class)
public class CoocaaMovieServiceTest implements CoocaaMovieServiceListener {
	private LocalServer server;
	private CoocaaMovieService service;
	private List<CoocaaMovieClass> types;
	private boolean classes;
	private CoocaaMoviePage page;
	private List<CoocaaMovieContent> contents;
	private Bitmap bitmap;
	private final List<CoocaaMovieItem> ads = new ArrayList<CoocaaMovieItem>();

	@Before
	public void start() throws Exception {
		server = new LocalServer().route("service.example", new CatalogueHandler());
		service = new CoocaaMovieService();
		service.init("0015", "1");
		service.addListener(this);
	}

	@After
	public void stop() {
		server.stop();
	}

	public void OnUpdateBitmap(Bitmap bm, int id) {
		bitmap = bm;
	}

	public void OnUpdatePage(CoocaaMoviePage page) {
		this.page = page;
	}

	public void OnUpdateContentSet(CoocaaMovieContentSet cs) {
		contents = cs.contents;
	}

	public void OnUpdateTypes(List<CoocaaMovieClass> types) {
		this.types = types;
	}

	public void OnUpdateClasses() {
		classes = true;
	}

	public void OnUpdateADInfo(CoocaaMovieItem ci) {
		ads.add(ci);
	}

	/** Runs the main looper (where results are posted) until done says so. */
	private void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so posted
		// callbacks run.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private void awaitPage(final String firstFilm) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Pages arrive one after another, so the wait is for the one whose first film
				// matches.
				return page != null && firstFilm.equals(page.filmItems.get(0).filmName);
			}
		});
	}

	@Test
	public void browsesTypesClassesPagesContentPosterAndAd() throws Exception {
		service.requestTypes();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return types != null;
			}
		});
		assertEquals(2, types.size());
		assertEquals("Series", types.get(1).className);

		service.requestClasses(0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return classes;
			}
		});
		List<TreeNode<CoocaaMovieClass>> tree = service.getFilmClassRoot().getChildren();
		assertEquals("Action", tree.get(0).getData().className);
		assertEquals("Thriller", tree.get(0).getChildren().get(0).getData().className);
		assertEquals("Comedy", tree.get(1).getData().className);

		service.requestFirstPage(0);
		awaitPage("Sea Story");
		// There are two pages. Next from the last wraps to the first, and prev from the first
		// wraps to the last.
		assertEquals(2, page.pageCount);
		service.requestNextPage();
		awaitPage("Night Harbor");
		service.requestNextPage();
		awaitPage("Sea Story");
		service.requestPrevPage();
		awaitPage("Night Harbor");

		service.requestContentSet(0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return contents != null;
			}
		});
		assertEquals("http://media.tvportal.example/video/103-1.mkv", contents.get(0).url);

		service.requestgetBitmap(page.filmItems.get(0).imageURL, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return bitmap != null;
			}
		});
		// The poster is decoded into a bitmap 40 pixels wide.
		assertEquals(40, bitmap.getWidth());

		// The test is now registered twice, so one request delivers each ad item twice.
		service.addListener(this);
		String adPage = "http://service.example/page.aspx?class=12&pagesize=1";
		service.requestADInfo(adPage);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ads.size() == 2;
			}
		});
		assertEquals("Happy Farm", ads.get(1).filmName);
		// asked again while the fetch is under way, the held item goes to every listener
		service.requestADInfo(adPage);
		// parseThread is read directly, so the held item is set before the next request.
		service.parseThread.join();
		service.requestADInfo(adPage);
		assertEquals("Happy Farm", ads.get(2).filmName);
		assertEquals("Happy Farm", ads.get(3).filmName);
	}

	@Test
	public void searchesTheCatalogue() throws Exception {
		service.requestTypes();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return types != null;
			}
		});
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(types.get(0).searchURL);
		service.searchMovieFirstPage("O", 0, urls, "0015", "1");
		awaitPage("Sea Story");
		assertEquals(3, page.filmItems.size());
		assertEquals("Night Harbor", page.filmItems.get(2).filmName);

		// search words with spaces and "+" in them, on a catalogue of its own
		File salt = File.createTempFile("catalogue", ".txt");
		Files.writeString(salt.toPath(), "film|1|Salt Lake|1|1|5|700|95|mp4|English|UK|Ann|Tom|A lake\nfilm|2|Salt + Pepper|1|1|5|700|95|mp4|English|UK|Ann|Tom|A meal\n");
		// Points the catalogue handler at this file; cleared in finally so other tests use the
		// default catalogue.
		System.setProperty("standin.catalogue", salt.getPath());
		try {
			// The query must reach the server with "+" kept, not read as a space. Only "Salt +
			// Pepper" then matches, not "Salt Lake".
			service.searchMovieFirstPage("salt + pepper", 0, urls, "0015", "1");
			awaitPage("Salt + Pepper");
			assertEquals(1, page.filmItems.size());
		} finally {
			System.clearProperty("standin.catalogue");
		}
	}

	@Test
	public void retriesAPageThatBreaksOffAndKeepsNoFailedPage() throws Exception {
		final CatalogueHandler catalogue = new CatalogueHandler();
		final int[] calls = { 0 }, classCalls = { 0 };
		// n counts every request to the host; classCalls counts only the class list requests.
		server.route("service.example", ex -> {
			int n = calls[0]++;
			// Only the second class list request gets the full list. Every other one has a
			// subclass with a FilmCount that is no number.
			if (ex.getRequestURI().getPath().equals("/classes.aspx") && classCalls[0]++ != 1) { // breaks off in a subclass
				CloudServer.send(ex, 200, "text/xml", ("<FilmClassList><FilmClass FilmClassName=\"Action\" FilmClassUrl=\"http://service.example/"
						+ "page.aspx?class=11\"><FilmClass FilmClassName=\"Thriller\" FilmCount=\"many\"/></FilmClass></FilmClassList>").getBytes("UTF-8"));
			} else if (n == 0 || n == 2) { // an indented page whose second film has a mark that is no number
				CloudServer.send(ex, 200, "text/xml", ("<FilmClass PageCount=\"1\" PageIndex=\"1\">\n <Film FilmID=\"9\">\n"
						+ "  <FilmName>Half &amp; Half</FilmName>\n </Film>\n <Film mark=\"high\"/>\n</FilmClass>").getBytes("UTF-8"));
			} else if (n == 3 || n == 4) {
				CloudServer.send(ex, 404, "text/plain", "not found".getBytes());
			} else {
				catalogue.handle(ex);
			}
		});
		ArrayList<String> urls = new ArrayList<String>();
		urls.add("http://service.example/search.aspx?type=1");
		service.searchMovieFirstPage("o", 0, urls, "0015", "1");
		awaitPage("Sea Story");
		assertEquals(3, page.filmItems.size());
		// every try fails: the listeners get what was read, and it is not kept for the next ask
		service.searchMovieFirstPage("o", 0, urls, "0015", "1");
		awaitPage("Half & Half");
		// The failed page was not kept, so the current page is fetched again from the catalogue.
		service.searchMovieCurPage();
		awaitPage("Sea Story");
		assertEquals(3, page.filmItems.size());

		// a class list that breaks off is read again from an empty tree
		service.requestTypes();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return types != null;
			}
		});
		service.requestClasses(0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return classes;
			}
		});
		List<TreeNode<CoocaaMovieClass>> tree = service.getFilmClassRoot().getChildren();
		assertEquals(2, tree.size());
		assertEquals("Comedy", tree.get(1).getData().className);
		assertEquals(1, tree.get(0).getChildren().size());
		// every try fails: the first page asked for is still that of a top-level class
		classes = false;
		page = null;
		service.requestClasses(0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return classes;
			}
		});
		// Request 0 asks for a top-level class, since the broken subclass never entered the tree.
		service.requestFirstPage(0);
		awaitPage("Sea Story");
	}
}
