/*
 * Event carrying one string; TabFragment1 refreshes when it equals update_notice_message.
 */
package com.galtalio.qg.qgzw.http;

public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
