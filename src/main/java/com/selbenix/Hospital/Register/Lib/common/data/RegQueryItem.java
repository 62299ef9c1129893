/*
 * Read-only result of a registration query. It holds the department, clinic date and opdTimeID,
 * room name and location, doctor and sub-doctor, and also a registration number, the called
 * number, a memo and an estimated time. It repeats ScheduleItem's department, date, room and
 * doctor fields but has none of its booking counts or flags. No code here assigns any field, so
 * every getter returns null unless the object is filled reflectively.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class RegQueryItem {
	private String deptID;
	private String deptName;
	private String opdDate;
	private String opdTimeID;
	private String roomID;
	private String roomName;
	private String roomLocation;
	private String doctorID;
	private String doctorName;
	private String subDoctorID;
	private String subDoctorName;
	private String regNumber;
	private String calledNumber;
	private String memo;
	private String estiTime;

	public String getDeptID() {
		return deptID;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getOpdDate() {
		return opdDate;
	}
	public String getOpdTimeID() {
		return opdTimeID;
	}
	public String getRoomID() {
		return roomID;
	}
	public String getRoomName() {
		return roomName;
	}
	public String getRoomLocation() {
		return roomLocation;
	}
	public String getDoctorID() {
		return doctorID;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getSubDoctorID() {
		return subDoctorID;
	}
	public String getSubDoctorName() {
		return subDoctorName;
	}
	public String getRegNumber() {
		return regNumber;
	}
	public String getCalledNumber() {
		return calledNumber;
	}
	public String getMemo() {
		return memo;
	}
	public String getEstiTime() {
		return estiTime;
	}
}
