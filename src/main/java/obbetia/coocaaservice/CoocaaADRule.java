/*
 * One Item tag of a schedule: its ElementID, Index and PlayTime attributes.
 */
package obbetia.coocaaservice;

public class CoocaaADRule {
	public int index;
	public int elementID;
	public int playTime;
}
