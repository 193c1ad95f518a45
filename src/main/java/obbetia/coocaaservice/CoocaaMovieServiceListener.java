/*
 * Callbacks a CoocaaMovieService makes synchronously, in registration order, after each request
 * completes or fails.
 */
package obbetia.coocaaservice;

import java.util.List;

public interface CoocaaMovieServiceListener {
	public void OnUpdatePage(CoocaaMoviePage page);
	public void OnUpdateClasses(List<CoocaaMovieClass> classes);
	public void OnUpdateContentSet(CoocaaMovieContentSet contentSet);
}
