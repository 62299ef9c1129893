/*
 * Holds one examination's result string, its examno and a list of HISFileInfoItem files. With no
 * setters, the fields stay null unless filled reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.List;

public class ExaminationDetailItem {

	private String result;
	private String examno;
	private List<HISFileInfoItem> files;

	public String getResult() {
		return result;
	}
	public String getExamno() {
		return examno;
	}
	public List<HISFileInfoItem> getFiles() {
		return files;
	}

}
