package com.TelnoNix;

/**
 * One message row of CardAdapter: the message text and its date.
 */
public class Listitem {
    /**
     * Both fields stay null until set.
     */
    private String message;
    private String date;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
