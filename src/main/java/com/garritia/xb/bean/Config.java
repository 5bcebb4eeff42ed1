/*
 * forcedUpdate is an int rather than a boolean, and reads 0 until it is filled.
 */
package com.garritia.xb.bean;

import java.io.Serializable;

/**
 * 当前版本的配置, forcedUpdate 为 1 时需要强制更新
 */
public class Config implements Serializable {
    private int forcedUpdate;

    public int getForcedUpdate() {
        return forcedUpdate;
    }
}
