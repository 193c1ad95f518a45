package com.raltenex.scanner;

/**
 * Scans a directory tree for files of the registered MIME types and reports them to listeners.
 */
public interface IRaltenexMediaScanner {

	/**
	 * 扫描路径
	 * @param rootpath 扫描的根路径
	 * @param lastscannertimestamps 上次扫描时的时间戳
	 */
	public void scan(String rootpath,long lastscannertimestamps,String [] externalroots);
	
	/**
	 * Adds a MIME type that files must match to be reported.
	 */
	public void addMatchType(String mime);
	
	public void registerListener(IRaltenexMediaScanListener listener);
	
}
