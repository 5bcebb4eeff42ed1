/*
 * Pairs a name string with a value string, set together in the only constructor and changeable
 * afterwards through setters, and unlike its neighbours it is not Serializable.
 */
package com.garritia.xb.bean.websocket;

public class MessageKeyInfo {
    String name;
    String Value;

    public MessageKeyInfo(String name, String value) {
        this.name = name;
        Value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return Value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        Value = value;
    }
}
