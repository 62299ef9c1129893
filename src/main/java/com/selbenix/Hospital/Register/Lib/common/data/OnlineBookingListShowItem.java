/*
 * Pairs a PatientItem with a RegQueryItem, so one online-booking list row carries both the patient
 * and the registration query result. Each stays null until it is set.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class OnlineBookingListShowItem {

	private PatientItem patientItem;
	private RegQueryItem regQueryItem;

	public PatientItem getPatientItem() {
		return patientItem;
	}
	public void setPatientItem(PatientItem patientItem) {
		this.patientItem = patientItem;
	}
	public RegQueryItem getRegQueryItem() {
		return regQueryItem;
	}
	public void setRegQueryItem(RegQueryItem regQueryItem) {
		this.regQueryItem = regQueryItem;
	}
}
