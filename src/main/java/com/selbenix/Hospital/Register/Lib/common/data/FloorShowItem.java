/*
 * Holds two int image values for one floor row, a title image and a block image, both defaulting
 * to 0.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class FloorShowItem {
	private int titleImg;
	private int blockImg;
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
