package obbetia.netmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.LocalServer;
import standin.catalogue.CatalogueHandler;
import standin.cloud.CloudServer;

public class CoocaaServicesTest {
	private LocalServer server;
	private CatalogueHandler catalogue = new CatalogueHandler();

	@Before
	public void start() throws Exception {
		// Both hosts use one catalogue, so play reports are recorded in it.
		server = new LocalServer().route("service.example", catalogue).route("collection.example", catalogue);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void readsAdsAndAdRulesByTheirIds() {
		CoocaaADService ads = new CoocaaADService();
		ads.init("vendor", "0015", "1");
		// getAD answers synchronously, and the list carries the type id asked for.
		CoocaaADList list = ads.getAD(2);
		assertEquals(2, list.typeID);
		assertEquals("http://media.tvportal.example/ad/banner.png",
				list.adList.get(0).resource);
		assertEquals(2, ads.getAD(1).adList.size());
		CoocaaADSchedule schedule = ads.getADRule(101);
		assertEquals(101, schedule.programID);
		assertEquals(30, schedule.endTime);
		assertEquals(10, schedule.rules.get(1).playTime);
	}

	@Test
	public void readsTheEntryOfAnIndentedListInPieces() {
		// The entry URL sits on its own tab-indented line and holds an escaped "&".
		server.route("service.example", ex -> CloudServer.send(ex, 200, "text/xml",
				"<TVList>\n\t<resurl>http://service.example/ad.aspx?a=1&amp;b=2</resurl>\n</TVList>".getBytes("UTF-8")));
		assertEquals("http://service.example/ad.aspx?a=1&b=2",
				new CoocaaADList().getEntryURL(CoocaaTVList.TVListType.TLT_AD, "0015", "1"));
	}

	@Test
	public void reportsPlayStartAndStop() {
		CoocaaUserActionCollection.beginViewSource(201, 1, "Rocket Kids", 2, "0015", "1");
		CoocaaUserActionCollection.endViewSource("0015", "1");
		// Fields are form-encoded, so the space in the name becomes "+". State is 1 when viewing
		// begins and 0 when it ends.
		assertEquals("TVID=0015&ResID=201&ResType=1&ResName=Rocket+Kids&SID=2&State=1&Version=1", catalogue.reports.get(0));
		assertEquals("TVID=0015&ResID=201&ResType=1&ResName=Rocket+Kids&SID=2&State=0&Version=1", catalogue.reports.get(1));
	}

	@Test
	public void unknownProviderIsNull() {
		// An unknown provider name gives null, not an empty string.
		assertNull(GetProvider.getProviderString("coocaa"));
	}
}
