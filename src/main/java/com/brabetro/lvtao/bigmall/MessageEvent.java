/*
 * Carries one string as an event. The text is fixed at construction and only read back.
 */
package com.brabetro.lvtao.bigmall;

/**
 * 事件消息
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
