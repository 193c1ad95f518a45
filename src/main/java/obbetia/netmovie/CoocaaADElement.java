/*
 * One ad entry: a numeric id and its resource string.
 */
package obbetia.netmovie;

public class CoocaaADElement {
	public int id;
	public String resource;
	public CoocaaADElement() {
	}
}
