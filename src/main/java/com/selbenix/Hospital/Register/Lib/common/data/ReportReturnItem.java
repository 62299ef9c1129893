/*
 * Read-only reply with a code, a desc and a type string, plus data typed as Object, so callers
 * must inspect or cast it.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

public class ReportReturnItem {

	private String code;
	private Object data;
	private String type;
	private String desc;

	public String getCode() {
		return code;
	}
	public Object getData() {
		return data;
	}
	public String getType() {
		return type;
	}
	public String getDesc() {
		return desc;
	}

}
