/*
 * One page of film results with neighbouring page URLs; filmItems starts empty so items can be
 * added directly.
 */
package obbetia.netmovie;

import java.util.ArrayList;
import java.util.List;

public class CoocaaMoviePage {
	public String prevPageURL;
	public String nextPageURL;
	public int pageIndex;
	public int pageCount;
	public List<CoocaaMovieItem> filmItems;
	public CoocaaMoviePage(){
		filmItems = new ArrayList<CoocaaMovieItem>();
	}
}
