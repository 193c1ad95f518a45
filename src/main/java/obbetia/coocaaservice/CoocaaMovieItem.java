/*
 * One film from a Film tag; name, actor, description and director come from the text of separate
 * tags, and the rest from attributes, with contentCount 0 when empty.
 */
package obbetia.coocaaservice;

public class CoocaaMovieItem {
	
	public int filmID;
	public String filmName;
	public String actor;
	public String area;
	public String descriptor;
	public String director;
	public String filmFormat;
	public int filmSize;
	public int longTime;
	public String language;
	public int sourceID;
	public int contentCount;
	public String imageURL;
	public String imageURLB;
	public int mark;
	public String sourceURL;
}
