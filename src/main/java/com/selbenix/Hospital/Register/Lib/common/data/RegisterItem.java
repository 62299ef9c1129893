/*
 * Holds one registration record parsed from a ";"-separated string of at least ten parts, and
 * turns its time slot into a text label.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class RegisterItem {
	private String no;		//掛號號碼
	private int status;		//報到狀態
	private String room;	//診間
	private int time;		//時段 0:上午 1:下午 2:晚上
	private String doctorName;
	private String doctorId;
	private String titleName;
	private String deptName;
	private String deptId;
	private String titleId;
	
	public RegisterItem() {
	}
	
	/**
	 * The parts in order are: number, type code, room, time slot, doctor name, doctor id, title
	 * name, dept name, dept id, title id. With fewer than ten parts every field keeps its default:
	 * status 0, time 0, strings null.
	 */
	public RegisterItem(String initString) {
		String[] arr = initString.split(";");
		if(arr.length >= 10) {
			no = arr[0];
			// Type code 3 maps to status 2 and code 4 to status 3; any other code, such as 1,
			// gives status 1. A non-numeric type code or time throws NumberFormatException out of
			// the constructor.
			status = 1;
			int type = Integer.parseInt(arr[1]);
			if(type == 3) {
				status = 2;
			}
			if(type == 4) {
				status = 3;
			}
			
			room = arr[2];
			time = Integer.parseInt(arr[3]);
			doctorName = arr[4];
			doctorId = arr[5];
			titleName = arr[6];
			deptName = arr[7];
			deptId = arr[8];
			titleId = arr[9];
		}
	}
	
	/**
	 * Indexes the label array by time, so time must be 0, 1 or 2. For example, time 1 returns the
	 * second label, and any other value throws ArrayIndexOutOfBoundsException.
	 */
	public String getTimeString() {
		String[] strTime = {"上午" , "下午" , "晚上"};
		
		return strTime[time];
	}

	public String getNo() {
		return no;
	}
	public int getStatus() {
		return status;
	}
	public String getRoom() {
		return room;
	}
	public int getTime() {
		return time;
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
}
