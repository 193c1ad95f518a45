/*
 * Public-field record for one film: ids, name, source and image URLs, descriptive text, and
 * integer size, time, count and mark values.
 */
package obbetia.netmovie;

public class CoocaaMovieItem {
	public int filmID;
	public int sourceID;
	public String filmName;
	public String sourceURL;
	public String area;
	public String filmFormat;
	public String language;
	public String point;
	public String director;
	public String actor;
	public String imageURL;
	public String imageURLB;
	public String descriptor;
	
	public int filmSize;
	public int longTime;
	public int contentCount;
	public int mark;
	
	public CoocaaMovieItem(){
	}
}
