/*
 * Schedule for one program: start and end times plus rules in a list created empty.
 */
package obbetia.netmovie;

import java.util.ArrayList;
import java.util.List;

public class CoocaaADSchedule {
	public int programID;
	public int startTime;
	public int endTime;
	public List<CoocaaADRule> rules;
	public CoocaaADSchedule(){
		rules = new ArrayList<CoocaaADRule>();
	}
}
