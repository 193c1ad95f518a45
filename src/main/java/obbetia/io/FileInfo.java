/*
 * Holds one directory entry's flags, size, name, path and times, as FileManager fills them.
 */
package obbetia.io;

import java.util.Date;

public class FileInfo {
    public boolean isDir = false;
    public boolean isFile = false;
    public boolean isHide = false;
    public boolean isLink = false;
    public long fileSize = 0;
    public String fileName;
    public String fullPath;
    public Date createTime;
    public Date modifyTime;
}
