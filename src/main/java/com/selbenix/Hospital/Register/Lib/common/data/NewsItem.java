/*
 * Holds one news entry, with settable date, content, title and sFileInfo strings.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class NewsItem {

	private String dateString;
	private String contentString;
	private String title;
	private String sFileInfo;
	
	/**
	 * title and sFileInfo start as "", so they are null only if a setter is passed null, while
	 * dateString and contentString start null.
	 */
	public NewsItem() {
		title = "";
		sFileInfo = "";
	}

	public String getDateString() {
		return dateString;
	}
	public String getContentString() {
		return contentString;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	public void setContentString(String contentString) {
		this.contentString = contentString;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getsFileInfo() {
		return sFileInfo;
	}
	public void setsFileInfo(String sFileInfo) {
		this.sFileInfo = sFileInfo;
	}

}
