/*
 * Maps a screen width to a style number, maps a style to a progress-bar width, and checks strings
 * for non-blank content.
 */
package srt.skyworthcenter.widget;

public class Utils {
	
	 public static int selectStyle(int screenWidth) {
	       int style = 0;
	       // Each range includes its lower bound and excludes its upper bound. For example, a
	       // width of 400 gives style 2, which gives a progress width of 260. Widths below 240
	       // give style 0.
	       if (240 <= screenWidth && screenWidth < 320) {
	           style = 1;
	       }else if (320 <= screenWidth && screenWidth < 480) {
	           style = 2;
	           
	       }else if (480 <= screenWidth && screenWidth < 600) {
	           style = 3;
	       }else if (screenWidth>=600) {
	           style = 4;
	       }
	       return style;
	   }
	 public static int progressWidth(int currentStyle) {
		 // 320 is used for style 0 and any value outside 1 to 4.
		 int progressWidth = 320 ;
	       switch (currentStyle) {
	       case 1:
	           progressWidth = 160;
	           break;
	       case 2:
	           progressWidth = 260;
	           break;
	       case 3:
	           progressWidth = 340;
	           break;
	       case 4:
	           progressWidth = 460;
	           break;           
	       }
	       return progressWidth;
	   }
	 public static boolean isNotNull(String val) {
		    // A string of only whitespace counts as empty, so "  " gives false.
		    return (val != null && val.trim().length() >0);
		}

}
