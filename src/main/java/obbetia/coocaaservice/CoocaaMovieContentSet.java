/*
 * Named group of a film's contents; contents becomes null once listeners have been notified.
 */
package obbetia.coocaaservice;

import java.util.List;

public class CoocaaMovieContentSet {
	
	public String contentSetName;
	
	public List<CoocaaMovieContent> contents;
}
