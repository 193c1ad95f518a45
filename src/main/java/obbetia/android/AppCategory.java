/*
 * String constants naming app categories, each a dotted name under this class's own path; the
 * class holds no logic.
 */
package obbetia.android;

public class AppCategory {

    public static final String CloudApp = "obbetia.android.AppCategory.CloudApp";
    public static final String CloudApp_Comm = "obbetia.android.AppCategory.CloudApp.comm";
    public static final String CloudApp_Game = "obbetia.android.AppCategory.CloudApp.game";
    public static final String CloudApp_Service = "obbetia.android.AppCategory.CloudApp.Service";
    public static final String CloudMobileApp = "obbetia.android.AppCategory.CloudMobileApp";

}
