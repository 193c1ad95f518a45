/*
 * Callback contract for reporting scan start, scan finish and each matched media file.
 */
package com.raltenex.scanner;

public interface IRaltenexMediaScanListener {
	
	public void onMediaScannStarted();
	
	public void onMediaScannFinished();
	
	public void onMatchedFormatMediaScanning(String matchesname,
			String realPath,
			long size, 
			String mime,
			long lastModifyTimeStamps);
}
