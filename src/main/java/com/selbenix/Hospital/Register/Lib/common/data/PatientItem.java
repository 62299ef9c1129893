/*
 * Holds a patient's id number and birthday as strings.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class PatientItem {
	private String idNumber;
	private String birthday;
	
	/**
	 * Both fields start as "", so the getters return null only if a setter was given null.
	 */
	public PatientItem() {
		idNumber = "";
		birthday = "";
	}

	public String getIdNumber() {
		return idNumber;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
