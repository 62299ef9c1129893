/*
 * Read-only profile of one team member: department, title, experience, name and doctor id.
 * AppMemoItem holds a list of these.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class TeamItem {
	private String deptName;
	private String title;
	private String experience;
	private String name;
	private String docId;

	public String getDeptName() {
		return deptName;
	}
	public String getTitle() {
		return title;
	}
	public String getExperience() {
		return experience;
	}
	public String getName() {
		return name;
	}
	public String getDocId() {
		return docId;
	}
}
