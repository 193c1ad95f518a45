/*
 * Ads of one TypeID; count holds the Count attribute, not adList's size.
 */
package obbetia.coocaaservice;

import java.util.ArrayList;
import java.util.List;

public class CoocaaADList {
	public int count;
	public List<CoocaaADElement> adList = new ArrayList<CoocaaADElement>();
	
	public int typeID;
	public String version;
}
