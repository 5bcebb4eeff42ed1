/*
 * Read-only pair of profession id and display name for the chosen identity, with no setters.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 实名认证所选的身份
 */
public class CheckBean implements Serializable {
    private int professionId;
    private String professionName;

    public int getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }
}
