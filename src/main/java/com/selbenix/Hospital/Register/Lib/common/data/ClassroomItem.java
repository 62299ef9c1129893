package com.selbenix.Hospital.Register.Lib.common.data;

/**
 * One class, parsed from a ";"-separated line: year, date, weekday, topic, lecturer, time, e.g.
 * "2026年;12月20日;(六);產前運動;王醫師;14:00~16:00". Location, contact and memo are the same for
 * every class and are set afterwards.
 */
public class ClassroomItem {
    private String year;
    private String date;
    private String weekdayName;
    private String topic;
    private String lecturer;
    private String time;
    private String location;
    private String contact;
    private String memo;

    /**
     * The line needs at least six fields, or this throws ArrayIndexOutOfBoundsException. split
     * drops trailing empty strings, so an empty last field also throws. Fields past the sixth are
     * ignored.
     */
    public ClassroomItem(String line) {
        String[] fields = line.split(";");
        year = fields[0];
        date = fields[1];
        weekdayName = fields[2];
        topic = fields[3];
        lecturer = fields[4];
        time = fields[5];
    }

    public String getYear() {
        return year;
    }

    public String getDate() {
        return date;
    }

    public String getWeekdayName() {
        return weekdayName;
    }

    /**
     * Location and contact show as "null" until their setters run.
     */
    public String getShowInfo() {
        return "主題 " + topic + "\n講師 " + lecturer + "\n日期 " + year + date + weekdayName
                + "\n時間 " + time + "\n地點 " + location + "\n報名 " + contact;
    }

    public String getMemo() {
        return memo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
