/*
 * Describes one clinic-table entry: doctor, title and department names and ids, plus a room name,
 * a room number and a time value. The string constructor fills only the six doctor, title and
 * department fields from a record. The room and time fields change only through their setters.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class ClinicTableItem {
	private String roomName;
	private String doctorName;
	private String doctorId;
	private String titleName;
	private String deptName;
	private String deptId;
	private String titleId;
	private int time;
	private int roomNo;
	/**
	 * doctorName starts as "" rather than null; the other String fields start null and the ints
	 * start at 0.
	 */
	public ClinicTableItem() {
		this.doctorName = "";
	}
	// Parses a ";"-separated record: doctor name, doctor id, title name, dept name, dept id, title id
	public ClinicTableItem(String initString) {
		// Runs the default constructor first, so doctorName is "" even when the record is
		// rejected.
		this();
		// String.split drops trailing empty parts, so "A;1;T;D;2;" yields five parts and is
		// rejected as a whole, leaving every field at its default.
		String[] arr = initString.split(";");
		// Parts past the sixth are ignored; with fewer than six parts nothing is copied.
		if(arr.length >= 6){
			this.doctorName = arr[0];
			this.doctorId = arr[1];
			this.titleName = arr[2];
			this.deptName = arr[3];
			this.deptId = arr[4];
			this.titleId = arr[5];
		}
	}
	public String getRoomName() {
		return roomName;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public String getTitleName() {
		return titleName;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getDeptId() {
		return deptId;
	}
	public String getTitleId() {
		return titleId;
	}
	public int getTime() {
		return time;
	}
	public int getRoomNo() {
		return roomNo;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}
}
