/*
 * Public-field record for one movie class: id, name, icon, entry and search URLs, version and
 * counts.
 */
package obbetia.netmovie;

public class CoocaaMovieClass {
	public int classID;
	public String className;
	public int iconID;
	public String entryURL;
	public String searchURL;
	public String version;
	public int filmCount;
	public int pageCount;
	public CoocaaMovieClass() {
	}
}
