/*
 * One timestamped description within an Action, dated at construction.
 */
package obbetia.analysis;

import java.util.Date;

public class Step {
	public Date date;
	public String des = "";
	
	public Step(String des){
		this.des = des;
		this.date = new Date();
	}
}
