/*
 * Sends logger records to Android's Log at the matching level. Each record is tagged with its
 * short class name and prefixed by its line number. Short names are cached per full class name in
 * a synchronized Hashtable.
 */
package obbetia.android;

import android.util.Log;

import java.util.Hashtable;

import obbetia.logger.LogAppender;
import obbetia.logger.LogInfo;

public class AndroidLogAppender implements LogAppender {
    private Hashtable<String, String> nameMap = new Hashtable<String, String>();

    /**
     * Keeps the text after the last dot, so a.b.Foo becomes Foo. A name with no dot, or with its
     * only dot at index 0, stays whole; each result is cached on first use.
     */
    private String getClassName(String fullClassname) {
        String className = nameMap.get(fullClassname);
        if (className == null) {
            int pos = fullClassname.lastIndexOf('.');
            if (pos > 0) {
                className = fullClassname.substring(pos + 1);
            } else {
                className = fullClassname;
            }
            nameMap.put(fullClassname, className);
        }
        return className;
    }

    @Override
    public void logDebug(LogInfo msg) {
        Log.d(getClassName(msg.className), "[" + msg.lineNumber + "]" + msg.message);

    }

    @Override
    public void logError(LogInfo msg) {
        Log.e(getClassName(msg.className), "[" + msg.lineNumber + "]" + msg.message);

    }

    @Override
    public void logInfo(LogInfo msg) {
        Log.i(getClassName(msg.className), "[" + msg.lineNumber + "]" + msg.message);

    }

    @Override
    public void logWarning(LogInfo msg) {
        Log.w(getClassName(msg.className), "[" + msg.lineNumber + "]" + msg.message);

    }

}
