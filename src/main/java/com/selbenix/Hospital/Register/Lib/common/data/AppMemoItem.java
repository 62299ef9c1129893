/*
 * Carries app-wide settings as plain fields: contact phone strings, register on and off strings, a
 * list of TeamItem, a booking URL, a booking day count, and booking notice and memo text. Two
 * getters put defaults in place of unset values. isMemberLoginLock turns the lock string into a
 * boolean by going through getMemberLoginLock, so it sees the same default.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.List;

public class AppMemoItem {

	private String bookingphone;
	private String foodphone;
	private String mamamiaphone;
	private String registerOff;
	private String registerOn;
	private List<TeamItem> teamlist;
	private String bookUrl;
	private String memberLoginLock;
	private int bookingDay;
	private String bookingNotice;
	private String bookingMemo;

	public String getBookingphone() {
		return bookingphone;
	}
	public void setBookingphone(String bookingphone) {
		this.bookingphone = bookingphone;
	}
	public String getFoodphone() {
		return foodphone;
	}
	public void setFoodphone(String foodphone) {
		this.foodphone = foodphone;
	}
	public String getMamamiaphone() {
		return mamamiaphone;
	}
	public void setMamamiaphone(String mamamiaphone) {
		this.mamamiaphone = mamamiaphone;
	}
	public String getRegisterOff() {
		return registerOff;
	}
	public void setRegisterOff(String registerOff) {
		this.registerOff = registerOff;
	}
	public String getRegisterOn() {
		return registerOn;
	}
	public void setRegisterOn(String registerOn) {
		this.registerOn = registerOn;
	}
	public List<TeamItem> getTeamlist() {
		return teamlist;
	}
	public void setTeamlist(List<TeamItem> teamlist) {
		this.teamlist = teamlist;
	}
	public String getBookUrl() {
		return bookUrl;
	}
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	/**
	 * A null lock value reads as "0", so this getter never returns null.
	 */
	public String getMemberLoginLock() {
		return memberLoginLock == null ? "0" : memberLoginLock ;
	}
	public void setMemberLoginLock(String memberLoginLock) {
		this.memberLoginLock = memberLoginLock;
	}
	/**
	 * A stored 0, which is also the int default when the value was never set, reads as 28. Any
	 * other value, negatives included, passes through unchanged.
	 */
	public int getBookingDay() {
		return bookingDay == 0 ? 28 : bookingDay;
	}
	public void setBookingDay(int bookingDay) {
		this.bookingDay = bookingDay;
	}
	/**
	 * True only when the lock string is exactly "1". Null becomes "0" first, so this cannot throw,
	 * and values such as "Y" or " 1" give false.
	 */
	public boolean isMemberLoginLock() {
		return getMemberLoginLock().equals("1") ? true : false;
	}
	/**
	 * bookingNotice and bookingMemo have no setters and nothing in this class assigns them, so
	 * they stay null unless filled reflectively.
	 */
	public String getBookingNotice() {
		return bookingNotice;
	}
	public String getBookingMemo() {
		return bookingMemo;
	}

}
