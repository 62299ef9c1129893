/*
 * Read-only summary of one examination: number, doctor name, date, advice and department as
 * strings. No code here assigns the fields, so each getter returns null unless they are filled
 * reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class ExaminationItem {

	private String sExamNo;
	private String sDocName;
	private String sExamDate;
	private String sAdvice;
	private String sDept;

	public String getsExamNo() {
		return sExamNo;
	}
	public String getsDocName() {
		return sDocName;
	}
	public String getsExamDate() {
		return sExamDate;
	}
	public String getsAdvice() {
		return sAdvice;
	}
	public String getsDept() {
		return sDept;
	}

}
