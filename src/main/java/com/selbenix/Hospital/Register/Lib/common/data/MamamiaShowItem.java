/*
 * Combines the fields of AboutShowItem and ClinicTableShowItem: a data/footer type flag, title and
 * block image values, and a grid of ClinicTableItem rows.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.ArrayList;

public class MamamiaShowItem {

	public static final int MamamiaShowItemTypeData		= 0;
	public static final int MamamiaShowItemTypeFooter	= 1;
	
	/**
	 * Defaults to 0, MamamiaShowItemTypeData, so a new item is a data row. data stays null until
	 * setData is called, whatever the type.
	 */
	private int type;
	private int titleImg;
	private int blockImg;
	private ArrayList<ArrayList<ClinicTableItem>> data;
	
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
    public ArrayList<ArrayList<ClinicTableItem>> getData() {
	    return data;
    }
    public void setData(ArrayList<ArrayList<ClinicTableItem>> data) {
	    this.data = data;
    }
}
