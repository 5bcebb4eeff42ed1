package com.garritia.baseframe.event;

/**
 * EventBus 事件：type 区分事件，data 带附加内容
 */
public class BaseEvent {

    private int type;
    private String data;

    public BaseEvent(int type) {
        this.type = type;
    }

    public BaseEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
