/*
 * Wraps a ClassroomItem as one list row, with a type flag for data versus footer rows and a stored
 * expand flag.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class ClassroomShowItem {

	public static final int ClassroomShowItemTypeData		= 0;
	public static final int ClassroomShowItemTypeFooter		= 1;

	/**
	 * Defaults to 0, the data-row constant, until setType changes it; expand likewise starts
	 * false.
	 */
	private int type;
	private ClassroomItem classroomItem;
	private boolean expand;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ClassroomItem getClassroomItem() {
		return classroomItem;
	}
	public void setClassroomItem(ClassroomItem classroomItem) {
		this.classroomItem = classroomItem;
	}
	public boolean isExpand() {
		return expand;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
