/*
 * One ad entry from an ADElement tag: its ID and Value attribute.
 */
package obbetia.coocaaservice;

public class CoocaaADElement {
	public int id;
	public String resource;
}
