/*
 * Read-only name/value entry. The value is always a String, so callers parse numbers or flags
 * themselves.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 一条系统配置: program 是名字, programValue 是值
 */
public class SystemConfig implements Serializable {
    private String program;
    private String programValue;
    private String description;

    public String getProgram() {
        return program;
    }

    public String getProgramValue() {
        return programValue;
    }

    public String getDescription() {
        return description;
    }
}
