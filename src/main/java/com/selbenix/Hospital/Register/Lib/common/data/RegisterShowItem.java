/*
 * One row of a registration list. A type flag picks title, data or memo, and alongside it sit a
 * title image value, a RegisterItem and a memo string, all set independently of the type.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class RegisterShowItem {
	public static final int RegisterShowItemTypeTitle		= 0;
	public static final int RegisterShowItemTypeData		= 1;
	public static final int RegisterShowItemTypeMemo		= 2;
	/**
	 * Defaults to 0, which is RegisterShowItemTypeTitle, so a new item reads as a title row until
	 * setType is called.
	 */
	private int type;
	private int titleImg;
	private RegisterItem registerItem;
	private String memo;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTitleImg() {
		return titleImg;
	}
	public void setTitleImg(int titleImg) {
		this.titleImg = titleImg;
	}
	public RegisterItem getRegisterItem() {
		return registerItem;
	}
	public void setRegisterItem(RegisterItem registerItem) {
		this.registerItem = registerItem;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	

}
