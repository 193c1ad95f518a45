/*
 * Named group of contents; the contents list stays null until assigned.
 */
package obbetia.netmovie;

import java.util.List;

public class CoocaaMovieContentSet {
	
	public String contentSetName;
	public String itemSize;
	public List<CoocaaMovieContent> contents;
	public CoocaaMovieContentSet(){
	}
}
