/*
 * Read-only int total with no setter; it is 0 until filled.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 未读消息总数
 */
public class UnLoadMessage implements Serializable {
    private int totalUnReadCount;

    public int getTotalUnReadCount() {
        return totalUnReadCount;
    }
}
