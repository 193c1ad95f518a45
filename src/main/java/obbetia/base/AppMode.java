/*
 * Chooses the run mode once, when the class loads. The RunMode value in the General section of a
 * config file on external storage can override the release default.
 */
package obbetia.base;

import java.io.IOException;

public class AppMode
{
	public static final int DEBUG_MODE = 0;
	public static final int RELEASE_MODE = 2;
	public static final int TEST_MODE = 4;	
	public static int currentMode = RELEASE_MODE;
	
	static {
		IniParser p = new IniParser();		
		try {
			p.load("/sdcard/srtconfig.dat");
			String mode = p.getProperty("General", "RunMode");
			if (mode != null)
				currentMode = Integer.parseInt(mode);
		} catch (IOException e) {			
			System.out.println("no configuration file found, using default");
		}
	}
}
