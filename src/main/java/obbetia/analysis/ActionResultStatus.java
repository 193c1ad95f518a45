/*
 * Outcome of an Action, which starts as Failed.
 */
package obbetia.analysis;

public enum ActionResultStatus {
	Success,Failed;
}
