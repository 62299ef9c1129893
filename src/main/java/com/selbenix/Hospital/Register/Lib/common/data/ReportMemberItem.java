/*
 * Holds a member's user id, birth date and password as plain strings for report requests. Each
 * field starts as null and is set and read through its own setter and getter, with no format
 * check.
 */
package com.selbenix.Hospital.Register.Lib.common.data;

/**
 * The member's credentials for report requests.
 */
public class ReportMemberItem {
    private String userid;
    private String birthdate;
    private String password;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
