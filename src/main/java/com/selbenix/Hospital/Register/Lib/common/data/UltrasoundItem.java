/*
 * Read-only summary of one ultrasound, shaped like ExaminationItem: number, doctor name, date,
 * advice and department as strings. No code here assigns the fields, so the getters return null
 * unless the fields are filled reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class UltrasoundItem {

	private String sUltrasoundNo;
	private String sDocName;
	private String sUltrasoundDate;
	private String sAdvice;
	private String sDept;

	public String getsDocName() {
		return sDocName;
	}
	public String getsUltrasoundDate() {
		return sUltrasoundDate;
	}
	public String getsUltrasoundNo() {
		return sUltrasoundNo;
	}
	public String getsAdvice() {
		return sAdvice;
	}
	public String getsDept() {
		return sDept;
	}

}
