package com.dradetor.mobile.library.data;

/**
 * One push message for a member: its running number, text and date.
 */
public class PushNewsItem {
    private final int no;
    private final String message;
    private final String date;

    public PushNewsItem(int no, String message, String date) {
        this.no = no;
        this.message = message;
        this.date = date;
    }

    public int getNo() {
        return no;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }
}
