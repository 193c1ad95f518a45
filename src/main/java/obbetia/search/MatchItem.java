package obbetia.search;

import java.util.Date;

/**
 * A plain record of one search hit. needContinue together with id marks a hit that continueSearch
 * can expand into parts.
 */
public class MatchItem {
	public String iconURL = "";
	public String title = "";
	public String targetURL = "";
	public String description = "";
	public String sourceURL = "";
	public Date resourceTime;
	public boolean needContinue = false;
	public int id = 0;
}
