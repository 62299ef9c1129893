package com.selbenix.Hospital.Register.Lib.common.data;

import com.selbenix.Hospital.Register.Lib.common.CommandPool;
import com.selbenix.Hospital.Register.Lib.common.CommonTool;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * A clinic reminder. RemindHelper keeps it as the string toRemindString() makes, 14 comma fields:
 * 0 year, 1 month (0-based), 2 day, 3 weekday (1 = Monday … 7 = Sunday), 4 session (0-2),
 * 5 clinic type (1 for 小兒科, else 0), 6 room, 7 register number, 8 remind number,
 * 9 department id, 10 notification text, 11 doctor name, 12 doctor id, 13 room.
 * RemindList rebuilds an item from fields 0-4, 7, 8, 11 and 12 and finds room and department in
 * the clinic table, so the other fields are made from those and give back the same string.
 */
public class RemindItem {
    private int year;
    private int month;
    private int day;
    private int weekday;
    private int time;
    /**
     * A reminder made from a schedule or query has register and remind number 1 until they are
     * set.
     */
    private int registerNo = 1;
    private int remindNo = 1;
    private int roomNo;
    private String doctorName;
    private String doctorId;
    private String deptId;
    private String deptName;
    private String remindItemTitle;

    public RemindItem() {
    }

    public RemindItem(ScheduleItem item) {
        this(item.getOpdDate(), item.getOpdTimeID(), item.getRoomID(), item.getDeptID(), item.getDeptName(),
                item.getDoctorID(), item.getDoctorName());
    }

    public RemindItem(RegQueryItem item) {
        this(item.getOpdDate(), item.getOpdTimeID(), item.getRoomID(), item.getDeptID(), item.getDeptName(),
                item.getDoctorID(), item.getDoctorName());
    }

    /**
     * opdDate is yyyyMMdd and opdTimeID a key of CommonTool.getTimeMap().
     */
    private RemindItem(String opdDate, String opdTimeID, String roomID, String deptID, String deptName,
                       String doctorID, String doctorName) {
        // opdDate must have at least 8 digits. A shorter one throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        year = Integer.parseInt(opdDate.substring(0, 4));
        month = Integer.parseInt(opdDate.substring(4, 6)) - 1;
        day = Integer.parseInt(opdDate.substring(6, 8));
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so only the date decides the weekday. Calendar is
        // lenient, so day 32 rolls into the next month.
        calendar.clear();
        calendar.set(year, month, day);
        // Calendar counts Sunday 1 … Saturday 7; here Monday is 1 and Sunday 7.
        weekday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // If opdTimeID is missing from the map, or its label from the list, time becomes -1. Then
        // getTimeList()[time] throws in toRemindString and getShowInfo.
        time = Arrays.asList(CommonTool.getTimeList()).indexOf(CommonTool.getTimeMap().get(opdTimeID));
        // roomID must parse as an int, and leading zeros are lost: "05" is stored as 5.
        roomNo = Integer.parseInt(roomID);
        deptId = deptID;
        this.deptName = deptName;
        doctorId = doctorID;
        this.doctorName = doctorName;
    }

    /**
     * Example: 2026-12-20, session 1, room 5 gives "2026,11,20,7,1,0,5,1,1,…" (month 11 is
     * December and weekday 7 is Sunday). A comma in deptId, doctorName or the time label would
     * shift every later field.
     */
    public String toRemindString() {
        // Prints month + 1 because month is 0-based.
        String notification = String.format(Locale.TAIWAN, "提醒您 %d月%d日%s %s醫師門診 您的看診號碼是%d號",
                month + 1, day, CommonTool.getTimeList()[time], doctorName, registerNo);
        // Field 5 is 1 only when deptName is exactly "小兒科". The room is written twice, as fields 6
        // and 13.
        return year + "," + month + "," + day + "," + weekday + "," + time + "," + ("小兒科".equals(deptName) ? 1 : 0)
                + "," + roomNo + "," + registerNo + "," + remindNo + "," + deptId + "," + notification
                + "," + doctorName + "," + doctorId + "," + roomNo;
    }

    /**
     * The key RemindHelper.getCheckRemindMap gives the stored string of this reminder.
     */
    public String toCheckRemindString() {
        // There is no comma between room and doctor name: room 5 and doctor 王 give
        // "2026,11,20,1,5王".
        return "" + year + "," + month + "," + day + "," + time + "," + roomNo + doctorName;
    }

    public String getShowInfoTitle() {
        // The six labels line up with the six lines of getShowInfo.
        return "日期\n時段\n科別\n醫師\n看診號碼\n提醒號碼";
    }

    public String getShowInfo() {
        // weekday % 7 + 1 turns Monday 1 … Sunday 7 back into Calendar's Sunday 1 … Saturday 7.
        // Monday (1) gives 2 and Sunday (7) gives 1.
        return String.format(Locale.TAIWAN, "%d年%d月%d日 %s\n%s\n%s\n%s醫師\n%d\n%d", year, month + 1, day,
                CommandPool.DAY_OF_WEEK_CH[weekday % 7 + 1], CommonTool.getTimeList()[time], deptName, doctorName,
                registerNo, remindNo);
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRegisterNo() {
        return registerNo;
    }

    public void setRegisterNo(int registerNo) {
        this.registerNo = registerNo;
    }

    public int getRemindNo() {
        return remindNo;
    }

    public void setRemindNo(int remindNo) {
        this.remindNo = remindNo;
    }

    public void setRoomNo(int roomNo) {
        this.roomNo = roomNo;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRemindItemTitle() {
        return remindItemTitle;
    }

    public void setRemindItemTitle(String remindItemTitle) {
        this.remindItemTitle = remindItemTitle;
    }
}
