package com.selbenix.Hospital.Register.Lib.common.data;

/**
 * A server's answer: the HTTP status code and the response body.
 */
public class TaskReturn {
    /**
     * Immutable. responseMessage holds the response body, not the HTTP reason phrase.
     */
    private final int responseCode;
    private final String responseMessage;

    public TaskReturn(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
