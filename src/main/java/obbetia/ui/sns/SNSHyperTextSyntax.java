/*
 * Package-private constants for SNS hypertext tags: regexes matching whole emotion, picture,
 * video, subject and user tags, plus each tag's literal begin and end markers.
 */
package obbetia.ui.sns;

public class SNSHyperTextSyntax {
	//System tag patterns
	final static String SNS_EMOTION_REGEP = "\\[emo:[a-zA-Z]*\\d*\\]";
	final static String SNS_PICTURE_REGEP = "\\[pic:[\\w/:.?=]*\\]";
	final static String SNS_VIDEO_REGEP = "\\[vid:[\\w/:.?=]*\\]";
	/**
	 * Greedy: in "#a# and #b#" it matches from the first # to the last one.
	 */
	final static String SND_SUBJECT_REGEP = "#.*#"; 
	final static String SNS_USER_REGEP = "@[a-zA-Z0-9]*@";
	
	//System tags symbol
	final static String SNS_USER_BEGIN = "@"; 
	final static String SNS_USER_END = "@";		
	final static String SNS_SUBJECT_BEGIN = "#"; 
	final static String SNS_SUBJECT_END = "#";
	final static String SNS_EMOTION_BEGIN = "[emo:";
	final static String SNS_EMOTION_END = "]";
	final static String SNS_PICTURE_BEGIN = "[pic:";
	final static String SNS_PICTURE_END = "]";
	final static String SNS_VIDEO_BEGIN = "[vid:";
	final static String SNS_VIDEO_END = "]";

}
