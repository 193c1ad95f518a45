package obbetia.android;

/**
* detail url type
*/
public enum UrlType{
		/**
		 * TVActivityLogger sends these lower-cased, e.g. MP3 as "mp3".
		 */
		PIC,
		AUD,
		VID,
		MP3
}
