/*
 * Record for one content entry; every field, sizes and times included, is a string.
 */
package obbetia.netmovie;

public class CoocaaMovieContent {
	public String contentID;
	public String contentName;
	public String url;
	public String size;
	public String longTime;
	public String Format_3d;
	public String Is3dvideo;
	public CoocaaMovieContent(){
	}
}
