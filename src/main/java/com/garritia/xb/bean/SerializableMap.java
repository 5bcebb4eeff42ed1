/*
 * Serializing this works only if the map implementation and every value in it are Serializable;
 * otherwise writing it throws NotSerializableException.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 放进 Intent 传递的参数表
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
