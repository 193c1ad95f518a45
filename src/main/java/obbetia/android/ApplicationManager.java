/*
 * Wraps the PackageManager for one Context. It keeps a cached list and a package-keyed table of
 * launchable apps, looks up store records through App, and downloads APKs through
 * HttpFileDownloader. It installs or removes apps either through system screens or through pm
 * commands. The constructor fills the cache and picks a download folder; setCategory, update,
 * installFinished and uninstallAppSilent rebuild the cache later. Download events reach this
 * object as the downloader's listener and go on to the single AppInstallListener, with failures
 * turned into AppError ordinals. Status checks compare installed, downloaded and store versions,
 * and they delete older APKs from the download folder as a side effect.
 */
package obbetia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import obbetia.logger.Logger;
import obbetia.net.HttpFileDownloader;
import obbetia.webservice.DataTable;
import obbetia.webservice.appstore.App;

/**
 * 应用管理组件，包含应用的安装/下载/查询用
 *
 */
public class ApplicationManager implements HttpFileDownloader.HttpFileDownloaderListener {
    /**
     * Last size parsed by checkAvailableSpace; it is compared against free space counted in KB.
     */
    private int                 appSize;
    /**
     * Last placement flag parsed by checkAvailableSpace. 0 lets either storage qualify, 1 checks
     * /data/app only, and 2 checks the SD card only.
     */
    private int                 installFlag;

    /**
     * APP需要安装的位置类型
     * 可以在本地程序空间或者flash，SDCard上安装
     *
     */
    static final int DPT_LOCAL = 0;
    /**
     * Values held in downloadPathType and set by updateDownloadPath: 0 for the app's files dir, 1
     * for /flash, 2 for /mnt/sdcard. Only 0 changes how downloadAppFromURL writes the file.
     */
    static final int DPT_FLASH = 1;
    static final int DPT_SDCARD = 2;

    /**
     * APP的安装状态
     *
     */
    public enum AppStatus {
        /**
         * Results of getAppStatus; the silent installer compares them by ordinal.
         */
        APP_NOTINSTALLED,            /* 应用还没有安装*/
        APP_INSTALLED,                /* 应用已经安装*/
        APP_NEEDINSTALL,            /* 需要安装(新的下载)*/
        APP_NEEDUPDATE                /* 需要更新*/
    }

    /**
     * APP管理异常说明
     *
     */
    public enum AppError {
        /**
         * Listeners receive these as ordinal ints through OnFailed, so reordering the constants
         * changes the codes callers see.
         */
        APP_NOTFOUND,                /* 找不到应用*/
        APP_NOTINSTALLED,            /* 应用未安装*/
        APP_DOWNLOAD_ERROR,            /* 应用下载错误*/
        APP_INSTALL_ERROR            /* 应用安装错误*/
    }

    /**
     * 应用安装/下载事件监听器
     *
     */
    public interface AppInstallListener {
        /**
         * Download callbacks carry the id given to downloadApp or downloadAppFromURL. Install
         * results and silent-install failures use id 0, and lauchApp failures use -1.
         */
        public void OnDownloadFinished(int downloadID, String PathName);
        public void OnDownloadProcess(int downloadID, float speedKBS);
        public void OnDownloaded(int downloadID, float downloaded, float total);
        public void OnInstallFinished(int downloadID, String packageName);
        public void OnFailed(int downloadID, int error);
    }

    /**
     * 已安装应用的简单信息
     *
     */
    public class PInfo {
        /**
         * Fields start as empty strings and 0, so entries can be compared without null checks.
         * apkPath is set only by getAPKInfo, and mainActivity only by the activity-based listing.
         * Being an inner class, each instance belongs to an ApplicationManager.
         */
        public String appname = "";
        public String pname = "";
        public String mainActivity = "";
        public String versionName = "";
        public String apkPath = "";
        public int versionCode = 0;
        public Drawable icon;
        public String iconUrl = "";
        public int minSdkVersion = 0;
        public String downloadUrl = "";

        public PInfo() {
        }

        /**
         * Copies each argument, with miniSdkVersion filling minSdkVersion, and leaves apkPath
         * empty.
         */
        public PInfo(String appName, String pName, String activity,
                     String versionName, int versionCode, Drawable icon,
                     String iconUrl, int miniSdkVersion, String downloadUrl) {
            appname = appName;
            pname = pName;
            mainActivity = activity;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.icon = icon;
            this.iconUrl = iconUrl;
            this.minSdkVersion = miniSdkVersion;
            this.downloadUrl = downloadUrl;
            this.apkPath = "";
        }
    }

    /**
     * App 网上信息说明
     *
     */
    public class AppNetInfo extends PInfo {
        /**
         * Filled only by getAppNetInfo from the first row of the store table; fileSize is read as
         * an int column and widened to long.
         */
        public String description;
        public String screenshots;
        public String createData;
        public String note;
        public long fileSize;
    }

    /**
     * installAppFromPath registers this receiver with a package-scheme filter for
     * ACTION_PACKAGE_ADDED. When the system installer adds any package, onReceive refreshes the
     * cache and reports success.
     */
    class AppNotifier extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(arg1.getAction())) {
                Logger.info("Detect package added:" + arg1.getDataString());
                String packageName = arg1.getDataString();
                // The data string looks like package:com.example.app, and the text after the first
                // colon is the package name. A string with no colon, or starting with one, is
                // ignored.
                int pos = packageName.indexOf(":");
                if (pos > 0) {
                    packageName = packageName.substring(pos + 1);
                    installFinished(packageName);
                }
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(arg1.getAction())) {

            }
            if (Intent.ACTION_PACKAGE_REPLACED.equals(arg1.getAction())) {

            }
            if (Intent.ACTION_PACKAGE_RESTARTED.equals(arg1.getAction())) {

            }
        }
    }

    /**
     * 应用下载目录
     */
    private String internFlash = "/flash";
    /**
     * Roots probed by hasFlash and hasSDCard. The automatic download path becomes root plus
     * downloadFolder, for example /mnt/sdcard/obbetia/.
     */
    private String externFlash = "/mnt/sdcard";
    private String downloadFolder = "/obbetia/";
    /**
     * Always ends with a slash because file names are appended directly. The constructor and
     * updateDownloadPath overwrite this starting value.
     */
    private String downloadPath = "/mnt/sdcard/obbetia/";
    private Context attachedActivity;
    /**
     * installedApp keeps entries in query order, while installedAppTable maps package name to
     * entry. retrieveInstalledApps clears and refills both together.
     */
    private ArrayList<PInfo> installedApp;
    private Hashtable<String, PInfo> installedAppTable;
    /**
     * While null, every listener event is dropped; each call site checks for it.
     */
    private AppInstallListener appInstallListener = null;
    private HttpFileDownloader downloader;
    private App app = null;
    /**
     * Created and registered on the first installAppFromPath call, then reused.
     */
    private AppNotifier notifier;
    /**
     * Added to the MAIN intent when listing apps; null lists every launchable activity.
     */
    private String category = null;
    /**
     * setDownloadPath clears this, after which updateDownloadPath no longer changes the folder.
     */
    private boolean pathAutomatic = true;
    private int downloadPathType = DPT_LOCAL;
    /**
     * Free space in KB that must remain beyond twice the APK size. A storage qualifies only with
     * more than appSize * 2 + 20480 KB free.
     */
    private final int RESERVE_SPACE = 20480; //保留空间
    // 20M的内存耗费则将直接按照APK大小*2 + RESERVE_SPACE

    /**
     * 应用管理构造函数，要输入Context
     *
     * @param activity the context
     */
    public ApplicationManager(Context activity) {
        // Starts with the app's files dir. updateDownloadPath replaces it when /mnt/sdcard or
        // /flash accepts a test file.
        downloadPath = activity.getFilesDir().getAbsolutePath() + "/";
        this.app = new App();

        attachedActivity = activity;
        installedApp = new ArrayList<PInfo>();
        installedAppTable = new Hashtable<String, PInfo>();
        //更新已经安装的程序列表
        update();
        updateDownloadPath();
        /* 用以下载网络apk文件*/
        downloader = new HttpFileDownloader();
    }

    /**
     * Re-probes storage on every call while the path is automatic. A writable /mnt/sdcard wins,
     * then /flash, then the app's own files dir, and downloadPathType records the choice.
     */
    private void updateDownloadPath() {
        if (pathAutomatic) {
            if (hasSDCard()) {
                downloadPath = externFlash + downloadFolder;
                downloadPathType = DPT_SDCARD;
            } else {
                if (hasFlash()) {
                    downloadPath = internFlash + downloadFolder;
                    downloadPathType = DPT_FLASH;
                } else {
                    downloadPath = attachedActivity.getFilesDir()
                            .getAbsolutePath() + "/";
                    downloadPathType = DPT_LOCAL;
                }
            }
        }
    }
    /**
     * 获取应用下载的磁盘路径
     *
     * @return the string of the folder
     */
    public String getDownloadPath() {
        return downloadPath;
    }
    /**
     * 设置应用程序的目录分类，仅之后的已安装目录受影响
     *
     * @param cat the target category
     */
    public void setCategory(String cat) {
        // The cache is rebuilt at once, so getInstalledApps reflects the new category immediately.
        category = cat;
        update();
    }

    public void update() {
        retrieveInstalledApps();
    }

    /**
     * Probes writability by creating and deleting /mnt/sdcard/test.dat. If that file already
     * exists, createNewFile returns false and the card counts as not writable; an IOException also
     * yields false.
     */
    public boolean hasSDCard() {
        boolean writable = false;
        String path = externFlash + "/test.dat";
        File file = new File(path);
        try {
            if (file.createNewFile()) {
                writable = true;
                file.delete();
            }
        } catch (IOException ex) {
        }
        return writable;
    }
    //有verify的功能
    public boolean hasFlash() {
        // Same probe as hasSDCard, against /flash/test.dat.
        boolean writable = false;
        String path = internFlash + "/test.dat";
        File file = new File(path);
        try {
            if (file.createNewFile()) {
                writable = true;
                file.delete();
            }
        } catch (IOException ex) {
        }
        return writable;
    }
    /**
     * 设置下载安装的监视器
     *
     * @param listener
     *            the listener interface need attached
     */
    public void setInstallListener(AppInstallListener listener) {
        appInstallListener = listener;
    }
    /**
     * 设置程序的下载路径
     *
     * @param path
     *            指定下载路径
     */
    public void setDownloadPath(String path) {
        // An explicit path turns off automatic selection for the life of this object. A missing
        // trailing slash is added so file names can be appended, and a null path throws at
        // endsWith.
        this.downloadPath = path;
        if (!this.downloadPath.endsWith("/")) {
            downloadPath += "/";
        }

        pathAutomatic = false;
    }
    /**
     * 返回本地程序安装目录内已安装的应用程序
     *
     * @return 手机现在安装的程序列表
     */
    public List<PInfo> getInstalledApps() {
        // Returns the cached list itself, which the next rebuild clears and refills in place.
        return installedApp;
    }

    /**
     * Lists activities that answer ACTION_MAIN, plus the category if one is set, with one entry
     * per activity. A package with several such activities appears several times in the list,
     * while the table keeps the last one.
     */
    private void retrieveInstalledApps() {
        Intent i;
        PInfo info;
        installedApp.clear();
        installedAppTable.clear();

        i = new Intent(Intent.ACTION_MAIN, null);
        if (category != null) {
            i.addCategory(category);
        }
        List<ResolveInfo> list = attachedActivity.getPackageManager()
                .queryIntentActivities(i, 0);
        for (ResolveInfo li : list) {
            info = new PInfo();
            info.appname = li.loadLabel(attachedActivity.getPackageManager())
                    .toString();
            info.pname = li.activityInfo.packageName;
            info.mainActivity = li.activityInfo.name;
            PackageInfo packageInfo = null;
            // If the package cannot be found by name, versionName and versionCode keep their
            // defaults.
            try {
                packageInfo = attachedActivity.getPackageManager()
                        .getPackageInfo(li.activityInfo.packageName, 0);
                info.versionName = packageInfo.versionName;
                info.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            info.icon = li.loadIcon(attachedActivity.getPackageManager());
            installedApp.add(info);
            installedAppTable.put(info.pname, info);
        }
    }
    /**
     * 打开制定程序
     *
     * @param packageName
     *            the pkg name
     * @param className
     *            the class name should be opened
     */
    private void lauchApp(String packageName, String className) {
        // Starts the cached main activity by explicit component from the attached context.
        Intent intent = new Intent();

        intent.setClassName(packageName, className);

        if (intent != null) {
            attachedActivity.startActivity(intent);
        }

    }

    /**
     * Reports only to the listener; errorCode is an AppError ordinal.
     */
    private void logError(int id, int errorCode) {
        if (appInstallListener != null) {
            appInstallListener.OnFailed(id, errorCode);
        }
    }

    private PInfo getInstalledAppInfo(String packageName) {
        return installedAppTable.get(packageName);
    }
    /**
     * 打开制定包名程序
     *
     * @param packageName
     *            the pkg name
     * @param intent
     *            the intent attached
     */
    public void lauchApp(String packageName, Intent intent) {
        // A cached package with a known main activity gets that component set on the caller's
        // intent. Otherwise the intent is started unchanged, with whatever target it already
        // carries.
        PInfo info = getInstalledAppInfo(packageName);
        if (info != null && !info.mainActivity.equals("")) {
            intent.setClassName(info.pname, info.mainActivity);
            if (intent != null) {
                attachedActivity.startActivity(intent);
            }
        } else {
            attachedActivity.startActivity(intent);
        }
    }
    /**
     * 打开制定包名程序
     *
     * @param packageName
     *            the pkg name should be opened
     */
    public void lauchApp(String packageName) {
        // Prefers the cached main activity, then the system launch intent. When neither exists,
        // the listener gets APP_NOTINSTALLED with id -1 and an error is logged.
        PInfo info = getInstalledAppInfo(packageName);
        if (info != null && !info.mainActivity.equals("")) {
            lauchApp(info.pname, info.mainActivity);
        } else {
            Intent launchIntent = attachedActivity.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                attachedActivity.startActivity(launchIntent);
            } else {
                logError(-1, AppError.APP_NOTINSTALLED.ordinal());
                Logger.error("package [" + packageName
                        + "] could not be started");
            }
        }

    }

    /**
     * Lists installed packages rather than activities, and skips packages with a sharedUserId
     * unless includeSystem is true. mainActivity stays empty, so lauchApp falls back to the system
     * launch intent for these entries.
     */
    private void retrieveInstalledApps(boolean includeSystem) {
        PInfo newInfo;
        installedApp.clear();
        installedAppTable.clear();
        List<PackageInfo> packs = attachedActivity.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            newInfo = new PInfo();
            if (includeSystem || (p.sharedUserId == null)) {
                newInfo.appname = p.applicationInfo.loadLabel(
                        attachedActivity.getPackageManager()).toString();
                newInfo.pname = p.packageName;
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                newInfo.icon = p.applicationInfo.loadIcon(attachedActivity
                        .getPackageManager());
                installedApp.add(newInfo);
                installedAppTable.put(newInfo.pname, newInfo);
            }
        }
    }

    /**
     * 获取当前应用的安装状态
     *
     * @return the install status of current application
     */
    public AppStatus getCurrentAppStatus() {
        // Same as getAppStatus for this app's own package, including its store lookup and folder
        // cleanup.
        return getAppStatus(attachedActivity.getPackageName());
    }

    public AppNetInfo getAppNetInfo(String packagename) {
        AppNetInfo result = null;
        // Only row 0 is read. An empty table yields null, which getAppStatus treats as store
        // version 0 and downloadApp reports as APP_NOTFOUND.
        DataTable table = app.get_app_info(packagename);
        if (table.getRowCount() == 0) {
            result = null;
        } else {
            result = new AppNetInfo();
            result.appname = table.getStringData(0, "ap_name");
            result.pname = table.getStringData(0, "ap_package");
            result.description = table.getStringData(0, "ap_introduction");
            result.iconUrl = table.getStringData(0, "ap_icon");
            result.screenshots = table.getStringData(0, "vs_cover");
            result.versionCode = table.getIntData(0, "vs_code");
            result.createData = table.getStringData(0, "vs_created_date");
            result.versionName = table.getStringData(0, "vs_name");
            result.downloadUrl = table.getStringData(0, "vs_res");
            result.fileSize = table.getIntData(0, "vs_filesize");
            result.minSdkVersion = table.getIntData(0, "vs_minsdkversion");
            result.note = table.getStringData(0, "vs_note");
        }
        return result;
    }

    /**
     * 获取指定包名的安装状态
     *
     * @param packagename
     *            the package name to be tested
     * @return the install status of specified application
     */
    public AppStatus getAppStatus(String packagename) {
        // Combines the installed version, the newest downloaded APK and the store version.
        // Example: installed 5, store 7 and an APK of 7 give APP_NEEDINSTALL; with no APK the
        // result is APP_NEEDUPDATE; with store 5 it is APP_INSTALLED.
        PackageInfo pInfo = null;
        try {
            pInfo = attachedActivity.getPackageManager().getPackageInfo(
                    packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not installed, any downloaded APK of it with a version above 0
            // makes it installable.
            PInfo dLocalInfo = getDownloadedApp(packagename, 0);
            if (dLocalInfo == null) {
                return AppStatus.APP_NOTINSTALLED;
            } else {
                return AppStatus.APP_NEEDINSTALL;
            }
        }
        if (pInfo == null) {
            return AppStatus.APP_NOTINSTALLED;
        } else {
            AppStatus status = AppStatus.APP_NOTINSTALLED;
            // Passing the installed version makes getDownloadedApp delete downloaded APKs that are
            // not newer than the installed one.
            PInfo dLocalInfo = getDownloadedApp(packagename,
                    pInfo.versionCode);
            PInfo netInfo = getAppNetInfo(packagename);
            int newestVersionCode = 0;
            if (netInfo != null) {
                newestVersionCode = netInfo.versionCode;
            }
            if (dLocalInfo == null) {
                if (newestVersionCode > pInfo.versionCode) {
                    status = AppStatus.APP_NEEDUPDATE;
                } else {
                    status = AppStatus.APP_INSTALLED;
                }

            } else {
                // A downloaded APK counts only when it reaches the store version; an older one
                // still means an update is needed.
                if (pInfo.versionCode < newestVersionCode) {
                    if (dLocalInfo.versionCode < newestVersionCode) {
                        status = AppStatus.APP_NEEDUPDATE;
                    } else {
                        status = AppStatus.APP_NEEDINSTALL;
                    }
                } else {
                    status = AppStatus.APP_INSTALLED;
                }
            }
            return status;
        }

    }

    /**
     * Scans the folder's .apk files, matched in any case, for this package. It returns the highest
     * version above versionCode and deletes each file at or below the best seen so far. Example
     * with versionCode 5 and files v3, v7, v6 in listing order: v3 is deleted, v7 is kept, v6 is
     * deleted, and v7 is returned. Had v6 been listed before v7, it would survive.
     */
    private PInfo getDownloadedApp(String packagename, int versionCode) {
        PInfo pinfo = null;
        File dir = new File(downloadPath);
        // A missing folder means nothing has been downloaded.
        if (!dir.isDirectory()) {
            return null;
        }
        String[] children = dir.list();
        int lastVersionCode = versionCode;
        for (int i = 0; i < children.length; i++) {
            if (children[i].toLowerCase().endsWith(".apk")) {
                PInfo temp = getAPKInfo(downloadPath + children[i]);
                if (temp != null) {
                    if (temp.pname.equals(packagename)) {
                        if (temp.versionCode <= lastVersionCode) {
                            File aFile = new File(downloadPath + children[i]);
                            aFile.delete();
                        } else {
                            pinfo = temp;
                            lastVersionCode = pinfo.versionCode;
                        }
                    }
                }
            }
        }
        return pinfo;
    }

    /**
     * Returns null, not an empty list, when the folder is missing. An entry is null for an .apk
     * file the package manager cannot parse, and nothing is deleted here.
     */
    public List<PInfo> getDownloadedApps() {
        List<PInfo> result = new ArrayList<PInfo>();
        File dir = new File(downloadPath);
        if (!dir.isDirectory()) {
            return null;
        }
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            if (children[i].toLowerCase().endsWith(".apk")) {
                result.add(getAPKInfo(downloadPath + children[i]));
            }
        }
        return result;
    }

    /**
     * Reads name, package, version and icon from an APK file through getPackageArchiveInfo and
     * returns null when the archive cannot be parsed. apkPath records the file so the installers
     * can use it.
     */
    private PInfo getAPKInfo(String archiveFile) {
        PInfo info = null;
        PackageInfo packageinfo = attachedActivity.getPackageManager()
                .getPackageArchiveInfo(archiveFile,
                        PackageManager.GET_ACTIVITIES);
        if (packageinfo != null) {
            info = new PInfo();
            final ApplicationInfo appInfo = packageinfo.applicationInfo;
            info.apkPath = archiveFile;
            info.appname = attachedActivity.getPackageManager()
                    .getApplicationLabel(appInfo).toString();
            info.pname = appInfo.packageName;
            info.versionName = packageinfo.versionName;
            info.versionCode = packageinfo.versionCode;
            info.icon = attachedActivity.getPackageManager()
                    .getApplicationIcon(appInfo);
        }
        return info;
    }

    /**
     * 通过包名安装本地程序
     *
     * @param packageName
     *            the pkg name
     */
    public void installApp(String packageName) {
        // Passing 0 picks the newest downloaded APK of the package. Nothing happens when there is
        // none.
        PInfo localFile = getDownloadedApp(packageName, 0);
        if (localFile != null) {
            installAppFromPath(localFile.apkPath);
        }
    }
    /**
     * 通过包名 进行静默安装 ，不弹出安装界面
     *
     * @param packageName
     *            the pkg name should be installed
     * @return the boolean
     */
    public boolean installAppSilent(String packageName) {
        // Returns false when no downloaded APK is found. Otherwise it returns true as soon as the
        // install thread starts, whatever the outcome.
        PInfo localFile = getDownloadedApp(packageName, 0);
        if (localFile != null) {
            return installAppFromPathSilent(localFile.apkPath);
        }
        return false;
    }
    /**
     * 执行安装操作
     *
     * @param path
     *            the path of file needs to be installed
     * @return the boolean
     */
    public boolean installAppFromPathSilent(final String path) {
        // Runs pm install -r on a new thread and returns true at once, so the result arrives only
        // through the listener, from that worker thread. Afterwards the APK's package is checked
        // with getAppStatus. APP_INSTALLED triggers installFinished, any other status sends
        // APP_INSTALL_ERROR with id 0, and an unreadable APK reports nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String command = "pm install -r " + path;
                System.out.println("install path: " + path);
                AndroidUtils.execCmd(command);
                PInfo pinfo = getAPKInfo(path);
                if (pinfo != null) {
                    AppStatus status = getAppStatus(pinfo.pname);
                    if (status.ordinal() == AppStatus.APP_INSTALLED.ordinal()) {
                        installFinished(pinfo.pname);
                    } else if (appInstallListener != null) {
                        appInstallListener
                                .OnFailed(0, AppError.APP_INSTALL_ERROR
                                        .ordinal());
                    }
                }
            }
        }).start();

        return true;
    }
    /**
     * 通过安装界面安装指定路径的 APP 安装包
     *
     * @param path
     *            the path of file need to be installed
     */
    public void installAppFromPath(String path) {
        // Hands the APK to the system installer screen; NEW_TASK lets the start work when the
        // attached Context is not an activity.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // apkFilename stays empty when the path has no slash after its first character.
        int pos = path.lastIndexOf("/");
        String apkFilename = "";
        if (pos > 0) {
            apkFilename = path.substring(pos + 1);
        }
        try {
            // Opens a same-named file in the app's private files dir, creating it if absent, in
            // world-readable append mode, then closes it at once. Existing content is left in
            // place, and failures are only printed.
            FileOutputStream apk = attachedActivity.openFileOutput(apkFilename,
                    Context.MODE_WORLD_READABLE
                            | Context.MODE_APPEND);
            try {
                apk.flush();
                apk.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The package-added receiver is registered once, before the installer starts, so the
        // completion broadcast is caught. installFinished then runs for whichever package gets
        // added.
        if (notifier == null) {
            notifier = new AppNotifier();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            attachedActivity.registerReceiver(notifier, filter);
        }
        attachedActivity.startActivity(intent);
    }
    /**
     * 内部函数，安装完成后进行监听，在安装成功时进行响应
     *
     * @param packageName
     */
    public void installFinished(String packageName) {
        // Both the receiver and the silent installer call this. The cache is rebuilt before the
        // listener hears of the install, with id 0.
        retrieveInstalledApps();
        if (appInstallListener != null) {
            appInstallListener.OnInstallFinished(0, packageName);
        }
    }
    /**
     * 通过包名卸载APP
     *
     * @param packageName
     *            the package name to be uninstalled
     */
    public void uninstallApp(String packageName) {
        // Opens the system uninstall confirmation; this call does not refresh the cache.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        attachedActivity.startActivity(uninstallIntent);
    }
    /**
     * 通过包名静默卸载APP
     *
     * @param packageName
     *            the package name to be uninstalled
     */
    public boolean uninstallAppSilent(String packageName) {
        // Runs pm uninstall and blocks until it exits. Only an IOException or an interruption
        // returns false, since the exit status is not read, and the cache is refreshed before true
        // is returned.
        String command = "pm uninstall " + packageName;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                return false;
            }

        } catch (IOException e) {
            return false;
        }
        update();
        return true;
    }
    /**
     * 通过包名下载APP
     *
     * @param packageName
     *            the package name need to be downloaded
     * @param id
     *            the download id
     */
    public void downloadApp(String packageName, int id) {
        // Looks up the store record first; with no record, the listener gets APP_NOTFOUND with the
        // caller's id. Otherwise the record's download URL is fetched, except that id 999 uses a
        // fixed URL instead.
        Log.i("AppDownload", "download, packageName:" + packageName);
        AppNetInfo info = getAppNetInfo(packageName);
        if (info == null) {
            if (appInstallListener != null) {
                appInstallListener.OnFailed(id, AppError.APP_NOTFOUND.ordinal());
            }
        } else {
            if (id == 999) {
                downloadAppFromURL("http://app.suning.com/r/2013-04-16/shuaiping.apk", id);
                Log.i("AppDownload", "download suning");
            } else {
                downloadAppFromURL(info.downloadUrl, id);
                Log.i("AppDownload", "download normal:" + info.downloadUrl);
            }
        }
    }
    /**
     * 通过url下载APP
     *
     * @param url
     *            the target url
     * @param id
     *            the download id
     */
    public void downloadAppFromURL(String url, int id) {
        // Re-chooses the folder before each download. In the files-dir case the downloader writes
        // into an opened world-readable stream. In the other cases the folder is created and the
        // downloader names the file inside it; a folder that still cannot be created is only
        // reported on the console.
        updateDownloadPath();
        if (downloadPathType == DPT_LOCAL) {
            Logger.info("Download app to local data folder");
            String filename = HttpFileDownloader.getFileName(url);
            FileOutputStream fos;
            try {
                fos = attachedActivity.openFileOutput(filename,
                        Context.MODE_WORLD_READABLE);
            } catch (FileNotFoundException e) {
                // A stream that cannot be opened ends the call with APP_DOWNLOAD_ERROR.
                logError(id, AppError.APP_DOWNLOAD_ERROR.ordinal());
                return;
            }
            // Listener and id are set on the single shared downloader before each download starts.
            downloader.setListener(this);
            downloader.setID(id);
            downloader.asyncDownload(url, downloadPath + filename, fos);
        } else {
            if (downloadPathType == DPT_SDCARD) {
                Logger.info("Download app to extenal storage");
            } else {
                Logger.info("Download app to internal storage");
            }

            File downloadFolder = new File(downloadPath);
            Log.i("AppDownload", "new file");
            if (!downloadFolder.exists()) {
                downloadFolder.mkdirs();
            }
            if (!downloadFolder.exists()) {
                System.out
                        .println("Could not create download folder, please check your sd card");
            }
            downloader.setListener(this);
            downloader.setID(id);
            Log.i("AppDownload", "downloadPath " + downloadPath);
            downloader.setDownloadPath(downloadPath);
            downloader.asyncDownload(url);
        }
    }
    /**
     * 终止下载
     */
    public void cancelDownloads() {
        // Delegates to the shared downloader; this call sends no listener event itself.
        downloader.cancel();
    }


    /**
     * Downloader callbacks pass to the listener unchanged with the same id, and are dropped when
     * no listener is set.
     */
    @Override
    public void onDownload(int id, float currentByte) {
        if (appInstallListener != null) {
            appInstallListener.OnDownloadProcess(id, currentByte);
        }
    }

    @Override
    public void onFinished(int id, String finishedFile) {
        if (appInstallListener != null) {
            appInstallListener.OnDownloadFinished(id, finishedFile);
        }
    }

    @Override
    public void onProcess(int id, float downloadedSize, float totalSize) {
        if (appInstallListener != null) {
            appInstallListener.OnDownloaded(id, downloadedSize, totalSize);
        }

    }

    /**
     * Every download failure maps to APP_DOWNLOAD_ERROR.
     */
    @Override
    public void onFailed(int id) {
        if (appInstallListener != null) {
            appInstallListener.OnFailed(id, AppError.APP_DOWNLOAD_ERROR.ordinal());
        }
    }

    /**
     * Returns 0 when space suffices and 1 for a non-positive size. It returns 2 when neither
     * storage suffices (flag 0), 4 when /data/app is short (flag 1), and 8 or 16 when the SD card
     * is short with or without mounted external storage (flag 2). Null arguments, non-numeric text
     * or any other flag give 255. Example: for size 5000, a storage needs more than 5000 * 2 +
     * 20480 = 30480 KB.
     */
    public int checkAvailableSpace(String size, String flag) {
        if (size != null && flag != null) {
            try {
                installFlag = Integer.parseInt(flag);
                appSize = Integer.parseInt(size);
                // Zero or negative sizes are rejected before any storage is queried.
                if(appSize <= 0){
                    return 1;
                }
                if (installFlag == 0) {	//自动选择
                    int dataAvailSize = getDataAvailSpace();
                    int sdCardAvailSize = getSDCardAvailSpace();


                    if (dataAvailSize > (appSize * 2 + RESERVE_SPACE) || sdCardAvailSize > (appSize * 2 + RESERVE_SPACE)) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else if (installFlag == 1) {	//安装在flash
                    int dataAvailSize = getDataAvailSpace();
                    if (dataAvailSize <= (appSize * 2 + RESERVE_SPACE)) {
                        return 4;
                    }
                    return 0;
                } else if (installFlag == 2) {
                    int dataAvailSize = getDataAvailSpace();
                    int sdCardAvailSize = getSDCardAvailSpace();
                    // An unavailable card reports 0 KB, so it always falls short here and then
                    // yields 16.
                    if (sdCardAvailSize <= (appSize * 2 + RESERVE_SPACE)) {
                        if (getExternalStorageExist()) {
                            return 8;
                        } else {
                            return 16;
                        }
                    }
                    return 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return 255;
    }

    /**
     * True only when external storage is mounted and its root directory is writable.
     */
    public boolean getExternalStorageExist() {
        String sdCardState = Environment.getExternalStorageState();
        boolean bAvailable = false;

        if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            if (sdCardDir.canWrite()) {
                bAvailable = true;
            }
        }

        return bAvailable;
    }

    /**
     * Free KB is available blocks times block size, divided by 1024; for example, 1000 blocks of
     * 4096 bytes give 4000 KB. Returns 0 when external storage is unavailable, and reads /sdcard
     * directly rather than the storage API's path.
     */
    public int getSDCardAvailSpace() {
        int availableKB = 0;
        if (getExternalStorageExist()) {
            File path = new File("/sdcard");
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long blockCount = sf.getBlockCount();
            long availCount = sf.getAvailableBlocks();
            availableKB = (int) (availCount * blockSize / 1024);
        }
        return availableKB;
    }

    /**
     * Free KB on the partition holding /data/app, computed the same way as getSDCardAvailSpace.
     */
    public int getDataAvailSpace() {
        File path = new File("/data/app");
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        return (int) (availCount * blockSize / 1024);

    }

}
