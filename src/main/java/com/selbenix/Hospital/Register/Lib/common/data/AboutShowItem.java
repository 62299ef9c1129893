/*
 * Holds one row for an about list: a type flag that chooses between a data row and a footer row,
 * plus two int image values for a title and a block.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class AboutShowItem {

	public static final int AboutShowItemTypeData		= 0;
	public static final int AboutShowItemTypeFooter		= 1;

	/**
	 * Defaults to 0, which equals AboutShowItemTypeData, so a new item counts as a data row until
	 * setType is called.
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
