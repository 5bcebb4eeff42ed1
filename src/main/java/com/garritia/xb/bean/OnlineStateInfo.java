/*
 * Returns the concrete ArrayList it holds; with no setter, that list stays null unless the field
 * is filled directly.
 */
package com.garritia.xb.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自定义在线时段列表
 */
public class OnlineStateInfo implements Serializable {
    private ArrayList<OnlineState> onlineSetList;

    public ArrayList<OnlineState> getOnlineSetList() {
        return onlineSetList;
    }
}
