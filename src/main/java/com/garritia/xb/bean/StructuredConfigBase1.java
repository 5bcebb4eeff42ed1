/*
 * Read-only wrapper that returns the list and its entries as held, so toggling select on an entry
 * changes it in place.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 结构化配置列表
 */
public class StructuredConfigBase1 implements Serializable {
    private List<StructuredConfig1> structuredConfigList;

    public List<StructuredConfig1> getStructuredConfigList() {
        return structuredConfigList;
    }
}
