/*
 * Records one user action: who did it, on what, its start and end times, its result and an ordered
 * list of timestamped steps. log() hands it to the global LogManager queue and returns 1 if
 * queued, 0 if the manager is not running.
 */
package obbetia.analysis;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Action {
	public String actor,obj;
	public List<Step> steps;
	public Date endTime = new Date();
	/**
	 * Failed until the caller sets it.
	 */
	public ActionResultStatus result = ActionResultStatus.Failed;
	public String resultRemark = "";
	public String session = "";
	public Date startTime = new Date();
	
	public Action(String actor,String obj){
		this.actor = actor;
		this.obj = obj;
	}
	
	public void addStep(Step s){
		// Steps stay null until the first addStep, so readers must check for null, as
		// DefaultLogger does.
		if(this.steps == null)
			this.steps = new ArrayList<Step>();
		this.steps.add(s);
	}
	
	public int log(){
		return LogManager.getGlobalInstance().Produce(this);
	}
}
