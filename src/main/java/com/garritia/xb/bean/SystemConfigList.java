/*
 * Read-only: returns the held list, or null if it was never filled.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 系统配置列表
 */
public class SystemConfigList implements Serializable {
    private List<SystemConfig> systemConfigList;

    public List<SystemConfig> getSystemConfigList() {
        return systemConfigList;
    }
}
