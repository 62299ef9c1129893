/*
 * Read-only reply whose isSuccess is a string rather than a boolean. resultList holds each result
 * row as a map from string keys to string values.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

import java.util.HashMap;
import java.util.List;

public class SOAPReturnItem {
	private String isSuccess;
	private String message;
	private List<HashMap<String, String>> resultList;

	public String getIsSuccess() {
		return isSuccess;
	}
	public String getMessage() {
		return message;
	}
	public List<HashMap<String, String>> getResultList() {
		return resultList;
	}
}
