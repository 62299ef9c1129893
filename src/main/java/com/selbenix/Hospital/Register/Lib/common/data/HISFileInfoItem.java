/*
 * Names one file by sShowName and sFileInfo; ExaminationDetailItem and UltrasoundDetailItem each
 * hold a list of these.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class HISFileInfoItem {

	private String sShowName;

	private String sFileInfo;

	public String getsFileInfo() {
		return sFileInfo;
	}
	public String getsShowName() {
		return sShowName;
	}

}
