/*
 * Describes one bookable clinic session: department, date, opdTimeID, room, doctor and sub-doctor,
 * booking count and flags, a memo and a doctor sort order. It can copy itself through Java
 * serialization and build a sort key from its order and doctor name. It decides whether booking is
 * still open by combining the canReg flag with a cut-off time that applies only to sessions on
 * today's date in Asia/Taipei.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleItem implements Serializable {
	private String deptID;			//科別ID
	private String deptName;		//科別名稱
	private String opdDate;			//看診日期
	private String opdTimeID;		//看診時段ID
	private String roomID;			//診間ID
	private String roomName;		//診間名稱
	private String roomLocation;	//診間位置
	private String doctorID;		//醫師ID
	private String doctorName;	 	//醫師姓名
	private String subDoctorID;		//醫師ID
	private String subDoctorName;	//醫師姓名
	private String nBooking;		//已掛號人數
	private String nToFull;	 		//已額滿與否
	private String canReg;			//可否掛號 (Y:可掛號)
	private String memo;			//備註
	private String doctSort;		//順序

	/**
	 * Only doctSort has a setter; nothing in this class assigns the other fields.
	 */
	public String getDoctSort() {
		return doctSort;
	}
	public void setDoctSort(String doctSort) {
		this.doctSort = doctSort;
	}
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
	public String getnBooking() {
		return nBooking;
	}
	public String getnToFull() {
		return nToFull;
	}
	public String getCanReg() {
		return canReg;
	}
	public String getMemo() {
		return memo;
	}
	
	/**
	 * Writes this object to an in-memory byte stream and reads it back, giving a separate
	 * ScheduleItem with the same field values. If any step throws, the stack trace is printed and
	 * null is returned.
	 */
	public ScheduleItem deepCopy() {
		Object copy = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this);
			oos.flush();
			oos.close();
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
			copy = ois.readObject();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return (ScheduleItem)copy;
	}
	
	/**
	 * Pads doctSort to two digits before the name. For example, doctSort "3" with doctorName
	 * "Name" gives "03,Name", so string comparison orders keys by number (up to 99) and then by
	 * name. A non-numeric or null doctSort throws NumberFormatException.
	 */
	public String toDoctorSortKey() {
		return String.format("%02d,%s", Integer.parseInt(doctSort), doctorName);
	}
	
	public boolean canBooking() {
		// canReg must be non-null, and any value other than exactly "Y" closes booking.
		if(!canReg.equals("Y")) {
			return false;
		}
		// Today's sessions can only be booked until their cut-off time (HHmm), indexed by opdTimeID
		int endTime[] = {0,900,0,1400,0,1800};
		// Setting the zone after getInstance makes the date and hour fields read as Taipei local
		// time, whatever the device zone is.
		Calendar now = Calendar.getInstance();
		TimeZone tz = TimeZone.getTimeZone("Asia/Taipei"); 
		now.setTimeZone(tz);
		// Builds a yyyyMMdd string, adding 1 because Calendar months count from 0, so opdDate must
		// use the same eight-digit form to match today.
		String todayDate = String.format("%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH)+1, now.get(Calendar.DATE));
		// Sessions on any other date, past or future, stay bookable once canReg is "Y"; only
		// today's sessions are checked against the clock.
		if(!todayDate.equals(opdDate)) {
			return true;
		} else {
			// Encodes the clock as HHmm in one int, so 13:45 becomes 1345. With opdTimeID "3" the
			// cut-off is 1400, so booking stays open through 14:00 and closes at 14:01. opdTimeID
			// must parse to 0 through 5, or the lookup throws.
			int currentTime = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
			return currentTime <= endTime[Integer.parseInt(opdTimeID)];
		}
	}
}
