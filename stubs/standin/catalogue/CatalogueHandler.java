/*
 * Stand-in for the movie catalogue and reporting servers (service.example, media.tvportal.example,
 * collection.example), which cannot be had here. One HttpHandler for all three hosts: it computes
 * the answers from the stand-in catalogue (Catalogue) in the XML layouts that the clients in
 * obbetia.netmovie and obbetia.coocaaservice parse: the TV lists, types and classes, pages of
 * films, search pages, content sets, ad lists and schedules, and a plain poster image per film. Links
 * in the answers name the host that was asked. Play-start/stop reports are printed and kept in
 * reports. Paths and parameter names are read case-insensitively.
 */
package standin.catalogue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import standin.cloud.CloudServer;

public class CatalogueHandler implements HttpHandler {
	static final int PAGE_SIZE = 2;

	/** The query of each play-start/stop report received, in order. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = CloudServer.host(exchange);
		String base = "http://" + host + "/";
		String path = uri.getPath().toLowerCase();
		Map<String, String> q = query(uri.getRawQuery());
		Catalogue cat = Catalogue.load();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if (path.equals("/tv_list.aspx")) {
			xml.append("<TVList>");
			if ("6".equals(q.get("restype"))) {
				xml.append("<resurl>").append(base).append("ad.aspx</resurl>");
			} else if ("1".equals(q.get("restype"))) {
				xml.append("<resurl>").append(base).append("classes.aspx</resurl>");
				for (String[] c : cat.rows("class", 2, "0")) {
					xml.append("<ResInfo><DName>").append(esc(c[3])).append("</DName><ResUrl>").append(base)
							.append("classes.aspx?type=").append(c[1]).append("</ResUrl><SearchUrl>").append(base)
							.append("search.aspx?type=").append(c[1]).append("</SearchUrl><IconID>").append(c[4])
							.append("</IconID></ResInfo>");
				}
			}
			xml.append("</TVList>");
		} else if (path.equals("/classes.aspx")) {
			xml.append("<FilmClassList>");
			classes(xml, cat, base, q.containsKey("type") ? q.get("type") : "0");
			xml.append("</FilmClassList>");
		} else if (path.equals("/page.aspx")) {
			page(xml, cat.filmsUnder(q.get("class")), q, "page", base + "page.aspx?class=" + q.get("class") + "&page=", cat, base);
		} else if (path.equals("/search.aspx") || path.equals("/tv_searchol.aspx")) {
			String type = q.containsKey("type") ? q.get("type") : "0";
			String keyword = String.valueOf(q.get("keywords")).toLowerCase();
			List<String[]> films = new ArrayList<String[]>();
			for (String[] f : cat.filmsUnder(type)) {
				if (f[2].toLowerCase().contains(keyword)) {
					films.add(f);
				}
			}
			page(xml, films, q, "pageindex", base + path.substring(1) + "?type=" + type + "&keywords=" + keyword
					+ "&pageindex=", cat, base);
		} else if (path.equals("/content.aspx") || path.equals("/tv_searcholfj.aspx")) {
			String[] film = cat.film(q.containsKey("film") ? q.get("film") : q.get("resid"));
			xml.append("<ContentSet ContentSetName=\"").append(film == null ? "" : esc(film[2])).append("\">");
			for (String[] c : cat.rows("content", 1, film == null ? "" : film[1])) {
				xml.append("<Content FilmContentID=\"").append(c[2]).append("\" ContentName=\"").append(esc(c[3]))
						.append("\" LongTime=\"").append(c[4]).append("\" FilmSize=\"").append(c[5])
						.append("\" DownUrl=\"").append(esc(c[6])).append("\" Is3dvideo=\"0\" Format_3d=\"\"/>");
			}
			xml.append("</ContentSet>");
		} else if (path.equals("/ad.aspx")) {
			xml.append("<ADInfo>");
			for (String[] l : cat.rows("adlist")) {
				List<String[]> ads = cat.rows("ad", 1, l[1]);
				xml.append("<ADElementList Count=\"").append(ads.size()).append("\" TypeID=\"").append(l[1])
						.append("\" Version=\"").append(esc(l[2])).append("\">");
				for (String[] a : ads) {
					xml.append("<ADElement ID=\"").append(a[2]).append("\" Value=\"").append(esc(a[3])).append("\"/>");
				}
				xml.append("</ADElementList>");
			}
			for (String[] p : cat.rows("program")) {
				xml.append("<ProgramAD ProgramID=\"").append(p[1]).append("\"><ADList StartTime=\"").append(p[2])
						.append("\" EndTime=\"").append(p[3]).append("\">");
				for (String[] r : cat.rows("rule", 1, p[1])) {
					xml.append("<Item ElementID=\"").append(r[2]).append("\" Index=\"").append(r[3])
							.append("\" PlayTime=\"").append(r[4]).append("\"/>");
				}
				xml.append("</ADList></ProgramAD>");
			}
			xml.append("</ADInfo>");
		} else if (path.equals("/poster.aspx") && cat.film(q.get("film")) != null) {
			BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
			Color color = Color.getHSBColor(Integer.parseInt(q.get("film")) % 7 / 7f, 0.6f, 0.8f);
			for (int x = 0; x < 40; x++) {
				for (int y = 0; y < 60; y++) {
					image.setRGB(x, y, color.getRGB());
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			CloudServer.send(exchange, 200, "image/png", png.toByteArray());
			return;
		} else if (path.equals("/tvcollection.asmx/user_operate_collection")) {
			System.out.println("report " + host + ": " + uri.getRawQuery());
			reports.add(uri.getRawQuery());
			xml.append("<string>1</string>");
		} else {
			CloudServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		CloudServer.send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes("UTF-8"));
	}

	/** FilmClass elements for the classes below parent, each holding its own subclasses. */
	private static void classes(StringBuilder xml, Catalogue cat, String base, String parent) {
		for (String[] c : cat.rows("class", 2, parent)) {
			int films = cat.filmsUnder(c[1]).size();
			xml.append("<FilmClass FilmClassID=\"").append(c[1]).append("\" FilmClassName=\"").append(esc(c[3]))
					.append("\" FilmClassUrl=\"").append(base).append("page.aspx?class=").append(c[1])
					.append("\" FilmCount=\"").append(films).append("\" IcoID=\"").append(c[4])
					.append("\" PageCount=\"").append(Math.max(1, (films + PAGE_SIZE - 1) / PAGE_SIZE))
					.append("\" Version=\"1\">");
			classes(xml, cat, base, c[1]);
			xml.append("</FilmClass>");
		}
	}

	/** One page of films, its number read from the parameter pageParam, in a FilmClass element. */
	private static void page(StringBuilder xml, List<String[]> films, Map<String, String> q, String pageParam,
			String pageUrl, Catalogue cat, String base) {
		int size = q.containsKey("pagesize") ? Integer.parseInt(q.get("pagesize")) : PAGE_SIZE;
		int count = Math.max(1, (films.size() + size - 1) / size);
		int index = q.containsKey(pageParam) ? Math.min(Math.max(1, Integer.parseInt(q.get(pageParam))), count) : 1;
		xml.append("<FilmClass PageCount=\"").append(count).append("\" PageIndex=\"").append(index)
				.append("\" NextPageUrl=\"").append(esc(pageUrl + (index % count + 1)))
				.append("\" PrevPageUrl=\"").append(esc(pageUrl + ((index + count - 2) % count + 1))).append("\">");
		for (String[] f : films.subList((index - 1) * size, Math.min(films.size(), index * size))) {
			xml.append("<Film FilmID=\"").append(f[1]).append("\" SourceID=\"").append(f[4]).append("\" Mark=\"")
					.append(f[5]).append("\" FilmSize=\"").append(f[6]).append("\" LongTime=\"").append(f[7])
					.append("\" FilmFormat=\"").append(esc(f[8])).append("\" Language=\"").append(esc(f[9]))
					.append("\" Area=\"").append(esc(f[10])).append("\" ContentCount=\"")
					.append(cat.rows("content", 1, f[1]).size()).append("\" ImgUrl=\"").append(base)
					.append("poster.aspx?film=").append(f[1]).append("\" ImgUrlB=\"").append(base)
					.append("poster.aspx?film=").append(f[1]).append("\" SourceUrl=\"").append(base)
					.append("content.aspx?film=").append(f[1]).append("\"><FilmName>").append(esc(f[2]))
					.append("</FilmName><Actor>").append(esc(f[11])).append("</Actor><Director>").append(esc(f[12]))
					.append("</Director><Description>").append(esc(f[13])).append("</Description></Film>");
		}
		xml.append("</FilmClass>");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
