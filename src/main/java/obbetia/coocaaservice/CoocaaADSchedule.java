/*
 * Ad schedule of one ProgramID: a time window from its ADList tag, plus Item rules in document
 * order.
 */
package obbetia.coocaaservice;

import java.util.ArrayList;
import java.util.List;

public class CoocaaADSchedule {
	public int startTime;
	public int endTime;
	
	public int programID;
	
	public List<CoocaaADRule> rules = new ArrayList<CoocaaADRule>();
}
