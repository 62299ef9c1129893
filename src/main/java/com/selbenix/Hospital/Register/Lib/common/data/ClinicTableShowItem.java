/*
 * Pairs an int title image value with a grid of ClinicTableItem, held as a list of rows where each
 * row is itself a list.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.ArrayList;

public class ClinicTableShowItem {

	private int titleImg;
	/**
	 * Null until setData is called; the setter keeps the caller's list reference.
	 */
	private ArrayList<ArrayList<ClinicTableItem>> data;
	
    public int getTitleImg() {
	    return titleImg;
    }
    public void setTitleImg(int titleImg) {
	    this.titleImg = titleImg;
    }
    public ArrayList<ArrayList<ClinicTableItem>> getData() {
	    return data;
    }
    public void setData(ArrayList<ArrayList<ClinicTableItem>> data) {
	    this.data = data;
    }
}
