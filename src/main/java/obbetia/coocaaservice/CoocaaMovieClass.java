/*
 * One movie category from a FilmClass tag, with its paging URL and counts.
 */
package obbetia.coocaaservice;

public class CoocaaMovieClass {
	
	public int classID;
	public String className;
	public String entryURL;
	public int filmCount;
	public int iconID;
	public int pageCount;
	public String version;
	
}
