/*
 * Holds one ultrasound's result string, its ultrasoundno and a list of HISFileInfoItem files. With
 * no setters, the fields stay null unless filled reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.List;

public class UltrasoundDetailItem {

	private String result;
	private String ultrasoundno;
	private List<HISFileInfoItem> files;

	public String getResult() {
		return result;
	}
	public String getUltrasoundno() {
		return ultrasoundno;
	}
	public List<HISFileInfoItem> getFiles() {
		return files;
	}

}
