/*
 * Holds a result string and an sFileInfo string; both are read-only and stay null unless filled
 * reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class HISFileInfoDetailItem {

	private String result;
	private String sFileInfo;

	public String getResult() {
		return result;
	}
	public String getsFileInfo() {
		return sFileInfo;
	}

}
