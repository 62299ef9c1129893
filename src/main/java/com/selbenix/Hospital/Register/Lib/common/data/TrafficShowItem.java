/*
 * Holds one traffic row: a type flag for data or footer, and two int image values for a title and
 * a block.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class TrafficShowItem {

	public static final int TrafficShowItemTypeData		= 0;
	public static final int TrafficShowItemTypeFooter	= 1;
	
	
	/**
	 * Defaults to 0, TrafficShowItemTypeData, until setType is called.
	 */
	private int type;
	private int titleImg;
	private int blockImg;
	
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
	public int getBlockImg() {
		return blockImg;
	}
	public void setBlockImg(int blockImg) {
		this.blockImg = blockImg;
	}
}
