/*
 * Read-only reply with no setters. Both strings stay null unless the fields are filled directly,
 * so callers should check them before use.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 余额不足时服务器给出的提示和要打开的充值页 (alertCode)
 */
public class CheckEarnestInfo implements Serializable {
    private String alertMessage;
    private String alertCode;

    public String getAlertMessage() {
        return alertMessage;
    }

    public String getAlertCode() {
        return alertCode;
    }
}
