/*
 * One Content tag's values, all kept as unparsed strings.
 */
package obbetia.coocaaservice;

public class CoocaaMovieContent {
	
	public String contentID;
	public String contentName;
	public String longTime;
	public String size;
	public String url;
}
