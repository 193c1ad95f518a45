package obbetia.search;

/**
 * Bit flags that can be combined with OR. ST_ALL is -1, so every bit tests as set, and ST_NEWS and
 * ST_WEB share the value 8.
 */
public class SearchType {
	public static final int ST_ALL = -1;
	public static final int ST_AUDIO = 1;
	public static final int ST_VIDEO = 2;
	public static final int ST_IMAGE = 4;
	public static final int ST_NEWS = 8;
	public static final int ST_WEB = 8;
}
