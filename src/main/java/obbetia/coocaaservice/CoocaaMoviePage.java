/*
 * One page of films; the page fields come from the reply's FilmClass tag.
 */
package obbetia.coocaaservice;

import java.util.List;

public class CoocaaMoviePage {
	public List<CoocaaMovieItem> filmItems;
	
	public String nextPageURL;
	public String prevPageURL;
	public int pageCount;
	public int pageIndex;
}
