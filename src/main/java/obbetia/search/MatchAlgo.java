package obbetia.search;

public class MatchAlgo {
	// matching is not implemented; never reports a match
	public static boolean match(String target, String keyword) {
		return false;
	}
}
