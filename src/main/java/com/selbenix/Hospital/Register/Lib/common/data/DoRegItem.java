/*
 * Holds the two string results of a registration, the registration number and the estimated time,
 * both null until set.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class DoRegItem {
	private String regNO;
	private String estiTime;

	public String getRegNO() {
		return regNO;
	}
	public String getEstiTime() {
		return estiTime;
	}
	public void setRegNO(String regNO) {
		this.regNO = regNO;
	}
	public void setEstiTime(String estiTime) {
		this.estiTime = estiTime;
	}
}
